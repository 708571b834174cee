// Stand-in for the validator's rules document, read from XML:
// <rules><default pattern="..."/><parameter name="..." pattern="..."/></rules>
// A parameter rule applies to the form field of that name (ignoring case); the default to all
// others. Patterns are Java regular expressions that the whole value must match.
package com.norbevia.validator.api;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Document {
	private Pattern m_default;
	private Map<String, Pattern> m_parameters = new LinkedHashMap<String, Pattern>();

	public void loadFromXML(Reader reader) throws ValidatorException {
		try {
			Element rules = new SAXReader().read(reader).getRootElement();
			Element def = rules.element("default");
			m_default = def == null ? null : Pattern.compile(def.attributeValue("pattern"), Pattern.DOTALL);
			for (Element parameter : rules.elements("parameter")) {
				m_parameters.put(parameter.attributeValue("name").toLowerCase(),
						Pattern.compile(parameter.attributeValue("pattern"), Pattern.DOTALL));
			}
		} catch (Exception e) {
			throw new ValidatorException("cannot read the validator rules", e);
		}
	}

	Pattern getPattern(String name) {
		Pattern pattern = m_parameters.get(name.toLowerCase());
		return pattern != null ? pattern : m_default;
	}
}
