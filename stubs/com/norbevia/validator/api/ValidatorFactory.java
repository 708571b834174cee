// Stand-in for the validator's factory. Options are kept as set; the rules themselves say what
// a value may hold.
package com.norbevia.validator.api;

import java.util.HashMap;
import java.util.Map;

public class ValidatorFactory {
	private Map<Integer, Boolean> m_options = new HashMap<Integer, Boolean>();

	public static ValidatorFactory newInstance() {
		return new ValidatorFactory();
	}

	public void put(int option, boolean value) {
		m_options.put(option, value);
	}

	public Document createDocument() {
		return new Document();
	}

	public VerifySession createVerifySession(Document document) throws ValidatorException {
		return new VerifySession(document);
	}
}
