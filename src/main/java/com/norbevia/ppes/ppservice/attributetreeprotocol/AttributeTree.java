package com.norbevia.ppes.ppservice.attributetreeprotocol;

import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
A class representing a node in an attribute tree
*/
public class AttributeTree extends AttributeTreeNode {
    /**
     * Type codes returned by GetType. Visit dispatches leaves only on INTNODE, BLOBNODE and
     * STRINGNODE, so a leaf carrying any other code is skipped.
     */
    public static final int UNKNOWNNODE = 0;
    public static final int TREENODE    = 1;
    public static final int INTNODE     = 2;
    public static final int STRINGNODE  = 3;
    public static final int BLOBNODE   =  4;

    /**
     * Maps each child name to an AttributeTreeNode. Every key is a String, and every lookup,
     * replacement and iteration order follows the LessStringIgnoreCase comparator.
     */
    protected TreeMap m_children;

    /** Constructs a new AttributeTree. */
	public AttributeTree() {
        super(TREENODE);
        // Because of the comparator, two names that it ranks as equal share one slot, and the
        // later put replaces the earlier child.
        m_children = new TreeMap(new LessStringIgnoreCase());
	}

    /**
    Creates a deep copy of this node.
    @param bAll Whether to include children whose names start with a tilde.
    @param iDepth -1 => copy all levels.
        At each successive level, iDepth progresses toward zero.
    */
    AttributeTreeNode Clone(boolean bAll, int iDepth) {
        // Only the child map is copied into the new tree; this node's own specialization flag and
        // subtype are not carried over.
        AttributeTree newTree = new AttributeTree();
        // A depth of 0, or any value below -1, yields an empty tree. With depth 1, leaf children
        // are copied but child sub-trees come back empty.
        if (iDepth == -1 || iDepth > 0) {
            int iNestedDepth = (iDepth == -1) ? -1 : iDepth-1;
            Set s = m_children.keySet();
            Iterator it = s.iterator();
            String key = null;
            Object value = null;
            while (it.hasNext()) { // for each node in this tree
                key = (String) it.next();
                value = m_children.get(key);
                // When bAll is false, children whose names begin with "~" are dropped at every
                // level, because bAll is passed down unchanged.
                if (bAll || !key.startsWith("~")) {
                    newTree.m_children.put(key, ((AttributeTreeNode) value).Clone(bAll, iNestedDepth));
                }
            }
        }
        
        return newTree;
    }

    /**
     * Returns the live map, so changes made by the caller alter this tree directly, with no
     * cloning.
     */
    public TreeMap getChildren() { 
        return m_children; 
    }

    /** Returns the number of immediate children in this tree */
    public int GetNumChildren() { 
        return m_children.size(); 
    }

    /** Returns a Set view of the java.util.Map keys.*/
    public Set keySet() {
        // This is a live view of the child names, in comparator order.
        return m_children.keySet();
    }
    
    /** Get the node by name
     @param  key  the name of the node
     @return the node by name, or null if it doesn’t exist.
     */
    public Object get(String key) {
        return m_children.get(key);
    }
  
    /**
    Discards the contents of this tree, replacing them with the contents
    of another tree.    
    */
    public void CopyTree(AttributeTree from) {
        // The clear happens first, so from must be a different tree; passing this tree would empty
        // it before anything is copied.
        m_children.clear();
        Set s = from.keySet();
        Iterator it = s.iterator();
        String key = null;
        Object value = null;
        while (it.hasNext()) {
            key = (String) it.next();
            value = from.get(key);
            m_children.put(key, ((AttributeTreeNode) value).Clone(true, -1));
        }
    }

    /**
    Returns the elements of this tree.
    */  
    public ChildEnumerator Elements() {
        return new ChildEnumerator(m_children);
    }

    /**
    Returns the practical length of the BLOB at name.
    @exception ClassCastException if the designated node is not a blob.
    @exception NodeNotFoundException if the designated node does not exist.
    */
    public int GetBlobByteCount(String name) throws NodeNotFoundException {
        BlobNode blobNode = (BlobNode) GetNode(name);
        return blobNode.GetByteCount();
    }

    /**
    Returns the elements of the BLOB at name.
	The blob extends from 0 to (GetBlobByteCount(name)-1).
	The array may be longer but its extra elements should be ignored.
	*/
    public byte[] GetBlobBytes(String name) throws NodeNotFoundException {
        BlobNode blobNode = (BlobNode) GetNode(name);
        // Returns the node's own array, not a copy, and it is null when the byte count is 0.
        return blobNode.GetBytes();
    }

    /**
    Returns the value of the integer at name within the tree.
    @exception ClassCastException if the designated node is not an Int.
    @exception NodeNotFoundException if no node named name found within the tree.
    */

    public int GetInt(String name) throws ClassCastException, NodeNotFoundException { 
        IntNode intNode = (IntNode) GetNode(name);
        return intNode.GetValue();
    }

    /**
    Returns the value of the integer at name within the tree,
    or the given default value if (for whatever reason) the integer is not found.
    */
    public int GetInt(String name, int default_value) {
        // A missing node and a node of the wrong type both give default_value, so the caller
        // cannot tell the two apart.
        try {
            IntNode iNode = (IntNode) GetNode(name);
            return iNode.GetValue();
        } catch (ClassCastException e) { 
        } catch (NodeNotFoundException e) { }
        return default_value;
    }

    /**
    Returns the node at junction points named in sName.
    sName is a list of child names delimited by periods or braces.
    Strings of length zero return this AttributeTree object.
    An object with insufficient fanout causes an exception.
    @exception NodeNotFoundException if no child with the name was found.
    */
    public AttributeTreeNode GetNode(String FullName) throws NodeNotFoundException {
        if (FullName == null || FullName.length() == 0) {
            return this;
        }
        // Periods and braces both act as separators, and runs of them yield no empty names. For
        // example, "a{b}.c" and "a..b.c" walk a, b, c. A name made only of separators returns this
        // tree.
        StringTokenizer subNames = new StringTokenizer(FullName, ".{}");
        AttributeTreeNode node = this;
        while (subNames.hasMoreTokens()) {
            // A leaf in the middle of the path, such as "x" being an int in "x.y", counts as not
            // found.
            if (!(node instanceof AttributeTree)) {
                throw new NodeNotFoundException(FullName);
            }
            node = (AttributeTreeNode) ((AttributeTree) node).m_children.get(subNames.nextElement());
            if (node == null) {
                throw new NodeNotFoundException(FullName);
            }
        }
        
        return node;
    }

    /** 
    Returns the value of the string at name within the tree.
    @exception ClassCastException if the designated node is not a String.
    @exception NodeNotFoundException if no node named name found within the tree.
    */
    public String GetString(String name) throws ClassCastException, NodeNotFoundException {
        StringNode sNode = (StringNode) GetNode(name);
        return sNode.GetValue();
    }
    
    /** 
    Returns the value of the string at name within the tree,
    or the given default value if (for whatever reason) the string is not found.
    */
    public String GetString(String name, String default_value) {
        try {
            StringNode sNode = (StringNode) GetNode(name);
            return sNode.GetValue();
        } catch (ClassCastException e) {
        } catch (NodeNotFoundException e) { }
            return default_value;
    }

    /** Returns the value of the sub-tree at name within the tree.
    @exception ClassCastException if the designated child is not a sub-tree. */
    public AttributeTree GetSubTree(String name) throws ClassCastException, NodeNotFoundException { 
        return (AttributeTree) GetNode(name);
    }
    
    /** Returns the type of the node at a junction point within the tree. */
    public int GetType(String name) throws NodeNotFoundException {
        AttributeTreeNode node = GetNode(name);
        return node.GetType();
    }

    /**
    Assigns a numeric value to a child, creating or replacing as necessary.
    Returns a reference to the newly created node.
    */
    public AttributeTreeNode Insert(String name, int iValue) {
        return SetAlterableNode(name, new IntNode(iValue));
    }

    /**
    Assigns a blob, creating or replacing a child as necessary.
    Returns a reference to the newly created node.
    */
    public AttributeTreeNode Insert(String name, int iByteCount, byte[] bytes) {
        // The blob is stored first and then filled, so SetContent copies the bytes into the node
        // kept in the tree.
        BlobNode bn = (BlobNode) SetAlterableNode(name, new BlobNode());
            
        bn.SetContent(iByteCount, bytes);
        return bn;
    }

    /**
    Assigns a numeric value to a child, creating or replacing as necessary.
    Returns a reference to the newly created node.
    */
    public AttributeTreeNode Insert(String name, int iValue, boolean bSpecialized) {
        // The flag is set on the stored clone, which is the node returned.
        AttributeTreeNode n = SetAlterableNode(name, new IntNode(iValue));
        n.setSpecialized(bSpecialized);
        return n;
    }

    /** Assigns a sub-tree to a child, creating or replacing as necessary.
        The tree is cloned, leaving the original intact. 
        Returns a reference to the newly-created node. 
        */
    public AttributeTreeNode Insert(String name, AttributeTree subtree) {
        // The subtree is cloned, so later changes to the argument do not reach this tree.
        return SetAlterableNode(name, subtree);
    }

    /** Deletes (if necessary) and inserts an existing node */
    public void Insert(String name, AttributeTreeNode node) {
        SetAlterableNode(name, node);
    }
    
    /**
    Deletes (if necessary) and inserts an existing node.
    @param name the name of the node
    @param node the node itself
    @param bSpecialized node is Specialized or Extended.
    */
    public void Insert(String name, AttributeTreeNode node, boolean bSpecialized) {
        // The flag is set on the caller's node before it is cloned, so the caller's node is
        // changed as well.
        node.setSpecialized(bSpecialized);
        SetAlterableNode(name, node);
    }
    
    /**
    Assigns a string value to a child, creating or replacing as necessary.
    Returns a reference to the newly created node.
    */
    public AttributeTreeNode Insert(String name, String value) {
        return SetAlterableNode(name, new StringNode(value));
    }

    /**
    Assigns a string value to a child, creating or replacing as necessary.
    Returns a reference to the newly created node.
    */
    public AttributeTreeNode Insert(String name, String value, boolean bSpecialized) {
        AttributeTreeNode n = SetAlterableNode(name, new StringNode(value));
        n.setSpecialized(bSpecialized);
        return n;
    }

    /** Returns FALSE indicating that an AttributeTree is not a leaf. */
    public boolean isLeaf() {
        return false;
    }

    /** Returns whether a child is specialized.
    @exception NodeNotFoundException if there is no child with the supplied name.
    */
    boolean isSpecialized(String name) throws NodeNotFoundException {
        return GetNode(name).isSpecialized();
    }

    /**
    Removes a child (if present).
    */
    public void Remove(String name) {
        try {
            // This check must come first. SetAlterableNode would otherwise create missing
            // intermediate trees just to remove nothing. An empty name resolves to this tree and
            // removes nothing.
            GetNode(name); // does it exist?
            SetAlterableNode(name, null);
        } catch (NodeNotFoundException e) { }
    }
    
    /**
    Compares the structure of two AttributeTrees.
    Returns true if they have the same element names and brackets.
    Element values are ignored.
    */
    boolean SameStructure(AttributeTreeNode other) {
        // The base check makes nodes of different types unequal before any child names are
        // compared.
        if ( !super.SameStructure(other) )
            return false;
        if ( !(other instanceof AttributeTree) )
            return false;
        AttributeTree otherTree = (AttributeTree) other;
        if (GetNumChildren() != otherTree.GetNumChildren())
            return false;

        Set s = m_children.keySet();
        Iterator it = s.iterator();
        Set sOther = otherTree.keySet();
        Iterator itOther = sOther.iterator();

        String thisKey = null, otherKey = null;
        Object thisValue = null, otherValue = null;
        // Children are compared pairwise in iteration order; the counts match, so both maps end together.
        while (it.hasNext() && itOther.hasNext()) { // for each node in this tree
            thisKey = (String) it.next();
            thisValue = m_children.get(thisKey);
            otherKey = (String) itOther.next();
            otherValue = otherTree.get(otherKey);

            // Keys are compared with String.equals, so two names the comparator treats as equal
            // still mismatch if they are spelled differently.
            if (!thisKey.equals(otherKey)) {
                return false;
            }
            if ( !((AttributeTreeNode) thisValue).SameStructure((AttributeTreeNode) otherValue) )
                return false;
        }

        return true;
    }

    /** Sets the specialization status (Specialized or Extended) of a child.
    @param name the name of the child.
    @param b node is Specialized or Extended.
    @exception NodeNotFoundException if there is no child with the supplied name.
    */
    public void setSpecialized(String name, boolean b) throws NodeNotFoundException {
        GetNode(name).setSpecialized(b);
    }

    /**
    Replaces a numeric value in an existing node.
    An exception is thrown if the node is missing
    or if the node has a non-numeric value,
    */
    public void Set( String name, int iValue ) 
            throws NodeNotFoundException {
        // A missing node and a shape or type mismatch both reach the caller as
        // NodeNotFoundException.
        try {
            SetUnalterableNode(name, new IntNode(iValue));
        } catch (CantAlterShapeException cas_e) {
            throw new NodeNotFoundException(name);
        }
    }

    /**
    Replaces a blob in an existing node.
    An exception is thrown if the node is missing
    or if the node is not a blob,
    */
    public void Set( String name, int iCount, byte[] bytes ) 
            throws NodeNotFoundException {
        // This overload skips the structure check. A non-blob node throws ClassCastException, and
        // the content is replaced in place.
        BlobNode bn = (BlobNode) GetNode(name);
            
        bn.SetContent(iCount, bytes);
    }

    /** Replaces the sub-tree at an existing node.
    @exception NodeNotFoundException
    @exception ClassCastException  */
    public void Set( String name, AttributeTree subtree )
          throws NodeNotFoundException {
        try {
            // The clone taken here means the stored copy does not share nodes with subtree.
            SetUnalterableNode(name, subtree.Clone(true, -1));
        } catch (CantAlterShapeException cas_e) {
            throw new NodeNotFoundException(name);
        }
    }

    /**
    Replaces a string value in an existing node.
    An exception is thrown if the node is missing
    or if the node has a non-string value,
    */
    public void Set( String name, String value )
            throws NodeNotFoundException {
        try {
            SetUnalterableNode(name, new StringNode(value));
        } catch (CantAlterShapeException cas_e) {
            throw new NodeNotFoundException(name);
        }
    }

    /**
    Sets the node at a junction point within the tree.
    Does NOT ensure that existing ancestor nodes have compatible types.
    Tags inside the node are retained in the cloned copy created here:
    otherwise the node is discarded.
    Tags in ancestors of the node are retained.
    Returns a reference to the newly inserted node.
    If newNode is null, removes the node.
    */
    AttributeTreeNode SetAlterableNode( String FullName, AttributeTreeNode newNode ) {
        // For an empty or null name, only a whole tree can be copied in. Any other value,
        // including null, leaves this tree unchanged.
        if ( FullName == null || FullName.length() == 0 ) { // special case
            if (!(newNode instanceof AttributeTree))
                return this;
            CopyTree((AttributeTree) newNode);
            return this;
        }

        AttributeTreeNode createdNode = null;
        AttributeTree parentnode = null;
        AttributeTreeNode childnode = this;
        StringTokenizer subNames = new StringTokenizer(FullName, ".{}");
        String sChildname = null;
        while (subNames.hasMoreTokens()) {
            sChildname = subNames.nextToken();
            // This cast always holds, because childnode starts as this tree and is only ever
            // replaced by an AttributeTree.
            parentnode = (AttributeTree) childnode;
            // The last name receives the value; the names before it form the path.
            if (!subNames.hasMoreTokens()) {
                if (newNode != null) {
                    // The clone is stored and returned, not the argument.
                    createdNode = newNode.Clone(true, -1);
                    parentnode.m_children.put(sChildname, createdNode);
                } else {
                    parentnode.m_children.remove(sChildname);
                }
            } else {
                childnode = (AttributeTreeNode) parentnode.m_children.get(sChildname);
                // A missing intermediate node is created. A leaf intermediate is replaced by an
                // empty tree, and its value is discarded.
                if (childnode == null || !(childnode instanceof AttributeTree)) {
                    // need to insert a node
                    childnode = new AttributeTree();
                    parentnode.m_children.put(sChildname, childnode);
                }
            }
        }

        // Null is returned when removing.
        return createdNode;
    }

    /**
    Sets the node at a junction point within the tree.
    Does NOT ensure that existing ancestor nodes have compatible types.
    But if the node already exists, it must be of the same type as newNode,
    in order to ensure that the nodes beneath it have the same structure.
    Tags inside the node are retained in the cloned copy created here:
    otherwise the node is discarded.
    Tags in ancestors of the node are retained.
    If newNode is null, throws CantAlterShapeException.
    */
    public void SetUnalterableNode( String FullName, AttributeTreeNode newNode ) 
            throws CantAlterShapeException, NodeNotFoundException {
        if (newNode == null) {
            throw new CantAlterShapeException(FullName);
        }
        if ( FullName == null || FullName.length() == 0 ) { // special case
            if (!(newNode instanceof AttributeTree)) {
                throw new CantAlterShapeException(FullName);
            }
            if ( !SameStructure(newNode) ) {
                throw new CantAlterShapeException(FullName);
            }
            CopyTree((AttributeTree) newNode);
            return;
        }

        AttributeTree parentnode = null;
        AttributeTreeNode childnode = this;
        StringTokenizer subNames = new StringTokenizer(FullName, ".{}");
        String sChildname = null;
        while (subNames.hasMoreTokens()) {
            sChildname = subNames.nextToken();
            parentnode = (AttributeTree) childnode;
            // Every name on the path must already exist; nothing is created here.
            childnode = (AttributeTreeNode) parentnode.m_children.get(sChildname);
            if (childnode == null) {
                throw new NodeNotFoundException(FullName);
            }
            if (!subNames.hasMoreTokens()) {
                // The new value is accepted only if SameStructure holds. For trees this means the
                // same type and the same child names, compared recursively.
                if (childnode.SameStructure(newNode)) {
                    parentnode.m_children.put(sChildname, newNode.Clone(true, -1));
                } else {
                    throw new CantAlterShapeException(FullName);
                }
            } else if ( !(childnode instanceof AttributeTree )) {
                throw new CantAlterShapeException(FullName);
            }
        }
    }

    /**
    Visits the tree with an accordance to the AttributeTreeVisitor pattern.
    Calls enterTree(), visit[Blob|Int|String]() and leaveTree() on the visitor
    as specified in the pattern. The visitor's return values are ignored.
    */
    public void Visit(AttributeTreeVisitor visitor, String sName, int iDepth) {

        // enterTree and leaveTree are always called, even when the depth stops the descent.
        visitor.enterTree(sName, this);
        
        // A depth of 0, or any value below -1, reports only enter and leave for this tree.
        if (iDepth > 0 || iDepth == -1 ) // we are still in the tree
        {
            Set s = m_children.keySet();
            Iterator it = s.iterator();
            String key = null;
            Object value = null;
            
            /* Messages for leaf nodes */
            while(it.hasNext())
            {
                key = (String) it.next();
                value = m_children.get(key);
                AttributeTreeNode child = (AttributeTreeNode)value;
                if (child.isLeaf()) {
                    // The type code decides the cast, so a node's type must match its class.
                    switch (child.GetType())
                    {
                    case INTNODE:
                        visitor.visitInt(key, (IntNode) child);
                        break;
                    case BLOBNODE:
                        visitor.visitBlob(key, (BlobNode) child);
                        break;
                    case STRINGNODE:
                        visitor.visitString(key, (StringNode) child);
                        break;
                    default:
                        break;
                    }
                }
            }

            /* Messages for subtrees */
            int iNestedDepth = (iDepth == -1) ? -1 : iDepth - 1;
            s = m_children.keySet();
            it = s.iterator();
            while (it.hasNext()) {
                key = (String) it.next();
                value = m_children.get(key);
                if (value instanceof AttributeTree) {
                    AttributeTree subTree=(AttributeTree)value;
                    subTree.Visit(visitor, key, iNestedDepth);
                }
            }
        }

        visitor.leaveTree(sName, this);
    }
}
