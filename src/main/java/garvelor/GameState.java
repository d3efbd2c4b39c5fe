package garvelor;

import java.util.Random;

import unnamed.SettingsStore;

/**
 * The state of the menus and of a run. A run takes place in rooms of 96-unit tiles; distances and
 * heights are in the canvas's 640x480 design units, and a metre of score is ten units.
 */
public final class GameState {
	public static int language = 0;
	public static String helpTitle;
	public static String[] helpTexts;
	public static String[] menuLabels;

	/**
	 * The stage of an ended run; die() acts only while the stage is something else.
	 */
	private static final int DEAD = 205;
	private static final float CEILING = 48;
	/**
	 * Top of a player standing on the floor; its 64-unit body reaches 448.
	 */
	private static final float FLOOR = 384;
	private static final int SIZE = 64;
	/**
	 * Until this distance, the player moves three times as fast, cannot be hit and meets no switch
	 * room.
	 */
	private static final int HEAD_START = 5000;

	public int stage;
	public int selection;
	public boolean inMenu;
	public boolean firstTime;
	public boolean soundOn;
	public double timer;
	public int gameOverY;
	public boolean pendingDialog;
	public boolean tapHeld;

	public int coins;
	public int bestScore;
	public int score;
	public int bonus;
	/**
	 * resetRun leaves this alone, so the price keeps doubling across runs of one state.
	 */
	public int continueCost = 500;
	public boolean continueUsed;

	public Player player = new Player();
	public Random random = new Random();
	public int level;
	public double spawnDistance;
	public float spawnInterval;
	public int roomsBeforeSwitch = 3;
	public PowerUp pickup;

	public int[] tileFrames = new int[8];
	public boolean[] ventFlags = new boolean[8];
	public Beam[] beams = new Beam[0];
	public Missile[] missiles = new Missile[0];
	public Coin[] pickups = new Coin[0];

	public boolean switchRoom;
	public double switchTimer;
	public boolean[] switchOn = new boolean[5];
	public boolean[] switchFlip = new boolean[5];

	private int reportedType;
	private boolean lastTap;
	private int roomsPassed;

	public GameState() {
		// The -1 of a key never written becomes 0.
		coins = Math.max(0, SettingsStore.read("coins"));
		bestScore = Math.max(0, SettingsStore.read("best"));
		resetRun();
	}

	/** A new run at the start of the rooms, as Barry. */
	public void resetRun() {
		player = new Player();
		score = 0;
		gameOverY = -300;
		continueUsed = false;
		switchRoom = false;
		roomsPassed = 0;
		reportedType = 0;
		clearObstacles();
		clearPickups();
		for (int i = 0; i < tileFrames.length; i++) {
			// Tile frames run 0 to 3, and about one tile in three has a vent.
			tileFrames[i] = random.nextInt(4);
			ventFlags[i] = random.nextInt(3) == 0;
		}
	}

	/** Continues after death, paying the continue price, which doubles for the next time. */
	public void restartRun() {
		adjustCoins(-continueCost);
		continueCost *= 2;
		player.type = 0;
		player.status = 0;
		player.vy = 0;
		// the obstacles on the screen are cleared so the run does not end at once
		clearObstacles();
		// Spawning restarts a screen ahead, leaving the first screen clear.
		spawnDistance = player.distance + 640;
	}

	public void adjustCoins(int amount) {
		coins += amount;
		// Every change is written to the store at once.
		new SettingsStore().write("coins", coins);
	}

	public void clearPickups() {
		pickups = new Coin[0];
	}

	private void clearObstacles() {
		beams = new Beam[0];
		missiles = new Missile[0];
	}

	/** How many rooms of tiles the player has run through. */
	private int roomsRun() {
		// A room is 8 tiles of 96, which is 768 units.
		return (int) (player.distance / (tileFrames.length * 96));
	}

	/**
	 * Advances the run by the frame time and places what lies ahead. True when the player's form
	 * changed since the last call.
	 */
	public boolean isSpawnDue(double seconds) {
		move(seconds);
		if (switchRoom) {
			runSwitchRoom(seconds);
		} else {
			spawn();
			for (int i = 0; i < missiles.length; i++) missiles[i].x -= 300 * seconds;
			// The used flag lets a power-up change the form only once.
			if (pickup != null && !pickup.used && player.overlaps(pickup.x, pickup.y, 96, 96)) {
				pickup.used = true;
				// A pickup gives forms 1 to 5, never Barry (0).
				player.type = 1 + random.nextInt(5);
			}
			if (!player.headStart && (hitByBeam() || hitByMissile())) die();
		}
		// A continue's reset to 0 also counts as a change.
		boolean changed = player.type != reportedType;
		reportedType = player.type;
		return changed;
	}

	private void move(double seconds) {
		Player p = player;
		// Speed starts at 300 and gains 5 per second, so it reaches the 600 cap after 60 s.
		p.speed = Math.min(600, p.speed + 5 * (float) seconds);
		p.distance += (p.headStart ? 3 : 1) * p.speed * seconds;
		if (p.headStart && p.distance >= HEAD_START) p.headStart = false;
		// At 10 units a metre and a level per 250 m, a score of 500 is level 3.
		score = (int) (p.distance / 10);
		level = 1 + score / 250;
		// True only on the frame a press begins, not while it is held.
		boolean tapped = tapHeld && !lastTap;
		lastTap = tapHeld;
		// Measured before this frame's motion, so a jump needs the player already on the floor.
		boolean onFloor = p.y >= FLOOR;
		float gravity = 1200;
		p.boosting = false;
		if (p.type == 0) {
			p.boosting = tapHeld;
			if (tapHeld) gravity = -1600;
		} else if (p.type == 1) {
			if (tapped) p.vy = -450;
		} else if (p.type == 2) {
			if (p.gravityFlipped) gravity = -1200;
		} else if (p.type == 3) {
			if (tapped && onFloor) p.vy = -650;
		} else if (p.type == 4) {
			if (tapped && onFloor) p.vy = -650;
			if (tapHeld && p.vy > 0) gravity = 300;
		} else if (p.type == 5) {
			// The cooldown is in ms. For example, 500 less 0.1 s gives 400.
			p.teleportCooldown = Math.max(0, p.teleportCooldown - 1000 * (float) seconds);
			p.teleportY += p.teleportDirection * 200 * (float) seconds;
			// The target bounces between ceiling and floor at 200 units a second.
			if (p.teleportY < CEILING || p.teleportY > FLOOR) {
				p.teleportDirection = -p.teleportDirection;
				p.teleportY = Math.max(CEILING, Math.min(FLOOR, p.teleportY));
			}
		}
		// The climb is capped at 500 and the fall at 700 units a second.
		p.vy = Math.max(-500, Math.min(700, p.vy + gravity * (float) seconds));
		p.y += p.vy * (float) seconds;
		// Touching the ceiling or floor stops vertical motion.
		if (p.y > FLOOR || p.y < CEILING) {
			p.y = Math.max(CEILING, Math.min(FLOOR, p.y));
			p.vy = 0;
		}
	}

	/** Places beams, missiles, coins and power-ups up to a screen ahead; rooms lead to switch rooms. */
	private void spawn() {
		// Example: roomsPassed 0 and roomsBeforeSwitch 2 start a switch room once three rooms
		// (2304 units) are run.
		if (roomsPassed < roomsRun() - roomsBeforeSwitch && !player.headStart) {
			switchRoom = true;
			switchTimer = 0;
			// One switch never flips, so one lane always stays safe; each other flips with chance
			// 2/3.
			int safe = random.nextInt(switchOn.length);
			for (int i = 0; i < switchOn.length; i++) {
				switchOn[i] = true;
				switchFlip[i] = i != safe && random.nextInt(3) > 0;
			}
			// Nothing on the run carries into the switch room.
			clearObstacles();
			clearPickups();
			return;
		}
		// At level 1 the interval is 1000, falling 50 a level to its 400 floor at level 13.
		spawnInterval = Math.max(400, 1000 - 50 * (level - 1));
		while (spawnDistance < player.distance + 640) {
			// Rolls 0-2 give coins, 3-4 a missile from level 2, and 5 a power-up. Everything else,
			// including those rolls when barred, gives a beam.
			int roll = random.nextInt(10);
			if (roll < 3) {
				int count = 4 + random.nextInt(5);
				int y = (int) CEILING + random.nextInt((int) (FLOOR - CEILING));
				for (int i = 0; i < count; i++) {
					pickups = append(pickups, new Coin(spawnDistance + 48 * i, y));
				}
			} else if (roll < 5 && level >= 2) {
				Missile missile = new Missile();
				// Placed 2000 beyond the spawn point, at the player's height at that moment.
				missile.x = spawnDistance + 2000;
				missile.y = player.y;
				missiles = append(missiles, missile);
			} else if (roll == 5 && (pickup == null || pickup.used || pickup.x < player.distance - 320)) {
				pickup = new PowerUp((int) spawnDistance, (int) CEILING + random.nextInt((int) (FLOOR - CEILING)));
			} else {
				Beam beam = new Beam();
				beam.type = random.nextInt(2);
				beam.x = spawnDistance;
				// Beams are 144, 216 or 288 long, with type 0 upright and 72 wide.
				int length = 72 * (2 + random.nextInt(3));
				beam.width = beam.type == 0 ? 72 : length;
				beam.height = beam.type == 0 ? length : 72;
				// Keeps the bottom above 448; a 288-long beam gets y from 48 to 159.
				beam.y = CEILING + random.nextInt((int) (FLOOR + SIZE - CEILING - beam.height));
				beams = append(beams, beam);
			}
			// Gaps vary from 75% to 125% of the interval.
			spawnDistance += spawnInterval * (0.75 + random.nextDouble() / 2);
		}
	}

	/** The array with the item added at its end, less the items more than a screen behind. */
	private <T extends Thing> T[] append(T[] items, T item) {
		// Pruning happens only here: items over a screen behind the player are dropped when
		// another is added.
		T[] room = java.util.Arrays.copyOf(items, items.length + 1);
		int kept = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i].x > player.distance - 640) room[kept++] = items[i];
		}
		room[kept++] = item;
		return java.util.Arrays.copyOf(room, kept);
	}

	/** Switches slide in, fire their beams from 1000 to 3000 ms, and slide out by 6000 ms. */
	private void runSwitchRoom(double seconds) {
		switchTimer += 1000 * seconds;
		if (switchTimer >= 1000 && switchTimer <= 3000 && !player.headStart) {
			for (int i = 0; i < switchOn.length; i++) {
				// Lane i's beam is 24 tall, so lane 0 spans 72 to 96.
				float top = CEILING + 72 * i + 24;
				// Several hits in one window are harmless, since die() acts only once.
				if (switchOn[i] && switchFlip[i] && player.y + SIZE > top && player.y < top + 24) die();
			}
		}
		if (switchTimer >= 6000) {
			switchRoom = false;
			roomsPassed = roomsRun();
			// The next switch room comes after 2 to 4 rooms.
			roomsBeforeSwitch = 2 + random.nextInt(3);
			spawnDistance = player.distance + 640;
		}
	}

	private boolean hitByBeam() {
		for (int i = 0; i < beams.length; i++) {
			if (beams[i].update(player)) return true;
		}
		return false;
	}

	private boolean hitByMissile() {
		for (int i = 0; i < missiles.length; i++) {
			if (player.overlaps(missiles[i].x, missiles[i].y, 96, 72)) return true;
		}
		return false;
	}

	/** The run ends: the bonus joins the coins, and a beaten best score is kept. */
	private void die() {
		// A later death counts only after the stage leaves DEAD.
		if (stage == DEAD) return;
		player.status = 1;
		stage = DEAD;
		timer = 0;
		// Cleared so the bonus is paid once.
		adjustCoins(bonus);
		bonus = 0;
		if (score > bestScore) {
			bestScore = score;
			new SettingsStore().write("best", bestScore);
		}
	}

	/** Anything placed along the run at a distance x. */
	public static class Thing {
		public double x;
	}

	public static final class Player {
		public int type;
		public float y = FLOOR;
		public float speed = 300;
		public double distance;
		public boolean gravityFlipped;
		public float teleportCooldown;
		public float teleportY = CEILING;
		public int status;
		public boolean headStart;
		public boolean boosting;
		float vy;
		int teleportDirection = 1;

		public boolean isBarry() {
			return type == 0;
		}

		/** Whether the player, drawn 80 units in at its distance, overlaps the box. */
		boolean overlaps(double x, double top, int width, int height) {
			// The 64-unit body is shrunk 8 on each side. The comparisons are strict, so edges that
			// only touch do not overlap.
			return distance + 8 < x + width && distance + SIZE - 8 > x && y + 8 < top + height && y + SIZE - 8 > top;
		}
	}

	/** A laser beam: type 0 stands upright, any other type lies flat. */
	public static final class Beam extends Thing {
		public float y;
		public int width;
		public int height;
		public int type;

		/** Whether the beam hits the player; its glow, 16 units all round, does not. */
		public boolean update(Player player) {
			// A 72-wide beam has a 40-unit core.
			return player.overlaps(x + 16, y + 16, width - 32, height - 32);
		}
	}

	public static final class Missile extends Thing {
		public double y;
	}

	public static final class Coin extends Thing {
		public int y;
		/** -1 once collected. */
		public int state;

		Coin(double x, int y) {
			this.x = x;
			this.y = y;
		}

		public boolean isCollected() {
			return state == -1;
		}

		public boolean collides(Player player) {
			return player.overlaps(x, y, 48, 48);
		}
	}

	public static final class PowerUp extends Thing {
		public int y;
		boolean used;

		PowerUp(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public boolean isUsed() {
			return used;
		}
	}
}
