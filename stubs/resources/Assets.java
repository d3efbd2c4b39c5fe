// Stand-in for the game engine, which can't be had: opens a bundled resource.
package resources;

import java.io.InputStream;

public final class Assets {
	/** The classpath resource, or null when there is none. */
	public static InputStream open(String name) {
		return Assets.class.getResourceAsStream(name);
	}
}
