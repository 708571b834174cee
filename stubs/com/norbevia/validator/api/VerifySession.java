// Stand-in for the validator's verify session: every value must match its rule.
package com.norbevia.validator.api;

import com.norbevia.validator.common.ParameterUpdater;

import java.util.Map;
import java.util.regex.Pattern;

public class VerifySession {
	private Document m_document;

	VerifySession(Document document) {
		m_document = document;
	}

	public void verify(ParameterUpdater parameters) throws ValidatorException {
		for (Map.Entry<String, String> parameter : parameters.getParameters()) {
			Pattern pattern = m_document.getPattern(parameter.getKey());
			String value = parameter.getValue() == null ? "" : parameter.getValue();
			if (pattern != null && !pattern.matcher(value).matches()) {
				throw new VerifyException("parameter " + parameter.getKey() + " refused by the rules");
			}
		}
	}
}
