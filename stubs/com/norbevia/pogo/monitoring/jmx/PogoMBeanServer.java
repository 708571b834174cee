// Stand-in for the report dispatcher's MBean server access: the platform MBean server.
package com.norbevia.pogo.monitoring.jmx;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public class PogoMBeanServer {
	private static final PogoMBeanServer instance = new PogoMBeanServer();

	public static PogoMBeanServer getInstance() {
		return instance;
	}

	public MBeanServer getServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}
}
