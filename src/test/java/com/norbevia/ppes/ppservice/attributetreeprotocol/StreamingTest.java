/*
 * Round-trips trees and single nodes through two stored forms: FastTreeStreamer's binary form over
 * data streams and TreeAsASCII's text form. The binary case covers an int, a string inserted with
 * the extra true flag, a three-byte blob and a 70000-character string in a subtree, plus a lone
 * IntNode and a lone StringNode as the root. The text case covers nodes with subtypes, a string
 * containing a comma and an equals sign, and a blob holding a newline and a zero byte. It also
 * covers an empty string, blank lines and CRLF line ends, all read by one reused TreeAsASCII
 * instance.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class StreamingTest {

	/**
	 * Store writes the node under the name root with depth -1 and false; Load reads it back from
	 * the same bytes with a second streamer set to the same UTF-8 encoding.
	 */
	private static AttributeTreeNode roundTrip(AttributeTreeNode node) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new FastTreeStreamer("UTF-8").Store(new DataOutputStream(bytes), node, "root", -1, false);
		return new FastTreeStreamer("UTF-8").Load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void binaryRoundTrip() throws Exception {
		AttributeTree tree = new AttributeTree();
		tree.Insert("plain", 1);
		tree.Insert("special", "x", true);
		tree.Insert("sub.blob", 3, new byte[] { 1, 2, 3 });
		StringBuilder text = new StringBuilder();
		// Cycles through a to z, giving 70000 single-byte ASCII characters.
		for (int i = 0; i < 70000; i++) {
			text.append((char) ('a' + i % 26));
		}
		tree.Insert("sub.long", text.toString());

		AttributeTree loaded = (AttributeTree) roundTrip(tree);
		assertEquals(1, loaded.GetInt("plain"));
		assertEquals("x", loaded.GetString("special"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, loaded.GetBlobBytes("sub.blob"));
		assertEquals(text.toString(), loaded.GetString("sub.long"));

		assertEquals(42, ((IntNode) roundTrip(new IntNode(42))).GetValue());
		assertEquals("alone", ((StringNode) roundTrip(new StringNode("alone"))).GetValue());
	}

	@Test
	public void textRoundTrip() throws Exception {
		AttributeTree tree = new AttributeTree();
		tree.Insert("depth", 3);
		tree.Insert("Perf.name", "Sales, cube=1");
		tree.Insert("Perf.data", 4, new byte[] { 'a', '\n', 'b', 0 });
		// Subtypes are attached before storing; the checks below cover the loaded values only, not
		// the subtypes.
		tree.GetNode("depth").setSubType("level");
		tree.GetNode("Perf.name").setSubType("label");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new TreeAsASCII().Store(bytes, tree, "", -1);

		AttributeTree loaded = (AttributeTree) new TreeAsASCII().Load(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(3, loaded.GetInt("depth"));
		assertEquals("Sales, cube=1", loaded.GetString("Perf.name"));
		assertArrayEquals(new byte[] { 'a', '\n', 'b', 0 }, loaded.GetBlobBytes("Perf.data"));

		// an empty value, blank lines and CRLF line ends, read by one instance in turn
		TreeAsASCII reader = new TreeAsASCII();
		bytes.reset();
		new TreeAsASCII().Store(bytes, new StringNode(""), "", -1);
		assertEquals("", ((StringNode) reader.Load(new ByteArrayInputStream(bytes.toByteArray()))).GetValue());
		// Hand-written input starts with the type name as in IntNode0001; a blank line before the
		// value is skipped.
		assertEquals(5, ((IntNode) reader.Load(new ByteArrayInputStream("IntNode0001\n\n5\n".getBytes()))).GetValue());
		// For a blob, the length line is followed by exactly that many bytes with no line end
		// after them, and CRLF ends the lines before.
		assertArrayEquals("xy".getBytes(), ((BlobNode) reader.Load(new ByteArrayInputStream("BlobNode0001\r\n2\r\nxy".getBytes()))).GetBytes());
	}
}
