// Stand-in for the report dispatcher's configuration, read from WEB-INF/configuration.properties
// (and, for names it lacks, WEB-INF/services.properties). The CM response is an element whose
// item children each hold one element named after a setting, with a value child. Relative paths
// resolve against the installRoot setting.
package com.norbevia.pogo.dispatcher;

import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.pogo.pdk.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DispatcherConfiguration implements Configuration, ICCLConfiguration {
	private Properties m_values = new Properties();
	private Properties m_services;

	public DispatcherConfiguration(File file, Properties services) throws IOException {
		m_services = services;
		try (InputStream is = new FileInputStream(file)) {
			m_values.load(is);
		}
	}

	public Element getCmResponse() {
		Element response = DocumentHelper.createElement("cmResponse");
		for (String name : m_values.stringPropertyNames()) {
			response.addElement("item").addElement(name).addElement("value").setText(m_values.getProperty(name));
		}
		return response;
	}

	public Element getCmResponse(String service) {
		return getCmResponse();
	}

	public Object getDispatcherList() {
		return getValue("dispatcherURI");
	}

	public ICCLConfiguration getICCLConfiguration() {
		return this;
	}

	public String getLocalLoadBalancingMode() {
		return getValue("loadBalancingMode");
	}

	public String getLocalSearchPath() {
		return getValue("localSearchPath");
	}

	public String getLocalServerGroup() {
		return getValue("serverGroup");
	}

	public String getValue(String name) {
		return m_values.getProperty(name, m_services.getProperty(name));
	}

	public void reconfigureForService(String service) {
	}

	public String resolveEffectivePath(String path) {
		File file = new File(path);
		return file.isAbsolute() ? path : new File(getValue("installRoot"), path).getPath();
	}
}
