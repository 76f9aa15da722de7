package org.alsavo.lib;

/**
 * Simple conversion routines. All methods in this class are declared static
 * <pre>
 * public methods : static String int2str (int val, int decimals)
 * 		static String int2str (int val, int decimals, char prefix)
 * 		static short byte2shortl (byte[] b, int offset)
 * 		static short byte2shortb (byte[] b, int offset)
 * 		static int byte2intl (byte[] b, int offset)
 * 		static int byte2intb (byte[] b, int offset)
 * </pre>
 */
public final class Convert {
	public static String int2str(int val, int decimals) {
		return int2str(val, decimals, '0');
	}

	public static String int2str(int val, int decimals, char prefix) {
		String pfx = String.valueOf(prefix);
		String s = "";
		// For positive val, n is the digit count minus one, so the loop pads to decimals
		// characters. Examples: int2str(7,3) gives "007" and int2str(42,3) gives "042".
		int n = (val != 0) ? (int) Math.log10(val) : 0;

		for (int k = 1; k < (decimals - n); k++) {
			s = s + pfx;
		}
		s = s + val;

		return (s);
	}

	public static String float2str(float val, int decimals, int fraction, char prefix) {
		String pfx = String.valueOf(prefix);
		String s = "";
		int n = (val != 0) ? (int) Math.log10(val) : 0;

		for (int k = 1; k < (decimals - n); k++) {
			s = s + pfx;
		}
		// Float.toString always includes a point for finite values, so the first branch below is
		// reached only for NaN and the infinities.
		s = s + Float.toString(val);

		int i = s.lastIndexOf(".");

		if (i == -1) {
			s = s + "." + charArray('0', fraction);
		} else if (i + fraction >= s.length()) {
			// Pads the fraction with zeros to exactly fraction digits: "03.5" with fraction 3
			// becomes "03.500".
			s = s + charArray('0', ((i + fraction) - s.length()) + 1);
		} else {
			// Cuts without rounding: "03.14159" with fraction 2 becomes "03.14".
			s = s.substring(0, i + fraction + 1);
		}

		return (s);
	}

	public static String charArray(char c, int length) {
		String s = "";

		for (int k = 0; k < length; k++) {
			s = s + String.valueOf(c); //$NON-NLS-1$
		}

		return s;
	}

	/**
	 * Converts two bytes to a signed short integer (Intel byte order).
	 */
	public static short byte2shortl(byte[] b, int offset) {
		// The low byte is masked to stop sign extension; the high byte carries the sign.
		// {0x34,0x12} gives 0x1234, and {0xFF,0xFF} gives -1.
		return ((short) (((short) b[offset + 1] << 8) | (short) b[offset] & 0xff));
	}

	/**
	 * Converts two bytes to a signed int number (Intel byte order).
	 */
	public static int byte2intl(byte[] b, int offset) {
		// Returns -1 when either byte lies past the end of b. Otherwise the result is
		// sign-extended from the high byte, so it stays within -32768..32767.
		if ((offset >= b.length) || (offset + 1 >= b.length)) {
			return -1;
		} else {
			return (b[offset + 1] << 8) | (b[offset] & 0xff);
		}
	}


	/**
	 * Converts a short integer to two bytes (Intel byte order).
	 */
	public static void short2bytel(byte[] b, int index, short value) {
		b[index] = (byte) (value & 0xff);
		// The cast keeps only bits 8..15 of the shifted value.
		b[index + 1] = (byte) (value >> 8);
	}

	/**
	 * Converts two bytes to a signed short integer (network byte order).
	 */
	public static short byte2shortb(byte[] b, int offset) {
		return ((short) (((short) b[offset] << 8) | (short) b[offset + 1] & 0xff));
	}

	/**
	 * Converts two bytes to a signed int number (network byte order).
	 */
	public static int byte2intb(byte[] b, int offset) {
		return (b[offset] << 8) | (b[offset + 1] & 0xff);
	}


	/**
	 * Converts a short integer to two bytes (network byte order).
	 */
	public static void short2byteb(byte[] b, int index, short value) {
		b[index + 1] = (byte) (value & 0xff);
		b[index] = (byte) (value >> 8);
	}

	public static void int2wordl(byte[] array, int pointer, int l) {
		array[pointer] = (byte) (l & 0xff);
		// Only the low 16 bits of l are written: 0x12345 gives 0x45, 0x23.
		array[pointer + 1] = (byte) ((l & 0xff00) >> 8);
		return;
	}

	public static void int2wordb(byte[] array, int pointer, int l) {
		array[pointer + 1] = (byte) (l & 0xff);
		array[pointer] = (byte) ((l & 0xff00) >> 8);
		return;
	}

	public static final int byte2int(byte[] b, int offs) {

		// Big-endian. Only the first byte is left unmasked, since its sign bits are shifted out
		// past bit 31.
		return (b[offs] << 24) | ((b[offs + 1] & 0xFF) << 16) | ((b[offs + 2] & 0xFF) << 8) | (b[offs + 3] & 0xFF);
	}

	public static final long byte2long(byte[] b, int offs) {

		// The low word is masked so its sign extension cannot overwrite the high 32 bits.
		return ((long) byte2int(b, offs)) << 32 | (byte2int(b, offs + 4) & 0xFFFFFFFFL);
	}

	public static final double byte2double(byte[] b, int offs) {

		// Reads eight big-endian bytes as IEEE 754 bits.
		return Double.longBitsToDouble(byte2long(b, offs));
	}

	public static final float byte2float(byte[] b, int offs) {

		return Float.intBitsToFloat(byte2int(b, offs));
	}

	public static final byte[] integer2ByteArray(int number) {

		byte[] data = new byte[4];

		int shift;
		for (int i = 0; i < 4; ++i) {
			shift = i << 3;
			// Big-endian: 0x01020304 gives {1,2,3,4}. The unsigned shift keeps the top byte from
			// smearing its sign.
			data[3 - i] = (byte) ((0xFF << shift & number) >>> shift);
		}

		return data;
	} // integer2ByteArray

	public static final int byteArray2Integer(byte[] data) {

		int number = 0;

		for (int i = 0; i < 4; ++i) {
			// Inverse of integer2ByteArray; data needs at least 4 bytes.
			number |= (data[3 - i] & 0xff) << (i << 3);
		}

		return number;
	} // byteArray2Integer

}
