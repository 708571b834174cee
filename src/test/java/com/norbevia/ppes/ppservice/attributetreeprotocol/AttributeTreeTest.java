/*
 * Exercises AttributeTree, a tree of named int, string, blob and subtree nodes addressed by paths.
 * The first test covers case-insensitive lookups, braced and dotted paths, defaults, type-keeping
 * Set, removal, cloning without names starting with ~, and a visitor walk. The second test shows
 * that setting a whole tree copies values only onto a tree of the same shape and otherwise leaves
 * the target untouched.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AttributeTreeTest {

	private static AttributeTree sample() {
		AttributeTree tree = new AttributeTree();
		tree.Insert("name", "cube");
		tree.Insert("s.a", 1);
		tree.Insert("s.b", 2);
		tree.Insert("~hidden", 3);
		return tree;
	}

	@Test
	public void buildQueryChangeCloneVisit() throws Exception {
		AttributeTree tree = sample();
		// NAME finds name, and s{b} addresses the same node as s.b.
		assertEquals("cube", tree.GetString("NAME"));
		assertEquals(2, tree.GetInt("s{b}"));
		assertEquals(AttributeTree.TREENODE, tree.GetType("s"));
		// For a missing name, the second argument is returned instead of an exception being
		// thrown.
		assertEquals(7, tree.GetInt("missing", 7));

		tree.Set("s.a", 10);
		assertEquals(10, tree.GetInt("s.a"));
		// Set keeps each node's type: turning the int at s.a into a string throws
		// NodeNotFoundException.
		try {
			tree.Set("s.a", "text");
			fail("an int cannot become a string");
		} catch (NodeNotFoundException expected) {
		}
		tree.Remove("s.b");
		assertEquals(1, tree.GetSubTree("s").GetNumChildren());

		// With false, the clone leaves out ~hidden, and a change to the clone does not reach the
		// source tree.
		AttributeTree clone = (AttributeTree) tree.Clone(false, -1);
		assertFalse(clone.keySet().contains("~hidden"));
		clone.Set("s.a", 11);
		assertEquals(10, tree.GetInt("s.a"));

		final List<String> visited = new ArrayList<String>();
		tree.Visit(new AttributeTreeVisitor() {
			public boolean enterTree(String n, AttributeTree t) { visited.add("<" + n); return true; }
			public boolean leaveTree(String n, AttributeTree t) { visited.add(">" + n); return true; }
			public boolean visitBlob(String n, BlobNode b) { visited.add(n); return true; }
			public boolean visitInt(String n, IntNode i) { visited.add(n + "=" + i.GetValue()); return true; }
			public boolean visitString(String n, StringNode s) { visited.add(n + "=" + s.GetValue()); return true; }
		}, "root", -1);
		// The walk reports the leaves name and ~hidden before entering s, and it visits ~hidden
		// even though Clone dropped it.
		assertEquals("[<root, name=cube, ~hidden=3, <s, a=10, >s, >root]", visited.toString());
	}

	@Test
	public void setWholeTreeNeedsTheSameShape() throws Exception {
		AttributeTree tree = sample();
		AttributeTree same = sample();
		same.Set("name", "other");
		// The empty path addresses the tree itself; same has the same names and types, so its
		// values are copied in.
		tree.Set("", same);
		assertEquals("other", tree.GetString("name"));

		AttributeTree smaller = new AttributeTree();
		smaller.Insert("a", 5);
		// smaller has one child where s has two, so Set throws and s keeps both of its children, b
		// included.
		try {
			tree.Set("s", smaller);
			fail("a subtree with fewer children has another shape");
		} catch (NodeNotFoundException expected) {
		}
		assertEquals(2, tree.GetSubTree("s").GetNumChildren());
		assertTrue(tree.GetSubTree("s").keySet().contains("b"));
	}
}
