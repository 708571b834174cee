/*
 * Management interface exposing one operation that returns service statistics as open data.
 */
package com.norbevia.ppes.ppservice.jmx;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

public interface PPESMonitorMBean {

    public CompositeData getStats() throws Exception, OpenDataException;
}
