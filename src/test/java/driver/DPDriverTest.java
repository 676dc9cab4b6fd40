/*
 * Runs DPDriver's main and checks the window it opens: the title, the 800 by 600 content size, and
 * every pixel against a scene rendered directly with seed 1562.
 */
package driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import minolin.Planetscape;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DPDriverTest
{
	@Test
	public void mainShowsTheSceneForSeed1562() throws Exception
	{
		DPDriver.main(new String[0]);
		JFrame frame = null;
		// main hands back no window, so the test takes the displayable JFrame from the open
		// frames.
		for (Frame f : Frame.getFrames())
			if (f instanceof JFrame && f.isDisplayable())
				frame = (JFrame)f;
		try {
			assertTrue(frame.getTitle(), frame.getTitle().endsWith("(Image #1562)"));
			assertEquals(new Dimension(800, 600), frame.getContentPane().getSize());
			BufferedImage shown = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
			final JFrame f = frame;
			SwingUtilities.invokeAndWait(() -> f.getContentPane().paint(shown.getGraphics()));
			int[] pixels = shown.getRGB(0, 0, 800, 600, null, 0, 800);
			// getRGB puts alpha in the top byte, while Screen data holds only 0xRRGGBB, so the
			// mask clears alpha before comparing.
			for (int i = 0; i < pixels.length; i++)
				pixels[i] &= 0xFFFFFF;
			assertArrayEquals(new Planetscape(1562).getScreen().getData(), pixels);
		} finally {
			frame.dispose();
		}
	}
}
