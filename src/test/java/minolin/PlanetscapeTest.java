/*
 * Tests Planetscape's parts. The seed fixes the picture, and a negative seed becomes one in
 * 0..32767 that redraws the same picture. The tests also cover palette gradients, sphere buffers
 * of three bytes a pixel, and additive, clipped blits onto the 800-wide screen.
 */
package minolin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PlanetscapeTest
{
	@Test
	public void theSeedDecidesThePicture()
	{
		int[] five = new Planetscape(5).getScreen().getData();
		assertArrayEquals(five, new Planetscape(5).getScreen().getData());
		assertFalse(Arrays.equals(five, new Planetscape(6).getScreen().getData()));
	}

	@Test
	public void aNegativeSeedPicksOneThatRepaintsTheSamePicture()
	{
		Planetscape p = new Planetscape(-1);
		assertTrue(p.getSeed() >= 0 && p.getSeed() <= 32767);
		assertArrayEquals(p.getScreen().getData(), new Planetscape(p.getSeed()).getScreen().getData());
	}

	@Test
	public void gradientRunsFromStartToEndAndSkipsAnEmptyRange()
	{
		Planetscape p = new Planetscape(1);
		p.generateGradient(0, 31, 0x000000, 0x3F3F3F);
		// Entry 0 is already one step past black, so the start colour itself is not stored.
		assertEquals(0x020202, p.palette[0]);
		assertEquals(0xFEFEFE, p.palette[31]);
		p.palette[40] = 7;
		// A range whose start equals its end writes nothing, as the marker value 7 shows.
		p.generateGradient(40, 40, 0x3F3F3F, 0x3F3F3F);
		assertEquals(7, p.palette[40]);
	}

	@Test
	public void sphereIsADiscFadingFromTheCenter()
	{
		Planetscape p = new Planetscape(1);
		byte[] sphere = p.RenderSphere(3, 0, 30, 0, 20, 0, 10);
		assertEquals(5 * 5 * 3, sphere.length);
		// Radius 3 gives a 5 by 5 buffer, and index 12 is its centre. That pixel holds the
		// arguments 30, 20, 10 in reverse order, while the corner stays black.
		int center = (2 * 5 + 2) * 3;
		assertArrayEquals(new byte[] {10, 20, 30}, Arrays.copyOfRange(sphere, center, center + 3));
		assertArrayEquals(new byte[3], Arrays.copyOfRange(sphere, 0, 3));
		assertArrayEquals(new byte[] {10, 20, 30}, p.RenderSphere(1, 0, 30, 0, 20, 0, 10));
		assertNull(p.RenderSphere(0, 0, 30, 0, 20, 0, 10));
	}

	@Test
	public void blitAddsClippedImagesAndRejectsABadSize()
	{
		Planetscape p = new Planetscape(1);
		Screen s = p.getScreen();
		s.clear();
		byte[] image = new byte[2 * 2 * 3];
		for (int i = 0; i < image.length; i++)
			image[i] = (byte)(0x10 * (i + 1));
		// Placed at -1,-1, only the image's last pixel lands on the screen, at pixel 0. Bytes
		// 0xA0, 0xB0, 0xC0 become 0xC0B0A0.
		p.blit(s, -1, -1, 2, 2, image, 3);
		assertEquals(0xC0B0A0, s.getData()[0]);
		assertEquals(0, s.getData()[1]);
		p.blit(s, 799, 0, 2, 2, image, 3);
		// The second blit adds onto the first, and only column 799 is drawn. Row 1 doubles 0x70,
		// 0x80, 0x90 and caps each channel at 0xFF, giving 0xFFFFE0.
		p.blit(s, 799, 0, 2, 2, image, 3);
		assertEquals(0x604020, s.getData()[799]);
		assertEquals(0xFFFFE0, s.getData()[800 + 799]);

		// Wholly off screen, the blit returns before checking the array size.
		p.blit(s, 800, 0, 2, 2, new byte[1], 3);
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> p.blit(s, 0, 0, 2, 2, new byte[1], 3));
		assertEquals("bad image size?", e.getMessage());
	}
}
