// Stand-in for sun.io.ByteToCharConverter, which Java 8 and later no longer have: the members
// CUrlDecoder calls, handing on to java.nio.charset for the default charset.
package sun.io;

import java.io.CharConversionException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class ByteToCharConverter {
	private CharsetDecoder m_decoder;
	private ByteBuffer m_leftover = ByteBuffer.allocate(0);
	private int m_nextChar;

	private ByteToCharConverter(Charset charset) {
		m_decoder = charset.newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT);
	}

	public static ByteToCharConverter getDefault() {
		return new ByteToCharConverter(Charset.defaultCharset());
	}

	public int getMaxCharsPerByte() {
		return (int) Math.ceil(m_decoder.maxCharsPerByte());
	}

	public int nextCharIndex() {
		return m_nextChar;
	}

	/**
	 * Converts the bytes from inOff to inEnd; an incomplete sequence at the end is kept for flush.
	 * On a malformed sequence, nextCharIndex tells how far the output was filled.
	 */
	public int convert(byte[] in, int inOff, int inEnd, char[] out, int outOff, int outEnd)
			throws CharConversionException {
		m_decoder.reset();
		ByteBuffer input = ByteBuffer.wrap(in, inOff, inEnd - inOff);
		return decode(input, out, outOff, outEnd, false);
	}

	/** Converts what convert kept back; bytes that still make no character are an error. */
	public int flush(char[] out, int outOff, int outEnd) throws CharConversionException {
		ByteBuffer input = m_leftover;
		m_leftover = ByteBuffer.allocate(0);
		return decode(input, out, outOff, outEnd, true);
	}

	private int decode(ByteBuffer input, char[] out, int outOff, int outEnd, boolean endOfInput)
			throws CharConversionException {
		CharBuffer output = CharBuffer.wrap(out, outOff, outEnd - outOff);
		CoderResult result = m_decoder.decode(input, output, endOfInput);
		if (endOfInput && !result.isError()) {
			result = m_decoder.flush(output);
		}
		m_nextChar = output.position();
		if (result.isError() || result.isOverflow()) {
			throw new CharConversionException("cannot convert byte " + input.position());
		}
		m_leftover = input.slice();
		return m_nextChar - outOff;
	}
}
