/*
 * Applet that builds a Planetscape in init and draws it in paint, labelled with its seed.
 */
package driver;

import minolin.Planetscape;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class PlanetApplet extends Applet
{
	Planetscape dp;

	public void init() {
		String s = getParameter("image_num");
		// Stays -1 when the page gives no image_num; a non-numeric value makes parseInt throw.
		int image_num = -1;

		if (s !=null)
			image_num = Integer.parseInt(s);

		dp = new Planetscape(image_num);
	}
	public void paint(Graphics g) {
		Graphics2D gfx = (Graphics2D)g;
		BufferedImage bi = new BufferedImage(800, 600,
						     BufferedImage.TYPE_INT_RGB);

		bi.setRGB(0, 0, 800, 600, dp.getScreen().getData(), 0, 800);
		// Drawn 20 pixels down to leave room for the seed label at baseline 12.
		gfx.drawImage(bi, null, 0, 20);
		gfx.drawString("#"+dp.getSeed(), 10, 12);
	}
}
