/*
 * Writes ints and strings to a DataOutputStream for citex_ppes messages. The object is its own
 * byte buffer: a PrintWriter over it encodes each string in the chosen charset, and Encode copies
 * those bytes out behind a length prefix.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
Procedures to encode messages per citex_ppes
*/
public class CEncode extends ByteArrayOutputStream
{

    PrintWriter m_pw;

    public CEncode(String charset)
    {
        // Null, empty or unsupported charsets fall back to the default encoding.
        try {
            if ( charset != null && !charset.equals( ""))
                m_pw = new PrintWriter(new OutputStreamWriter(this, charset));
            else
                m_pw = new PrintWriter(new OutputStreamWriter(this));
        }
        catch ( UnsupportedEncodingException e) {
            e.printStackTrace();
            m_pw = new PrintWriter(new OutputStreamWriter(this));
        }
    }

    public void Encode(   DataOutputStream os, int n) 
                throws IOException 
    {
        os.writeInt(n);		
    }

    public void Encode(   DataOutputStream os, String s) 
                throws IOException 
    {
        // Clearing first means count and buf hold only this string's encoded bytes; flush pushes
        // them through the writer.
        reset();
        m_pw.print(s);
        m_pw.flush();
        if (count < 0xFFFF) { // length fits in a short
            os.writeShort(count);
        } else { // 0xFFFF marker followed by the full length
            os.writeShort(0xFFFF);
            os.writeInt(count);
        }
        os.write(buf, 0, count);
    }
	
}
