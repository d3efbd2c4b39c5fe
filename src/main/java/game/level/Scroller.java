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
	private static float nearOffset = 0, nearEdge = 0;
	
	// Middle tiles.
	private static float midOffset = 0, midEdge = 0;
	
	// Foreground tiles.
	private static float farOffset = 0, farEdge = 0;
	
	// The list of numbers for each type of tile.
	private Vector<Integer> nearTiles, midTiles, farTiles;
	
	public Scroller() {
		this.nearTiles = new Vector<>();
		this.midTiles = new Vector<>();
		this.farTiles = new Vector<>();
		
		// Begin with the offset and edge variables.
		Scroller.nearOffset = Scroller.nearEdge = Scroller.midOffset = Scroller.midEdge = Scroller.farOffset = Scroller.farEdge = 0;
	}
	
	/**
	 * render is the total scroll position. First each layer drops tiles that are more than half a
	 * screen behind. Then obstacles are trimmed, and each layer and the spawner are filled until
	 * they reach one screen ahead.
	 */
	public final void scroll(float render) {
		// Based on the portrait and landscape displays, and the total scroll position,
		// scroll through the ordered tiles.
		for (int iterator = 0; iterator < this.nearTiles.size(); ++iterator) {
			// Determine which length measurement to use.
			float limit = (Game.portrait ? AnimationBank.backgrounds[this.nearTiles.elementAt(0)].height : AnimationBank.backgrounds[this.nearTiles.elementAt(0)].width);
			
			// Advancing the offset by the removed tile's size keeps the remaining tiles drawn at
			// the same positions.
			if (render > (Scroller.nearOffset + Scroller.halfLongSide) + limit) {
				Scroller.nearOffset += limit;
				
				this.nearTiles.removeElementAt(0);
			}
			else break;
		}
		
		// Based on the portrait and landscape displays, and the total scroll position,
		// scroll through the ordered tiles.
		for (int iterator = 0; iterator < this.midTiles.size(); ++iterator) {
			// Determine which length measurement to use.
			float limit = (Game.portrait ? AnimationBank.tiles[this.midTiles.elementAt(0)].height : AnimationBank.tiles[this.midTiles.elementAt(0)].width);
			
			if (render > (Scroller.midOffset + Scroller.halfLongSide) + limit) {
				Scroller.midOffset += limit;
				
				this.midTiles.removeElementAt(0);
			}
			else break;
		}
		
		// Based on the portrait and landscape displays, and the total scroll position,
		// scroll through the ordered tiles.
		for (int iterator = 0; iterator < this.farTiles.size(); ++iterator) {
			// Determine which length measurement to use.
			float limit = (Game.portrait ? AnimationBank.foregrounds[this.farTiles.elementAt(0)].height : AnimationBank.foregrounds[this.farTiles.elementAt(0)].width);
			
			if (render > (Scroller.farOffset + Scroller.halfLongSide) + limit) {
				Scroller.farOffset += limit;
				
				this.farTiles.removeElementAt(0);
			}
			else break;
		}
		
		// Remove obstacles no longer needed.
		Spawner.removeOffscreen(render);
		
		// Generate the middle tiles.
		while (render + Scroller.longSide > Scroller.midEdge) {
			// Tiles are appended until the layer's edge passes one screen length beyond the scroll
			// position.
			int sample = LevelGenerator.advancePiece();
			
			this.midTiles.addElement(sample);
			
			if (Game.portrait) Scroller.midEdge += AnimationBank.tiles[sample].height;
			else Scroller.midEdge += AnimationBank.tiles[sample].width;
		}
		
		// Generate a tile if the scroll position exceeds the tile area.
		while (render + Scroller.longSide > Scroller.nearEdge) {
			int sample = LevelGenerator.chooseGroup();
			
			this.nearTiles.addElement(sample);
			
			if (Game.portrait) Scroller.nearEdge += AnimationBank.backgrounds[sample].height;
			else Scroller.nearEdge += AnimationBank.backgrounds[sample].width;
		}
		
		while (render + Scroller.longSide > Scroller.farEdge) {
			int sample = LevelGenerator.chooseNextGroup();
			
			this.farTiles.addElement(sample);
			
			if (Game.portrait) Scroller.farEdge += AnimationBank.foregrounds[sample].height;
			else Scroller.farEdge += AnimationBank.foregrounds[sample].width;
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
		float height = engine.Screen.height / 2;
		
		// If so, adjust accordingly.
		if (Game.portrait) height = engine.Screen.width / 2;
		
		// Draw the background.
		{
			float position = Scroller.nearOffset - Game.cameraX;
			// The three layers are stacked around the screen's vertical centre using the
			// AnimationBank scale values.
			float top = height - AnimationBank.scaleB / 2.0f - AnimationBank.scaleA - Game.cameraY;
			
			for (int iterator = 0, length = this.nearTiles.size(), index = 0; iterator < length; ++iterator) {
				index = this.nearTiles.elementAt(iterator);
				
				AnimationBank.backgrounds[index].draw(position, top);
				
				if (Game.portrait) position += AnimationBank.backgrounds[index].height;
				else position += AnimationBank.backgrounds[index].width;
			}
		}
		
		// Draw the middle tiles.
		{
			float position = Scroller.midOffset - Game.cameraX;
			float top = height - AnimationBank.scaleB / 2.0f - Game.cameraY;
			
			for (int iterator = 0, length = this.midTiles.size(), index = 0; iterator < length; ++iterator) {
				index = this.midTiles.elementAt(iterator);
				
				AnimationBank.tiles[index].draw(position, top);
				
				if (Game.portrait) position += AnimationBank.tiles[index].height;
				else position += AnimationBank.tiles[index].width;
			}
		}
		
		// Draw the foreground.
		{
			float position = Scroller.farOffset - Game.cameraX;
			float top = height + AnimationBank.scaleB / 2.0f - Game.cameraY;
			
			for (int iterator = 0, length = this.farTiles.size(), index = 0; iterator < length; ++iterator) {
				index = this.farTiles.elementAt(iterator);
				
				AnimationBank.foregrounds[index].draw(position, top);
				
				if (Game.portrait) position += AnimationBank.foregrounds[index].height;
				else position += AnimationBank.foregrounds[index].width;
			}
		}
		
		// Draw the obstacles.
		Spawner.render();
	}
}
