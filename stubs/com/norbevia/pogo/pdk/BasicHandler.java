// Stand-in for the report dispatcher's handler base class: the dispatcher calls compose_impl,
// initialize, configure (and start where a handler has one) once, then invoke per request.
package com.norbevia.pogo.pdk;

import org.apache.log.Logger;

public abstract class BasicHandler {
	protected Logger m_logger;

	protected BasicHandler(Logger logger) {
		m_logger = logger;
	}

	public void invoke(MessageContext mc) throws PogoException {
		invokeImpl(mc);
	}

	public abstract void invokeImpl(MessageContext mc) throws PogoException;

	public void compose_impl(PogoEngine engine) {
	}

	public void initialize() {
	}

	public void dispose() {
	}

	public void configure(Configuration configuration) {
	}

	public void reconfigure(Configuration configuration) {
	}
}
