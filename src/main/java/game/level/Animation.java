/*
 * Holds images with a level layer and the size of its first image, filled by AnimationBank. frame
 * wraps any index into the stored images; draw paints only the first image, swapping and mirroring
 * the axes when Layout.flipped is set.
 */
package game.level;

import engine.Screen;
import gfx.Graphics2;
import gfx.Image2;
import gfx.ImageLoader;
import java.util.Vector;

public final class Animation {
    public int layer;
    public float height;
    public float width;
    private int frameCount = 0;
    private Vector<Image2> frames = new Vector<>();
    private int spareCounter = 0;

    /**
     * The width and height arguments are overwritten; both fields end as frame 0's size, even when
     * later frames differ.
     */
    public final void loadFrame(String resourceName, int layerValue, float widthValue, float heightValue) {
        layer = layerValue;
        width = widthValue;
        height = heightValue;
        frames.addElement(ImageLoader.load(resourceName));
        frameCount++;
        width = frames.elementAt(0).getWidth();
        height = frames.elementAt(0).getHeight();
    }

    public final void addFrame(Image2 image, int layerValue, float widthValue, float heightValue) {
        layer = layerValue;
        width = 256.0F;
        height = heightValue;
        frames.addElement(image);
        frameCount++;
        width = frames.elementAt(0).getWidth();
        height = frames.elementAt(0).getHeight();
    }

    /**
     * Wraps the index into range: with three frames, 7 gives 1 and -1 gives 2. Needs at least one
     * frame.
     */
    public final Image2 frame(int index) {
        while (index >= frameCount) index -= frameCount;
        while (index < 0) index += frameCount;
        return frames.elementAt(index);
    }

    public final void draw(float x, float y) {
        if (!Layout.flipped) {
            Graphics2.drawImage(frames.elementAt(0), x, y, 0.0F, 0.0F, 1.0F, 1.0F);
            return;
        }
        Graphics2.drawImage(frames.elementAt(0), (Screen.width - (y + width)), x, 0.0F, 0.0F, 1.0F, 1.0F);
    }
}
