package game.level;

import java.util.Vector;

/**
 * Screen measures are fixed when the class loads. longSide and maxSide are equal.
 */
public final class Scroller {
	// Screen dimensions.
	
	// Landscape width.
	public static final float longSide = engine.Screen.width >= engine.Screen.height ? engine.Screen.width : engine.Screen.height;
	
	// Half of the landscape width.
	public static final float halfLongSide = Scroller.longSide / 2;
	
	// Landscape height.
	public static final float shortSide = engine.Screen.width >= engine.Screen.height ? engine.Screen.height : engine.Screen.width;
	
	// Relative to screen, the unchanged number (landscape width from portrait).
	public static final float maxSide   = engine.Screen.width >= engine.Screen.height ? engine.Screen.width : engine.Screen.height;
	
	// Relative to screen, the bottom limit of gameplay.
	public static final float playBottom = shortSide - shortSide / 10;
	
	// Relative to screen, the upper limit of gameplay.
	public static final float playTop = shortSide / 10;
	
	// Play height.
	public static final float playHeight = playBottom - playTop;
	
	// Offset variables hold the x position of the next tile to cycle off the screen.
	// Edge variables hold the combined length of the tiles, to determine if a new assortment must be generated.
	
	// Background tiles.
	private static float backgroundOffset = 0, backgroundEdge = 0;
	
	// Middle tiles.
	private static float middleOffset = 0, middleEdge = 0;
	
	// Foreground tiles.
	private static float foregroundOffset = 0, foregroundEdge = 0;
	
	// The list of numbers for each type of tile.
	private Vector<Integer> backgroundTiles, middleTiles, foregroundTiles;
	
	public Scroller() {
		this.backgroundTiles = new Vector<>();
		this.middleTiles = new Vector<>();
		this.foregroundTiles = new Vector<>();
		
		// Begin with the offset and edge variables.
		Scroller.backgroundOffset = Scroller.backgroundEdge = Scroller.middleOffset = Scroller.middleEdge = Scroller.foregroundOffset = Scroller.foregroundEdge = 0;
	}
	
	/**
	 * render is the total scroll position. First each layer drops tiles that are more than half a
	 * screen behind. Then obstacles are trimmed, and each layer and the spawner are filled until
	 * they reach one screen ahead.
	 */
	public final void scroll(float render) {
		// Based on the portrait and landscape displays, and the total scroll position,
		// scroll through the ordered tiles.
		for (int iterator = 0; iterator < this.backgroundTiles.size(); ++iterator) {
			// Determine which length measurement to use.
			float tileLength = (Game.portrait ? AnimationBank.backgrounds[this.backgroundTiles.elementAt(0)].height : AnimationBank.backgrounds[this.backgroundTiles.elementAt(0)].width);
			
			// Advancing the offset by the removed tile's size keeps the remaining tiles drawn at
			// the same positions.
			if (render > (Scroller.backgroundOffset + Scroller.halfLongSide) + tileLength) {
				Scroller.backgroundOffset += tileLength;
				
				this.backgroundTiles.removeElementAt(0);
			}
			else break;
		}
		
		// Based on the portrait and landscape displays, and the total scroll position,
		// scroll through the ordered tiles.
		for (int iterator = 0; iterator < this.middleTiles.size(); ++iterator) {
			// Determine which length measurement to use.
			float tileLength = (Game.portrait ? AnimationBank.tiles[this.middleTiles.elementAt(0)].height : AnimationBank.tiles[this.middleTiles.elementAt(0)].width);
			
			if (render > (Scroller.middleOffset + Scroller.halfLongSide) + tileLength) {
				Scroller.middleOffset += tileLength;
				
				this.middleTiles.removeElementAt(0);
			}
			else break;
		}
		
		// Based on the portrait and landscape displays, and the total scroll position,
		// scroll through the ordered tiles.
		for (int iterator = 0; iterator < this.foregroundTiles.size(); ++iterator) {
			// Determine which length measurement to use.
			float tileLength = (Game.portrait ? AnimationBank.foregrounds[this.foregroundTiles.elementAt(0)].height : AnimationBank.foregrounds[this.foregroundTiles.elementAt(0)].width);
			
			if (render > (Scroller.foregroundOffset + Scroller.halfLongSide) + tileLength) {
				Scroller.foregroundOffset += tileLength;
				
				this.foregroundTiles.removeElementAt(0);
			}
			else break;
		}
		
		// Remove obstacles no longer needed.
		Spawner.removeOffscreen(render);
		
		// Generate the middle tiles.
		while (render + Scroller.longSide > Scroller.middleEdge) {
			// Tiles are appended until the layer's edge passes one screen length beyond the scroll
			// position.
			int sample = LevelGenerator.advancePiece();
			
			this.middleTiles.addElement(sample);
			
			if (Game.portrait) Scroller.middleEdge += AnimationBank.tiles[sample].height;
			else Scroller.middleEdge += AnimationBank.tiles[sample].width;
		}
		
		// Generate a tile if the scroll position exceeds the tile area.
		while (render + Scroller.longSide > Scroller.backgroundEdge) {
			int sample = LevelGenerator.chooseBackground();
			
			this.backgroundTiles.addElement(sample);
			
			if (Game.portrait) Scroller.backgroundEdge += AnimationBank.backgrounds[sample].height;
			else Scroller.backgroundEdge += AnimationBank.backgrounds[sample].width;
		}
		
		while (render + Scroller.longSide > Scroller.foregroundEdge) {
			int sample = LevelGenerator.chooseForeground();
			
			this.foregroundTiles.addElement(sample);
			
			if (Game.portrait) Scroller.foregroundEdge += AnimationBank.foregrounds[sample].height;
			else Scroller.foregroundEdge += AnimationBank.foregrounds[sample].width;
		}
		
		// Generate the obstacle variants.
		while (render + Scroller.longSide > Spawner.scrollX)
			Spawner.spawn();
	}
	
	public static void updateAll(int time) {
		// Update each Animation in the background and obstacles.
		SpriteTable.advanceAll(time);
		Spawner.update(time);
	}
	
	public final void render() {
		// Determine the center by height, in case the display is in portrait mode.
		float centreY = engine.Screen.height / 2;
		
		// If so, adjust accordingly.
		if (Game.portrait) centreY = engine.Screen.width / 2;
		
		// Draw the background.
		{
			float position = Scroller.backgroundOffset - Game.cameraX;
			// The three layers are stacked around the screen's vertical centre using the
			// AnimationBank layer heights.
			float top = centreY - AnimationBank.tileHeight / 2.0f - AnimationBank.backgroundHeight - Game.cameraY;
			
			for (int iterator = 0, length = this.backgroundTiles.size(), index = 0; iterator < length; ++iterator) {
				index = this.backgroundTiles.elementAt(iterator);
				
				AnimationBank.backgrounds[index].draw(position, top);
				
				if (Game.portrait) position += AnimationBank.backgrounds[index].height;
				else position += AnimationBank.backgrounds[index].width;
			}
		}
		
		// Draw the middle tiles.
		{
			float position = Scroller.middleOffset - Game.cameraX;
			float top = centreY - AnimationBank.tileHeight / 2.0f - Game.cameraY;
			
			for (int iterator = 0, length = this.middleTiles.size(), index = 0; iterator < length; ++iterator) {
				index = this.middleTiles.elementAt(iterator);
				
				AnimationBank.tiles[index].draw(position, top);
				
				if (Game.portrait) position += AnimationBank.tiles[index].height;
				else position += AnimationBank.tiles[index].width;
			}
		}
		
		// Draw the foreground.
		{
			float position = Scroller.foregroundOffset - Game.cameraX;
			float top = centreY + AnimationBank.tileHeight / 2.0f - Game.cameraY;
			
			for (int iterator = 0, length = this.foregroundTiles.size(), index = 0; iterator < length; ++iterator) {
				index = this.foregroundTiles.elementAt(iterator);
				
				AnimationBank.foregrounds[index].draw(position, top);
				
				if (Game.portrait) position += AnimationBank.foregrounds[index].height;
				else position += AnimationBank.foregrounds[index].width;
			}
		}
		
		// Draw the obstacles.
		Spawner.render();
	}
}
