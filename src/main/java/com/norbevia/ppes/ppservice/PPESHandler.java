/*
 * Plugs the power play service into the BI bus server framework: it supplies its own component
 * factory, reads connection, queue and time limits from configuration keys, fixes process counts
 * at one, and wraps each configuration so CM responses carry a powerPlayService server type. Start
 * and stop bracket the framework's lifecycle with the registration and removal of a JMX monitor
 * under one fixed object name, and the gatherer built at start is shut down at stop.
 */
package com.norbevia.ppes.ppservice;

import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.pogo.async.service.bibustkserver.BIBusTKServerRequestHandler;
import com.norbevia.pogo.async.service.connection.bibustkserver.BIBusTKServerComponentFactory;
import com.norbevia.pogo.monitoring.jmx.PogoMBeanServer;
import com.norbevia.pogo.pdk.Configuration;
import com.norbevia.pogo.pdk.SOAPEnvelope;
import com.norbevia.ppes.ppservice.async.PPComponentFactory;
import com.norbevia.ppes.ppservice.jmx.PPESMonitor;
import com.norbevia.ppes.ppservice.ppwebadmin.PPESRunTimeInfoGatherer;

import java.text.ParseException;
import java.util.Date;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;
import org.dom4j.Element;

public class PPESHandler extends BIBusTKServerRequestHandler {
	private static final Logger logger = Hierarchy.getDefaultHierarchy()
			.getLoggerFor(PPESHandler.class.getName());
	/**
	 * Attributes for jmx monitoring
	 */
	private PPESRunTimeInfoGatherer runtimeInfoGatherer;
	private PPESMonitor ppesMonitor;

	protected BIBusTKServerComponentFactory getComponentFactory() {
		return new PPComponentFactory();
	}

	/**
	 * Integer.parseInt throws NumberFormatException when the key is absent (null) or not a whole
	 * number, and this method lets it propagate.
	 */
	protected int getAffineConnectionsProperty(Configuration configuration)
			throws NumberFormatException {
		return Integer.parseInt(configuration
				.getValue("ppsAffineConnections"));
	}

	protected int getNonAffineConnectionsProperty(Configuration configuration)
			throws NumberFormatException {
		return Integer.parseInt(configuration
				.getValue("ppsNonAffineConnections"));

	}

	/**
	 * Fixed at one regardless of configuration; getPeakMaxProcessProperty does the same.
	 */
	protected int getMaxProcessProperty(Configuration configuration)
			throws NumberFormatException {
		return 1;
	}

	protected int getQueueLimitTime(Configuration configuration)
			throws NumberFormatException {
		// The configured value is multiplied by 1000, so a setting of "30" gives 30000.
		return Integer.parseInt(configuration.getValue("ppsQueueLimit"))
				* 1000;
	}

	protected String getAuditLevel(Configuration configuration) {
		return configuration.getValue("ppsAuditLevel");
	}

	protected int getExecutionTimeLimit(Configuration configuration)
			throws NumberFormatException {
		return Integer.parseInt(configuration
				.getValue("ppsExecutionTimeLimit"));
	}

	/**
	 * Always the epoch date, independent of configuration.
	 */
	protected Date getDataSourceChange(Configuration configuration)
			throws ParseException {
		return new Date(0L);
	}

	protected boolean getAuditNativeQuery(Configuration configuration) {
		return false;
	}

	protected int getPeakMaxProcessProperty(Configuration configuration)
			throws NumberFormatException {
		return 1;
	}

	/**
	 * Peak connection counts read the same keys as the normal counts, so peak and normal values
	 * are always equal.
	 */
	protected int getPeakNonAffineConnectionsProperty(Configuration configuration)
			throws NumberFormatException {
		return Integer.parseInt(configuration
				.getValue("ppsNonAffineConnections"));
	}

	protected int getPeakAffineConnectionsProperty(Configuration configuration)
			throws NumberFormatException {
		return Integer.parseInt(configuration
				.getValue("ppsAffineConnections"));
	}

	/**
	 * Unregisters the monitor, then stops the service
	 */
	public void stop() {
		// The monitor is removed while the service is still running, before super.stop().
		unregisterMonitor();
		super.stop();
	}

	/**
	 * Starts the service, then registers the monitor
	 */
	public void start() {
		// registerMonitor builds its gatherer from getProcessManager(), so it runs after
		// super.start().
		super.start();
		registerMonitor();
	}

	/**
	 * Register the Monitor so the runtime information can be displayed
	 */
	private void registerMonitor() {
		runtimeInfoGatherer = new PPESRunTimeInfoGatherer(getProcessManager());
		ppesMonitor = new PPESMonitor(runtimeInfoGatherer);
		MBeanServer server = PogoMBeanServer.getInstance().getServer();
		try {
			// A second registration under the same name throws a JMException, which is only
			// logged, so the service keeps running without the new monitor registered.
			server.registerMBean(
					ppesMonitor,
					ObjectName
							.getInstance("com.norbevia:type=MyStuff,service=powerPlayService"));
		} catch (JMException e) {
			logger.error("Exception registering ppesMonitor MBean", e);
		}
	}

	/**
	 * Unregister the Monitor
	 */
	private void unregisterMonitor() {
		MBeanServer server = PogoMBeanServer.getInstance().getServer();
		try {
			// If nothing is registered, the JMException is logged and the local cleanup below
			// still runs.
			server
					.unregisterMBean(ObjectName
							.getInstance("com.norbevia:type=MyStuff,service=powerPlayService"));
		} catch (JMException e) {
			logger.error("Exception unregistering ppesMonitor MBean", e);
		}
		// The null check lets stop run twice without shutting the gatherer down again.
		if (runtimeInfoGatherer != null) {
			runtimeInfoGatherer.shutdown();
			runtimeInfoGatherer = null;
			ppesMonitor = null;
		}
	}

	/**
	 * Configures the service with a configuration that is set up
	 * for ppes only.
	 */
	public void configure(Configuration configuration) {
		// Every configure, including reconfigure, wraps the incoming configuration anew before the
		// framework sees it.
		PPConfiguration ppconfig = new PPConfiguration(configuration);
		super.configure(ppconfig);
	}

	public void reconfigure(Configuration configuration) {
		configure(configuration);
	}

	// Configuration wrapper that marks the CM responses with the powerPlayService server type
	static class PPConfiguration implements Configuration {
		private Configuration realConfig;
		private Element cmResponse;

		PPConfiguration(Configuration realConfig) {
			this.realConfig = realConfig;
			// The CM response is marked once here, so getCmResponse() returns the same marked
			// element on every call.
			this.cmResponse = configureServiceType(realConfig.getCmResponse());
		}

		public Element getCmResponse() {
			return cmResponse;
		}

		public Element getCmResponse(String service) {
			// Marks on each call, so each call appends another item to whatever element realConfig
			// returns.
			return configureServiceType(realConfig.getCmResponse(service));
		}

		/**
		 * Add a reportServerType item with the value powerPlayService
		 */
		private Element configureServiceType(Element cclConfiguration) {
			if (cclConfiguration == null) {
				return cclConfiguration;
			}
			// Changes the passed element in place rather than a copy, then returns it; a null
			// element passes through unmarked.
			Element itemElement = cclConfiguration.addElement("item");
			Element reportServerTypeElement =
				itemElement.addElement("reportServerType");
			Element valueElement =
				reportServerTypeElement.addElement("value");
			valueElement.addAttribute(SOAPEnvelope.XSI_TYPE, SOAPEnvelope.XSD_STRING);
			valueElement.setText("powerPlayService");

			return cclConfiguration;
		}

		/**
		 * The remaining methods pass straight through to the wrapped configuration.
		 */
		public Object getDispatcherList() {
			return realConfig.getDispatcherList();
		}

		public ICCLConfiguration getICCLConfiguration() {
			return realConfig.getICCLConfiguration();
		}

		public String getLocalLoadBalancingMode() {
			return realConfig.getLocalLoadBalancingMode();
		}

		public String getLocalSearchPath() {
			return realConfig.getLocalSearchPath();
		}

		public String getLocalServerGroup() {
			return realConfig.getLocalServerGroup();
		}

		public String getValue(String name) {
			return realConfig.getValue(name);
		}

		public void reconfigureForService(String service) {
			realConfig.reconfigureForService(service);
		}
	}

}
