package cn.obtarel.mobage.android;

/**
 * Writes the Base64 text of its input into buffer, which Base64Codec sizes exactly, and counts the
 * bytes written in position. Flags: 1 leaves out the '=' padding, 2 the line breaks, and 4 ends
 * lines with CRLF. A line ends after every 57 input bytes and after the last one.
 */
class Base64Encoder extends BinaryPayload {
	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();

	final boolean padding;
	final boolean breakLines;
	final boolean crlf;

	Base64Encoder(int flags, byte[] output) {
		this.buffer = output;
		this.padding = (flags & 1) == 0;
		this.breakLines = (flags & 2) == 0;
		this.crlf = (flags & 4) != 0;
	}

	/**
	 * Encodes len bytes from offset in one pass; Base64Codec hands over all input at once, with
	 * finish true.
	 */
	void process(byte[] input, int offset, int len, boolean finish) {
		int end = offset + len;
		int lineBytes = 0;
		for (int i = offset; i < end; i += 3) {
			int n = Math.min(3, end - i);
			int bits = (input[i] & 0xff) << 16;
			if (n > 1) {
				bits |= (input[i + 1] & 0xff) << 8;
			}
			if (n > 2) {
				bits |= input[i + 2] & 0xff;
			}
			for (int j = 0; j < 4; j++) {
				if (j <= n) {
					buffer[position++] = ALPHABET[(bits >> (18 - 6 * j)) & 0x3f];
				} else if (padding) {
					buffer[position++] = '=';
				}
			}
			lineBytes += n;
			if (breakLines && (lineBytes == 57 || i + 3 >= end)) {
				if (crlf) {
					buffer[position++] = '\r';
				}
				buffer[position++] = '\n';
				lineBytes = 0;
			}
		}
	}
}
