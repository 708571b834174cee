/*
 * Rewrites the incoming drill request's form fields in place. It reads the request envelope from
 * the message context, maps each known field (TARGET, FILTER, FORMAT, PROMPT, CONNECTIONNAME) to
 * the fields the service expects, and then removes the original. invokeImpl runs these steps in a
 * fixed order, and later steps read fields that earlier ones wrote, so the FORMAT and PROMPT steps
 * depend on what the TARGET step left behind. convertFilterToDmAndFc splits the FILTER value into
 * a tab-separated dimension list and a member list.
 */
package com.norbevia.ppes.ppservice.drill;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

public class DrillParameterMappingHandler extends BasicHandler {

    public DrillParameterMappingHandler() {

        super (logger);
    }

    // logger
    private final static Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(DrillParameterMappingHandler.class.getName());

    // The filter alternates dimension and member terms; the member terms are collected into FC
    // only when every dimension term is followed by a member term.
    private boolean convertFilterToDmAndFc (String sIN, StringBuffer sDm, StringBuffer sFc) {
        // String.split drops trailing empty strings, so a trailing tab adds no term. An empty
        // FILTER still yields one empty term, which ends on a dimension and makes the method
        // return false.
        String [] sFilter_terms = sIN.split("\t");
        boolean bIsDM = true;
        int i, j, nDimIndex=0;
        StringBuffer   sTempFC = new StringBuffer();
        final String sNameSpecifier[] = { "N", "R", "C" };

        for (i=0; i<sFilter_terms.length; i++) {
            String sTerm = sFilter_terms[i];

            if (logger.isDebugEnabled())
               logger.debug("Found FILTER term: \"" + sTerm + "\"");

            sTerm = sTerm + '\t';

            if (bIsDM) {
               sDm.append(sTerm);
            }
            else {
               // Each member term is written three times, once per specifier, as specifier, pair
               // index and member. For input "Years\t2004\tRegion\tEast", DM becomes
               // "Years\tRegion\t" and FC starts
               // "N\t0\t2004\tR\t0\t2004\tC\t0\t2004\tN\t1\tEast\t".
               for (j=0; j<sNameSpecifier.length; j++) {
                  sTempFC.append(sNameSpecifier[j]);
                  sTempFC.append("\t");
                  sTempFC.append(nDimIndex);
                  sTempFC.append("\t");

                  sTempFC.append(sTerm);
               }

               // nDimIndex counts member terms from zero, tying each member to the position of the
               // dimension term before it.
               ++nDimIndex;
            }

            bIsDM = !bIsDM;

            if (logger.isDebugEnabled())
               logger.debug("isDim: \"" + bIsDM + "\"");
        }

        // With an odd term count FC stays empty, though DM has already received every dimension
        // term.
        if (bIsDM) {
            sFc.append( sTempFC );
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Final DM term: \"" + sDm + "\"");
            logger.debug("Final sTempFC term: \"" + sTempFC + "\"");
            logger.debug("Final sFc term: \"" + sFc + "\"");
        }

        return (bIsDM);
    }
    
    public void invokeImpl(MessageContext mc) throws PogoException {
        
        BIBusEnvelope requestEnvelope = (BIBusEnvelope) mc.getProperty("request.envelope");
        String reportSearchPath = "/powerPlay8Report[@name=";
        String reportViewSearchPath = "/powerPlay8ReportView[@name=";
        String value = requestEnvelope.getFormValue("TARGET");
        boolean isReport = false;
        
        if(value != null) {
            
            // A report view TARGET sets DC to R and removes FORMAT ahead of the FORMAT step below,
            // so that step does not replace DC for it.
            if(value.indexOf(reportViewSearchPath) != -1) {
                if (logger.isDebugEnabled()) {
                    logger.debug("removed FORMAT parameter");
                    logger.debug("set DC parameter: R");
                }

                requestEnvelope.removeFormValue("FORMAT");
                requestEnvelope.setFormField("DC", "R");
                requestEnvelope.setFormField("UI.ACTION", "run");
                isReport = true;
                requestEnvelope.setFormField("CRNOBJ", value);
            } else if(value.indexOf(reportSearchPath) == -1) {
                requestEnvelope.setFormField("SO.SEARCHPATH", value); 
            } else {
                isReport = true;
                requestEnvelope.setFormField("CRNOBJ", value);
                requestEnvelope.setFormField("UI.ACTION", "run");                
            }
            
            requestEnvelope.removeFormValue("TARGET");
            if (logger.isDebugEnabled()) {
                logger.debug("received TARGET parameter: \"" + value + "\"");
                if (isReport)
                    logger.debug("set CRNOBJ parameter: \"" + value + "\"");
                else
                    logger.debug("set SO.SEARCHPATH parameter: \"" + value + "\"");
                logger.debug("removed TARGET parameter");
            }
        }
        
        value = requestEnvelope.getFormValue("FILTER");
        if(value != null) {
            
            
            StringBuffer dm = new StringBuffer();
            StringBuffer fc = new StringBuffer();
            // On an odd term count, none of DM, FC or tmp.userfilter is written, yet FILTER is
            // still removed below.
            if(this.convertFilterToDmAndFc(value, dm, fc))
            {
                requestEnvelope.setFormField("DM", dm.toString() );
                requestEnvelope.setFormField("FC", fc.toString() );
                requestEnvelope.setFormField( "tmp.userfilter", "true" );
            }

            requestEnvelope.removeFormValue("FILTER");
            if (logger.isDebugEnabled()) {
                logger.debug("received FILTER parameter: \"" + value + "\"");
                logger.debug("set DM parameter: \"" + dm + "\"");
                logger.debug("set FC parameter: \"" + fc + "\"");
                logger.debug("set tmp.userfilter parameter: \"true\"");
                logger.debug("removed FILTER parameter");
            }
        }
        
        value = requestEnvelope.getFormValue("FORMAT");
        if(value != null) {
            String dc = "";

            // HTML asks for editing with DC Q, and any other format gives DC R. Because this step
            // comes after the TARGET step, edit is the last UI.ACTION written for a report TARGET
            // with HTML format.
            if(value.equalsIgnoreCase("HTML")) {
                requestEnvelope.setFormField("UI.ACTION", "edit");             
                dc = "Q";
            }
            else
                dc = "R";

            requestEnvelope.setFormField("DC", dc );         
            requestEnvelope.removeFormValue("FORMAT");
            if (logger.isDebugEnabled()) {
                logger.debug("received FORMAT parameter: \"" + value + "\"");
                logger.debug("set DC parameter: \"" + dc + "\"");
                logger.debug("removed FORMAT parameter");
            }
         }
        
        value = requestEnvelope.getFormValue("PROMPT");
        if(value != null) {
            
            if (logger.isDebugEnabled()) {
                logger.debug("received PROMPT parameter: \"" + value + "\"");
            }
            // DC here is whatever the TARGET or FORMAT step wrote, so this step must follow them.
            // YES maps ZZ to P and NO maps it to X; any other value sets nothing, but PROMPT is
            // still removed.
            if("PDF".equals(requestEnvelope.getFormValue("FORMAT")) || "R".equals(requestEnvelope.getFormValue("DC")))
            {
                if(value.equalsIgnoreCase("YES"))
                {
                    requestEnvelope.setFormField("ZZ", "P");
                    logger.debug("set ZZ parameter: P");
                } else if(value.equalsIgnoreCase("NO"))
                {
                    requestEnvelope.setFormField("ZZ", "X");
                    logger.debug("set ZZ parameter: X");                    
                }
            }
            requestEnvelope.removeFormValue("PROMPT");
            logger.debug("removed PROMPT parameter");
         }
        
        value = requestEnvelope.getFormValue("CONNECTIONNAME");
        if(value != null) {
            
            // The connection name is copied unchanged under the DSC prefix.
            requestEnvelope.setFormField("DSC.CONNECTIONNAME", value );                    
            requestEnvelope.removeFormValue("CONNECTIONNAME");
            if (logger.isDebugEnabled()) {
                logger.debug("received CONNECTIONNAME parameter: \"" + value + "\"");
                logger.debug("set DSC.CONNECTIONNAME parameter: \"" + value + "\"");
                logger.debug("removed CONNECTIONNAME parameter");
            }
         }
    }
    

}
