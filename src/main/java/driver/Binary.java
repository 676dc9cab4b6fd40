package driver;

import java.io.FileInputStream;
import java.io.IOException;

/**
	Assemble different units of binary data into ints and longs.<p>
*/
public final class Binary
{
	private Binary() {
	}

	/**
		read a long (8) from a big-endian byte array
	*/
	public static final long readLong(byte[] buf)
	{
		// Each mask strips the sign extension from widening a byte, so 0x80 contributes only 0x80.
		return	(((long)buf[0] << 56) & 0xFF00000000000000L) |
			(((long)buf[1] << 48) & 0x00FF000000000000L) |
			(((long)buf[2] << 40) & 0x0000FF0000000000L) |
			(((long)buf[3] << 32) & 0x000000FF00000000L) |
			(((long)buf[4] << 24) & 0x00000000FF000000L) |
			(((long)buf[5] << 16) & 0x0000000000FF0000L) |
			(((long)buf[6] <<  8) & 0x000000000000FF00L) |
			(((long)buf[7]      ) & 0x00000000000000ffL) ;
	}

	/**
		read an int (4) from a big-endian byte array
	*/
	public static final int readInt(byte[] buf)
	{
		// The masks keep a negative byte, such as 0xFF widening to 0xFFFFFFFF, from filling the
		// upper bits.
		return	((buf[0] << 24) & 0xFF000000) |
			((buf[1] << 16) & 0x00FF0000) |
			((buf[2] <<  8) & 0x0000FF00) |
			  buf[3]        & 0x000000FF ;
	}

	/**
		read a short (2) from a big-endian byte array
	*/
	public static final short readShort(byte[] buf)
	{
		// The cast keeps the sign, so 0x80 0x00 reads as -32768; use zeroExtend for 32768.
		return	(short)(((buf[0] << 8) & 0xFF00) |
			(buf[1] & 0x00FF));
	}

	/**
		read a long (8) from a FileInputStream, big-endian
		@todo	check for premature EOF (can't fill byte array)
	*/
	public static final long readLong(FileInputStream file)
                                                             throws IOException
	{
		byte[] buf = new byte[8];

		file.read(buf);
		return readLong(buf);
	}
	/**
		read an int (4) from a FileInputStream, big-endian
		@todo	check for premature EOF (can't fill byte array)
	*/
	public static final int readInt(FileInputStream file)
                                                            throws IOException
	{
		byte[] buf = new byte[4];

		file.read(buf);
		return readInt(buf);
	}

	/**
		read a short (2) from a FileInputStream, big-endian
		@todo	check for premature EOF (can't fill byte array)
	*/
	public static final short readShort(FileInputStream file)
                                                               throws IOException
	{
		byte[] buf = new byte[2];

		file.read(buf);
		return readShort(buf);
	}

	/**
		read a long (8) from a byte array, big-endian
		@todo	check for premature EOF (can't fill appropriate space)
	*/
	public static final long readLong(byte[] buf, int offset)
	{
		byte[] longbuf = new byte[8];

		// Throws IndexOutOfBoundsException unless 8 bytes exist from offset.
		System.arraycopy(buf, offset, longbuf, 0, 8);
		return readLong(longbuf);
	}
	/**
		read an int (4) from a byte array, big-endian
		@todo	check for premature EOF (can't fill appropriate space)
	*/
	public static final int readInt(byte[] buf, int offset)
	{
		byte[] intbuf = new byte[4];

		System.arraycopy(buf, offset, intbuf, 0, 4);
		return readInt(intbuf);
	}

	/**
		read a short (2) from a byte array, big-endian
		@todo	check for premature EOF (can't fill appropriate space)
	*/
	public static final short readShort(byte[] buf, int offset)
	{
		byte[] shortbuf = new byte[2];

		System.arraycopy(buf, offset, shortbuf, 0, 2);
		return readShort(shortbuf);
	}




	/**
		Convert int to hexadecimal String.
	*/
	public static final String intToHex(int i)
	{
		String[] digits =
			{"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};

		// Always 8 digits, most significant first, leading zeros kept: 255 gives "000000FF", -1
		// gives "FFFFFFFF".
		return	new StringBuffer(digits[(i>>28)&0x0F]).append(
				digits[(i>>24)&0x0F]).append(
				digits[(i>>20)&0x0F]).append(
				digits[(i>>16)&0x0F]).append(
				digits[(i>> 12)&0x0F]).append(
				digits[(i>> 8)&0x0F]).append(
				digits[(i>> 4)&0x0F]).append(
				digits[(i)&0x0F]).toString();
	}

	/** Turn a byte into an unsigned value 0 <= n < 256
	*/
	public static final int zeroExtend(byte b)
	{
		// (byte)-1 gives 255, not -1.
		return b & 0xFF;
	}
	/** Turn a short into an unsigned value 0 <= n < 65536
	*/
	public static final int zeroExtend(short s)
	{
		// (short)-1 gives 65535.
		return s & 0xFFFF;
	}
	/** Turn an int into an unsigned value 0 <= n < 2^32
	*/
	public static final long zeroExtendtoLong(int s)
	{
		// The long mask is needed because an int mask would sign-extend; -1 gives 4294967295.
		return s & 0xFFFFFFFFL;
	}
}
