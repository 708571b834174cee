// Stand-in for the report dispatcher's message context: the properties one request carries
// through the handler chain.
package com.norbevia.pogo.pdk;

import java.util.HashMap;
import java.util.Map;

public class MessageContext {
	private Map<String, Object> m_properties = new HashMap<String, Object>();

	public Object getProperty(String name) {
		return m_properties.get(name);
	}

	public void setProperty(String name, Object value) {
		m_properties.put(name, value);
	}

	public String getStrProperty(String name) {
		Object value = m_properties.get(name);
		return value == null ? null : value.toString();
	}
}
