package game.level;

import java.util.Vector;

// Spawner.java: spawn artifacts, animals, and other obstacles. Determine their position.

public final class Spawner {
	// Chances of things appearing.
	private static int spawnRate  = 40;
	/**
	 * Gap chance starts at zero; reset() also leaves it at zero, so the gap branch in spawn()
	 * never fires.
	 */
	private static int gapRate   =  0;
	private static int obstacleRate   = 40;
	private static int stoneRate  = 60;
	private static int birdRate   =  0;
	private static int flyRate    =  0;
	
	/**
	 * World x where the next spawned item starts. Scroller keeps calling spawn() until this passes
	 * one screen length ahead of the scroll position.
	 */
	public static float scrollX = 1300.0f;
	/**
	 * Vertical distance between the two fly trap halves and the gap edge: a quarter of the play
	 * height.
	 */
	public static float spacing = Scroller.playHeight / 4;

	// Level of difficulty.
	private static int level = 0;
	
	// Last thing spawned.
	private static int lastKind = 0;
	
	// The obstacles currently visible on screen.
	private static Vector<Cursor> groundItems = new Vector<>();
	
	// Their break-up parts, if obstacles were hit.
	private static Vector<Vector<Cursor>> groundParts = new Vector<>();
	
	// The birds currently visible on screen.
	public static Vector<Cursor> birds = new Vector<>();
	
	// The platforms currently visible on screen.
	public static Vector<Cursor> platforms = new Vector<>();
	
	// Currently visible pickups.
	private static Vector<Cursor> pickups = new Vector<>();
	
	// Counters for variety throughout the level.
	private static int[] spawnCounts  = new int[5];
	/**
	 * One counter per layout, used to even out which stone layouts get picked.
	 */
	private static int[] layoutCounts = new int[Layout.count];
	
	/**
	 * Restores the opening difficulty and empties every list. The rates set here differ from the
	 * field initialisers, so spawnRate starts at 20 and stoneRate at 50 after a reset.
	 */
	public static void reset() {
		level      =  0;
		spawnRate  = 20;
		gapRate   =  0;
		obstacleRate   = 40;
		stoneRate  = 50;
		Spawner.birdRate   =  0;
		flyRate    =  0;
		
		Spawner.scrollX = 1300.0f;
		
		Spawner.groundItems.removeAllElements();
		Spawner.birds.removeAllElements();
		Spawner.platforms.removeAllElements();
		Spawner.pickups.removeAllElements();
		
		// Each ground item owns one parts Vector at the same index in groundParts. The inner
		// Vectors are emptied before the outer list is cleared.
		for (int iterator = 0; iterator < groundParts.size(); ++iterator) Spawner.groundParts.elementAt(iterator).removeAllElements();
		
		Spawner.groundParts.removeAllElements();
		
		for (int iterator = 0; iterator < spawnCounts.length; ++iterator) Spawner.spawnCounts[iterator] = 0;
		
		for (int iterator = 0; iterator < layoutCounts.length; ++iterator) layoutCounts[iterator] = 0;
	}
	
	/**
	 * Places at most one item per call and always moves scrollX forward, so the caller's loop
	 * ends. When the roll fails, the step is a tenth of maxSide.
	 */
	public static void spawn() {
		if (engine.Random.nextInt(100) < spawnRate) {
			Cursor item;
			int selector = 0;
			int iterator;
			int kinds;
			int ceiling;
			boolean accepted = false;
			
			// Keeps re-rolling the kind until some branch accepts it. Each rejected roll still
			// raises that kind's counter, and a branch whose rate is zero is simply skipped.
			while (accepted == false) {
				accepted = true;

				// Starting at 1 keeps nextInt from getting a zero bound while all counters are
				// still zero.
				ceiling = 1;
				
				// Find highest number of any type of method of spawning.
				for (iterator = 0, kinds = Spawner.spawnCounts.length; iterator < kinds; ++iterator) if (Spawner.spawnCounts[iterator] > ceiling) ceiling = Spawner.spawnCounts[iterator];

				// Spin for random selection.
				do {
					// Select random type.
					selector = engine.Random.nextInt(Spawner.spawnCounts.length);
					
					// Examine its popularity and see if it is too recurring.
				} while (engine.Random.nextInt(ceiling) < Spawner.spawnCounts[selector] - 2);
				
				// Add popularity.
				Spawner.spawnCounts[selector]++;
				
				// Random gap (its chance is zero).
				if (selector == 0 && engine.Random.nextInt(100) < Spawner.gapRate) {
					// Never reached while gapRate stays zero.
					item = new Cursor();
					
					// Set the kind for identification.
					item.kind = selector;
					
					// Gap sprites are numbered 7 and up.
					do {
						// Re-rolls until the sprite's minLevel allows it. If none of sprites 7 to
						// 11 are allowed at the current level, this loop never ends.
						item.sprite = 7 + engine.Random.nextInt(5);
					} while (SpriteTable.sprites[item.sprite].minLevel > Spawner.level);
					
					// Place it along the scroll position.
					item.offsetX = Spawner.scrollX;
					
					// Set its elevation.
					item.offsetY = Scroller.playTop - engine.Random.nextInt((int) (Scroller.playHeight - SpriteTable.sprites[item.sprite].height) / 10) * 10;
					
					// Adjust the scroll position for the next spawn.
					Spawner.scrollX += SpriteTable.sprites[item.sprite].width;
					
					// A random extra gap of up to one screen length.
					Spawner.scrollX += engine.Random.nextInt((int) Scroller.maxSide);
					
					// Store the cursor.
					Spawner.groundItems.addElement(item);
					
					{
						// A single part with kind 1 marks the item as intact; render and collision
						// check it.
						Vector<Cursor> parts = new Vector<>();
						
						Cursor part;
						
						part = new Cursor();
						part.kind = 1;
						parts.addElement(part);
						
						Spawner.groundParts.addElement(parts);
					}
					
					// Recorded so that two stone groups are never placed back to back.
					Spawner.lastKind = selector;
				}
				
				// Stones.
				else if (selector == 1 && Spawner.lastKind != 1 && engine.Random.nextInt(100) < Spawner.stoneRate) {
					// For a stone group, sprite holds the layout index rather than a sprite
					// index.
					item = new Cursor();
					
					// Set this cursor's identification.
					item.kind = selector;
					
					// Stones appear on the ground.
					
					// Choose a layout.
					int highest = 1;
					
					// Same anti-repeat rule as the kind selection: a layout used two or more times
					// above a random draw below the maximum count is picked again.
					for (int layoutIterator = 0; layoutIterator < Layout.count; ++layoutIterator) if (layoutCounts[layoutIterator] > highest) highest = layoutCounts[layoutIterator];
					
					do {
						item.sprite = engine.Random.nextInt(Layout.count);
					} while (engine.Random.nextInt(highest) < layoutCounts[item.sprite] - 2);
					
					++layoutCounts[item.sprite];
					
					{
						int room;
						
						// Find the semi-universal width/height.
						float width = SpriteTable.sprites[0].width;
						// Every stone piece is sized by sprite 0, so layout units are multiples of
						// its width and height.
						float height = SpriteTable.sprites[0].height;
						
						// Place it along the scroll position.
						item.offsetX = Spawner.scrollX;
						
						// Set its elevation.
						if ((room = (int) (Scroller.playBottom - Scroller.playTop - Layout.layouts[item.sprite].heightUnits * height)) > 0)
							item.offsetY = Scroller.playTop + engine.Random.nextInt(room);
						else item.offsetY = Scroller.playTop;
						
						// Advances by the layout width plus a fixed 128 plus up to one screen
						// length.
						Spawner.scrollX += Layout.layouts[item.sprite].widthUnits * width + 128.0f + engine.Random.nextInt((int) Scroller.maxSide);
						
						// Store the cursor.
						Spawner.groundItems.addElement(item);
						
						{
							Vector<Cursor> parts = new Vector<>();
							
							Cursor part;
							
							// One Cursor per stone piece; kind 1 means the piece is unbroken and
							// gets set to 0 once it is hit.
							for (int partIterator = 0; partIterator < Layout.layouts[item.sprite].partCount; ++partIterator) {
								part = new Cursor();
								
								part.kind = 1;
								// Parts placed at the group's origin, scaled from layout units
								// into pixels.
								part.sprite = 0;
								
								// Generate the piece based on the specifications in Layout.
								part.offsetX = item.offsetX + Layout.layouts[item.sprite].parts.elementAt(partIterator).offsetX * width;
								part.offsetY = item.offsetY + Layout.layouts[item.sprite].parts.elementAt(partIterator).offsetY * height;
								
								parts.addElement(part);
							}
							
							Spawner.groundParts.addElement(parts);
						}
					}
					
					Spawner.lastKind = selector;
				}
				
				// Birds.
				else if (selector == 2 && Game.stage != 2 && engine.Random.nextInt(100) < Spawner.birdRate) {
					// Birds sit 1800 to the right of scrollX, so they enter from off screen and
					// then fly left in update().
					item = new Cursor();
					
					// Set the identification.
					item.kind = selector;
					
					// Set the bird's appearance.
					item.sprite = 1;
					
					// Offset the creature far off-screen.
					item.offsetX = Spawner.scrollX + 1800.0f;
					
					// Set the elevation.
					item.offsetY = Scroller.playTop + engine.Random.nextInt((int) (Scroller.playBottom - Scroller.playTop));
					
					// Only two bird widths are reserved in scrollX, so other items can overlap the
					// bird's path.
					Spawner.scrollX += SpriteTable.sprites[1].width * 2;
					
					Spawner.birds.addElement(item);
				}
				
				// Fly traps.
				else if (selector == 3 && engine.Random.nextInt(100) < Spawner.flyRate) {
					// Upper and lower halves share an x position and leave a 2 * spacing opening
					// centred on height.
					Cursor halves[] = new Cursor[2];

					Spawner.scrollX += Scroller.maxSide;
					
					// The centre stays at least one spacing away from the top and bottom of the
					// play area.
					float height = Scroller.playTop + Spawner.spacing + engine.Random.nextInt((int) (Scroller.playHeight - Spawner.spacing * 2));
					
					halves[0] = new Cursor();
					halves[1] = new Cursor();
					
					halves[0].kind = selector;
					halves[0].sprite = 2;
					halves[0].offsetX = scrollX;
					
					// In portrait the sprite's width is used as its vertical extent, apparently
					// because it is drawn rotated.
					if (engine.Screen.width >= engine.Screen.height) halves[0].offsetY = height - SpriteTable.sprites[2].height - Spawner.spacing;
					else halves[0].offsetY = height - SpriteTable.sprites[2].width - Spawner.spacing;
					
					Spawner.platforms.addElement(halves[0]);
					
					halves[1].kind = selector;
					halves[1].sprite = 3;
					halves[1].offsetX = scrollX;
					halves[1].offsetY = height + Spawner.spacing;
					
					Spawner.platforms.addElement(halves[1]);
					
					Spawner.scrollX += Scroller.maxSide;
					
					Spawner.lastKind = selector;
				}
				
				// Obstacles.
				else if (selector == 4 && engine.Random.nextInt(100) < Spawner.obstacleRate) {
					int chosen;
					
					// Pick only obstacles allowed at the current level.
					do {
						// Re-rolls until the obstacle's minLevel allows it. This loops forever if
						// none are allowed at the current level.
						chosen = engine.Random.nextInt(Obstacle.count);
					} while (Obstacle.obstacles[chosen].minLevel > Spawner.level);
					
					float xStart = Obstacle.obstacles[chosen].minX;
					
					for (int partIterator = 0, partsEnd = Obstacle.obstacles[chosen].partCount; partIterator < partsEnd; ) {
						item = new Cursor();
						
						item.kind = selector;
						// Obstacle part indices are offsets into the sprite table starting at 7.
						item.sprite = 7 + Obstacle.obstacles[chosen].parts.elementAt(partIterator).sprite;
						// Shifted by minX so the obstacle's left edge lands on scrollX.
						item.offsetX = Spawner.scrollX + Obstacle.obstacles[chosen].parts.elementAt(partIterator).offsetX - xStart;
						// The index advances here, inside the last read of the part.
						item.offsetY = Obstacle.obstacles[chosen].parts.elementAt(partIterator++).offsetY;
						
						Spawner.groundItems.addElement(item);
						
						{
							Vector<Cursor> parts = new Vector<>();
							
							Cursor part;
							
							part = new Cursor();
							part.kind = 1;
							parts.addElement(part);
							
							Spawner.groundParts.addElement(parts);
						}
					}
					
					Spawner.scrollX += Obstacle.obstacles[chosen].width;
					
					// The gap after an obstacle is between 1 and 1.5 screen lengths.
					Spawner.scrollX += Scroller.maxSide + engine.Random.nextInt((int) Scroller.maxSide / 2);
					
					Spawner.lastKind = selector;
				}
				
				else accepted = false;
			}
		}
		else Spawner.scrollX += Scroller.maxSide / 10;
	}
	
	/**
	 * Drops items from the front of each list once they are half a screen behind scroll. This
	 * relies on the lists being kept in increasing x order, so it stops at the first item still
	 * visible.
	 */
	public static void removeOffscreen(float scroll) {
		Cursor item;
		float offset;
		int number;
		int index;
		
		// Always looks at element 0 because each removal shifts the list left.
		for (index = 0, number = Spawner.groundItems.size(); index < number; ++index) {
			// Kinds 2 and 3 never enter groundItems. If such an item did, this loop would neither
			// remove it nor break.
			if (Spawner.groundItems.elementAt(0).kind == 0 || Spawner.groundItems.elementAt(0).kind == 4) {
				item = Spawner.groundItems.elementAt(0);
				// Gap and obstacle items end at their own sprite width.
				offset = item.offsetX + SpriteTable.sprites[item.sprite].width;
				
				// groundParts must be removed together with its item, or the shared index goes out
				// of step.
				if (scroll > offset + Scroller.halfLongSide) {
					Spawner.groundItems.removeElementAt(0);
					Spawner.groundParts.elementAt(0).removeAllElements();
					Spawner.groundParts.removeElementAt(0);
				}
				else break;
			}
			else if (Spawner.groundItems.elementAt(0).kind == 1) {
				item = Spawner.groundItems.elementAt(0);
				// A stone group's extent is its layout width in units of sprite 0.
				offset = item.offsetX + Layout.layouts[item.sprite].widthUnits * SpriteTable.sprites[0].width;
				
				if (scroll > offset + Scroller.halfLongSide) {
					Spawner.groundItems.removeElementAt(0);
					Spawner.groundParts.elementAt(0).removeAllElements();
					Spawner.groundParts.removeElementAt(0);
				}
				else break;
			}
		}
		
		for (number = Spawner.birds.size(), index = 0; index < number; ++index) {
			item = Spawner.birds.elementAt(0);
			offset = item.offsetX;
			
			if (scroll > offset + Scroller.halfLongSide) Spawner.birds.removeElementAt(0);
			else break;
		}
		
		for (number = Spawner.platforms.size(), index = 0; index < number; ++index) {
			item = Spawner.platforms.elementAt(0);
			offset = item.offsetX;
			
			if (scroll > offset + Scroller.halfLongSide) Spawner.platforms.removeElementAt(0);
			else break;
		}
		
		for (number = Spawner.pickups.size(), index = 0; index < number; ++index) {
			item = Spawner.pickups.elementAt(0);
			offset = item.offsetX;
			
			if (scroll > offset + Scroller.halfLongSide) Spawner.pickups.removeElementAt(0);
			else break;
		}
	}
	
	/**
	 * Ground items are drawn only while their parts are intact (kind 1). Stone pieces cycle
	 * through frames of sprite 0, and the index advances every second piece.
	 */
	public static void render() {
		Cursor item;
		int index;
		int number;
		int layout;
		
		// Draw the items on the ground.
		for (number = Spawner.groundItems.size(), index = 0; index < number; ++index) {
			item = Spawner.groundItems.elementAt(index);
			
			layout = item.sprite;
			
			if (item.kind == 0 || item.kind == 4) {
				if (Spawner.groundParts.elementAt(index).elementAt(0).kind == 1) SpriteTable.sprites[item.sprite].draw(item.offsetX, item.offsetY);
			}
			else if (item.kind == 1)
				for (int partsEnd = Layout.layouts[layout].partCount, firstFrame = SpriteTable.sprites[0].currentFrame(), partsIterator = 0; partsIterator < partsEnd; ++partsIterator)
					if (Spawner.groundParts.elementAt(index).elementAt(partsIterator).kind == 1)
						SpriteTable.sprites[0].drawAt((int) (firstFrame + partsIterator * 0.5), Spawner.groundParts.elementAt(index).elementAt(partsIterator).offsetX, Spawner.groundParts.elementAt(index).elementAt(partsIterator).offsetY);
		}
		
		// Draw the birds.
		for (number = Spawner.birds.size(), index = 0; index < number; ++index) {
			item = Spawner.birds.elementAt(index);
			
			SpriteTable.sprites[item.sprite].draw(item.offsetX, item.offsetY);
		}
		
		// Draw the traps.
		for (number = Spawner.platforms.size(), index = 0; index < number; ++index) {
			item = Spawner.platforms.elementAt(index);
			
			SpriteTable.sprites[item.sprite].draw(item.offsetX, item.offsetY);
		}
		
		// Draw the pickups.
		for (number = Spawner.pickups.size(), index = 0; index < number; ++index) {
			item = Spawner.pickups.elementAt(index);
			
			if (item.kind > 0) SpriteTable.sprites[item.sprite].draw(item.offsetX, item.offsetY);
		}
	}
	
	/**
	 * time is the elapsed frame time. Gravity and speed are per unit of time. For example, with
	 * shortSide 480 and maxSide 800, gravity is 0.06 and speed is 0.4.
	 */
	public static void update(int time) {
		// Physics variables.
		float gravity = Scroller.shortSide / 8000;
		float gravityStep = gravity * time;
		float speed = Scroller.maxSide / 2000;
		float speedStep = speed * time;
		float y;
		float x;
		float partX;
		float partY;
		int sprite;
		Cursor item;
		int index;
		int number;
		int kind;
		boolean intersect = false;

		number = Spawner.groundItems.size();
		// Collisions are only tested once the mummy's blink has ended.
		if (Game.mummy != null) intersect = Game.mummy.isBlinkEnded();
		
		for (index = 0; index < number; ++index) {
			item = Spawner.groundItems.elementAt(index);
			
			kind = item.kind;
			sprite = item.sprite;
			x = item.offsetX;
			y = item.offsetY;

			if (kind == 0 || kind == 4) {
				// Collision detection.
				if (intersect && Spawner.groundParts.elementAt(index).elementAt(0).kind == 1)
					if (SpriteTable.sprites[sprite].hits(x, y) == 1) Game.mummy.die(true);
			}
			else if (kind == 1) {
				// Check each part of the item on the ground.
				for (int partsEnd = Layout.layouts[sprite].partCount, partsIterator = 0; partsIterator < partsEnd; ++partsIterator) {
					partX = Spawner.groundParts.elementAt(index).elementAt(partsIterator).offsetX;
					partY = Spawner.groundParts.elementAt(index).elementAt(partsIterator).offsetY;
					
					// Break the parts that are hit and score them.
					if (Spawner.groundParts.elementAt(index).elementAt(partsIterator).kind == 1)
						if (SpriteTable.sprites[0].hits(partX, partY) == 1) {
							Spawner.groundParts.elementAt(index).elementAt(partsIterator).kind = 0;
							
							++Stats.hits;
							
							++Screen.score;
							
							// Each milestone is passed again on every later hit, so reachMilestone
							// must tolerate being called repeatedly.
							if (Screen.score >= 1000) Screen.reachMilestone(2);
							if (Screen.score >= 5000) Screen.reachMilestone(3);
							if (Screen.score >= 10000) Screen.reachMilestone(4);
						}
				}
			}
		}
		
		for (number = Spawner.birds.size(), index = 0; index < number; ++index) {
			item = Spawner.birds.elementAt(index);
			
			// Birds ahead of the mummy steer towards its height.
			if (Game.mummy.posX + Scroller.longSide < item.offsetX) {
				// Steps at most gravityStep per frame towards the mummy's mid height and stops once
				// within one step, so it does not jitter.
				if (item.offsetY + gravityStep < Game.mummy.posY + Mummy.frameHeight / 2.0f) item.offsetY += gravityStep;
				else if (item.offsetY - gravityStep > Game.mummy.posY + Mummy.frameHeight / 2.0f) item.offsetY -= gravityStep;
			}
			
			item.offsetX -= speedStep;
			
			if (intersect) {
				if (SpriteTable.sprites[item.sprite].hits(item.offsetX, item.offsetY) == 1) Game.mummy.die(true);
			}
		}
		
		for (number = Spawner.platforms.size(), index = 0; index < number; ++index) {
			item = Spawner.platforms.elementAt(index);
			
			if (intersect)
				if (SpriteTable.sprites[item.sprite].hits(item.offsetX, item.offsetY) == 1) Game.mummy.die(true);
		}
		
		// Raises the level by at most one per frame until it reaches Stats.goal / 50. Each step
		// makes spawning more frequent and increases obstacles and later birds and traps.
		if (Spawner.level < Stats.goal / 50) {
			++Spawner.level;
			
			if (Spawner.spawnRate < 100) Spawner.spawnRate += 2;
			
			if (Spawner.obstacleRate < 90) Spawner.obstacleRate += 2;
			if (Spawner.stoneRate > 10) --Spawner.stoneRate;
			
			if (Spawner.level > 5) ++Spawner.birdRate;
			if (Spawner.level > 8) ++Spawner.flyRate;
		}
	}
}
