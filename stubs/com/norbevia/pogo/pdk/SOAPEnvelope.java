// Stand-in for the report dispatcher's SOAP envelope: a dom4j document with a header and a body.
package com.norbevia.pogo.pdk;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class SOAPEnvelope {
	public static final Namespace NS_SOAP_ENV = Namespace.get("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
	public static final QName XSI_TYPE = QName.get("type", "xsi", "http://www.w3.org/2001/XMLSchema-instance");
	public static final String XSD_STRING = "xsd:string";

	protected Document m_document;

	public SOAPEnvelope() {
		m_document = DocumentHelper.createDocument();
		Element envelope = m_document.addElement(QName.get("Envelope", NS_SOAP_ENV));
		envelope.addElement(QName.get("Header", NS_SOAP_ENV));
		envelope.addElement(QName.get("Body", NS_SOAP_ENV));
	}

	/**
	 * Reads an envelope back from its XML; a missing header or body is added.
	 */
	public SOAPEnvelope(String xml) throws DocumentException {
		m_document = DocumentHelper.parseText(xml);
		Element envelope = m_document.getRootElement();
		if (envelope.element("Header") == null) {
			envelope.elements().add(0, DocumentHelper.createElement(QName.get("Header", NS_SOAP_ENV)));
		}
		if (envelope.element("Body") == null) {
			envelope.addElement(QName.get("Body", NS_SOAP_ENV));
		}
	}

	public Element getHeader() {
		return m_document.getRootElement().element("Header");
	}

	public Element getBody() {
		return m_document.getRootElement().element("Body");
	}

	public String asXML() {
		return m_document.asXML();
	}
}
