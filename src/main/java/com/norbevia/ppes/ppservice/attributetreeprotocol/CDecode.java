package com.norbevia.ppes.ppservice.attributetreeprotocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
Procedures to decode messages per citex_ppes
*/
public class CDecode {

    private byte[] m_bytes;
    private String m_charset = "";

    public CDecode(String charset) {
        m_bytes = new byte[64];
        m_charset = charset;
    }

    public int ReadInt(DataInputStream is) throws IOException {
        return is.readInt();
    }

    public String ReadString(DataInputStream is) throws IOException {
        // The length is an unsigned 2-byte prefix; 0xFFFF marks the long form, where the full
        // length follows as an int.
        int iLen = is.readUnsignedShort();
        if (iLen == 0xFFFF)
            iLen = is.readInt();
        if (iLen > m_bytes.length) {
            // The buffer is reused across calls, so each concurrent reader needs its own instance.
            // For example, a 100-byte string grows the buffer to 164 bytes.
            m_bytes = new byte[iLen+64]; // pad to reduce reallocations
        }
        // If the stream ends before iLen bytes arrive, an EOFException is thrown.
        is.readFully(m_bytes, 0, iLen);
        String s = "";

        if ( m_charset != null && !m_charset.equals( "") )
        {
            try {
                s = new String(m_bytes, 0, iLen, m_charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                s = new String( m_bytes, 0, iLen );
            }
        } else {
            s = new String(m_bytes, 0, iLen);
        }
        return s;
    }
}
