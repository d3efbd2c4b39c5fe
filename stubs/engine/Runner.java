// Stand-in for the game engine's host, which can't be had: opens a window, runs the engine's
// lifecycle on game.level.GameEngine and hands it the frame clock, the mouse and the keys.
// Usage: Runner [width height]; 1024x768 (landscape) by default.
package engine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class Runner {
	public static void main(String[] args) {
		if (args.length == 2) {
			Screen.width = Integer.parseInt(args[0]);
			Screen.height = Integer.parseInt(args[1]);
		}
		SwingUtilities.invokeLater(Runner::open);
	}

	private static void open() {
		final BaseEngine engine = new game.level.GameEngine();
		final BufferedImage frame = new BufferedImage(Screen.width, Screen.height, BufferedImage.TYPE_INT_RGB);
		final JPanel panel = new JPanel() {
			protected void paintComponent(Graphics g) {
				g.drawImage(frame, 0, 0, null);
			}
		};
		panel.setPreferredSize(new Dimension(Screen.width, Screen.height));
		Screen.surface = panel;

		engine.loadData();
		for (int step = 0; step < 4; step++) engine.openStream("/data.txt");
		engine.start();

		panel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				engine.onTouch(new core.TouchEvent(1));
			}

			public void mouseReleased(MouseEvent e) {
				engine.onTouch(new core.TouchEvent(0));
			}
		});
		JFrame window = new JFrame("Runner");
		window.addKeyListener(new KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent e) {
				engine.onKey(new core.KeyEvent(true, e.getKeyCode()));
			}

			public void keyReleased(java.awt.event.KeyEvent e) {
				engine.onKey(new core.KeyEvent(false, e.getKeyCode()));
			}
		});
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.add(panel);
		window.pack();
		window.setResizable(false);
		window.setVisible(true);

		final long[] last = {System.currentTimeMillis()};
		new Timer(16, e -> {
			long now = System.currentTimeMillis();
			engine.tick(now - last[0]);
			last[0] = now;
			Graphics2D g = frame.createGraphics();
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, Screen.width, Screen.height);
			gfx.Graphics2.target = g;
			engine.render();
			g.dispose();
			panel.repaint();
		}).start();
	}
}
