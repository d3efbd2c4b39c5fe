package unnamed;

/**
 * Names of the resources bundled in the jar.
 */
public final class BundleManager {
	/** The jar holds the music under the name the canvas asks for. */
	public static String rewriteResource1(String name) {
		// Every name, the music's included, comes back as given.
		return name;
	}
}
