/*
 * Checks during a visit whether a tree's shape matches a schema tree and records any mismatch in
 * m_bConsistent, which isConsistent reports afterwards. It keeps a stack of schema subtrees
 * alongside the visited subtrees. enterTree looks up the schema for a named subtree, preferring
 * the parent schema's "~schema" entry over the same-named entry, then pushes it and compares the
 * subtree's children. leaveTree pops the stack again. Leaves are not checked on their own, only as
 * children in their parent's enterTree.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

import java.util.ArrayList;

/**
 *    Visitor that checks whether a visited tree is consistent with a schema tree.
 *  
 */
 
public class SchemaCheckVisitor extends AttributeTreeVisitor
{
    private boolean m_bConsistent = true;
    private ArrayList m_treeStack = new ArrayList();
    public SchemaCheckVisitor(AttributeTree schema)
    {
        m_treeStack.add(schema);
    }

    public boolean enterTree(String sName, AttributeTree tree)
    {
        // A null or empty name, as for the root that SetData visits with "", keeps the current
        // schema and pushes nothing, so the matching leaveTree pops the schema given to the
        // constructor.
        if (sName != null && sName.length() > 0)
        {
            AttributeTreeNode SchemaNode = null;
            try 
            {
                SchemaNode = ((AttributeTree) m_treeStack.get(m_treeStack
                        .size() - 1)).GetNode("~schema");
            } catch (NodeNotFoundException nnfe)
            { }
            if (SchemaNode == null)
            { 
                    try 
                    {
                        SchemaNode = ((AttributeTree) m_treeStack.get(m_treeStack
                                .size() - 1)).GetNode(sName);
                    } catch (NodeNotFoundException nnfe)
                    { }
            }
            if (SchemaNode == null || !(SchemaNode instanceof AttributeTree))
            {
                m_bConsistent = false;
                return false;
            }
            m_treeStack.add(SchemaNode);
        }

        // Only whether "~schema" exists in the current schema matters here: if found, the subtree
        // is treated as a set whose children must not be leaves, and NodeNotFoundException
        // switches to the exact comparison below.
        try 
        {
            ((AttributeTree) m_treeStack
                    .get(m_treeStack.size() - 1)).GetNode("~schema");
            ChildEnumerator it = tree.Elements();
            while (it.hasMoreChildren())
            {
               if (it.isLeaf()) {
                   m_bConsistent = false;
                   return false;
               }                    
            }
        } catch (NodeNotFoundException nnfe)
        {
            AttributeTree schema = (AttributeTree)m_treeStack.get(m_treeStack.size() -1);
            ChildEnumerator itSchema = schema.Elements();
            ChildEnumerator itOther = tree.Elements();
            
            // Schema and subtree children are walked in step and must match in count, in name at
            // each position and in node type. Example: a schema holding int a and string b against
            // a subtree holding only int a fails on the second pass, when the subtree has no child
            // left.
            while (itSchema.hasMoreChildren() || itOther.hasMoreChildren())
            {
                String sSchemaName = null, sOtherName = null;
                if (!itSchema.hasMoreChildren() ||
                    !itOther.hasMoreChildren() ||
                    !(sSchemaName = itSchema.nextChild()).equals(sOtherName = itOther.nextChild()) ||
                    ((AttributeTreeNode)schema.get(sSchemaName)).GetType() != ((AttributeTreeNode)tree.get(sOtherName)).GetType())    
                {
                    m_bConsistent = false;
                    return false;
                }
            }
        }   
        return true;
    }

    public boolean isConsistent()
    {
        return m_bConsistent;
    }    
    
    public boolean leaveTree(String sName, AttributeTree tree)
    {
        // After a mismatch the pushes no longer pair with the pops, so the stack is left alone.
        if (m_bConsistent)
            m_treeStack.remove(m_treeStack.size() - 1);
        return true;
    }

    public boolean visitBlob(String name, BlobNode blb)
    {
        return true;
    }

    public boolean visitInt(String sName, IntNode inode)
    {
        return true;
    }

    public boolean visitString(String sName, StringNode snode)
    {
      return true;
    }
}
