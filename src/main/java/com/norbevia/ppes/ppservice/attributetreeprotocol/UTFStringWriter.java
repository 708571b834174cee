/*
 * Encodes a string with DataOutputStream.writeUTF into this object's own byte buffer, then copies
 * the encoded bytes to another stream without writeUTF's two-byte length prefix. writeWithLength
 * puts a four-byte length in front of those bytes instead. A null string writes nothing.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UTFStringWriter extends ByteArrayOutputStream
{
	protected DataOutputStream m_dosToMem;

	public UTFStringWriter()
	{
		super();
		m_dosToMem = new DataOutputStream(this);
	}

	public void write(OutputStream os, String s) throws IOException
	{
		if (s!=null)
		{
			reset();
			m_dosToMem.writeUTF(s);
			m_dosToMem.flush();
			// The offset of 2 skips the prefix. For "abc", count is 5, so 3 bytes are written.
			os.write (this.buf, 2, this.count-2);
		}
	}

	public void writeWithLength(DataOutputStream os, String s) throws IOException
	{
		if (s!=null)
		{
			reset();
			m_dosToMem.writeUTF(s);
			m_dosToMem.flush();
			// The length written is the encoded byte count, not the character count. For "é", that
			// is 2.
			os.writeInt (this.count-2);
			os.write (this.buf, 2, this.count-2);
		}
	}

}
