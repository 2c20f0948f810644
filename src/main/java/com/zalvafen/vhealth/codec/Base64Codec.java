/*
 * Encodes bytes to Base64 with an optional line break every N characters, and decodes Base64 back
 * to bytes, throwing RuntimeException on malformed input. Encoding sizes its char buffer up front,
 * including the '\n' separators. It then fills whole lines, then the remaining complete 3-byte
 * groups, then a padded tail for 1 or 2 leftover bytes. Decoding first strips whitespace in place
 * from the given byte array, so decode(byte[]) rewrites the caller's array. It decodes the last
 * 4-character group first because that group's padding fixes the output length, and then fills in
 * the earlier groups.
 */
package com.zalvafen.vhealth.codec;

import java.util.logging.Logger;

public class Base64Codec {

	static Logger LOGGER = Logger.getLogger(Base64Codec.class.getName());

	static int LINE_LENGTH = 76;
	/**
	 * Entries for characters outside the Base64 alphabet stay -1; the decoder treats -1 as
	 * invalid, and that includes '='.
	 */
	private static final byte DECODE_TABLE[] = new byte[255];
	private static final char ENCODE_TABLE[] = new char[64];

	static {
		for (int i = 0; i < 255; i++) {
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

	public static byte[] decode(byte[] base64Data) {
		return decodeBytes(base64Data);
	}

	public static String encode(byte[] rawData) {
		return encode(rawData, 76);
	}

	public static String encode(byte[] rawData, int lineSeparateNum) {
		// A value below 4 could not hold one 4-character group per line, so it turns line breaking
		// off.
		if (lineSeparateNum < 4) {
			lineSeparateNum = Integer.MAX_VALUE;
		}
		if (rawData == null)
			return null;

		int rawDataLength = rawData.length;

		int rawDataBits = rawDataLength * 8;

		if (rawDataBits == 0) {
			return "";
		}

		int rawDataBytes3Group = rawDataBits % 24;
		int bytes3GroupCount = rawDataBits / 24;

		// Groups per line: 76 gives 19 groups, or 76 characters. A value such as 10 rounds down to
		// 2 groups (8 characters).
		int maxLineSeparateNum = lineSeparateNum / 4;

		int base64BytesGroupCount = rawDataBytes3Group != 0 ? bytes3GroupCount + 1 : bytes3GroupCount;

		// Breaks go only between groups, never after the last one. For example, 60 bytes make 20
		// groups, and (20-1)/19 = 1 break. 57 bytes make 19 groups, and 18/19 = 0 breaks.
		int totalSeparateCount = (base64BytesGroupCount - 1) / maxLineSeparateNum;

		// Four characters per group plus one per break; 60 bytes at the default width give 20*4+1
		// = 81 chars.
		char[] buffer = new char[base64BytesGroupCount * 4 + totalSeparateCount];

		int bufferIndex = 0;
		int rawDataIndex = 0;
		int groupIndex = 0;

		// full lines, each followed by a line break
		for (int i = 0; i < totalSeparateCount; i++) {

			for (int j = 0; j < maxLineSeparateNum; j++) {

				// At most totalSeparateCount*maxLineSeparateNum ≤ base64BytesGroupCount-1 groups
				// are written as full lines, so this loop only reads complete 3-byte groups.
				byte c1 = rawData[rawDataIndex++];
				byte c2 = rawData[rawDataIndex++];
				byte c3 = rawData[rawDataIndex++];

				byte c4 = (byte) (c2 & 0x0f);
				byte c5 = (byte) (c1 & 0x03);
				// Java bytes are signed, so >> copies the sign bit into the top. XOR with 0xc0
				// clears those two filled bits, which leaves 0..63. For example, (byte)0xFF>>2 is
				// -1, and ^0xc0 then the byte cast gives 0x3F, or 63.
				byte c6 = (c1 & -128) == 0 ? (byte) (c1 >> 2) : (byte) ((c1) >> 2 ^ 0xc0);
				byte c7 = (c2 & -128) == 0 ? (byte) (c2 >> 4) : (byte) ((c2) >> 4 ^ 0xf0);
				byte c8 = (c3 & -128) == 0 ? (byte) (c3 >> 6) : (byte) ((c3) >> 6 ^ 0xfc);

				buffer[bufferIndex++] = ENCODE_TABLE[c6];
				// Joins the low 2 bits of the first byte with the high 4 bits of the second byte.
				buffer[bufferIndex++] = ENCODE_TABLE[(c5 << 4) | c7];
				buffer[bufferIndex++] = ENCODE_TABLE[c8 | (c4 << 2)];
				buffer[bufferIndex++] = ENCODE_TABLE[c3 & 0x3f];
				groupIndex++;
			}
			buffer[bufferIndex++] = '\n';
		}

		// remaining complete groups of three bytes
		for (; groupIndex < bytes3GroupCount; groupIndex++) {

			// groupIndex carries over from the line loop, so the groups already written are not
			// encoded twice.
			byte c1 = rawData[rawDataIndex++];
			byte c2 = rawData[rawDataIndex++];
			byte c3 = rawData[rawDataIndex++];

			byte c4 = (byte) (c2 & 0x0f);
			byte c5 = (byte) (c1 & 0x03);
			byte c6 = (c1 & -128) == 0 ? (byte) (c1 >> 2) : (byte) ((c1) >> 2 ^ 0xc0);
			byte c7 = (c2 & -128) == 0 ? (byte) (c2 >> 4) : (byte) ((c2) >> 4 ^ 0xf0);
			byte c8 = (c3 & -128) == 0 ? (byte) (c3 >> 6) : (byte) ((c3) >> 6 ^ 0xfc);

			buffer[bufferIndex++] = ENCODE_TABLE[c6];
			buffer[bufferIndex++] = ENCODE_TABLE[(c5 << 4) | c7];
			buffer[bufferIndex++] = ENCODE_TABLE[c8 | (c4 << 2)];
			buffer[bufferIndex++] = ENCODE_TABLE[c3 & 0x3f];
		}

		// A remainder of 8 bits means one leftover byte, which gives two characters and "=="; 4
		// input bytes give 32 % 24 = 8. A remainder of 16 means two bytes, which give three
		// characters and "=".
		if (rawDataBytes3Group == 8) {
			byte c1 = rawData[rawDataIndex];
			byte c5 = (byte) (c1 & 0x03);
			byte c6 = (c1 & -128) == 0 ? (byte) (c1 >> 2) : (byte) ((c1) >> 2 ^ 0xc0);
			buffer[bufferIndex++] = ENCODE_TABLE[c6];
			buffer[bufferIndex++] = ENCODE_TABLE[c5 << 4];
			buffer[bufferIndex++] = '=';
			buffer[bufferIndex++] = '=';
		} else if (rawDataBytes3Group == 16) {
			byte c1 = rawData[rawDataIndex++];
			byte c2 = rawData[rawDataIndex];
			byte c4 = (byte) (c2 & 0x0f);
			byte c5 = (byte) (c1 & 0x3);
			byte c6 = (c1 & -128) == 0 ? (byte) (c1 >> 2) : (byte) ((c1) >> 2 ^ 0xc0);
			byte c7 = (c2 & -128) == 0 ? (byte) (c2 >> 4) : (byte) ((c2) >> 4 ^ 0xf0);
			buffer[bufferIndex++] = ENCODE_TABLE[c6];
			buffer[bufferIndex++] = ENCODE_TABLE[(c5 << 4) | c7];
			buffer[bufferIndex++] = ENCODE_TABLE[c4 << 2];
			buffer[bufferIndex++] = '=';
		}

		return new String(buffer);
	}

	public static final byte[] decode(String base64Data) {
		if (base64Data == null)
			return null;
		// The string becomes bytes in the platform default charset; that fresh array is what gets
		// stripped in place.
		return decodeBytes(base64Data.getBytes());
	}

	protected static final byte[] decodeBytes(byte[] base64Data) {

		// Only the first dataLength bytes are meaningful afterwards. A null array gives 0, so
		// decode((byte[]) null) returns an empty array, not null.
		int dataLength = stripWhitespace(base64Data);

		if (dataLength % 4 != 0) {
			throw new RuntimeException("error get bytes");
		}

		int endIndex = dataLength / 4;

		if (endIndex == 0) {
			return new byte[0];
		}

		byte[] decodedData = null;
		byte b1 = 0;
		byte b2 = 0;
		byte b3 = 0;
		byte b4 = 0;

		// dataIndex points at the last group and lastData at where its output starts. With 8
		// characters, endIndex is 2, dataIndex is 4 and lastData is 3.
		int i = 0, encodedIndex = 0, dataIndex = (endIndex - 1) * 4, lastData = (endIndex - 1) * 3;

		// the last group is decoded first, since it decides the output length
		b1 = DECODE_TABLE[base64Data[dataIndex++]];
		b2 = DECODE_TABLE[base64Data[dataIndex++]];
		if (b1 == -1 || b2 == -1) {
			throw new RuntimeException("error get bytes");
		}

		b3 = DECODE_TABLE[base64Data[dataIndex++]];
		b4 = DECODE_TABLE[base64Data[dataIndex++]];

		if (b3 == -1 || b4 == -1) {
			// The raw bytes are tested because the table maps '=' to -1 just like an invalid
			// character.
			if (isPad(base64Data[dataIndex - 2]) && isPad(base64Data[dataIndex - 1])) {
				// With "==" only 8 of the 12 bits carry data, so the low 4 bits of the second
				// character must be zero.
				if ((b2 & 0xf) != 0) {
					throw new RuntimeException("error get bytes");
				}
				decodedData = new byte[lastData + 1];
				decodedData[lastData] = (byte) (b1 << 2 | b2 >> 4);
			} else if (!isPad(base64Data[dataIndex - 2]) && isPad(base64Data[dataIndex - 1])) {
				if ((b3 & 0x3) != 0) {
					throw new RuntimeException("error get bytes");
				}
				decodedData = new byte[lastData + 2];
				decodedData[lastData] = (byte) (b1 << 2 | b2 >> 4);
				decodedData[lastData + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
			} else {
				// Covers a -1 that is not valid padding, such as "A=B=" or an invalid third or
				// fourth character.
				throw new RuntimeException("error get bytes");
			}
		} else {
			decodedData = new byte[lastData + 3];
			decodedData[lastData] = (byte) (b1 << 2 | b2 >> 4);
			decodedData[lastData + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
			decodedData[lastData + 2] = (byte) (b4 | (b3 << 6));
		}

		for (; i < endIndex - 1; i++) {
			b1 = DECODE_TABLE[base64Data[encodedIndex++]];
			b2 = DECODE_TABLE[base64Data[encodedIndex++]];
			b3 = DECODE_TABLE[base64Data[encodedIndex++]];
			b4 = DECODE_TABLE[base64Data[encodedIndex++]];

			if (b1 == -1 || b2 == -1 || b3 == -1 || b4 == -1) {
				throw new RuntimeException("error get bytes");
			}
			// After group i, encodedIndex is 4i+4, so these targets are 3i, 3i+1 and 3i+2; i=1
			// writes bytes 3 to 5.
			decodedData[encodedIndex - 4 - i] = (byte) (b1 << 2 | b2 >> 4);
			decodedData[encodedIndex - 3 - i] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
			decodedData[encodedIndex - 2 - i] = (byte) (b3 << 6 | b4);
		}

		return decodedData;
	}

	protected static int stripWhitespace(byte[] data) {
		if (data == null) {
			return 0;
		}

		int index = 0;
		// Whitespace here means only space, CR, LF and tab.
		for (byte b : data) {
			if (!isWhitespace(b)) {
				data[index++] = b;
			}
		}

		return index;
	}

	protected static final boolean isWhitespace(byte byteToCheck) {
		switch (byteToCheck) {
		case ' ':
		case '\r':
		case '\n':
		case '\t':
			return true;
		default:
			return false;
		}
	}

	protected static final boolean isPad(byte byteToCheck) {
		switch (byteToCheck) {
		case '=':
			return true;
		default:
			return false;
		}
	}
}
