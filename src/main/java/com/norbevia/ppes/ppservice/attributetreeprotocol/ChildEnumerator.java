package com.norbevia.ppes.ppservice.attributetreeprotocol;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

/**
Iterates through children in an attribute tree,
in the sorted order of their names.
*/
public class ChildEnumerator implements Enumeration {

	private Iterator m_it;
    private TreeMap m_tm;

	/**
	 * Iterates over the tree's live key set. Changing the tree during enumeration makes the next
	 * call throw ConcurrentModificationException.
	 */
	ChildEnumerator(TreeMap map) {
		m_tm = map;
        Set s = m_tm.keySet();
        m_it = s.iterator();
	}

    /** Returns the next key of map.
    @exception NoSuchElementException if there is no next element. */
    private String getNextKey() throws NoSuchElementException {
        return (String) m_it.next();
    }
    
    /**
    Returns the element in the TreeMap at the next position of the
    enumeration.
    @exception NoSuchElementException if there is no next element.
    */
    public Object next() throws NoSuchElementException {
        // Every accessor below advances by one child. Calling Type() and then GetInt() reads two
        // different children.
        String key = getNextKey();
        return m_tm.get(key);
    }

    /**
     * Throws ClassCastException if the next child is not an IntNode.
     */
    public int GetInt() throws NoSuchElementException {
        return ((IntNode) next()).GetValue();
    }

    public String GetString() throws NoSuchElementException {
        return ((StringNode) next()).GetValue();
    }

    public AttributeTree GetSubTree() throws NoSuchElementException {
        return (AttributeTree) next();
    }
    
    /** Returns the extension subtype name at the next position of the
    enumeration.
    @exception NoSuchElementException if there is no next element.
    */
    public String getSubType() throws NoSuchElementException {
        return ((AttributeTreeNode) next()).getSubType();
    }



    /** Returns TRUE if the enumeration contains more children,
        FALSE otherwise.
    */
    public boolean hasMoreChildren() {
        return m_it.hasNext();
    }

    /** Returns TRUE if the enumeration contains more elements,
        FALSE otherwise.
    */
    public boolean hasMoreElements() {
        return m_it.hasNext();
    }

    /** Returns the leaf status at the next position of the enumeration.
    @exception NoSuchElementException if there is no next element.
    */
	public boolean isLeaf() throws NoSuchElementException {
		return ((AttributeTreeNode) next()).isLeaf();
	}

    /** Returns the Specialized/Extended nodal status
        at the next position of the enumeration.
        @exception NoSuchElementException if there is no next element.
	*/
	public boolean isSpecialized() throws NoSuchElementException {
		return ((AttributeTreeNode) next()).isSpecialized();
	}

    /**
     * Returns the key only, so the value at that position cannot be read afterwards.
     */
    public String Name() throws NoSuchElementException {
        return getNextKey();
    }

	/**
    Returns the name of the next child of the enumeration.
    @exception NoSuchElementException if there is no next child.
    */
    public String nextChild() throws NoSuchElementException {
        return getNextKey();
    }

    public Object nextElement() throws NoSuchElementException {
        return next();
    }

    public int Type() throws NoSuchElementException {
        return ((AttributeTreeNode) next()).GetType();
    }
}
