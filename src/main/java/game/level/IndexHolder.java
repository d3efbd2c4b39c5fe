/*
 * Holds one mutable int index, which is -1 until set.
 */
package game.level;

final class IndexHolder {
	public int index = -1;
}
