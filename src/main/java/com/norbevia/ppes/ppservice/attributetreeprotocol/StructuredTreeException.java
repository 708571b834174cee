package com.norbevia.ppes.ppservice.attributetreeprotocol;

/**
*   A general exception that is thrown by the StructuredTree class
*
*/

class StructuredTreeException extends Exception
{
    
}
