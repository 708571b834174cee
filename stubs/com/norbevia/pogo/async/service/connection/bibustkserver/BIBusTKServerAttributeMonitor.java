// Stand-in for the report dispatcher's attribute monitor: every setting of the configuration
// is watched, plus the additional names, less the ignored ones.
package com.norbevia.pogo.async.service.connection.bibustkserver;

import com.norbevia.pogo.reportservice.ReportServerAttributeMonitor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.dom4j.Element;

public class BIBusTKServerAttributeMonitor implements ReportServerAttributeMonitor {
	private Map<String, String> m_values;

	public BIBusTKServerAttributeMonitor(Element config) {
		m_values = values(config);
	}

	protected String[] getIgnoredNames() {
		return new String[0];
	}

	protected String[] getAdditionalNames() {
		return new String[0];
	}

	private static Map<String, String> values(Element config) {
		Map<String, String> values = new HashMap<String, String>();
		if (config != null) {
			for (Element item : config.elements("item")) {
				for (Element setting : item.elements()) {
					values.put(setting.getName(), setting.elementTextTrim("value"));
				}
			}
		}
		return values;
	}

	public boolean isRestartRequired(Element newConfig) {
		Map<String, String> newValues = values(newConfig);
		Set<String> watched = new HashSet<String>(m_values.keySet());
		watched.addAll(newValues.keySet());
		watched.addAll(Arrays.asList(getAdditionalNames()));
		watched.removeAll(Arrays.asList(getIgnoredNames()));
		for (String name : watched) {
			if (!Objects.equals(m_values.get(name), newValues.get(name))) {
				return true;
			}
		}
		return false;
	}
}
