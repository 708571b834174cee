// Stand-in for the report dispatcher's handle on one report server process; here the process
// is a report server stand-in running in the dispatcher's JVM.
package com.norbevia.pogo.reportservice;

import com.norbevia.pogo.http.ServerConnection;

import java.io.IOException;

public class ProcessFacade {
	private int m_processID;
	private ReportServer m_reportServer;

	ProcessFacade(int processID, ReportServer reportServer) {
		m_processID = processID;
		m_reportServer = reportServer;
	}

	public int getProcessID() {
		return m_processID;
	}

	public int getReportServerPort() {
		return m_reportServer.getPort();
	}

	/** A connection to this process's report server. */
	public ServerConnection getConnection() {
		return new ServerConnection("127.0.0.1", getReportServerPort(), false);
	}

	void start() throws IOException {
		m_reportServer.start();
	}

	void stop() {
		m_reportServer.stop();
	}
}
