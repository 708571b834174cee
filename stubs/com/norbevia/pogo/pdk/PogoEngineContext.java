// Stand-in for the report dispatcher's engine context: resources are read from the web root,
// as a servlet context would.
package com.norbevia.pogo.pdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class PogoEngineContext {
	private File m_webRoot;

	PogoEngineContext(File webRoot) {
		m_webRoot = webRoot;
	}

	public InputStream getResourceAsStream(String path) {
		try {
			return new FileInputStream(new File(m_webRoot, path));
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
