package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
 Exception to show an element already exists (e.g. during insert)
*/
public class ElementAlreadyExistsException extends StructuredTreeException {
}
