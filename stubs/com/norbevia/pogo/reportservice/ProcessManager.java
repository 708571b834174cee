// Stand-in for the report dispatcher's process manager: starts and stops the report server
// processes and finds them by ID.
package com.norbevia.pogo.reportservice;

import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.ppes.crypto.CryptoSession;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

public class ProcessManager {
	private static final Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(ProcessManager.class.getName());
	private static final AtomicInteger nextProcessID = new AtomicInteger(1);
	private static final Map<Integer, ProcessFacade> processes = new ConcurrentHashMap<Integer, ProcessFacade>();
	private List<ProcessFacade> m_processList = new CopyOnWriteArrayList<ProcessFacade>();

	public static ProcessFacade findProcess(int processID) {
		return processes.get(processID);
	}

	public List<ProcessFacade> getProcessList() {
		return m_processList;
	}

	/** Starts count report server processes writing their pages under tempFolder. */
	public synchronized void start(int count, File tempFolder) throws Exception {
		CAMFactory camFactory = new CAMFactory();
		camFactory.initialize(new byte[0]);
		for (int i = 0; i < count; i++) {
			ProcessFacade process = new ProcessFacade(nextProcessID.getAndIncrement(),
					new ReportServer(tempFolder, new CryptoSession(camFactory.createEncryptingSession())));
			process.start();
			processes.put(process.getProcessID(), process);
			m_processList.add(process);
			logger.info("report server process " + process.getProcessID() + " on port " + process.getReportServerPort());
		}
	}

	public synchronized void stop() {
		for (ProcessFacade process : m_processList) {
			process.stop();
			processes.remove(process.getProcessID());
		}
		m_processList.clear();
	}
}
