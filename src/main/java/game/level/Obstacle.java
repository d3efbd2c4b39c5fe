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
		int read;
		Vector<String> lines = new Vector<>();

		try {
			InputStream input = Assets.open(filename);
			
			if (input == null) return;

			{
				StringBuffer content = new StringBuffer();
				
				while ((read = input.read()) != -1) content.append((char) read);
				input.close();
				
				{
					StringBuffer line = new StringBuffer();
					char current;
					
					for (int iterator = 0, length = content.length(); iterator < length; ++iterator) {
						if ((current = content.charAt(iterator)) != '\r' && current != '\n') line.append(current);
						else {
							lines.addElement(line.toString());
							
							line.delete(0, content.length());
							
							// Skips one character after a line break, so that CRLF counts as one
							// break. A lone LF followed by text loses that text's first character,
							// and an empty line adds an empty entry.
							++iterator;
						}
					}
					
					if (line.length() > 0) {
						lines.addElement(line.toString());
						
						line.delete(0, content.length());
					}
				}
			}
		} catch (IOException error) {
			System.out.println("Error1 obstacle package reading");
			
			error.printStackTrace();
			
			return;
		}
		
		this.minLevel = Integer.parseInt(lines.elementAt(0));
		lines.removeElementAt(0);
		this.partCount = lines.size();
		
		{
			String[] fields = new String[3];
			float right = 0;
			float left = 0;
			float top = 0;
			float scaleY = (Scroller.playBottom - Scroller.playTop) / 600;
			
			for (int iterator = 0, field = 0; iterator < this.partCount; ++iterator, field = 0) {
				fields[0] = "";
				fields[1] = "";
				fields[2] = "";
				
				{
					String entry = lines.elementAt(0);
					char ch;
					
					// Two consecutive spaces or more than three fields would push field past the
					// array end.
					for (int position = 0, length = entry.length(); position < length; ++position)
						if ((ch = entry.charAt(position)) == ' ') ++field;
						else fields[field] += ch;
				}
				
				{
					Cursor part = new Cursor();
					
					part.sprite = Integer.parseInt(fields[0]);
					part.offsetX = Float.parseFloat(fields[1]);
					part.offsetY = Float.parseFloat(fields[2]);
					
					// Evenly bias the dimension relationships between all displays.
					part.offsetX = part.offsetX * Scroller.maxSide / 800;
					// y is flipped around 300, the middle of the play area, and scaled by the play
					// height over 600, so 0 to 600 spans the play area and larger values sit higher.
					part.offsetY = Scroller.playTop + Scroller.playHeight / 2 - (part.offsetY - 300) * scaleY;
					
					lines.removeElementAt(0);
					
					// Store a new base if this object's left (x) is less than the existing.
					{
						float spriteWidth = SpriteTable.sprites[part.sprite].width;
						
						// minX and width start from 0, so the resulting extent always includes the
						// origin. Each sprite is padded by its width on both sides.
						if (left > part.offsetX - spriteWidth) left = part.offsetX - spriteWidth;
						if (right < part.offsetX + spriteWidth) right = part.offsetX + spriteWidth;
						if (top > part.offsetY) top = part.offsetY;
					}
					
					this.parts.addElement(part);
				}
			}
			
			this.minX = left;
			this.minY = top;
			this.width = right - left;
		}
	}
}
