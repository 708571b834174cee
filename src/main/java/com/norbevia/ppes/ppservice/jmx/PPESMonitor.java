package com.norbevia.ppes.ppservice.jmx;

import com.norbevia.ppes.ppservice.ppwebadmin.PPESRunTimeInfoGatherer;

import java.util.Hashtable;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

/**
 * One instance keeps a single table, which is refilled from the gatherer on every stats request;
 * requests take their turn, so none reads the table while another refills it.
 */
public class PPESMonitor implements PPESMonitorMBean {
    private static final Logger cat = Hierarchy.getDefaultHierarchy().getLoggerFor(PPESMonitorMBean.class.getName());
    private PPESRunTimeInfoGatherer pprtig;
    private PPESRunTimeDataConsolidator psd;
    private Hashtable ht;

    public PPESMonitor(PPESRunTimeInfoGatherer ig) {
        pprtig = ig;
        ht = new Hashtable();
        psd = new PPESRunTimeDataConsolidator();
    }

    public synchronized CompositeData getStats() throws Exception, OpenDataException {

        CompositeData cds = null;

        try {
            // The table is cleared first, so rows from an earlier call never appear in the result.
            ht.clear();
            pprtig.getStatsData(ht);
            cds = psd.getStats(ht);
        } catch (Exception e) {

            // The failure is logged, then rethrown to the JMX caller.
            cat.error(e.getMessage());
            throw (e);
        }

        return (cds);
    }

}
