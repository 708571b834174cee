// Stand-in for the report dispatcher's request envelope. Form fields, environment values, user
// preferences and cookies to set travel in the SOAP header as name/value items, so an envelope
// written as XML and read back keeps them. Names match ignoring case.
package com.norbevia.pogo.pdk;

import com.norbevia.pogo.util.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Element;

public class BIBusEnvelope extends SOAPEnvelope {
	private static final String FORM_FIELDS = "formFieldVars";
	private static final String ENVIRONMENT = "environmentVars";
	private static final String USER_PREFERENCES = "userPreferenceVars";
	private static final String SET_COOKIES = "setCookieVars";

	public BIBusEnvelope() {
		super();
	}

	public BIBusEnvelope(String xml) throws DocumentException {
		super(xml);
	}

	private Element group(String groupName) {
		Element group = getHeader().element(groupName);
		return group != null ? group : getHeader().addElement(groupName);
	}

	private List<Element> items(String groupName) {
		Element group = getHeader().element(groupName);
		return group != null ? group.elements("item") : new ArrayList<Element>();
	}

	private List<NameValuePair> getValues(String groupName) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		for (Element item : items(groupName)) {
			values.add(new NameValuePair(item.elementText("name"), item.elementText("value")));
		}
		return values;
	}

	private Element find(String groupName, String name) {
		for (Element item : items(groupName)) {
			if (name.equalsIgnoreCase(item.elementText("name"))) {
				return item;
			}
		}
		return null;
	}

	private String getValue(String groupName, String name) {
		Element item = find(groupName, name);
		return item == null ? null : item.elementText("value");
	}

	private void addValue(String groupName, String name, String value) {
		Element item = group(groupName).addElement("item");
		item.addElement("name").setText(name);
		item.addElement("value").setText(value == null ? "" : value);
	}

	private void setValue(String groupName, String name, String value) {
		Element item = find(groupName, name);
		if (item == null) {
			addValue(groupName, name, value);
		} else {
			item.element("value").setText(value == null ? "" : value);
		}
	}

	public String getFormValue(String name) {
		return getValue(FORM_FIELDS, name);
	}

	public List<NameValuePair> getFormFieldValues() {
		return getValues(FORM_FIELDS);
	}

	/** Adds a field even when one of that name is there already. */
	public void addFormField(String name, String value) {
		addValue(FORM_FIELDS, name, value);
	}

	public void setFormField(String name, String value) {
		setValue(FORM_FIELDS, name, value);
	}

	public void removeFormValue(String name) {
		Element item;
		while ((item = find(FORM_FIELDS, name)) != null) {
			item.detach();
		}
	}

	public String getEnvironmentValue(String name) {
		return getValue(ENVIRONMENT, name);
	}

	public void setEnvironment(String name, String value) {
		setValue(ENVIRONMENT, name, value);
	}

	public String getUserPreferenceValue(String name) {
		return getValue(USER_PREFERENCES, name);
	}

	public void setSetCookie(String name, String value) {
		setValue(SET_COOKIES, name, value);
	}

	public List<NameValuePair> getSetCookies() {
		return getValues(SET_COOKIES);
	}

	/** Moves every header entry of this envelope to the other one. */
	public void moveHeaderTo(BIBusEnvelope other) {
		for (Element e : new ArrayList<Element>(getHeader().elements())) {
			other.getHeader().add(e.detach());
		}
	}
}
