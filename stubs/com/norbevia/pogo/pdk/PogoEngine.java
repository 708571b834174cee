// Stand-in for the report dispatcher's engine, as far as handlers reach it.
package com.norbevia.pogo.pdk;

import java.io.File;

public class PogoEngine {
	private PogoEngineContext m_context;

	public PogoEngine(File webRoot) {
		m_context = new PogoEngineContext(webRoot);
	}

	public PogoEngineContext getContext() {
		return m_context;
	}
}
