/*
 * Base64-encodes byte arrays: encode sizes the output buffer exactly from the length and flags, a
 * Base64Encoder fills it, and encodeToString turns the bytes into an ASCII string.
 */
package cn.obtarel.mobage.android;

import java.io.UnsupportedEncodingException;

public class Base64Codec {
	public static String encodeToString(byte[] input, int flags) {
		try {
			return new String(encodeBytes(input, flags), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	public static byte[] encode(byte[] input, int offset, int len, int flags) {
		Base64Encoder encoder = new Base64Encoder(flags, null);

		// Each full 3-byte group gives 4 chars; for len 5 that is 4, then padding adds 4 (total
		// 8), or the unpadded 2-byte tail adds 3 (total 7).
		int output_len = len / 3 * 4;

		if (encoder.padding) {
			if (len % 3 > 0) {
				output_len += 4;
			}
		} else {
			switch (len % 3) {
			case 1:
				output_len += 2;
				break;
			case 2:
				output_len += 3;
				break;
			}

		}

		// Adds one separator for each started 57-byte line; len 58 gives 2 lines, so 2 extra bytes
		// for LF or 4 for CRLF.
		if ((encoder.breakLines) && (len > 0)) {
			int lines = (len - 1) / 57 + 1;
			int separator_len = encoder.crlf ? 2 : 1;
			output_len += lines * separator_len;
		}

		encoder.buffer = new byte[output_len];
		encoder.process(input, offset, len, true);

		assert (encoder.position == output_len);

		return encoder.buffer;
	}

	public static byte[] encodeBytes(byte[] input, int flags) {
		return encode(input, 0, input.length, flags);
	}

	private Base64Codec() {
	}
}
