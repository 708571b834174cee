// Stand-in for the report dispatcher's configuration interface: the members PPConfiguration
// implements.
package com.norbevia.pogo.pdk;

import com.norbevia.cclcfgapi.ICCLConfiguration;

import org.dom4j.Element;

public interface Configuration {
	Element getCmResponse();

	Element getCmResponse(String service);

	Object getDispatcherList();

	ICCLConfiguration getICCLConfiguration();

	String getLocalLoadBalancingMode();

	String getLocalSearchPath();

	String getLocalServerGroup();

	String getValue(String name);

	void reconfigureForService(String service);
}
