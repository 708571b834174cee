package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
 * The Visitor part of the tree visitor pattern
 */
public abstract class AttributeTreeVisitor
{

    /**
     * Function to call when entering a node.
     * 
     * @param sName the name of current tree.
     * @param attr the tree that is being entered.
     * @return true if the visitation can continue.
     */
    public abstract boolean enterTree(String sName, AttributeTree attr);
   
    /**
     * Function to call when leaving a node. 
     * 
     * @param sName the name of current tree.
     * @param attr the tree that is being left.
     * @return true if the visitation can continue.
     */
    public abstract boolean leaveTree(String sName, AttributeTree attr);

    /**
     * Function to call when visiting a blob.
     * 
     * @param key the name of a blob.
     * @param blob the blob.
     * @return true if the visitation can continue.
     */
    public abstract boolean visitBlob(String key, BlobNode blob);

    /**
     * Function to call when visiting an int.
     * 
     * @param key the name of an int.
     * @param x the int.
     * @return true if the visitation can continue.
     */
    public abstract boolean visitInt(String key, IntNode x);

    /**
     * Function to call when visiting a string.
     * 
     * @param key the name of a string.
     * @param x the string.
     * @return true if the visitation can continue.
     */
    public abstract boolean visitString(String key, StringNode x);

}
