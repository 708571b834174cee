/*
 * StructuredTree keeps data that must follow a template AttributeTree, in which a subtree holding
 * ~schema stands for a set whose members all take the schema's shape. Add creates a member named
 * in braces, Set and Remove work on paths as on a plain tree, and SetData replaces the whole
 * content. Add, Set and SetData each refuse input that breaks the template with a distinct
 * exception, and a refused SetData leaves the earlier data in place.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StructuredTreeTest {

	private static AttributeTree template() {
		AttributeTree template = new AttributeTree();
		// title is a string node, and the ~schema subtree gives each member of cubes an int size
		// node.
		template.Insert("title", "");
		template.Insert("cubes.~schema.size", 0);
		return template;
	}

	@Test
	public void addSetRemove() throws Exception {
		StructuredTree tree = new StructuredTree(template());
		// cubes{sales} adds a member named sales in the schema's shape, so cubes.sales.size exists
		// at once and can be set.
		tree.Add("cubes{sales}");
		tree.Set("cubes.sales.size", 5);
		tree.Set("title", "t");
		assertEquals(5, tree.GetInt("cubes.sales.size"));
		try {
			tree.Add("cubes{sales}");
			fail("added twice");
		} catch (ElementAlreadyExistsException expected) {
		}
		try {
			tree.Add("title{x}");
			fail("title is no set");
		} catch (NotASetException expected) {
		}
		try {
			tree.Set("title", 1);
			fail("title holds a string");
		} catch (WrongNodeTypeException expected) {
		}
		AttributeTree other = new AttributeTree();
		other.Insert("count", 1);
		try {
			tree.Set("cubes.sales", other);
			fail("another shape");
		} catch (StructureDoesntMatchException expected) {
		}
		// Removing the only member leaves cubes with zero children, so ~schema is not counted as a
		// child.
		tree.Remove("cubes{sales}");
		assertEquals(0, tree.GetSubTree("cubes").GetNumChildren());
	}

	@Test
	public void setDataIsCheckedAgainstTheTemplate() throws Exception {
		StructuredTree tree = new StructuredTree(template());
		AttributeTree data = new AttributeTree();
		data.Insert("title", "cubes");
		data.Insert("cubes.a.size", 1);
		data.Insert("cubes.b.size", 2);
		// Any member names under cubes are accepted as long as each member matches the schema.
		tree.SetData(data);
		assertEquals(2, tree.GetInt("cubes.b.size"));

		AttributeTree foreign = new AttributeTree();
		foreign.Insert("title", "x");
		foreign.Insert("other.size", 1);
		AttributeTree wrongType = new AttributeTree();
		wrongType.Insert("title", 1);
		wrongType.Insert("cubes.a.size", 1);
		// foreign has a subtree the template lacks, and wrongType puts an int where title is a
		// string; both throw StructureDoesntMatchException, not WrongNodeTypeException.
		for (AttributeTree bad : new AttributeTree[] { foreign, wrongType }) {
			try {
				tree.SetData(bad);
				fail("does not match the template");
			} catch (StructureDoesntMatchException expected) {
			}
		}
		assertEquals("cubes", tree.GetString("title"));
	}
}
