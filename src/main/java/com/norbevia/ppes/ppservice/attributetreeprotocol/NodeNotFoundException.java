package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
 *    An exception that is thrown if a get / set operation is done on a 
 * name that does not exist in the attribute tree
 *
 */
 
public class NodeNotFoundException extends Exception
{
	public NodeNotFoundException( String sName )
	{
		super( "Node named " + sName + " not found in attribute tree." );
	}
}
