package minolin;

/**
	Class representing a psuedorandom number generator.
*/
public class Random
{
	int seed;

	/**
		Constructor; takes one int for the 'seed' value.
		@param	seed_val	32 bits of random number seed.
	*/
	public Random(int seed_val)
	{
		this.seed = seed_val;
	}

	/**
		Return the next random number generated, in the range 0..32767.
	*/
	public int rand()
	{
		// linear congruential step
		this.seed = this.seed * 214013 + 2531011;
		// Multiplication wraps modulo 2^32; masking bits 16..30 gives a 15-bit result.
		return (this.seed >> 16) & 0x7fff;
	}
}
