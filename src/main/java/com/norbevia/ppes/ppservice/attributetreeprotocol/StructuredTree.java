/*
 * Keeps a data tree whose shape is governed by a template tree. The constructor stores a full
 * clone of the template and starts the data as a Clone(false, -1) copy of it. Sets are template
 * subtrees holding a "~schema" entry, and set element names carry their keys in braces. GetSchema
 * maps such a name to the template path of its schema, which Add clones into the data and Remove
 * requires. Getters and setters check node types, while Set with a tree and SetData check
 * structure before replacing data.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
*   A wrapper around an AttributeTree whose data is kept consistent with a template tree.
*
*/

public class StructuredTree
{
    protected AttributeTree m_TemplateTree;
    protected AttributeTree m_DataTree;
    
    /**
     *    Constructs a new Structured Tree
     * @param template The tree used as template for the data
     */
     
    public StructuredTree(AttributeTree template)
    {
        m_TemplateTree = (AttributeTree)template.Clone(true, -1);
        m_DataTree = (AttributeTree)template.Clone(false, -1);    
    }

    /**
     *    Adds an element to the tree. Throws a NotASetException if the element was
     * not included in the template
     * 
     * @param sName The name of the element to be added
     * @throws NotASetException Thrown if there is no element with the passed in name inside of a set
     * @throws ElementAlreadyExistsException Thrown if the element already exists
     */
    public void Add(String sName) throws NotASetException, ElementAlreadyExistsException
    {
        // Set membership is checked before the existence test, so a name outside any set throws
        // NotASetException even if it exists; the new element is a Clone(false, -1) copy of the
        // set's schema inserted under the full braced name.
        AttributeTree schema = GetSchema(sName);
        AttributeTreeNode elem = null;
        try { elem = m_DataTree.GetNode(sName); } 
        catch (NodeNotFoundException nnfe)
        {  }
        if (elem != null )
            throw new ElementAlreadyExistsException();
        AttributeTree newTree = (AttributeTree)schema.Clone(false, -1);
        m_DataTree.Insert(sName, newTree);
    }
    
    public synchronized AttributeTree GetDataTree()
    {
        return m_DataTree;    
    }
    
    public int GetInt(String sName) throws NodeNotFoundException, WrongNodeTypeException
    {
        AttributeTreeNode node = m_DataTree.GetNode(sName);
        // A node of another type throws WrongNodeTypeException, and a missing name lets the
        // NodeNotFoundException from GetNode through; GetString and GetSubTree follow the same
        // pattern.
        if (!(node instanceof IntNode))
        {
            throw new WrongNodeTypeException();    
        }
        return ((IntNode)node).GetValue();    
    }
    
    /**
     * Builds the template path by replacing each braced key with ".~schema" and dropping any text
     * after the last closing brace. Example: "a{k1}.b{k2}" becomes "a.~schema.b.~schema", and
     * "users{bob}.age" becomes "users.~schema". A missing path or a leaf at that path throws
     * NotASetException, and a null or empty name returns null.
     */
    protected AttributeTree GetSchema(String sElementName)
        throws NotASetException
    {
        if (sElementName == null || sElementName.length() == 0)
            return null;    
        StringBuffer sSchema = new StringBuffer();
        int iStartPos = 0;
        while( true ) 
        {
            int iOpenPos = sElementName.indexOf("{", iStartPos);
            int iClosePos = sElementName.indexOf("}", iStartPos);
            if (iOpenPos == -1 || iClosePos == -1)
                break;
            sSchema.append(sElementName.substring(iStartPos, iOpenPos));
            sSchema.append(".~schema");
            iStartPos = iClosePos + 1;
        }
        
        AttributeTreeNode node = null;
        try 
        {
            node = m_TemplateTree.GetNode(sSchema.toString());
        } catch (NodeNotFoundException nnfe)
        { 
            throw new NotASetException();    
        }
        if (!(node instanceof AttributeTree) )
        {
            throw new NotASetException();    
        }
        return (AttributeTree)node;    
    }
    
    public String GetString(String sName) throws NodeNotFoundException, WrongNodeTypeException
    {
        AttributeTreeNode node = m_DataTree.GetNode(sName);
        if (!(node instanceof StringNode))
        {
            throw new WrongNodeTypeException();    
        }
        return ((StringNode)node).GetValue();        
    }
    
    public AttributeTree GetSubTree( String sName ) throws NodeNotFoundException, WrongNodeTypeException
    {
        AttributeTreeNode node = m_DataTree.GetNode(sName);
        if (! (node instanceof AttributeTree))
        {
            throw new WrongNodeTypeException();    
        }
        return (AttributeTree)node;        
    }
    
    public void Remove(String sName) throws NodeNotFoundException, NotASetException
    {
        // only elements of a set can be removed
        GetSchema(sName);
        
        m_DataTree.Remove(sName);
    }
    
    public void Set(String sName, int intVal) throws NodeNotFoundException, WrongNodeTypeException
    {
        AttributeTreeNode node = m_DataTree.GetNode(sName);
        if (node instanceof IntNode) 
        {
            ((IntNode)node).SetValue(intVal);
            return;
        }
        else
            throw new WrongNodeTypeException();
    }
    
    public void Set(String sName, AttributeTree newTree) throws NodeNotFoundException, WrongNodeTypeException, StructureDoesntMatchException
    {
        AttributeTreeNode node = m_DataTree.GetNode(sName);
        if (node instanceof AttributeTree) 
        {
            AttributeTree tree = (AttributeTree)node;
            // The replacement must have the same structure as the node already there, so a subtree
            // cannot be swapped for a differently shaped one.
            if (! tree.SameStructure(newTree) )
            {
                throw new StructureDoesntMatchException();
            }
                
            m_DataTree.Set(sName, newTree);
            return;
        }
        else
            throw new WrongNodeTypeException();
    }
    
    public void Set( String sName , String sValue ) throws NodeNotFoundException, WrongNodeTypeException
    {
        AttributeTreeNode node = m_DataTree.GetNode(sName);
        if (node instanceof StringNode) 
        {
            ((StringNode)node).SetValue(sValue);
            return;
        }
        else
            throw new WrongNodeTypeException();
    }
    
    public void SetData( AttributeTree tree ) throws StructureDoesntMatchException
    {
        SchemaCheckVisitor visitor = new SchemaCheckVisitor(m_TemplateTree);
        // The check starts at the root with an empty name and depth -1; on a mismatch the
        // exception is thrown before CopyTree, so the data tree is left untouched.
        tree.Visit(visitor, "", -1);
        
        if (visitor.isConsistent())
            m_DataTree.CopyTree(tree);
        else
            throw new StructureDoesntMatchException();    
    }    
    
}
