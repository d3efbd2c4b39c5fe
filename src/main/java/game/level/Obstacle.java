package game.level;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import resources.Assets;

// Obstacle.java: the loaded obstacles from non-volatile memory.

public final class Obstacle {
	public int minLevel;
	
	public float minX, minY;
	public float width;
	
	public int partCount;
	public Vector<Cursor> parts;
	
	/**
	 * Fixed number of obstacle files, loaded as obstacle_1.txt through obstacle_20.txt.
	 */
	public static int count = 20;
	public static Obstacle[] obstacles;
	
	public Obstacle() {
		this.parts = new Vector<>();
	}
	
	/**
	 * Must run after SpriteTable and the Scroller sizes exist, because load() reads both.
	 */
	public static void loadAll() {
		Obstacle.obstacles = new Obstacle[Obstacle.count];
		
		for (int iterator = 0; iterator < Obstacle.obstacles.length; ++iterator) {
			Obstacle.obstacles[iterator] = new Obstacle();
			Obstacle.obstacles[iterator].load("/obstacle_" + (iterator + 1) + ".txt");
		}
	}
	
	/**
	 * The first line holds minLevel, and each later line is "sprite x y" separated by single
	 * spaces. Coordinates use an 800 by 600 design space. A missing file leaves every field at its
	 * default with no parts.
	 */
	private void load(String filename) {
		int data;
		Vector<String> getImage = new Vector<>();

		try {
			InputStream obtain = Assets.open(filename);
			
			if (obtain == null) return;

			{
				StringBuffer content = new StringBuffer();
				
				while ((data = obtain.read()) != -1) content.append((char) data);
				obtain.close();
				
				{
					StringBuffer detail = new StringBuffer();
					char holder;
					
					for (int iterator = 0, length = content.length(); iterator < length; ++iterator) {
						if ((holder = content.charAt(iterator)) != '\r' && holder != '\n') detail.append(holder);
						else {
							getImage.addElement(detail.toString());
							
							detail.delete(0, content.length());
							
							// Skips one character after a line break, so that CRLF counts as one
							// break. A lone LF followed by text loses that text's first character,
							// and an empty line adds an empty entry.
							++iterator;
						}
					}
					
					if (detail.length() > 0) {
						getImage.addElement(detail.toString());
						
						detail.delete(0, content.length());
					}
				}
			}
		} catch (IOException error) {
			System.out.println("Error1 obstacle package reading");
			
			error.printStackTrace();
			
			return;
		}
		
		this.minLevel = Integer.parseInt(getImage.elementAt(0));
		getImage.removeElementAt(0);
		this.partCount = getImage.size();
		
		{
			String[] grabber = new String[3];
			float maxNegative = 0;
			float maxPositive = 0;
			float starter = 0;
			float height = (Scroller.playBottom - Scroller.playTop) / 600;
			
			for (int iterator = 0, itemIdx = 0; iterator < this.partCount; ++iterator, itemIdx = 0) {
				grabber[0] = "";
				grabber[1] = "";
				grabber[2] = "";
				
				{
					String element = getImage.elementAt(0);
					char temp;
					
					// Two consecutive spaces or more than three fields would push itemIdx past the
					// array end.
					for (int position = 0, length = element.length(); position < length; ++position)
						if ((temp = element.charAt(position)) == ' ') ++itemIdx;
						else grabber[itemIdx] += temp;
				}
				
				{
					Cursor vessel = new Cursor();
					
					vessel.lastLane = Integer.parseInt(grabber[0]);
					vessel.offsetX = Float.parseFloat(grabber[1]);
					vessel.offsetY = Float.parseFloat(grabber[2]);
					
					// Evenly bias the dimension relationships between all displays.
					vessel.offsetX = vessel.offsetX * Scroller.maxSide / 800;
					// y is flipped around 300, the middle of the play area, and scaled by the play
					// height over 600, so 0 to 600 spans the play area and larger values sit higher.
					vessel.offsetY = Scroller.playTop + Scroller.playHeight / 2 - (vessel.offsetY - 300) * height;
					
					getImage.removeElementAt(0);
					
					// Store a new base if this object's left (x) is less than the existing.
					{
						float spriteWidth = SpriteTable.sprites[vessel.lastLane].width;
						
						// minX and width start from 0, so the resulting extent always includes the
						// origin. Each sprite is padded by its width on both sides.
						if (maxPositive > vessel.offsetX - spriteWidth) maxPositive = vessel.offsetX - spriteWidth;
						if (maxNegative < vessel.offsetX + spriteWidth) maxNegative = vessel.offsetX + spriteWidth;
						if (starter > vessel.offsetY) starter = vessel.offsetY;
					}
					
					this.parts.addElement(vessel);
				}
			}
			
			this.minX = maxPositive;
			this.minY = starter;
			this.width = maxNegative - maxPositive;
		}
	}
}
