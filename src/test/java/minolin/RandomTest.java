/*
 * Pins rand's first five results for seed 1, in order.
 */
package minolin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RandomTest
{
	@Test
	public void seedOneGivesTheKnownSequence()
	{
		Random r = new Random(1);
		for (int expected : new int[] {41, 18467, 6334, 26500, 19169})
			assertEquals(expected, r.rand());
	}
}
