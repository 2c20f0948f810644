/*
 * Converts bytes to unbroken Base64 text and back. Malformed input makes decode return null rather
 * than throw. Encoding writes 4 characters for each full 3-byte group, then a padded tail.
 * Decoding works on a char copy of the input with whitespace removed. It decodes every group
 * except the last into a buffer sized for full groups, and trims that buffer when the final group
 * carries padding.
 */
package com.zalvafen.vhealth.codec;

/**
 * Provides Base64 encoding and decoding.
 */
public final class Base64Utils {
	private static char PAD = '=';
	/**
	 * Only 128 entries exist; isBase64Char checks the range before indexing.
	 */
	private static byte DECODE_TABLE[] = new byte[128];
	private static char ENCODE_TABLE[] = new char[64];

	static {
		for (int i = 0; i < 128; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 'Z'; i >= 'A'; i -= 1) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; i -= 1) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '9'; i >= '0'; i -= 1) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		for (int i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}
		for (int i = 0, j = 26; i + 26 < 52; i++, j++) {
			ENCODE_TABLE[j] = (char) ('a' + i);
		}

		for (int i = 0, j = 52; i + 52 < 62; i++, j++) {
			ENCODE_TABLE[j] = (char) ('0' + i);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	private static boolean isPad(char octet) {
		return (octet == PAD);
	}

	private static boolean isBase64Char(char octet) {
		// '=' maps to -1, so padding is not a Base64 char here; padding is checked separately with
		// isPad.
		return ((octet < 128) && (DECODE_TABLE[octet] != -1));
	}

	// ---------------------------------------------------------------------------------------------------------
	// Encoders

	/**
	 * Encodes binary data using the base64 algorithm.
	 */
	public static String encode(byte[] binaryData) {

		if (binaryData == null) {
			return null;
		}

		int lengthDataBits = binaryData.length * 8;
		if (lengthDataBits == 0) {
			return "";
		}

		int fewerThan24bits = lengthDataBits % 24;
		int numberTriplets = lengthDataBits / 24;
		char encodedData[] = null;

		// For example, 5 bytes give 40 bits, which is 1 triplet and 16 leftover bits, so 8
		// characters.
		int encodedDataLength = (fewerThan24bits != 0) ? (numberTriplets + 1) * 4 : numberTriplets * 4;

		encodedData = new char[encodedDataLength];

		byte c1, c2, c3, c4, c5, c6, c7, c8;

		int encodedIndex = 0;
		int dataIndex = 0;

		for (int i = 0; i < numberTriplets; i++) {
			// 3 bytes -> 4 characters of 6 bits
			c1 = binaryData[dataIndex++];
			c2 = binaryData[dataIndex++];
			c3 = binaryData[dataIndex++];

			c4 = (byte) (c2 & 0x0f);
			c5 = (byte) (c1 & 0x03);

			c6 = (c1 & -128) == 0 ? (byte) (c1 >> 2) : (byte) ((c1) >> 2 ^ 0xc0);
			c7 = (c2 & -128) == 0 ? (byte) (c2 >> 4) : (byte) ((c2) >> 4 ^ 0xf0);
			c8 = (c3 & -128) == 0 ? (byte) (c3 >> 6) : (byte) ((c3) >> 6 ^ 0xfc);

			encodedData[encodedIndex++] = ENCODE_TABLE[c6];
			// For "Man" (0x4D 0x61 0x6E), c6 is 19, which gives 'T'. (1<<4)|6 = 22 gives 'W'.
			// 1|(1<<2) = 5 gives 'F'. 0x6E&0x3f = 46 gives 'u'. The result is "TWFu".
			encodedData[encodedIndex++] = ENCODE_TABLE[(c5 << 4) | c7];
			encodedData[encodedIndex++] = ENCODE_TABLE[c8 | (c4 << 2)];
			encodedData[encodedIndex++] = ENCODE_TABLE[c3 & 0x3f];
		}

		// 8 leftover bits means one byte, which gives two characters and two pads. 16 bits means
		// two bytes, which give three characters and one pad.
		if (fewerThan24bits == 8) {
			c1 = binaryData[dataIndex];
			c5 = (byte) (c1 & 0x03);

			c6 = (c1 & -128) == 0 ? (byte) (c1 >> 2) : (byte) ((c1) >> 2 ^ 0xc0);
			encodedData[encodedIndex++] = ENCODE_TABLE[c6];
			encodedData[encodedIndex++] = ENCODE_TABLE[c5 << 4];
			encodedData[encodedIndex++] = PAD;
			encodedData[encodedIndex++] = PAD;
		} else if (fewerThan24bits == 16) {

			c1 = binaryData[dataIndex++];

			c2 = binaryData[dataIndex];

			c4 = (byte) (c2 & 0x0f);
			c5 = (byte) (c1 & 0x3);

			c6 = (c1 & -128) == 0 ? (byte) (c1 >> 2) : (byte) ((c1) >> 2 ^ 0xc0);
			c7 = (c2 & -128) == 0 ? (byte) (c2 >> 4) : (byte) ((c2) >> 4 ^ 0xf0);

			encodedData[encodedIndex++] = ENCODE_TABLE[c6];
			encodedData[encodedIndex++] = ENCODE_TABLE[(c5 << 4) | c7];
			encodedData[encodedIndex++] = ENCODE_TABLE[c4 << 2];
			encodedData[encodedIndex++] = PAD;
		}
		return new String(encodedData);
	}

	// ---------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------
	// Decoders

	/**
	 * Decodes Base64 data into octets
	 */
	public static byte[] decode(String encoded) {

		if (encoded == null) {
			return null;
		}

		char[] base64Data = encoded.toCharArray();

		// remove white spaces
		int len = stripWhitespace(base64Data);

		// Unlike Base64Codec, a wrong length yields null, not an exception.
		if (len % 4 != 0) {
			return null;// should be divisible by four
		}

		int numberQuadruple = (len / 4);

		if (numberQuadruple == 0) {
			return new byte[0];
		}

		byte decodedData[] = null;
		byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;

		int encodedIndex = 0;
		int dataIndex = 0;
		{

			// Sized for full groups; when the last group carries padding, the buffer is copied
			// into a shorter one.
			decodedData = new byte[(numberQuadruple) * 3];
		}

		char d1, d2, d3, d4;

		// Every group except the last must be four alphabet characters, so padding that appears
		// early makes the method return null.
		for (int i = 0; i < numberQuadruple - 1; i++) {
			if (!isBase64Char((d1 = base64Data[dataIndex++])) || !isBase64Char((d2 = base64Data[dataIndex++]))
					|| !isBase64Char((d3 = base64Data[dataIndex++])) || !isBase64Char((d4 = base64Data[dataIndex++]))) {
				return null;// if found "no data" just return null
			}

			b1 = DECODE_TABLE[d1];
			b2 = DECODE_TABLE[d2];
			b3 = DECODE_TABLE[d3];
			b4 = DECODE_TABLE[d4];

			decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4); // ----
																		// 1
																		// Byte
			decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf)); // ---
																							// 2
																							// Bytes
			decodedData[encodedIndex++] = (byte) (b3 << 6 | b4); // ----3 Bytes
		}

		// handle the four bytes that go into the last three octets
		if (!isBase64Char((d1 = base64Data[dataIndex++])) || !isBase64Char((d2 = base64Data[dataIndex++]))) {
			return null;// if found "no data" just return null
		}

		b1 = DECODE_TABLE[d1];
		b2 = DECODE_TABLE[d2];

		// The last two characters are read by offset, without moving dataIndex, so that each
		// padding case below can look at them.
		d3 = base64Data[dataIndex];
		d4 = base64Data[dataIndex + 1];

		if (isBase64Char(d3) && isBase64Char(d4)) {

			b3 = DECODE_TABLE[d3];
			b4 = DECODE_TABLE[d4];

			decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4); // ---
																		// 1
																		// Byte
			decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf)); // ---
																							// 2
																							// Bytes
			decodedData[encodedIndex++] = (byte) (b4 | (b3 << 6)); // ----3
																	// Bytes
			return decodedData;
		}

		if (isPad(d3) && isPad(d4)) {
			if ((b2 & 0xf) != 0) {
				return null;
			}
			// For "QQ==", b1 and b2 are both 16; 16<<2 | 16>>4 = 65, so the output is the single
			// byte 'A'.
			byte tmp[] = new byte[(numberQuadruple - 1) * 3 + 1];
			System.arraycopy(decodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
			decodedData = tmp;
			decodedData[encodedIndex] = (byte) (b1 << 2 | b2 >> 4); // 1
																	// Byte
			return decodedData;
		}

		if (isBase64Char(d3) && isPad(d4)) {
			b3 = DECODE_TABLE[d3];
			// Nonzero trailing bits in the third char are refused.
			if ((b3 & 0x3) != 0) {
				return null;
			}
			byte tmp[] = new byte[(numberQuadruple - 1) * 3 + 2];
			System.arraycopy(decodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
			decodedData = tmp;
			decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4); // 1
																		// Byte
			decodedData[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf)); // 2
																						// Bytes
			return decodedData;
		}

		// Reached for mixes such as a pad followed by a character in the last two positions.
		return null;
	}

	/**
	 * remove white spaces from array of chars and return count of no white
	 * spaces chars
	 */
	private static int stripWhitespace(char cc[]) {

		if (cc == null) {
			return 0;
		}

		int count = 0;

		for (char c : cc) {
			if (!isWhitespace(c)) {
				// Compaction touches only the array from toCharArray, so the caller's String is
				// unchanged.
				cc[count++] = c;
			}
		}

		return count;
	}

	private static boolean isWhitespace(char c) {

		switch (c) {
		case ' ':
		case '\r':
		case '\n':
		case '\t':
			return true;
		}
		return false;
	}
}
