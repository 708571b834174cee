/*
 * Converts a table of run-time entries into JMX open data. Each entry becomes one composite row,
 * all rows go into a table keyed by storeID, and that table is wrapped as the single results item
 * of the returned composite. The three column arrays are parallel: index i of each describes the
 * same column, and setCompositeDataValues fills values[i] for it, so all four must change
 * together.
 */
package com.norbevia.ppes.ppservice.jmx;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

public class PPESRunTimeDataConsolidator {
    private final String[] typeNames = 
        {
        "searchPath", "storeID", "Item", "HitsPerMin", "SecondsPerHit", "Connections", "Queued", 
        "ActiveProcess", "MaxProcess"
        };
    private final String[] typeDescs = 
        {
        "searchPath", "storeID", "Item", "HitsPerMin", "SecondsPerHit", "Connections", "Queued", 
        "ActiveProcess", "MaxProcess"
        };
    private final OpenType[] typeTypes = 
        {
        SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, 
        SimpleType.INTEGER, SimpleType.FLOAT, SimpleType.INTEGER, SimpleType.INTEGER, SimpleType.INTEGER, SimpleType.INTEGER
        };
    /**
     * TabularDataSupport.put rejects a second row whose storeID is already present, which aborts
     * the whole result.
     */
    private final String[] indexNames = { "storeID" };

    CompositeData getStats(Hashtable ht) throws OpenDataException {
        CompositeType ct = new CompositeType("ppesServiceStats", "ppesServiceStats", typeNames, typeDescs, typeTypes);
        TabularType tt = new TabularType("ppesServiceStatsTable", "ppesServiceStatsTable", ct, indexNames);
        // Sized to the entry count with the usual 0.75 load factor; an empty input still gives a
        // valid result with no rows.
        TabularData tds = new TabularDataSupport(tt, ht.size(), 0.75f);

        // Only the values are used; the input table's keys play no part, because rows are indexed
        // by storeID.
        Collection c = ht.values();
        Iterator it = c.iterator();

        while (it.hasNext()) {
            // Every value in the input table must be a PPESRunTimeData, or this cast fails.
            PPESRunTimeData ppd = (PPESRunTimeData)it.next();
            Object[] values = new Object[typeNames.length];
            setCompositeDataValues(ppd, values);
            CompositeDataSupport cds = new CompositeDataSupport(ct, typeNames, values);
            tds.put(cds);
        }

        String[] resNames = {"results"};
        String[] resDescs = {"results"};
        
        OpenType[] resTypeTypes = 
            {
            tt};
        CompositeType restypes = new CompositeType("ppresult", "ppresults", resNames, resDescs, resTypeTypes);
        String[] resnames = { "results" };
        Object[] resvalues = { tds };
        CompositeData result = new CompositeDataSupport(restypes, resnames, resvalues);
        return result;
    }

    private void setCompositeDataValues(PPESRunTimeData ppd, Object[] values) {
        values[0] = ppd.getSearchPath();
        values[1] = ppd.getStoreID();
        values[2] = ppd.getItem();
        values[3] = new Integer(ppd.getHitsPerMin());
        // SecondsPerHit arrives as text and is parsed here; for example, "2.5" becomes 2.5f, while
        // text Float cannot parse throws and aborts the result.
        values[4] = new Float(ppd.getSecondsPerHit());
        values[5] = new Integer(ppd.getConnections());
        values[6] = new Integer(ppd.getQueued());
        values[7] = new Integer(ppd.getActiveProcess());
        values[8] = new Integer(ppd.getMaxProcess());
    }
}
