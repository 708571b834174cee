// Stand-in for the report dispatcher's request handler host of a report server service: it
// starts the report server processes, queues each request for a turn, has the component
// factory make it and forwards it on the path tmp.worker_request_path names.
package com.norbevia.pogo.async.service.bibustkserver;

import com.norbevia.pogo.async.service.connection.bibustkserver.BIBusTKServerComponentFactory;
import com.norbevia.pogo.monitoring.jmx.PogoMBeanServer;
import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportExecutingRequests;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.Configuration;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;
import com.norbevia.pogo.reportservice.ProcessFacade;
import com.norbevia.pogo.reportservice.ProcessManager;
import com.norbevia.pogo.reportservice.ReportServerQueue;
import com.norbevia.pogo.reportservice.ReportServerRequest;

import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.internet.InternetHeaders;
import javax.management.ObjectName;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;
import org.dom4j.Element;

public class BIBusTKServerRequestHandler extends BasicHandler {
	private static final Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(BIBusTKServerRequestHandler.class.getName());

	private final String m_dispatcherGuid = UUID.randomUUID().toString();
	private final ProcessManager m_processManager = new ProcessManager();
	private final ReportServerQueue m_queue = new ReportServerQueue();
	private final InteractiveReportExecutingRequests m_executingRequests = new InteractiveReportExecutingRequests();
	private final AtomicInteger m_nextProcess = new AtomicInteger();
	private BIBusTKServerComponentFactory m_factory;
	private ObjectName m_monitorName;
	private Element m_cmResponse;
	private File m_tempFolder;
	private Semaphore m_connections;
	private int m_connectionCount;
	private int m_maxProcesses = 1;
	private int m_queueLimitTime;
	private int m_executionTimeLimit;
	private boolean m_started = false;

	public BIBusTKServerRequestHandler() {
		super(logger);
	}

	protected BIBusTKServerComponentFactory getComponentFactory() {
		return new BIBusTKServerComponentFactory();
	}

	protected int getAffineConnectionsProperty(Configuration configuration) throws NumberFormatException {
		return 1;
	}

	protected int getNonAffineConnectionsProperty(Configuration configuration) throws NumberFormatException {
		return 1;
	}

	protected int getMaxProcessProperty(Configuration configuration) throws NumberFormatException {
		return 1;
	}

	protected int getQueueLimitTime(Configuration configuration) throws NumberFormatException {
		return 0;
	}

	protected String getAuditLevel(Configuration configuration) {
		return "";
	}

	protected int getExecutionTimeLimit(Configuration configuration) throws NumberFormatException {
		return 0;
	}

	protected Date getDataSourceChange(Configuration configuration) throws ParseException {
		return new Date(0L);
	}

	protected boolean getAuditNativeQuery(Configuration configuration) {
		return false;
	}

	protected int getPeakMaxProcessProperty(Configuration configuration) throws NumberFormatException {
		return 1;
	}

	protected int getPeakNonAffineConnectionsProperty(Configuration configuration) throws NumberFormatException {
		return 1;
	}

	protected int getPeakAffineConnectionsProperty(Configuration configuration) throws NumberFormatException {
		return 1;
	}

	public ProcessManager getProcessManager() {
		return m_processManager;
	}

	/**
	 * Acts on the process count, the connections (requests at once), the queue limit time (ms)
	 * and the execution time limit (s); logs the other settings. Once started, the processes are
	 * restarted only when the attribute monitor sees a watched setting changed.
	 */
	public synchronized void configure(Configuration configuration) {
		if (m_factory == null) {
			m_factory = getComponentFactory();
		}
		try {
			m_maxProcesses = getMaxProcessProperty(configuration);
			int connections = getAffineConnectionsProperty(configuration) + getNonAffineConnectionsProperty(configuration);
			if (m_connections == null || connections != m_connectionCount) {
				m_connections = new Semaphore(connections, true);
				m_connectionCount = connections;
			}
			m_queueLimitTime = getQueueLimitTime(configuration);
			m_executionTimeLimit = getExecutionTimeLimit(configuration);
			logger.info("processes " + m_maxProcesses + ", connections " + connections + ", queue limit "
					+ m_queueLimitTime + " ms, execution time limit " + m_executionTimeLimit + " s, audit level "
					+ getAuditLevel(configuration) + ", audit native query " + getAuditNativeQuery(configuration)
					+ ", data source change " + getDataSourceChange(configuration) + ", peak processes "
					+ getPeakMaxProcessProperty(configuration) + ", peak connections "
					+ getPeakAffineConnectionsProperty(configuration) + "/" + getPeakNonAffineConnectionsProperty(configuration));
		} catch (Exception e) {
			logger.error("configuration value refused", e);
		}
		m_tempFolder = new File(configuration.getICCLConfiguration().resolveEffectivePath("temp"));
		Element cmResponse = configuration.getCmResponse();
		if (m_started && m_factory.newReportServerAttributeMonitor(m_cmResponse).isRestartRequired(cmResponse)) {
			logger.info("a watched setting changed: restarting the report server processes");
			m_processManager.stop();
			startProcesses();
		}
		m_cmResponse = cmResponse;
	}

	private void startProcesses() {
		try {
			m_processManager.start(m_maxProcesses, m_tempFolder);
		} catch (Exception e) {
			logger.error("cannot start the report server processes", e);
		}
	}

	public synchronized void start() {
		startProcesses();
		m_started = true;
		try {
			m_monitorName = ObjectName.getInstance("com.norbevia:type=InteractiveReports,handler=" + getClass().getSimpleName());
			PogoMBeanServer.getInstance().getServer().registerMBean(m_factory.newInteractiveReportMonitor(
					m_factory.newInteractiveReportGeneralList(m_executingRequests),
					m_factory.newInteractiveReportGeneralList(m_queue)), m_monitorName);
		} catch (Exception e) {
			logger.error("cannot register the interactive report monitor", e);
		}
	}

	public synchronized void stop() {
		try {
			PogoMBeanServer.getInstance().getServer().unregisterMBean(m_monitorName);
		} catch (Exception e) {
			logger.error("cannot unregister the interactive report monitor", e);
		}
		m_processManager.stop();
		m_started = false;
	}

	public void invokeImpl(MessageContext mc) throws PogoException {
		BIBusEnvelope envelope = (BIBusEnvelope) mc.getProperty("request.envelope");
		String path = mc.getStrProperty("tmp.worker_request_path");
		ReportServerRequest request = m_factory.newReportServerRequest(mc, envelope, new InternetHeaders(), m_queue,
				m_dispatcherGuid, m_executingRequests);
		Semaphore connections = m_connections;
		boolean turn = false;
		m_queue.add(request);
		try {
			turn = connections.tryAcquire(m_queueLimitTime, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			m_queue.remove(request);
		}
		if (!turn) {
			throw new PogoException("the request waited longer than the queue limit of " + m_queueLimitTime + " ms");
		}
		try {
			List<ProcessFacade> processes = m_processManager.getProcessList();
			if (processes.isEmpty()) {
				throw new PogoException("no report server process is running");
			}
			ProcessFacade process = processes.get(Math.floorMod(m_nextProcess.getAndIncrement(), processes.size()));
			mc.setProperty("response.envelope", request.execute(process, path == null ? "/" : path, m_executionTimeLimit * 1000));
		} finally {
			connections.release();
		}
	}
}
