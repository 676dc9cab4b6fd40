package minolin;

/**
	A band of the scene: palette span firstColor..lastColor over rows top..bottom.
*/
class Band
{
	int firstColor;
	int lastColor;
	int top;
	int bottom;

	Band(int firstColor, int lastColor, int top, int bottom)
	{
		this.firstColor = firstColor;
		this.lastColor = lastColor;
		this.top = top;
		this.bottom = bottom;
	}
}
