package game.level;

/**
 * Plain holder for position fields; sprite is set to -1 by LevelGenerator.reset.
 */
public final class Cursor {
    public int kind;
    public float offsetY;
    public int sprite;
    public float offsetX;
}
