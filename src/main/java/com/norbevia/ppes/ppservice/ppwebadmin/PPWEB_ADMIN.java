/*
 * Collects constants shared by the web administration code. These are numeric codes for tree
 * levels, icons, object kinds, statuses, view modes, sorting, filtering and table column indices,
 * plus the node names for reading configuration and runtime attribute trees and the one- or
 * two-letter sub-type codes. The class has no methods or state. Each int or String is a
 * compile-time constant that Java copies into the classes using it. Several numbering sets
 * overlap, so a value only has meaning together with the set it was taken from.
 */
package com.norbevia.ppes.ppservice.ppwebadmin;

public class PPWEB_ADMIN
{

	/**
	 * CUBE and REPORT equal the level values PWQ and PWR (3 and 4), and LEX equals LEX_ICON (20).
	 * ROOT at 99 matches no other int in this class.
	 */
	public static final int ROOT   = 99;
	public static final int CUBE   = 3;
	public static final int REPORT = 4;
	public static final int LEX = 20;


	// Magazine level defines.
	public static final int SERVER     = 0 ;
	public static final int FOLDER     = 1 ;
	public static final int COLLECTION = 2 ;
	public static final int PWQ        = 3 ;
	public static final int PWR        = 4 ;

	// Icon type defines.
	public static final int SERVER_HAS_MIRRORS     = 5;
	public static final int FOLDER_HAS_MIRRORS     = 6 ;
	public static final int FOLDER_HAS_LOCAL_SOURCE   = 7 ;
	public static final int FOLDER_HAS_BOTH           = 8 ;
	public static final int PWQ_HAS_MIRRORS        = 9 ;
	public static final int PWR_HAS_MIRRORS        = 10 ;
	public static final int COLLECTION_HAS_MIRRORS = 11 ;
	public static final int SHORTCUT_FOLDER        = 12 ;
	public static final int SHORTCUT_PWQ           = 13 ;
	public static final int SHORTCUT_PWR           = 14 ;
	public static final int BROKEN_LINK_DOCUMENT   = 15 ;

	public static final int LEX_ICON = 20 ;
	public static final int LEX_HAS_MIRRORS = 21 ;
	public static final int SHORTCUT_LEX = 22 ;


	// Magazine Object Definitions
	public static final int REPORT_OBJECT = 0 ;
	public static final int FOLDER_OBJECT = 1 ;
	public static final int LEX_OBJECT    = 10;

	// Status types for server-folder.
	public static final int NUM_SERVER_STATUS =  2 ;
	public static final int NUM_FOLDER_STATUS =  4 ;
	public static final int NUM_CUBE_STATUS =  2 ;
	public static final int NUM_REPORT_STATUS =  2 ;

	public static final int STATUS_DISABLE   =  0 ;
	public static final int STATUS_ENABLE    =  1 ;
	public static final int STATUS_DISABLE_OPEN=  2 ;
	public static final int STATUS_ENABLE_OPEN =  3 ;
	public static final int STATUS_STOP      =  4 ;

	/**
	 * STATUS_CRASHED shares 2 with STATUS_DISABLE_OPEN, and CRASH_STATE shares 4 with STATUS_STOP.
	 * A check on the bare number cannot tell a crash from those states.
	 */
	public static final int  STATUS_CRASHED = 2; //used to indicate the status column when the server has crashed
	public static final int CRASH_STATE = 4; //status that indicates PPES has crashed

	// Values used to fill Panels and Dialogues.
	public static final int INVALID_INDEX = -1 ;
	public static final int NEW_SELECTION = 0 ;
	public static final int EXPAND_EXPLORE_VIEW = 1 ;
	public static final int EXPAND_MONITOR_VIEW = 2 ;

	// Values for views.
	public static final int EXPLORE_MODE = 0 ;
	public static final int MONITOR_MODE = 1 ;
	public static final int FIND_MODE    = 2 ;
	public static final int ENTERPRISE_TREE_MODE    = 3 ;

	// Values for sort types
	public static final int SORT_NONE = 0 ;
	public static final int SORT_DOWN = 1 ;
	public static final int SORT_UP   = 2 ;

	// Values for filter types
	public static final int WEB_ONLY = 0 ;
	public static final int LAN_ONLY = 1 ;
	public static final int WEB_AND_LAN_ONLY = 2 ;

	// object types for command dialog selected
	public static final int OBJECT_STOPPED = 0;
	public static final int OBJECT_DISABLED = 1;
	public static final int OBJECT_ENABLED = 2;


	// Attribute columns for the Explore panel
	public static final int ATTRIBUTE_ICON         = 0 ;
	public static final int ATTRIBUTE_NAME         = 1 ;
	public static final int ATTRIBUTE_STATUS       = 2 ;
	public static final int ATTRIBUTE_ACCESS       = 3 ;
	public static final int ATTRIBUTE_PROCESSES    = 4 ;
	public static final int ATTRIBUTE_QUEUE        = 5 ;
	public static final int ATTRIBUTE_AVERAGE_REQUEST = 6 ;
	public static final int ATTRIBUTE_REQUEST_COUNT = 7 ;
	public static final int ATTRIBUTE_DELAYS       = 8 ;
	public static final int ATTRIBUTE_CONNECTIONS  = 9 ;

	/**
	 * DESCRIPTION and MODIFIED reuse 5 and 6, the QUEUE and AVERAGE_REQUEST indices, so one column
	 * layout cannot hold both pairs.
	 */
	public static final int ATTRIBUTE_DESCRIPTION      = 5 ;
	public static final int ATTRIBUTE_MODIFIED         = 6 ;

	// Attribute columns for the Tree view popups.
	public static final int ATTRIBUTE_ITEM         = 1 ;
	public static final int ATTRIBUTE_LOCATION     = 2 ;

	// Special strings.
	public static final String DUMMY_NAME      = "**"  ;
	/**
	 * The attribute-tree separator "." differs from the object separator "/". A path such as a/b
	 * is not split by ".", so each path must be joined and split with the same constant.
	 */
	public static final String ATTRIBUTE_TREE_OBJECT_SEPARATOR = "." ;
	public static final String OBJECT_SEPARATOR      = "/" ;
	public static final String LIST_SEPARATOR      = "," ;

    
    //Ppes config file names
    public static final String NODE_NAME_SRV = "SRV";
	public static final String NODE_NAME_CLT = "CLT";

    //PPX format node names
    public static final String NODE_NAME_CLASS = "Class";
	public static final String NODE_NAME_FLD = "FLD";
	public static final String NODE_NAME_DOMAINCLASSES = "DomainClasses";
    public static final String NODE_NAME_PWQ = "PWQ";
	public static final String NODE_NAME_PWR = "PWR";
    public static final String NODE_NAME_WWWSERVER = "WWWServer";
	public static final String NODE_NAME_LABEL = "Label";	
	public static final String NODE_NAME_ID = "ID";		
	public static final String NODE_NAME_NAME = "Name";	
	public static final String NODE_NAME_CLIENT_ACCESS = "ClientAccess";
	public static final String NODE_NAME_RESOLUTION = "Resolution";
    public static final String NODE_NAME_CONTENT = "Content";
	public static final String NODE_NAME_PROPERTIES = "Properties";
    public static final String NODE_NAME_CONTROL = "Control";
	public static final String NODE_NAME_ENABLED = "Enabled";
	public static final String NODE_NAME_STARTUP = "Startup";
	public static final String NODE_NAME_MAX_PROCESS = "MaxProcess";
	public static final String NODE_NAME_MIN_PROCESS = "MinProcess";
    public static final String NODE_NAME_MIRRORS = "Mirrors";
	public static final String NODE_NAME_LOCAL_SOURCE = "LocalSource";
	public static final String NODE_NAME_SHARED = "Shared";
	public static final String NODE_NAME_FWD = "Fwd";
	public static final String NODE_NAME_BROKEN = "Broken";
	public static final String NODE_NAME_DESCRIPTION = "Description";
    public static final String NODE_NAME_LEX = "LEX";
    public static final String NODE_NAME_AGGREGATE = "Aggregate";

    //run time Tree format node names
	public static final String NODE_NAME_ACCESS = "access";   
	public static final String NODE_NAME_AVG_REG_TIME = "avg_req_time"; 
	public static final String NODE_NAME_HIT_RATE = "hit_rate";          
	public static final String NODE_NAME_HIT_RX_RATE = "hit_rx_rate";
	public static final String NODE_NAME_LAN_CONNECTIONS = "lan_connections"; 
	public static final String NODE_NAME_LAN_DELAY = "lan_delay"  ;           
	public static final String NODE_NAME_LAN_REQUEST_TIME = "lan_request_time"; 
	public static final String NODE_NAME_LOCALSOURCE = "localsource";  
	public static final String NODE_NAME_MAXPROC = "maxproc";                
	public static final String NODE_NAME_MIRRORED = "mirrored" ;               
	public static final String NODE_NAME_PROCESSES = "processes";

	public static final String NODE_NAME_QUEUED = "queued";     
	public static final String NODE_NAME_STATE  = "state" ;        
	public static final String NODE_NAME_NAME_M = "name";      
	public static final String NODE_NAME_CLASS_M= "class";        

 //   Common attribute node names
    public static final String NODE_STOREID = "storeID";
	public static final String NODE_SEARCHPATH = "searchPath";
 
    //Node Sub-Type names
	public static final String NODE_SUBTYPE_OPENFILEDIALOG = "F";
	public static final String NODE_SUBTYPE_BOOLEAN = "Y";
	public static final String NODE_SUBTYPE_INTEGERRANGE = "N";
	public static final String NODE_SUBTYPE_DROPLIST = "L";
	public static final String NODE_SUBTYPE_TEXTWITHHISTORY = "H";
	public static final String NODE_SUBTYPE_OPENMULTIPLELOCATIONDIALOG = "MD";
	public static final String NODE_SUBTYPE_OPENLOCATIONDIALOG = "D";
	public static final String NODE_SUBTYPE_COLOURCHOOSERDIALOG = "C";
	public static final String NODE_SUBTYPE_GRAPHICCHOOSERDIALOG = "G";
	public static final String NODE_SUBTYPE_MIRRORDATASOURCESDIALOG = "MR";
	public static final String NODE_SUBTYPE_MULTIPLEFONTSDIALOG = "MF";
	public static final String NODE_SUBTYPE_MAKECUBETITLEDIALOG = "MT";
	public static final String NODE_SUBTYPE_MAKEPDFOPTIONSDIALOG = "MB";
	public static final String NODE_SUBTYPE_OPENNEWSBOXDIALOG = "NB";
	public static final String NODE_SUBTYPE_OPENCRNFOLDERDIALOG = "CF";

	public static final int AUTH_CHECK_DATA_SOURCE = 1; // pass this in addObject message, tells the engine to
														// check the add to the data source
	public static final int DEFAULT_HEIGHT      = 10 ;
	public static final int DEFAULT_WIDTH       = 20 ;
	/**
	 * SUCCEED is 0 and each failure code is non-zero, the same convention as ecACK being 0 in
	 * AdminMessage.
	 */
	public static final int SUCCEED							= 0;
	public static final int FAILED							= 1;
	public static final int SERVER_ERROR					= 2;
	public static final int DEFAULT_PORT = 8010;
    
	public static final String DEFAULT_SERVER_NAME = "Server";
	public static final String EMPTY_FIELD_HYPHEN = "-";
	public static final String DEBUG_ENABLED = "DebugEnabled";

    
	public static final int INVALID = 16;
	public static final String NODE_NAME_INVALID = "INVALID";	
	
	//web icons
    public static final int ICON_NEWSBOX_ROOT = 0;
    public static final int IOCN_NEWSBOX = 1;
    public static final int IOCN_NEWSBOX_PERSONAL_ROOT = 2;
    public static final int IOCN_NEWSBOX_PERSONAL = 3;

}
