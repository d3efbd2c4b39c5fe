/*
 * Static banks of Animation objects for background groups, track tiles and foreground groups,
 * indexed the same way as LevelGenerator's transition tables. initBanks must run before
 * loadSprites, since the arrays hold null until it fills them. loadSprites gives each entry its
 * image and a layer equal to its level index 0, 1 or 2, which LevelGenerator compares with its
 * current level; each bank's height field is then set from its first image.
 */
package game.level;

public final class AnimationBank {
    public static float backgroundHeight = 256.0F;
    public static float tileHeight = 512.0F;
    private static float foregroundHeight = 256.0F;
    /**
     * Three entries per level: 0 to 2 are level 0, 3 to 5 level 1 and 6 to 8 level 2, matching the
     * layer passed in loadSprites and LevelGenerator's backgroundBase values.
     */
    public static Animation[] backgrounds = new Animation[9];
    /**
     * One entry per tile index used in LevelGenerator.pieceTransitions and in Track patterns after
     * their offset is added.
     */
    public static Animation[] tiles = new Animation[25];
    public static Animation[] foregrounds = new Animation[9];
    private static Animation[] reserveSprites = new Animation[9];
    private static Cursor[] cursors = new Cursor[9];

    /**
     * Gives every slot a fresh, empty Animation or Cursor; calling it again replaces any objects
     * that already hold loaded images.
     */
    public static void initBanks() {
        for (int i = 0; i < backgrounds.length; i++) {
            backgrounds[i] = new Animation();
        }
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = new Animation();
        }
        for (int i = 0; i < foregrounds.length; i++) {
            foregrounds[i] = new Animation();
        }
        for (int i = 0; i < reserveSprites.length; i++) {
            reserveSprites[i] = new Animation();
        }
        for (int i = 0; i < cursors.length; i++) {
            cursors[i] = new Cursor();
        }
    }

    public static void loadSprites() {
        // The height argument has no lasting effect, since loadFrame replaces it with the image's
        // own size; the 256 and 512 widths are likewise overwritten.
        backgrounds[0].loadFrame("/gameplay/Level_1/RL1_0.png", 0, 256.0F, backgroundHeight);
        // The height comes from the first image's height, or from its width in flipped layout.
        backgroundHeight = backgrounds[0].height;
        if (Layout.flipped) backgroundHeight = backgrounds[0].width;
        // Entries 1 and 2, like 4, 5, 7 and 8 below, are the groups LevelGenerator treats as exits
        // out of their level.
        backgrounds[1].loadFrame("/gameplay/Level_1/RL1_end2.png", 0, 512.0F, backgroundHeight);
        backgrounds[2].loadFrame("/gameplay/Level_1/RL1_end3.png", 0, 512.0F, backgroundHeight);
        backgrounds[3].loadFrame("/gameplay/Level_2/RL2_0.png", 1, 256.0F, backgroundHeight);
        backgrounds[4].loadFrame("/gameplay/Level_2/RL2_end1.png", 1, 512.0F, backgroundHeight);
        backgrounds[5].loadFrame("/gameplay/Level_2/RL2_end3.png", 1, 512.0F, backgroundHeight);
        backgrounds[6].loadFrame("/gameplay/Level_3/RL3_0.png", 2, 256.0F, backgroundHeight);
        backgrounds[7].loadFrame("/gameplay/Level_3/RL3_end1.png", 2, 512.0F, backgroundHeight);
        backgrounds[8].loadFrame("/gameplay/Level_3/RL3_end2.png", 2, 512.0F, backgroundHeight);

        // Tiles 0 to 7 are level 0, 8 to 16 level 1 and 17 to 24 level 2, matching pieceBase1 and
        // pieceBase2.
        tiles[0].loadFrame("/gameplay/Level_1/L1_0.png", 0, 256.0F, tileHeight);
        tileHeight = tiles[0].height;
        if (Layout.flipped) tileHeight = tiles[0].width;
        tiles[1].loadFrame("/gameplay/Level_1/L1_1.png", 0, 256.0F, tileHeight);
        tiles[2].loadFrame("/gameplay/Level_1/L1_2.png", 0, 256.0F, tileHeight);
        tiles[3].loadFrame("/gameplay/Level_1/L1_end2.png", 0, 512.0F, tileHeight);
        tiles[4].loadFrame("/gameplay/Level_1/L1_end3.png", 0, 512.0F, tileHeight);
        tiles[5].loadFrame("/gameplay/Level_1/x_1.png", 0, 256.0F, tileHeight);
        tiles[6].loadFrame("/gameplay/Level_1/x_2.png", 0, 256.0F, tileHeight);
        tiles[7].loadFrame("/gameplay/Level_1/x_3.png", 0, 256.0F, tileHeight);
        tiles[8].loadFrame("/gameplay/Level_2/L2_0.png", 1, 256.0F, tileHeight);
        tiles[9].loadFrame("/gameplay/Level_2/L2_1.png", 1, 256.0F, tileHeight);
        tiles[10].loadFrame("/gameplay/Level_2/L2_2.png", 1, 256.0F, tileHeight);
        tiles[11].loadFrame("/gameplay/Level_2/L2_end1.png", 1, 512.0F, tileHeight);
        tiles[12].loadFrame("/gameplay/Level_2/L2_end3.png", 1, 512.0F, tileHeight);
        // Tiles 13 to 16 add the already loaded images of tiles 8 to 10 as their own frame, so
        // those tiles must be loaded first; each shares the same Image2 object rather than reading
        // the file again.
        tiles[13].addFrame(tiles[8].frame(0), 1, 256.0F, tileHeight);
        tiles[14].addFrame(tiles[10].frame(0), 1, 256.0F, tileHeight);
        tiles[15].addFrame(tiles[9].frame(0), 1, 256.0F, tileHeight);
        tiles[16].addFrame(tiles[10].frame(0), 1, 256.0F, tileHeight);
        tiles[17].loadFrame("/gameplay/Level_3/L3_0.png", 2, 256.0F, tileHeight);
        tiles[18].loadFrame("/gameplay/Level_3/L3_1.png", 2, 256.0F, tileHeight);
        tiles[19].loadFrame("/gameplay/Level_3/L3_2.png", 2, 256.0F, tileHeight);
        tiles[20].loadFrame("/gameplay/Level_3/L3_end1.png", 2, 512.0F, tileHeight);
        tiles[21].loadFrame("/gameplay/Level_3/L3_end2.png", 2, 512.0F, tileHeight);
        // The same reuse for level 2: tiles 22 to 24 take the images of tiles 17 to 19.
        tiles[22].addFrame(tiles[18].frame(0), 2, 256.0F, tileHeight);
        tiles[23].addFrame(tiles[17].frame(0), 2, 256.0F, tileHeight);
        tiles[24].addFrame(tiles[19].frame(0), 2, 256.0F, tileHeight);

        // The foreground bank repeats the background layout: three groups per level, with 1, 2, 4,
        // 5, 7 and 8 leading to another level.
        foregrounds[0].loadFrame("/gameplay/Level_1/FL1_0.png", 0, 256.0F, foregroundHeight);
        foregroundHeight = foregrounds[0].height;
        if (Layout.flipped) foregroundHeight = foregrounds[0].width;
        foregrounds[1].loadFrame("/gameplay/Level_1/FL1_end2.png", 0, 512.0F, foregroundHeight);
        foregrounds[2].loadFrame("/gameplay/Level_1/FL1_end3.png", 0, 512.0F, foregroundHeight);
        foregrounds[3].loadFrame("/gameplay/Level_2/FL2_0.png", 1, 256.0F, foregroundHeight);
        foregrounds[4].loadFrame("/gameplay/Level_2/FL2_end1.png", 1, 512.0F, foregroundHeight);
        foregrounds[5].loadFrame("/gameplay/Level_2/FL2_end3.png", 1, 512.0F, foregroundHeight);
        foregrounds[6].loadFrame("/gameplay/Level_3/FL3_0.png", 2, 256.0F, foregroundHeight);
        foregrounds[7].loadFrame("/gameplay/Level_3/FL3_end1.png", 2, 512.0F, foregroundHeight);
        foregrounds[8].loadFrame("/gameplay/Level_3/FL3_end2.png", 2, 512.0F, foregroundHeight);
    }
}
