package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
 *    AttributeTreeNodes that contain strings are represented by this class
 * 
 */

public class StringNode extends AttributeTreeNode
{
	protected String m_stringValue;
	
	StringNode()
	{
		super( AttributeTree.STRINGNODE );
	}
	
	/**
	 *    Constructs a new StringNode from a string.
	 *  
	 * @param sVal The value of the new StringNode
	 */
	public StringNode( String sVal )
	{
		super( AttributeTree.STRINGNODE );
		m_stringValue = sVal;	
	}

    AttributeTreeNode Clone(boolean bAll, int iDepth)
    {
        StringNode s = new StringNode(m_stringValue);
        s.setSpecialized(isSpecialized());
        s.setSubType(getSubType());
        return s;
    }
    
	public String GetValue() { return m_stringValue; }
	public void SetValue( String sVal ) { m_stringValue = sVal; }
}
