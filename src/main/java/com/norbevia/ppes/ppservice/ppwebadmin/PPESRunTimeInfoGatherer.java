/*
 * Collects per-item runtime statistics from the local report server over the inter-subsystem bus
 * and stores them in a caller-supplied Hashtable keyed by item name. getStatsData gets the first
 * process's port from the ProcessManager and keeps one ConnectionPool to localhost on that port,
 * rebuilding it only when the port changes. It then runs a PPESBusCommand and walks the "Content"
 * children of the result through processTree and populateHashTable. The pool and its port are the
 * state kept between calls; shutdown disposes the pool and clears the port, so a later
 * getStatsData connects again.
 */
package com.norbevia.ppes.ppservice.ppwebadmin;

import com.norbevia.pogo.bibus.CommandExecutionException;
import com.norbevia.pogo.http.ConnectionPool;
import com.norbevia.pogo.reportservice.ProcessFacade;
import com.norbevia.pogo.reportservice.ProcessManager;
import com.norbevia.ppes.ppservice.attributetreeprotocol.AttributeTree;
import com.norbevia.ppes.ppservice.attributetreeprotocol.ChildEnumerator;
import com.norbevia.ppes.ppservice.attributetreeprotocol.NodeNotFoundException;
import com.norbevia.ppes.ppservice.bus.PPESBusCommand;
import com.norbevia.ppes.ppservice.jmx.PPESRunTimeData;

import java.text.DecimalFormat;
import java.util.Hashtable;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

/**
 * The runtime information gather, that collects the PPES runtime info via the inter-subsystem bus.
 * 
 */
public class PPESRunTimeInfoGatherer {

    private   static final Logger            cat = Hierarchy.getDefaultHierarchy().getLoggerFor(PPESRunTimeInfoGatherer.class.getName());
    private ProcessManager processManager;
    /**
     * Port the current pool was opened on; 0 means no pool, and any difference from the reported
     * port makes getStatsData rebuild the pool.
     */
    private int ppserverPort = 0;
    private ConnectionPool                   connectionPool;

    /**
     * @param processManager
     */
    public PPESRunTimeInfoGatherer(ProcessManager processManager) {
        this.processManager = processManager;
    }

    /**
     * Returns 0 when the first process entry is null, and getStatsData reads 0 as no server to
     * connect to.
     */
    private int getPPESPort() {
        ProcessFacade pf = processManager.getProcessList().get(0);
        if (pf == null) {
            cat.error("ProcessFacade is null");
            return 0;
        }        
        
        int port = pf.getReportServerPort();
        if (cat.isDebugEnabled()) {     
            cat.debug("ppes server port is: " + port);
        }
        return port;
    }

    // Empty out all entries in ht and re-populate it from the tree
    private void processTree(AttributeTree atPerformance, Hashtable ht) throws NodeNotFoundException {
        
        ht.clear();
        
        AttributeTree contentTree = atPerformance.GetSubTree("Content");        
        ChildEnumerator ce = contentTree.Elements();
        
        //  walk the tree
        while (ce.hasMoreChildren()) {
            AttributeTree at = (AttributeTree)ce.next();
            populateHashTable(at, ht);
        }        
    }


    private void populateHashTable(AttributeTree at, Hashtable ht) throws NodeNotFoundException{
        String item = at.GetString("name");
        String storeID = at.GetString("storeID");
        String searchPath = at.GetString("searchPath");
        int hitsPerMin = at.GetInt("hit_rate");
        // avg_req_time is read as an int, divided by 1000.0 and formatted to three decimals: 1234
        // gives "1.234" and 5 gives "0.005".
        float avgRequestTime = at.GetInt("avg_req_time");
        String avgRequest = new DecimalFormat("#0.000").format(avgRequestTime / 1000.0);
        int connections = at.GetInt("lan_connections");
        int queued = at.GetInt("queued");
        int activeProcess = at.GetInt("processes");
        int maxProcess = at.GetInt("maxproc");
        
        // Children with an empty name are skipped. A repeated name replaces the earlier entry,
        // because put keys on the name.
        if (item.length() != 0)
        {                          
                PPESRunTimeData ppd = new PPESRunTimeData(item, hitsPerMin,avgRequest, connections, storeID, searchPath, queued, activeProcess, maxProcess);
                ht.put(item, ppd);
        }
    }
    
    
    public void getStatsData(Hashtable ht) throws Exception{
        int currentPort = getPPESPort();        
        // When the new port is 0, the old pool is disposed and connectionPool stays null, so
        // nothing is fetched and ht keeps its earlier contents.
        if (currentPort != ppserverPort)
        {
            shutdownConnectionPool();
            ppserverPort = currentPort;
            if (currentPort != 0) connectionPool = new ConnectionPool("localhost", ppserverPort, false, 2);
        }
        if (connectionPool != null){
            try{
                PPESBusCommand cmd = new PPESBusCommand(connectionPool);
                cmd.execute();
                //  walk the results
                AttributeTree atPerformance = cmd.getResult();
                processTree(atPerformance, ht); 
            }catch(CommandExecutionException cex){
                cat.error("failed to fetch monitoring data",cex);
            }
        }
    }
    
    public void shutdown(){
        shutdownConnectionPool();
    }

    private void shutdownConnectionPool() {
        if (connectionPool != null){
            connectionPool.dispose();
            connectionPool = null;
            // Resetting the port to 0 means the next getStatsData sees a change and opens a new
            // pool, even if the server port is the same.
            ppserverPort = 0;
        } 
    }
         
}
