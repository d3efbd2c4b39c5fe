package game.level;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import resources.Assets;

/**
 * Coin layouts, loaded as layout_1.txt and on. Each line of a file is "x y", a coin's offset in
 * units of the coin sprite; the layout's size in units is taken from the furthest coin.
 */
public final class Layout {
	/** True when the screen is taller than it is wide. */
	public static boolean flipped = engine.Screen.height > engine.Screen.width;

	/**
	 * Must be set before loadAll, which sizes the array from it.
	 */
	public static int count = 0;
	public static Layout[] layouts;

	public int widthUnits;
	public int heightUnits;
	public int partCount;
	public Vector<Cursor> parts = new Vector<>();

	public static void loadAll() {
		layouts = new Layout[count];
		for (int i = 0; i < layouts.length; i++) {
			layouts[i] = new Layout();
			// Files are numbered from 1: index 0 reads layout_1.txt.
			layouts[i].load("/layout_" + (i + 1) + ".txt");
		}
	}

	private void load(String resourceName) {
		InputStream input = Assets.open(resourceName);
		// A missing resource leaves the layout empty, with partCount and both sizes at 0.
		if (input == null) return;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "US-ASCII"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0) continue;
				// Each non-empty line needs one space between x and y. Other shapes throw parse
				// exceptions, which the IOException catch does not take.
				int space = line.indexOf(' ');
				Cursor part = new Cursor();
				part.offsetX = Integer.parseInt(line.substring(0, space));
				part.offsetY = Integer.parseInt(line.substring(space + 1));
				// A coin at x 3 makes the layout at least 4 units wide.
				if (part.offsetX + 1 > widthUnits) widthUnits = (int) part.offsetX + 1;
				if (part.offsetY + 1 > heightUnits) heightUnits = (int) part.offsetY + 1;
				parts.addElement(part);
			}
			reader.close();
		} catch (IOException e) {
			System.out.println("Error1 layout package reading");
			e.printStackTrace();
		}
		partCount = parts.size();
	}
}
