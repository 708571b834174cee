/*
 * Holds one entry of run-time statistics, filled once through the constructor and read only
 * through getters, since no setters exist. The consolidator turns each instance into one row of
 * the statistics table.
 */
package com.norbevia.ppes.ppservice.jmx;

public class PPESRunTimeData {

    private String item;
    private int hitsPerMin;
    private String avgRequest;
    private int connections;
    /**
     * storeID is the table index, so two entries with the same storeID cannot share one table.
     */
    private String storeID;
    private String searchPath;
    private int queued;
    private int activeProcess;
    private int maxProcess;

    public PPESRunTimeData(String item, 
                           int hitsPerMin, 
                           String avgRequest, 
                           int connections, 
                           String storeID, 
                           String searchPath, 
                           int queued, 
                           int activeProcess, 
                           int maxProcess) {
        this.item = item;
        this.hitsPerMin = hitsPerMin;
        this.avgRequest = avgRequest;
        this.connections = connections;
        this.storeID = storeID;
        this.searchPath = searchPath;
        this.queued = queued;
        this.activeProcess = activeProcess;
        this.maxProcess = maxProcess;
    }

    public String getItem() {
        return (item);          
    }

    /**
     * Returns avgRequest as text. The consolidator parses it into a Float, so it must hold a
     * number Float can read, or building the row fails.
     */
    public String getSecondsPerHit() {
        return (avgRequest);
    }

    public int getHitsPerMin() {
        return (hitsPerMin);
    }

    public int getConnections() {
        return (connections);
    }

    public String getStoreID() {
        return (storeID);
    }

    public String getSearchPath() {
        return (searchPath);
    }

    public int getQueued() {
        return (queued);
    }

    public int getActiveProcess() {
        return (activeProcess);
    }

    public int getMaxProcess() {
        return (maxProcess);
    }
}
