package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
*   Exception is thrown if a set operation is attempted on an attribute tree
*   and the attribute tree does not contain a "~schema" node indicating that the
*   items are structured
*
 */
 
public class NotASetException extends StructuredTreeException
{
}
