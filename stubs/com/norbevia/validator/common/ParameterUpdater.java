// Stand-in for the validator's parameter list: the name/value pairs a verify session checks.
package com.norbevia.validator.common;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParameterUpdater {
	private List<Map.Entry<String, String>> m_parameters = new ArrayList<Map.Entry<String, String>>();

	public void add(String name, String[] values) {
		for (String value : values) {
			m_parameters.add(new AbstractMap.SimpleEntry<String, String>(name, value));
		}
	}

	public List<Map.Entry<String, String>> getParameters() {
		return m_parameters;
	}
}
