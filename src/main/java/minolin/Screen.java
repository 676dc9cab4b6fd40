package minolin;

/**
	Class representing an image in memory: one 0xRRGGBB int a pixel, row-major.
*/
public class Screen
{
	public int width;
	public int height;
	int[] data;

	/**
		Constructor; makes a black screen of the given size.
	*/
	public Screen(int width, int height)
	{
		this.width = width;
		this.height = height;
		this.data = new int[width * height];
	}

	/**
		Set every pixel to 0 (black).
	*/
	public void clear()
	{
		java.util.Arrays.fill(data, 0);
	}

	public void setPixel(int x, int y, int c)
	{
		data[y * width + x] = c;
	}

	public int getPixel(int x, int y)
	{
		return data[y * width + x];
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
		Return the live pixel array; its row stride is width.
	*/
	public int[] getData()
	{
		return data;
	}
}
