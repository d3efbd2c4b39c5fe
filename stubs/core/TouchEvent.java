// Stand-in for the game engine, which can't be had: a touch, action 1 when pressed, 0 when lifted.
package core;

public final class TouchEvent {
	public final int action;

	public TouchEvent(int action) {
		this.action = action;
	}
}
