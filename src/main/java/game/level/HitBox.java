package game.level;

/**
 * A hit box as fractions of a frame's width and height.
 */
public final class HitBox {
	public float left;
	public float top;
	public float right;
	public float bottom;

	/**
	 * The four edges are set together, and their order is not checked.
	 */
	public final void set(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
