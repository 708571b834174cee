package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
Abstract class representing a node in an attribute tree
*/
public abstract class AttributeTreeNode {

    /**
     * Must match the concrete class, because AttributeTree.Visit casts leaves according to this
     * code.
     */
    private int m_type;
    protected boolean m_bSpecialized;
    protected String m_sSubtype;

    AttributeTreeNode(int type) {
        m_type = type;
    }
    
    /**
     * A bAll of false drops children named with a leading "~". An iDepth of -1 copies every level,
     * and each nested level receives iDepth-1.
     */
    abstract AttributeTreeNode Clone(boolean bAll, int iDepth);

    /** Returns the extension subtype name. */
    public String getSubType() { 
        return m_sSubtype;
    }

    /**
    Returns the type, one of UNKNOWNNODE, TREENODE, INTNODE, STRINGNODE or BLOBNODE.
    */
    public int GetType() {
        return m_type;
    }

    /** Returns TRUE indicating that a AttributeTreeNode is a leaf, the base node type. */
    boolean isLeaf() {
        return true;
    }

    /** Is this node extended in content or just a standard?
       @return true if it is extended/nonstandard content.
       */
    public boolean isSpecialized() { return m_bSpecialized; }

    /**
    Compares the structure of two AttributeTreeNodes.
    The base class version returns true if they have the same type.
    The sub-class version adds other checks.
    */
    boolean SameStructure(AttributeTreeNode other) {
        // Leaf types compare by type alone; values are never compared.
        return (m_type == other.m_type);
    }

    /** Sets the specialization status (Specialized or Extended) of a node.
    @param b node is Specialized or Extended.
    */
    public void setSpecialized(boolean b) { m_bSpecialized = b; }
    
    /** Sets the subtype name. */
    public void setSubType(String s) {
        m_sSubtype = s;
    }
    
    /**
    Sets the type of the node, one of UNKNOWNNODE, TREENODE, INTNODE, STRINGNODE or BLOBNODE.
    */
    void SetType(int type) { m_type = type; }

}
