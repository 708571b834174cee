/*
 * Leaf node of an attribute tree holding one int, typed INTNODE so visitors and streams can
 * dispatch on it; Clone copies the value, specialised flag and subtype and ignores its arguments.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

public class IntNode extends AttributeTreeNode
{
	protected int m_intValue;
	
	IntNode()
	{
		super(AttributeTree.INTNODE);
		m_intValue = 0;
	}
	
	public IntNode( int iVal )
	{
		super( AttributeTree.INTNODE );
		m_intValue = iVal;
	}

    AttributeTreeNode Clone(boolean bAll, int iDepth)
    {
        IntNode i = new IntNode(m_intValue);
        i.setSpecialized(isSpecialized());
        i.setSubType(getSubType());
        return i;
    }
    
	public int GetValue() { return m_intValue; }
    
	void SetValue( int iVal ) { m_intValue = iVal; }
    	
}
