/*
 * Adds nothing to StructuredTreeException; only its type tells it apart.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

public class WrongNodeTypeException extends StructuredTreeException {}
