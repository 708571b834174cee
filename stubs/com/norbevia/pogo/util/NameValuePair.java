// Stand-in for the report dispatcher's name/value pair.
package com.norbevia.pogo.util;

public class NameValuePair {
	private String m_name;
	private String m_value;

	public NameValuePair(String name, String value) {
		m_name = name;
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	public String getValue() {
		return m_value;
	}
}
