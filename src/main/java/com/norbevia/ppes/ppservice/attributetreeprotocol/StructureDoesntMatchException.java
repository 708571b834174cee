package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
*    An exception that is thrown if a structured tree becomes inconsistent, generally
*    due to an insertion or replace operation
*
*/

public class StructureDoesntMatchException extends StructuredTreeException 
{ }
