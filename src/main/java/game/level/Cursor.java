package game.level;

/**
 * Plain holder for position fields; lastLane is set to -1 by LevelGenerator.reset.
 */
public final class Cursor {
    public int lane;
    public float offsetY;
    public int lastLane;
    public float offsetX;
}
