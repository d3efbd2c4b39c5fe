/*
 * Picks, one call at a time, the next background group, track tile and foreground group for an
 * endless run, using transition tables that list what may follow each entry. advancePiece plays
 * the tiles of random Tracks of the current level; each new stage makes a level change due, taken
 * at the first track end whose last tile can reach an exit tile, with less entered levels
 * favoured. The jump locks chooseBackground and chooseForeground until each takes an exit group
 * into the new level. All state is static; advancePiece and the choose methods need Track.loadAll
 * and AnimationBank.loadSprites to have run.
 */
package game.level;

public final class LevelGenerator {
    /**
     * Level index 0 to 2, compared with Animation.layer and Track.kind when picking.
     */
    private static int currentLevel = 0;
    /**
     * How many times each level has been entered through an exit tile; higher counts make that
     * level harder to pick.
     */
    private static int[] levelCounts = new int[3];
    /**
     * Counts tiles played inside tracks since the stage began, not counting each track's first
     * tile; compared with stageLength.
     */
    private static int piecesPlayed = 0;
    private static int stageLength = 0;
    private static int backgroundIndex = 0;
    private static int pieceIndex = 0;
    private static int foregroundIndex = 0;
    private static int trackIndex = 0;
    /**
     * Starts at -1 because advancePiece increments before reading, so the next read is pattern 0.
     */
    private static int patternIndex = -1;
    /**
     * True when the current track's last piece can be followed by a piece from exitPieces.
     */
    private static boolean trackLeadsToExit = false;

    // Start indices of each level's entries in the group and piece tables.
    private static int backgroundBase0 = 0;
    private static int backgroundBase1 = 3;
    private static int backgroundBase2 = 6;
    static int pieceBase0 = 0;
    /**
     * Track adds these to the pieces of each kind's tracks, so track patterns point at their own
     * level's tiles.
     */
    static int pieceBase1 = 8;
    static int pieceBase2 = 17;
    private static int foregroundBase0 = 0;

    private static int foregroundBase1 = 3;
    private static int foregroundBase2 = 6;
    /**
     * Groups from which the background can leave its level; for example 4 is backgroundBase1 + 1 and
     * leads only to 0.
     */
    private static final int[] backgroundExits = {1, 2, backgroundBase1 + 1, backgroundBase1 + 2, backgroundBase2 + 1, backgroundBase2 + 2};
    /**
     * Pieces that lead into another level, such as 3, whose successors start at pieceBase1.
     */
    private static final int[] exitPieces = {3, 4, pieceBase1 + 3, pieceBase1 + 4, pieceBase2 + 3, pieceBase2 + 4};
    private static final int[] foregroundExits = {1, 2, foregroundBase1 + 1, foregroundBase1 + 2, foregroundBase2 + 1, foregroundBase2 + 2};

    private static Cursor cursor = new Cursor();
    /**
     * Set by a level change; while set, chooseBackground accepts only an exit group into
     * currentLevel.
     */
    private static boolean backgroundLocked = false;
    /**
     * Set when a stage starts and cleared when an exit tile is chosen.
     */
    private static boolean levelChangeDue = false;
    private static boolean foregroundLocked = false;

    // Transition tables: the entries that may follow each group or piece.
    private static final int[][] backgroundTransitions = {{0, 1, 2}, {backgroundBase1}, {backgroundBase2}, {backgroundBase1, backgroundBase1 + 1, backgroundBase1 + 2}, {0}, {backgroundBase2}, {backgroundBase2, backgroundBase2 + 1, backgroundBase2 + 2}, {0}, {backgroundBase1}};
    /**
     * One row per tile: exit rows lead to another level's first tiles, as row 3 leads to 9 or 8,
     * and rows 5 to 7 form a chain of 5, then 6 repeated, then 7, back to 2, which rows 13 to 15
     * and 22 to 24 repeat in levels 1 and 2.
     */
    private static final int[][] pieceTransitions = {{0, 1, 2, 3, 4, 5}, {0, 1, 2, 3, 4}, {0, 1, 2, 3, 4}, {pieceBase1 + 1, pieceBase1}, {pieceBase2 + 1, pieceBase2}, {6}, {6, 7}, {2}, {pieceBase1, pieceBase1 + 1, pieceBase1 + 2, pieceBase1 + 3, pieceBase1 + 4, pieceBase1 + 8, pieceBase1 + 5}, {pieceBase1, pieceBase1 + 1, pieceBase1 + 2, pieceBase1 + 3, pieceBase1 + 4, pieceBase1 + 8}, {pieceBase1, pieceBase1 + 1, pieceBase1 + 2, pieceBase1 + 3, pieceBase1 + 4, pieceBase1 + 8}, {1, 0}, {pieceBase2 + 1, pieceBase2}, {pieceBase1 + 6}, {pieceBase1 + 6, pieceBase1 + 7}, {pieceBase1 + 2}, {pieceBase1, pieceBase1 + 1, pieceBase1 + 2, pieceBase1 + 3, pieceBase1 + 4, pieceBase1 + 8}, {pieceBase2, pieceBase2 + 1, pieceBase2 + 2, pieceBase2 + 3, pieceBase2 + 4, pieceBase2 + 5}, {pieceBase2, pieceBase2 + 1, pieceBase2 + 2, pieceBase2 + 3, pieceBase2 + 4}, {pieceBase2, pieceBase2 + 1, pieceBase2 + 2, pieceBase2 + 3, pieceBase2 + 4}, {1, 0}, {pieceBase1 + 1, pieceBase1}, {pieceBase2 + 6}, {pieceBase2 + 6, pieceBase2 + 7}, {pieceBase2 + 2}};
    private static final int[][] foregroundTransitions = {{0, 1, 2}, {foregroundBase1}, {foregroundBase2}, {foregroundBase1, foregroundBase1 + 1, foregroundBase1 + 2}, {0}, {foregroundBase2}, {foregroundBase2, foregroundBase2 + 1, foregroundBase2 + 2}, {0}, {foregroundBase1}};

    /**
     * Called before a new run; startStage sets levelChangeDue, which the code below clears, so no
     * level change happens at the start.
     */
    public static void reset() {
        currentLevel = 0;
        piecesPlayed = 0;
        stageLength = 0;
        backgroundIndex = 0;
        pieceIndex = 0;
        foregroundIndex = 0;
        trackIndex = 0;
        patternIndex = -1;
        trackLeadsToExit = false;

        startStage();
        backgroundLocked = false;
        levelChangeDue = false;
        foregroundLocked = false;
        cursor.sprite = -1;
        for (int i = 0; i < levelCounts.length; i++) {
            levelCounts[i] = 0;
        }
    }

    /**
     * Rolls candidates from the current group's row until one passes. Unlocked, it takes a
     * non-exit group in currentLevel; locked, it takes only an exit group whose first successor is
     * in currentLevel, then unlocks. Example: locked at group 0 with currentLevel 1, candidates 0
     * and 2 are refused, 1 is taken because its successor 3 is level 1, and the next call moves to
     * 3.
     */
    public static int chooseBackground() {
        boolean selected = false;
        int candidate = 0;
        while (!selected) {
            int roll = engine.Random.nextInt(backgroundTransitions[backgroundIndex].length);
            candidate = backgroundTransitions[backgroundIndex][roll];
            boolean isExit = contains(backgroundExits, candidate);
            if (!backgroundLocked) {
                if (!isExit && AnimationBank.backgrounds[candidate].layer == currentLevel) {
                    selected = true;
                }
            } else if (isExit && AnimationBank.backgrounds[backgroundTransitions[candidate][0]].layer == currentLevel) {
                selected = true;
                backgroundLocked = false;
            }
            if (selected) backgroundIndex = candidate;
        }
        return backgroundIndex;
    }

    public static int advancePiece() {
        boolean selected = false;
        int candidate = 0;

        // A finished stage starts another, making a level change due again.
        if (piecesPlayed >= stageLength) {
            startStage();
            piecesPlayed = 0;
        }

        patternIndex++;
        if (patternIndex < Track.tracks[trackIndex].patternCount) {
            piecesPlayed++;
            pieceIndex = Track.tracks[trackIndex].patterns.elementAt(patternIndex);
            return pieceIndex;
        }

        // At a stage change, jump to a piece leading into another level, favouring the least used ones.
        if (levelChangeDue && trackLeadsToExit) {
            // Gives the largest count, raised by one when an equal count follows it: {0, 0, 0}
            // gives 1, {2, 2, 0} gives 3 and {4, 0, 0} gives 4.
            int maxCount = 0;
            for (int i = 0; i < levelCounts.length; i++) {
                if (levelCounts[i] > maxCount) maxCount = levelCounts[i];
                else if (levelCounts[i] == maxCount) maxCount = levelCounts[i] + 1;
            }

            // Loops until an exit tile passes; the row has one, since trackLeadsToExit came from
            // the followers of the track's last tile, which pieceIndex now holds. With counts {4,
            // 0, 0}, a tile into level 0 needs a roll of at least 2, and one into level 1 or 2 a
            // roll of at least -2.
            while (!selected) {
                int roll = engine.Random.nextInt(pieceTransitions[pieceIndex].length);
                candidate = pieceTransitions[pieceIndex][roll];
                boolean isExit = contains(exitPieces, candidate);
                int nextLevel = AnimationBank.tiles[pieceTransitions[candidate][0]].layer;
                if (isExit && engine.Random.nextInt(maxCount) >= levelCounts[nextLevel] - 2) {
                    selected = true;
                    levelChangeDue = false;
                    backgroundLocked = true;
                    foregroundLocked = true;
                    currentLevel = nextLevel;
                    levelCounts[currentLevel]++;
                    // patternIndex stays past the track's end, so the next call picks a new track
                    // whose first tile may follow this exit tile.
                    piecesPlayed = 0;
                    pieceIndex = candidate;
                }
            }
            return pieceIndex;
        }

        // Rolls tracks until one belongs to currentLevel and starts with a tile allowed after
        // pieceIndex.
        while (!selected) {
            trackIndex = engine.Random.nextInt(Track.trackCount);
            int firstPattern = Track.tracks[trackIndex].patterns.elementAt(0);
            if (Track.tracks[trackIndex].kind == currentLevel && contains(pieceTransitions[pieceIndex], firstPattern)) {
                selected = true;
            }
        }
        int lastPattern = Track.tracks[trackIndex].patterns.elementAt(Track.tracks[trackIndex].patternCount - 1);
        // The track ends safely if any piece that may follow it leads into another level.
        int[] followers = pieceTransitions[lastPattern];
        boolean overlaps = false;
        for (int i = 0; i < followers.length; i++) {
            for (int j = 0; j < exitPieces.length; j++) {
                if (followers[i] == exitPieces[j]) {
                    overlaps = true;
                    break;
                }
            }
            if (overlaps) break;
        }
        trackLeadsToExit = overlaps;
        patternIndex = 0;
        pieceIndex = Track.tracks[trackIndex].patterns.elementAt(0);
        return pieceIndex;
    }

    /**
     * Same rules as chooseBackground, applied to the foreground bank with its own lock and tables.
     */
    public static int chooseForeground() {
        boolean selected = false;
        int candidate = 0;
        while (!selected) {
            int roll = engine.Random.nextInt(foregroundTransitions[foregroundIndex].length);
            candidate = foregroundTransitions[foregroundIndex][roll];
            boolean isExit = contains(foregroundExits, candidate);
            if (!foregroundLocked) {
                if (!isExit && AnimationBank.foregrounds[candidate].layer == currentLevel) {
                    selected = true;
                }
            } else if (isExit && AnimationBank.foregrounds[foregroundTransitions[candidate][0]].layer == currentLevel) {
                selected = true;
                foregroundLocked = false;
            }
            if (selected) foregroundIndex = candidate;
        }
        return foregroundIndex;
    }

    /**
     * Only marks a level change as due and sets how many counted tiles the new stage lasts.
     */
    private static void startStage() {
        System.out.println("New Stage");
        stageLength = 20 + engine.Random.nextInt(10);
        levelChangeDue = true;
    }

    private static boolean contains(int[] values, int target) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == target) return true;
        }
        return false;
    }
}
