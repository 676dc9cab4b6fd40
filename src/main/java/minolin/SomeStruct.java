package minolin;

/**
	A band of the scene: palette span w..x over rows y..z.
*/
class SomeStruct
{
	int w;
	int x;
	int y;
	int z;

	SomeStruct(int w, int x, int y, int z)
	{
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
