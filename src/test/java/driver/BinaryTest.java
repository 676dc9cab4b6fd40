/*
 * Checks Binary's fixed results: big-endian reads of a long, int and short from a byte array,
 * either from the start or from a given offset, and from a stream. It also checks hex text and
 * zero extension.
 */
package driver;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;

public class BinaryTest
{
	static final byte[] BYTES = {(byte)0x80, 0x01, (byte)0xFF, 0x7F, (byte)0xC0, 0x00, 0x12, (byte)0xAB, 0x34};

	@Test
	public void readsBigEndianFromArraysAndFiles() throws Exception
	{
		assertEquals(0x8001FF7FC00012ABL, Binary.readLong(BYTES));
		assertEquals(0x8001FF7F, Binary.readInt(BYTES));
		assertEquals((short)0x8001, Binary.readShort(BYTES));
		assertEquals(0x01FF7FC00012AB34L, Binary.readLong(BYTES, 1));
		assertEquals(0xC00012AB, Binary.readInt(BYTES, 4));
		assertEquals((short)0xFF7F, Binary.readShort(BYTES, 2));

		File file = File.createTempFile("binary", ".bin");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(BYTES);
			// The nine bytes are written twice so that the stream reads can run past the end of
			// the first copy.
			out.write(BYTES);
		}
		try (FileInputStream in = new FileInputStream(file)) {
			assertEquals(0x8001FF7FC00012ABL, Binary.readLong(in));
			// The stream keeps its position: readLong took the first eight bytes, so readInt joins
			// the ninth byte with the first three bytes of the second copy.
			assertEquals(0x348001FF, Binary.readInt(in));
			assertEquals((short)0x7FC0, Binary.readShort(in));
		}
	}

	@Test
	public void convertsToHexAndUnsigned()
	{
		assertEquals("000000FF", Binary.intToHex(255));
		assertEquals("FFFFFFFF", Binary.intToHex(-1));
		assertEquals("8001FF7F", Binary.intToHex(0x8001FF7F));
		assertEquals(255, Binary.zeroExtend((byte)-1));
		assertEquals(32768, Binary.zeroExtend((short)0x8000));
		assertEquals(4294967295L, Binary.zeroExtendtoLong(-1));
	}
}
