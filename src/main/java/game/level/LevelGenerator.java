package game.level;

/**
 * Picks the next background group, piece and foreground group so that each follows its transition
 * table and stays in the current level until a stage change allows a switch.
 */
public final class LevelGenerator {
    /**
     * Level index 0 to 2, matched against the layer of each animation and the kind of each track.
     */
    private static int currentGroup = 0;
    /**
     * Number of times each level was entered through a stage change, used to favour the least used
     * level.
     */
    private static int[] groupCounts = new int[3];
    private static int stageTicks = 0;
    private static int stageLength = 0;
    private static int groupIndex = 0;
    private static int pieceIndex = 0;
    private static int nextGroupIndex = 0;
    private static int trackIndex = 0;
    /**
     * Starts at -1 so the first increment in advancePiece gives 0.
     */
    private static int frameIndex = -1;
    /**
     * True when the current track's last piece can be followed by a piece from activePieces.
     */
    private static boolean pieceIsSafe = false;

    // Start indices of each level's entries in the group and piece tables.
    private static int groupBaseStart = 0;
    /**
     * Group bases 3 and 6 and piece bases 8 and 17 are the first indices of levels 1 and 2 in the
     * animation banks.
     */
    private static int groupBaseA = 3;
    private static int groupBaseB = 6;
    private static int pieceBaseStart = 0;
    /**
     * These must equal the offsets added per kind in Track, or track patterns point at the wrong
     * level's tiles.
     */
    private static int pieceBaseA = 8;
    private static int pieceBaseB = 17;
    private static int altGroupBaseStart = 0;

    private static int groupBaseC = 3;
    private static int groupBaseD = 6;
    /**
     * Groups from which the background can leave its level; for example 4 is groupBaseA + 1 and
     * leads only to 0.
     */
    private static final int[] safeGroupsA = {1, 2, groupBaseA + 1, groupBaseA + 2, groupBaseB + 1, groupBaseB + 2};
    /**
     * Pieces that lead into another level, such as 3, whose successors start at pieceBaseA.
     */
    private static final int[] activePieces = {3, 4, pieceBaseA + 3, pieceBaseA + 4, pieceBaseB + 3, pieceBaseB + 4};
    private static final int[] safeGroupsB = {1, 2, groupBaseC + 1, groupBaseC + 2, groupBaseD + 1, groupBaseD + 2};

    private static Cursor cursor = new Cursor();
    private static boolean groupLocked = false;
    private static boolean stageNeedsReset = false;
    private static boolean nextGroupLocked = false;

    // Transition tables: the entries that may follow each group or piece.
    private static final int[][] groupTransitions = {{0, 1, 2}, {groupBaseA}, {groupBaseB}, {groupBaseA, groupBaseA + 1, groupBaseA + 2}, {0}, {groupBaseB}, {groupBaseB, groupBaseB + 1, groupBaseB + 2}, {0}, {groupBaseA}};
    /**
     * Indexed by piece index, so it needs one row for each of the 25 tiles.
     */
    private static final int[][] pieceTransitions = {{0, 1, 2, 3, 4, 5}, {0, 1, 2, 3, 4}, {0, 1, 2, 3, 4}, {pieceBaseA + 1, pieceBaseA}, {pieceBaseB + 1, pieceBaseB}, {6}, {6, 7}, {2}, {pieceBaseA, pieceBaseA + 1, pieceBaseA + 2, pieceBaseA + 3, pieceBaseA + 4, pieceBaseA + 8, pieceBaseA + 5}, {pieceBaseA, pieceBaseA + 1, pieceBaseA + 2, pieceBaseA + 3, pieceBaseA + 4, pieceBaseA + 8}, {pieceBaseA, pieceBaseA + 1, pieceBaseA + 2, pieceBaseA + 3, pieceBaseA + 4, pieceBaseA + 8}, {1, 0}, {pieceBaseB + 1, pieceBaseB}, {pieceBaseA + 6}, {pieceBaseA + 6, pieceBaseA + 7}, {pieceBaseA + 2}, {pieceBaseA, pieceBaseA + 1, pieceBaseA + 2, pieceBaseA + 3, pieceBaseA + 4, pieceBaseA + 8}, {pieceBaseB, pieceBaseB + 1, pieceBaseB + 2, pieceBaseB + 3, pieceBaseB + 4, pieceBaseB + 5}, {pieceBaseB, pieceBaseB + 1, pieceBaseB + 2, pieceBaseB + 3, pieceBaseB + 4}, {pieceBaseB, pieceBaseB + 1, pieceBaseB + 2, pieceBaseB + 3, pieceBaseB + 4}, {1, 0}, {pieceBaseA + 1, pieceBaseA}, {pieceBaseB + 6}, {pieceBaseB + 6, pieceBaseB + 7}, {pieceBaseB + 2}};
    private static final int[][] groupTransitionsAlt = {{0, 1, 2}, {groupBaseC}, {groupBaseD}, {groupBaseC, groupBaseC + 1, groupBaseC + 2}, {0}, {groupBaseD}, {groupBaseD, groupBaseD + 1, groupBaseD + 2}, {0}, {groupBaseC}};

    /**
     * Called before a new run; startStage sets stageNeedsReset, which the code below clears, so no
     * level change happens at the start.
     */
    public static void reset() {
        currentGroup = 0;
        stageTicks = 0;
        stageLength = 0;
        groupIndex = 0;
        pieceIndex = 0;
        nextGroupIndex = 0;
        trackIndex = 0;
        frameIndex = -1;
        pieceIsSafe = false;

        startStage();
        groupLocked = false;
        stageNeedsReset = false;
        nextGroupLocked = false;
        cursor.lastLane = -1;
        for (int i = 0; i < groupCounts.length; i++) {
            groupCounts[i] = 0;
        }
    }

    /**
     * Background group: while unlocked, only groups of the current level that are not exits
     * qualify. After a level change, only an exit whose first successor is in the new level
     * qualifies, and that clears the lock.
     */
    public static int chooseGroup() {
        boolean selected = false;
        int candidate = 0;
        // Retries random picks until one qualifies, so a row with no qualifying entry never
        // returns.
        while (!selected) {
            int roll = engine.Random.nextInt(groupTransitions[groupIndex].length);
            candidate = groupTransitions[groupIndex][roll];
            boolean safeCandidate = contains(safeGroupsA, candidate);
            if (!groupLocked) {
                if (!safeCandidate && AnimationBank.backgrounds[candidate].layer == currentGroup) {
                    selected = true;
                }
            } else if (safeCandidate && AnimationBank.backgrounds[groupTransitions[candidate][0]].layer == currentGroup) {
                selected = true;
                groupLocked = false;
            }
            if (selected) groupIndex = candidate;
        }
        return groupIndex;
    }

    /**
     * Returns the next tile index. It plays the current track piece by piece, then either changes
     * level at a stage change or picks a new track of the current level.
     */
    public static int advancePiece() {
        boolean selected = false;
        int candidate = 0;

        // Stage length is counted in pieces played from a track.
        if (stageTicks >= stageLength) {
            startStage();
            stageTicks = 0;
        }

        // Pieces of the current track are returned one per call until the track runs out.
        frameIndex++;
        if (frameIndex < Track.tracks[trackIndex].patternCount) {
            stageTicks++;
            pieceIndex = Track.tracks[trackIndex].patterns.elementAt(frameIndex);
            return pieceIndex;
        }

        // At a stage change, jump to a piece leading into another level, favouring the least used ones.
        if (stageNeedsReset && pieceIsSafe) {
            // maxCount becomes one more than the highest count when the first entries tie. For
            // counts {2,2,1}: 2, then 3, then unchanged, so 3. For all zeros it becomes 1, so
            // nextInt gets a positive bound.
            int maxCount = 0;
            for (int i = 0; i < groupCounts.length; i++) {
                if (groupCounts[i] > maxCount) maxCount = groupCounts[i];
                else if (groupCounts[i] == maxCount) maxCount = groupCounts[i] + 1;
            }

            while (!selected) {
                int roll = engine.Random.nextInt(pieceTransitions[pieceIndex].length);
                candidate = pieceTransitions[pieceIndex][roll];
                boolean safe = contains(activePieces, candidate);
                int nextGroup = AnimationBank.tiles[pieceTransitions[candidate][0]].layer;
                // A level entered at most twice always passes. Higher counts pass less often,
                // which spreads visits across levels.
                if (safe && engine.Random.nextInt(maxCount) >= groupCounts[nextGroup] - 2) {
                    selected = true;
                    stageNeedsReset = false;
                    groupLocked = true;
                    nextGroupLocked = true;
                    // The background and foreground locks make both layers switch to the new level
                    // at their next exit.
                    currentGroup = nextGroup;
                    groupCounts[currentGroup]++;
                    stageTicks = 0;
                    pieceIndex = candidate;
                }
            }
            return pieceIndex;
        }

        // The new track must belong to the current level and start with a piece allowed after the
        // last one.
        while (!selected) {
            trackIndex = engine.Random.nextInt(Track.trackCount);
            int firstPattern = Track.tracks[trackIndex].patterns.elementAt(0);
            if (Track.tracks[trackIndex].kind == currentGroup && contains(pieceTransitions[pieceIndex], firstPattern)) {
                selected = true;
            }
        }
        int lastPattern = Track.tracks[trackIndex].patterns.elementAt(Track.tracks[trackIndex].patternCount - 1);
        // The track ends safely if any piece that may follow it leads into another level.
        int[] followers = pieceTransitions[lastPattern];
        boolean overlaps = false;
        for (int i = 0; i < followers.length; i++) {
            for (int j = 0; j < activePieces.length; j++) {
                if (followers[i] == activePieces[j]) {
                    overlaps = true;
                    break;
                }
            }
            if (overlaps) break;
        }
        pieceIsSafe = overlaps;
        // Index 0 is returned now, so the next call continues at 1.
        frameIndex = 0;
        pieceIndex = Track.tracks[trackIndex].patterns.elementAt(0);
        return pieceIndex;
    }

    /**
     * Same rules as chooseGroup, applied to the foreground bank with its own lock and tables.
     */
    public static int chooseNextGroup() {
        boolean selected = false;
        int candidate = 0;
        while (!selected) {
            int roll = engine.Random.nextInt(groupTransitionsAlt[nextGroupIndex].length);
            candidate = groupTransitionsAlt[nextGroupIndex][roll];
            boolean safeCandidate = contains(safeGroupsB, candidate);
            if (!nextGroupLocked) {
                if (!safeCandidate && AnimationBank.foregrounds[candidate].layer == currentGroup) {
                    selected = true;
                }
            } else if (safeCandidate && AnimationBank.foregrounds[groupTransitionsAlt[candidate][0]].layer == currentGroup) {
                selected = true;
                nextGroupLocked = false;
            }
            if (selected) nextGroupIndex = candidate;
        }
        return nextGroupIndex;
    }

    private static void startStage() {
        System.out.println("New Stage");
        // A stage lasts 20 to 29 pieces.
        stageLength = 20 + engine.Random.nextInt(10);
        stageNeedsReset = true;
    }

    private static boolean contains(int[] values, int target) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == target) return true;
        }
        return false;
    }
}
