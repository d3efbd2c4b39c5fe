// Stand-in for the game engine, which can't be had: reads a PNG through resources.Assets.
package gfx;

import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class ImageLoader {
	public static Image2 load(String path) {
		InputStream input = resources.Assets.open(path);
		if (input == null) throw new IllegalArgumentException("missing image " + path);
		try {
			return new Image2(ImageIO.read(input));
		} catch (IOException e) {
			throw new IllegalArgumentException("unreadable image " + path, e);
		}
	}
}
