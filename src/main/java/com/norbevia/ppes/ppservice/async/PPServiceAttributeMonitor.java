/*
 * Attribute monitor whose name lists are fixed at class load: one ignored name, ppsQueueLimit, and
 * an empty additional-names array, both static arrays that the getters return directly.
 */
package com.norbevia.ppes.ppservice.async;

import com.norbevia.pogo.async.service.connection.bibustkserver.BIBusTKServerAttributeMonitor;

import org.dom4j.Element;

public class PPServiceAttributeMonitor extends BIBusTKServerAttributeMonitor
{
	public PPServiceAttributeMonitor(Element config) {
		super(config);
	}
	
	private static String[] ignoredNames = new String[] {"ppsQueueLimit"};
		
	protected String[] getIgnoredNames() {
		return PPServiceAttributeMonitor.ignoredNames;
	}
		
	private static String[] noAdditionalNames = new String[] {};
		
	protected String[] getAdditionalNames() {
		return PPServiceAttributeMonitor.noAdditionalNames;
	}
}
