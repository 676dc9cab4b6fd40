/*
 * Drives PlanetApplet with a reflection proxy as its host stub. It compares the painted picture
 * with a direct Planetscape render, and checks the seed chosen when image_num is absent.
 */
package driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import minolin.Planetscape;

import java.applet.AppletStub;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class PlanetAppletTest
{
	/** An applet whose host answers image_num with the given value, after init(). */
	static PlanetApplet initApplet(String imageNum)
	{
		PlanetApplet applet = new PlanetApplet();
		// The proxy answers getParameter("image_num") with the given value and returns null for
		// the other calls it gets.
		applet.setStub((AppletStub)Proxy.newProxyInstance(AppletStub.class.getClassLoader(),
				new Class<?>[] {AppletStub.class},
				(stub, method, args) -> "getParameter".equals(method.getName())
						&& "image_num".equals(args[0]) ? imageNum : null));
		applet.init();
		return applet;
	}

	@Test
	public void paintsTheSceneForImageNumUnderItsLabel()
	{
		PlanetApplet applet = initApplet("7");
		BufferedImage shown = new BufferedImage(800, 620, BufferedImage.TYPE_INT_RGB);
		applet.paint(shown.getGraphics());
		// Reading from row 20 skips the label strip above the picture, leaving an 800 by 600 area
		// to compare.
		int[] pixels = shown.getRGB(0, 20, 800, 600, null, 0, 800);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] &= 0xFFFFFF;
		assertArrayEquals(new Planetscape(7).getScreen().getData(), pixels);
	}

	@Test
	public void withoutImageNumInitPicksASeed()
	{
		int seed = initApplet(null).dp.getSeed();
		assertTrue(seed >= 0 && seed <= 32767);
	}
}
