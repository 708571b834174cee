// Stand-in for the report dispatcher's connection pool: a fixed number of connections to one
// server, handed out in turn.
package com.norbevia.pogo.http;

public class ConnectionPool {
	private ServerConnection[] m_connections;
	private int m_next = 0;

	public ConnectionPool(String host, int port, boolean secure, int size) {
		m_connections = new ServerConnection[size];
		for (int i = 0; i < size; i++) {
			m_connections[i] = new ServerConnection(host, port, secure);
		}
	}

	public synchronized ServerConnection getConnection() {
		if (m_connections == null) {
			return null;
		}
		m_next = (m_next + 1) % m_connections.length;
		return m_connections[m_next];
	}

	public synchronized void dispose() {
		m_connections = null;
	}
}
