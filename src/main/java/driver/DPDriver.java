/*
 * Opens a window showing one Planetscape made from a fixed seed; each repaint copies the scape's
 * screen pixels into a new 800x600 RGB image, and the content pane is sized to match before pack.
 */
package driver;

import minolin.Planetscape;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** Driver for minolin.
	Creates a JFrame and draws a Planetscape in it.
*/
public class DPDriver
{
	/** Entry point; launches the application.
	*/
	public static void main(String[] args)
	{
		final Planetscape dp = new Planetscape(1562);
		JFrame frame = new JFrame("Lookfar (Image #"+dp.getSeed()+")");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(new JPanel()
				{
					public void paintComponent(Graphics g)
					{
					  Graphics2D gfx = (Graphics2D)g;
					  BufferedImage bi = new BufferedImage(800, 600,
								      BufferedImage.TYPE_INT_RGB);

					  // Scansize 800 means getData() must supply at least 800*600 packed RGB ints,
					  // row by row.
					  bi.setRGB(0, 0, 800, 600, dp.getScreen().getData(), 0, 800);
					  gfx.drawImage(bi, null, 0, 0);
					}
				});
		frame.getContentPane().setPreferredSize(new Dimension(800, 600));
		frame.pack();
		frame.setVisible(true);

	}
}
