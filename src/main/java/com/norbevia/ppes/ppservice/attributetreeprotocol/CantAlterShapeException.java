package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
Thrown when an operation on an attribute tree would change its structure.
*/
public class CantAlterShapeException extends Exception {
    
    public CantAlterShapeException(String sName) {
		// The same message is used whether the path is missing, a type differs or the structure
		// differs.
		super("Node named " + sName + " not found in attribute tree.");
	}
}
