package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
Exception thrown when an object has invalid syntax for an element name.
*/
class BadElementnameException extends StructuredTreeException {
}
