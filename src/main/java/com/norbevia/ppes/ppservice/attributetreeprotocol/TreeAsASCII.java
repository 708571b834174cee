package com.norbevia.ppes.ppservice.attributetreeprotocol;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Writes an AttributeTree as indented text lines and reads it back. Each string is written as
 * modified UTF-8 with no length prefix, and blob bytes follow their count line raw.
 */
public class TreeAsASCII extends AttributeTreeVisitor
{
	private PrintWriter m_pwriter = null;
	private OutputStream m_os = null;
	private int m_indent = 0;
	private boolean m_bNeedIndent = true;
	private static String header = "AttributeTree0001";
	private static String footer = "end";
	private UTFStringWriter m_UTFWriter;
	/**
	 * Number of end-of-line bytes readLine expects after a line's terminating byte, plus one: 2
	 * after a line ended by \r (CRLF), else 1.
	 */
	int				m_iNumBytesInEOL = 0;

	public TreeAsASCII()
	{
		m_pwriter = null;
		m_indent = 0;
		m_bNeedIndent = true;
		m_UTFWriter = new UTFStringWriter();
		m_iNumBytesInEOL = 1;
	}

	/**
	 * println ends the line with the platform line separator. The indent for the next line is
	 * deferred until something is written on it.
	 */
	private void endl() throws IOException
	{
		m_pwriter.println();
		m_bNeedIndent = true;
	}

	/**
	 * A null or empty name writes no tag and leaves the indent unchanged, so leaveTree must get
	 * the same name to keep the nesting balanced.
	 */
	public boolean enterTree(String name, AttributeTree tree)
	{
		if (name != null && name.length() > 0)
		{
			try
			{
				writeString("<");
				writeString(name);
				writeString(">");
				endl();
				indent();
			} catch (IOException ioe) {
				return false;
			}
		}
		return true;
	}

	private void indent()
	{
		m_indent++;
	}

	public boolean leaveTree(String name, AttributeTree tree)
	{
		if (name != null && name.length() > 0)
		{
			try
			{
				outdent();
				writeString("</");
				writeString(name);
				writeString(">");
				endl();
			}
			catch (IOException ioe)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The first line picks the node type, and an unknown first line gives null. Blob data starts
	 * right after the count line.
	 */
	public AttributeTreeNode Load (InputStream is) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(is);
		DataInputStream    dis = new DataInputStream (bis);

		String s;
		if ((s = readLine(dis)) == null)
			return null;

		if (s.equals ("AttributeTree0001")) {
			return LoadTree (dis, true);
		} else if (s.equals ("StringNode0001")) {
			// An empty value is an empty line, which readLine skips up to the end of the data.
			try {
				s = readLine (dis);
			} catch (EOFException e) {
				s = "";
			}
			return new StringNode (s);
		} else if (s.equals ("IntNode0001")) {
			s = readLine (dis);
			return new IntNode (Integer.parseInt(s));
		} else if (s.equals ("BlobNode0001")) {
			s = readLine (dis);
			int iByteCount = Integer.parseInt(s);
			byte[] bytes = readBytes (dis, iByteCount);
			return new BlobNode(iByteCount, bytes);
		} else {
			return null;
		}
	}

	/**
	 * Reads the lines written by Store into a new tree until the
	 * footer line or the end of the data is reached.
	 */
	public AttributeTree LoadTree (DataInputStream dis, boolean bDestructive) throws IOException {
		AttributeTree pTree = new AttributeTree();
		// Dotted path of the open tags: "<a>" then "<b>" gives "a.b", and each closing tag drops
		// the last segment.
		String root = "";
		String s;

		while ( (s = readLine(dis)) != null )
		{
			// trim the string and get rid of extra bits.
			s = s.trim();
			if (s.equals (footer))
			{
                break;
			}

			if (s.charAt (0) == '<')
			{
				// it's a tree mark.
				if (s.charAt (1) == '/')
				{
					// A leave tree thing.
					if (root.length() > 0)
					{
						// This next bit will get the position of the next
						// parent in the tree.
						int posLastdot = root.lastIndexOf (".");

						if (posLastdot != -1)
							root = root.substring (0, posLastdot);
						else
							root = "";
					}
				}
				else
				{
					// An enter tree thing.
					if (root.length() > 0)
						root += ".";
					// Drops the angle brackets, so "<Perf>" gives "Perf".
					root += s.substring(1, s.length() - 1);
					// In destructive mode an existing subtree at this path is removed before the
					// new one is inserted.
					if (bDestructive == true)
						pTree.Remove (root);
					pTree.Insert (root, new AttributeTree ());
				}
			}
			else
			{
				// The actual business of reading and writing attributes.
				String sName = null;
				String sType = null;
				String sValue = null;
				// Tokens are split on '=' and ',', so "name=TX,sub,val" yields name, TX, sub and
				// val; a TX value is taken from the line itself.
				StringTokenizer st = new StringTokenizer (s, "=,\r\n");

				// Make sure the first and second readable parts of
				// the line are the name and type.
				try
				{
					// At top level root is empty, so the name starts with a dot, e.g. ".depth".
					sName = root + "." + st.nextToken();
					sType = st.nextToken();
				}
				catch (NoSuchElementException nnfe)
				{
					// A line with fewer than two tokens is skipped.
					continue;
				}

				// now check the type.
				if (sType.equals("IN") == true)
				{
					// Looks like its an integer. Ensure its the right
					// type and write it out.
					try
					{
						sValue = st.nextToken();
						// A subtype comes first, "name=IN,sub,5", and then the value.
						if (st.hasMoreTokens())
							sValue = st.nextToken();
					}
					catch (NoSuchElementException nnfe)
					{
						// An IN line without a value is skipped, while a TX line gets an
						// empty value instead.
						continue;
					}
					pTree.Insert (sName, Integer.parseInt(sValue));
				}
				else
				if (sType.equals("TX"))
				{
					// Looks like it's a text type.
					// The value is the rest of the line after the subtype's comma, so it may hold
					// ',' and '='.
					sValue = "";
					int iValue = s.indexOf (',', s.indexOf (',') + 1);
					if (iValue != -1)
						sValue = s.substring (iValue + 1);
					pTree.Insert (sName, sValue);
				}

				// A blob line is followed by exactly the counted raw bytes, which are read before
				// the next line.
				if (sType.equals("BB")) {
					try
					{
						sValue = st.nextToken();
					}
					catch (NoSuchElementException nnfe)
					{
						continue;
					}

					int iByteCount = Integer.parseInt(sValue);
					byte[] bytes = readBytes (dis, iByteCount);
					pTree.Insert(sName, iByteCount, bytes);
				}
			}
		}

		return pTree;
	}

	private void outdent()
	{
		m_indent--;
	}

	/**
	 * Reads exactly iByteCount bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readBytes (DataInputStream dis, int iByteCount) throws IOException
	{
		if (iByteCount < 0)
			throw new IOException ("Invalid byte count: " + iByteCount);
		// Caps the up-front allocation at 8192 bytes, so a large count reserves memory only as
		// bytes actually arrive.
		int iChunk = Math.min (iByteCount, 8192);
		ByteArrayOutputStream baos = new ByteArrayOutputStream (iChunk);
		byte[] chunk = new byte[iChunk];
		int remaining = iByteCount;
		while (remaining > 0)
		{
			int n = dis.read (chunk, 0, Math.min (remaining, chunk.length));
			// The stream ended before iByteCount bytes were read.
			if (n < 0)
				throw new EOFException ();
			baos.write (chunk, 0, n);
			remaining -= n;
		}
		return baos.toByteArray();
	}

	/**
	 * Will read up to the next \n or \r and return the string that constitutes
	 * the line, or null if the line is empty.
	 *
	 * The \r or \n will be consumed but not returned as part of the line.
	 */
	public String readLine (DataInputStream dis) throws IOException
	{
	        ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
	        DataOutputStream dos  = new DataOutputStream(baos);
		// readUTF needs a two-byte big-endian length before the bytes. This placeholder is patched
		// once the line length is known, e.g. 300 bytes become 0x01, 0x2C.
		dos.writeShort (0); // Make room for the length.
		byte baEndOfLineBuffer[] = new byte[4];
		byte b;

		// readByte throws EOFException at end of stream rather than returning null.
		b = dis.readByte();

		// read past any/all \n and \rs
		while ((b == '\n' || b == '\r'))
		{
			b = dis.readByte();
		}

		// Now we are at the beginning of the string.
		// read the rest of the line.
		while (b != '\n' && b != '\r')
		{
			dos.writeByte (b);
			b = dis.readByte();
		}

		// read the CRLF or LF
		m_iNumBytesInEOL = (b == '\r') ? 2 : 1;
		dis.readFully (baEndOfLineBuffer, 0, m_iNumBytesInEOL-1);

		dos.flush();
		byte[] ba = baos.toByteArray();
		int iLen = ba.length - 2;	// Subtract the fake size.
		if (iLen == 0) return null;
		ba[0] = (byte) ((iLen >> 8) & 0xFF);
		ba[1] = (byte) (iLen & 0xff);

		// Now we can readUTF from this array.
		ByteArrayInputStream bais = new ByteArrayInputStream(ba);
		DataInputStream disUTF = new DataInputStream (bais);
		return disUTF.readUTF();
	}

	protected boolean m_bDebugDump;	// true if the client wants debugging.
	public void setDebugDump (boolean b) { m_bDebugDump = b; }


	private void SetOutputStream (OutputStream os)
	{
		m_os = os;
		// Autoflush is on, but writeString still flushes before each raw write because the writer
		// and m_os share one stream.
		m_pwriter = new PrintWriter (os, true);
	}

	public void Store (OutputStream os, AttributeTree tree, String sRootName, int iDepth) throws IOException
	{
		SetOutputStream (os);
		writeHeader();
		tree.Visit (this, sRootName, iDepth);
		writeFooter();
	}

	/**
	 * Each case casts to the node class it writes, and any other type code writes nothing.
	 */
	public void Store (OutputStream os, AttributeTreeNode node, String sRootName, int iDepth) throws IOException
	{
		SetOutputStream (os);
		switch (node.GetType())
		{
			case AttributeTree.TREENODE:
				Store (os, (AttributeTree) node, sRootName, iDepth);
			break;
			case AttributeTree.STRINGNODE:
				writeString ("StringNode0001");
				endl();
				writeString (((StringNode)node).GetValue());
				endl();
			break;
			case AttributeTree.INTNODE:
				writeString ("IntNode0001");
				endl();
				writeInt(((IntNode)node).GetValue());
				endl();
			break;
			case AttributeTree.BLOBNODE:
				writeString ("BlobNode0001");
				endl();
				BlobNode bn = (BlobNode) node;
				writeInt (bn.GetByteCount());
				endl();
				// Pending text must reach the stream before the raw bytes, or the bytes land ahead
				// of the count line.
				m_pwriter.flush();
				m_os.write (bn.GetBytes());
			break;
		}
	}

	public boolean visitBlob(String name, BlobNode blb)
	{
		try
		{
			writeString (name);
			// Written as "name=BB,count" followed by the raw bytes. Unlike IN and TX, blobs carry
			// no subtype and are written even with an empty name.
			writeString ("=BB,");
			writeInt(blb.GetByteCount());
			endl();
			m_pwriter.flush();
			m_os.write (blb.GetBytes());
			return true;
		}
		catch (IOException ioe)
		{
			return false;
		}
	}

	public boolean visitInt(String sName, IntNode inode)
	{
		if (sName != null && sName.length() > 0)
		{
			try
			{
				writeString (sName);
				writeString ("=IN,");
				writeString(inode.getSubType());
				writeString(",");
				writeInt(inode.GetValue());
				// The marker goes on the same line, so loading a debug dump reads it as part of
				// the last token.
				if (m_bDebugDump)
					writeString (inode.isSpecialized()?" [Specialized]":" [Acquired]");
				endl();
			}
			catch (IOException ioe)
			{
				return false;
			}
		}
		return true;
	}

	public boolean visitString(String sName, StringNode snode)
	{
		if (sName != null && sName.length() > 0)
		{
			try
			{
				writeString (sName);
				writeString ("=TX,");
				writeString(snode.getSubType());
				writeString(",");
				writeString(snode.GetValue());
				if (m_bDebugDump)
					writeString (snode.isSpecialized()?" [Specialized]":" [Acquired]");
				endl();
			}
			catch (IOException ioe)
			{
				return false;
			}
		}
		return true;
	}

	public void writeFooter() throws IOException
	{
		writeString (footer);
		endl();
	}

	public void writeHeader() throws IOException
	{
		writeString (header);
		endl();
	}

	private void writeInt(int i) throws IOException
	{
		writeString (Integer.toString(i));
	}

	private void writeString(String s) throws IOException
	{
		// lazily write out the indenty only when
		// we know we're going to write something.
		if (m_bNeedIndent == true) {
			// We're about to write something on this
			// line so be lazy and write the indent
			// at this point.
			for (int i = 0; i < m_indent; ++i)
				m_pwriter.print ("  ");
			m_bNeedIndent = false;
		}
		m_pwriter.flush();	// otherwise things will print out of order.
		m_UTFWriter.write (m_os, s);	// must write string with UTF writer
	}
}
