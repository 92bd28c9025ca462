/*
 * Tests a small GUI toolkit on an emulated MIDlet: a bitmap font cut from one glyph strip, key
 * presses that move focus and fire actions in the topmost modal dialog, and ticks that drive
 * animation listeners and repaints. Listeners built by listener append to a shared log, and
 * takeLog reads and clears it, so each assertion sees only the events since the previous check.
 */
package sk.minotra.gui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.Emulator;
import sk.minotra.IImageNumKeys;
import sk.minotra.SpinReelRenderer;
import sk.minotra.gui.event.ActionEvent;
import sk.minotra.gui.event.ActionListener;
import sk.minotra.gui.impl.DefaultButtonRenderer;
import sk.minotra.gui.util.GFont;

public class ToolkitTest {
	/**
	 * Not static, so each test method starts with an empty log, since JUnit 4 makes a new instance
	 * per test.
	 */
	private final StringBuffer log = new StringBuffer();

	/**
	 * Starts the emulator once, before any test creates images or canvases.
	 */
	@BeforeClass
	public static void boot() {
		Emulator.midlet();
	}

	/** A listener that writes "name+event" (and "/keyCode" for event 17) into the log. */
	private ActionListener listener(final String name) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				log.append(name + e.getEvent()
						+ (e.getEvent() == 17 ? "/" + e.getKeyCode() : "") + " ");
			}
		};
	}

	/**
	 * Clearing here keeps a later assertion from seeing events it did not cause.
	 */
	private String takeLog() {
		String s = log.toString();
		log.setLength(0);
		return s;
	}

	@Test
	public void gFontDrawsGlyphsFromTheirPlaceInTheImage() {
		int r = 0xFF0000, g = 0x00FF00, b = 0x0000FF;
		// glyphs A (2 wide, red), B (3, green), C (1, blue), two rows high
		int[] rgb = { r, r, g, g, g, b, r, r, g, g, g, b };
		Image glyphs = Image.createRGBImage(rgb, 6, 2, false);
		GFont font = new GFont(glyphs, new char[] { 'A', 'B', 'C' },
				new short[] { 2, 3, 1 }, 1, 4);
		Image target = Image.createImage(16, 4);
		Graphics graphics = target.getGraphics();
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, 16, 4);
		font.drawString(graphics, "CA?B", 1, 1);

		int[] out = new int[16 * 4];
		target.getRGB(out, 0, 16, 0, 0, 16, 4);
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < out.length; i++) {
			int c = out[i] & 0xFFFFFF;
			rows.append(c == r ? 'R' : c == g ? 'G' : c == b ? 'B'
					: c == 0xFFFFFF ? '.' : '?');
			if (i % 16 == 15) {
				rows.append('|');
			}
		}
		// Drawing at (1,1) puts C at x=1, A at x=3 to 4 and B at x=11 to 13, with one clear pixel
		// after each glyph, so the unlisted '?' advances the pen by five pixels.
		String blank = "................|";
		String text = ".B.RR......GGG..|";
		assertEquals(blank + text + text + blank, rows.toString());
		// Worked sum: 1 + 2 + 4 + 3 for the glyphs plus three single-pixel gaps gives 13, with no
		// gap after the last glyph.
		assertEquals(13, font.stringWidth("CA?B"));
	}

	@Test
	public void keysMoveFocusAndPressComponentsOfTheTopDialog() {
		ICanvas canvas = new ICanvas();
		IDialog dialog = new IDialog(null, null);
		dialog.setActionListener(listener("d"));
		Component left = new IImage(null, false);
		left.setActionListener(listener("l"));
		IImage a = new IImage(null, true);
		a.setActionListener(listener("a"));
		IImageNumKeys b = new IImageNumKeys(null);
		dialog.add(left);
		dialog.add(a);
		dialog.add(new IImage(null, false));
		dialog.add(b);
		dialog.setButtonLeftFunction(left);
		canvas.addModal(dialog);

		// UP from no focus, RIGHT and DOWN (round the end), DOWN, UP (round the start), LEFT
		int[] keys = { -1, -4, -2, -2, -1, -3 };
		Component[] focus = { b, a, b, a, b, a };
		for (int i = 0; i < keys.length; i++) {
			canvas.keyPressed(keys[i]);
			assertSame("move " + i, focus[i], dialog.getFocus());
			assertEquals("d13 ", takeLog());
		}
		// Select fires the focused a, and the left soft key fires left, which was bound as the
		// dialog's left button function.
		canvas.keyPressed(-5);
		canvas.keyPressed(-6);
		assertEquals("a0 l0 ", takeLog());

		canvas.keyPressed(-1);
		takeLog();
		for (int key = '0'; key <= '9'; key++) {
			canvas.keyPressed(key);
		}
		// Only five of the ten digit keys reach the dialog, as event 17 with the key codes shown,
		// and focus stays on b.
		assertEquals("d17/8 d17/9 d17/10 d17/11 d17/13 ", takeLog());
		assertSame(b, dialog.getFocus());

		IDialog top = new IDialog(null, null);
		top.setActionListener(listener("t"));
		top.add(new IImage(null, true));
		canvas.addModal(top);
		// With a second modal on top, keys reach only the top dialog, and the lower dialog keeps
		// its focus.
		canvas.keyPressed(-2);
		canvas.keyPressed(-5);
		assertEquals("t13 ", takeLog());
		assertSame(b, dialog.getFocus());
	}

	@Test
	public void ticksAnimateTheTopDialogAndPaintWhenAsked() {
		ICanvas canvas = new ICanvas();
		IDialog dialog = new IDialog(new Renderer() {
			public void paint(Component component, Graphics g) {
				log.append("paint ");
			}
		}, canvas.getRootContainer().getGraphics());
		dialog.setAnimationListener(listener("d"));
		IImage reel = new IImage(new SpinReelRenderer(), false);
		reel.setUserObject(new Integer(3));
		reel.setAnimationListener(listener("r"));
		IImage hidden = new IImage(new SpinReelRenderer(), false);
		hidden.setUserObject(new Integer(1));
		hidden.setAnimationListener(listener("h"));
		hidden.setVisible(false);
		IImage still = new IImage(new DefaultButtonRenderer(), false);
		still.setAnimationListener(listener("s"));
		dialog.add(hidden);
		dialog.add(still);
		dialog.add(reel);
		canvas.addModal(dialog);

		// On each tick the dialog reports event 7 first; the hidden image and the plain button
		// image add nothing, and the dialog paints only on the first tick.
		String[] ticks = { "d7 r1 r5 paint ", "d7 r5 ", "d7 r5 r2 ", "d7 r5 " };
		for (int i = 0; i < ticks.length; i++) {
			canvas.tick();
			assertEquals("tick " + (i + 1), ticks[i], takeLog());
		}
		reel.setVisible(true);
		// Requesting a repaint brings back the paint on the next tick.
		reel.asapRepaint();
		canvas.tick();
		assertEquals("d7 r5 paint ", takeLog());

		// While hidden the reel logs nothing, and once shown again its sequence restarts from r1.
		reel.setVisible(false);
		canvas.tick();
		assertEquals("d7 ", takeLog());
		reel.setVisible(true);
		canvas.tick();
		canvas.tick();
		assertEquals("d7 r1 r5 d7 r5 ", takeLog());
		// Setting the listener again also restarts the sequence, so r2 comes back on the third
		// tick.
		reel.setAnimationListener(listener("r"));
		canvas.tick();
		canvas.tick();
		canvas.tick();
		assertEquals("d7 r1 r5 d7 r5 d7 r5 r2 ", takeLog());

		IDialog top = new IDialog(null, null);
		top.setAnimationListener(listener("t"));
		// Ticks, like keys, reach only the topmost dialog.
		canvas.addModal(top);
		canvas.tick();
		assertEquals("t7 ", takeLog());
	}
}
