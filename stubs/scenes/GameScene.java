// Stand-in for the game engine, which can't be had: the engine's in-game scene.
package scenes;

public final class GameScene {
}
