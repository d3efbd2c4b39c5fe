/*
 * Loads every track file named /track_1.txt to /track_N.txt, where N is trackCount, which must be
 * set before loadAll. Each file's first line gives the track's level kind and each later line a
 * tile number within that level, stored with the level's pieceBase offset added so LevelGenerator
 * can use it as a tile index.
 */
package game.level;

import resources.Assets;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Track {
    public int kind;
    public static int trackCount = 0;
    public int patternCount;
    public Vector<Integer> patterns = new Vector<>();
    public static Track[] tracks;

    public static void loadAll() {
        tracks = new Track[trackCount];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = new Track();
            tracks[i].loadPatterns("/track_" + (i + 1) + ".txt");
        }
    }

    private void loadPatterns(String resourceName) {
        Vector<String> lines = new Vector<>();
        try {
            InputStream input = Assets.open(resourceName);
            // A missing resource leaves this track with kind 0 and no patterns.
            if (input == null) return;

            StringBuffer content = new StringBuffer();
            int value;
            // Each byte becomes one char, so only single-byte text is read as written.
            while ((value = input.read()) != -1) {
                content.append((char) value);
            }
            input.close();

            // Line breaks are taken as two characters, the one after the break is skipped.
            StringBuffer line = new StringBuffer();
            for (int i = 0; i < content.length(); i++) {
                char ch = content.charAt(i);
                if (ch != '\r' && ch != '\n') {
                    line.append(ch);
                } else {
                    lines.addElement(line.toString());
                    // Clears the buffer, since content is never shorter than the line.
                    line.delete(0, content.length());
                    i++;
                }
            }
            // Keeps a last line that has no break after it.
            if (line.length() > 0) {
                lines.addElement(line.toString());
                line.delete(0, content.length());
            }
        } catch (IOException e) {
            System.out.println("Error1 obstacle package reading");
            e.printStackTrace();
            return;
        }

        kind = Integer.parseInt(lines.elementAt(0));
        lines.removeElementAt(0);
        int count = lines.size();
        int offset = 0;
        // Example: a file holding 1, 0 and 3 on separate lines gives kind 1 and patterns 8 and 11.
        if (kind == 0) offset = LevelGenerator.pieceBase0;
        if (kind == 1) offset = LevelGenerator.pieceBase1;
        if (kind == 2) offset = LevelGenerator.pieceBase2;
        for (int i = 0; i < count; i++) {
            String token = lines.elementAt(0);
            int value = Integer.parseInt(token) + offset;
            patterns.addElement(value);
            lines.removeElementAt(0);
        }
        patternCount = patterns.size();
        lines.removeAllElements();
    }
}
