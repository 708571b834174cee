package com.norbevia.ppes.ppservice.attributetreeprotocol;

import java.util.Comparator;

/**
Orders the child names of an AttributeTree ignoring case.
*/
class LessStringIgnoreCase implements Comparator {

    public int compare(Object o1, Object o2) {
        return ((String) o1).compareToIgnoreCase((String) o2);
    }
}
