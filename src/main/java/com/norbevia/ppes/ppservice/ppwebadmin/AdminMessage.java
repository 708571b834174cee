/*
 * Holds the integer codes of the magazine administrator session: a protocol version, control
 * message IDs, application message IDs from 100 up, access levels and error codes. Error codes are
 * grouped by range, with session errors from 0, application errors from 1000 and upfront errors
 * mostly from 1200, so an int can be placed by its block. The class has no methods or state. Each
 * member is a compile-time constant, which Java copies into every class that uses it, so a changed
 * value only takes effect in classes recompiled against it.
 */
package com.norbevia.ppes.ppservice.ppwebadmin;

public class AdminMessage
{
	/*
	 * Constants used in the magazine administrator session
	 */
	// Magazine administrator version
	public static final int ADMIN_PROTOCOL_VERSION      =   2;
	public static final int eAdminSession				=  9;

	// Control message IDs.
	public static final int UKNOWN							= 0;
	public static final int TERMINATE						= 1;
	public static final int AUTHENTICATE					= 2;
	public static final int SET_PASSWORD					= 3;
	public static final int APPLICATION						= 4;

	// Application message IDs.
	public static final int ppesGET = 100;
	public static final int ppesSET = 101;
	public static final int ppesADD = 102;
	public static final int ppesREMOVE = 103;
	public static final int ppesMOVE = 104;
	public static final int ppesCOPY = 105;
	public static final int ppesENABLE = 106;

	/**
	 * These command values reuse 1 to 3, which are also TERMINATE, AUTHENTICATE and SET_PASSWORD.
	 * A bare number therefore cannot say which set it came from; the reader must already know a
	 * command value is expected.
	 */
	public static final int ppes_cmd_ENABLE = 1;
	public static final int ppes_cmd_DISABLE = 2;
	public static final int ppes_cmd_STOP = 3;

	public static final int ppesPUBLISH = 107;          // combined publish to download and upfront
	public static final int ppesBULK_PUBLISH = 108;
	public static final int ppesRESET = 109;            // reset root collection
	public static final int ppesPUBLISH_TO_UPFRONT = 111;      		// publish to upfront
	public static final int ppesSENDIMAGE = 112;
	public static final int ppesPUBLISH_CLIENT_TO_UPFRONT = 113;    // publish norbevia publisher definitions
	public static final int ppesRESET_BELOW = 114;      // reset below the root collection level
	public static final int ppesDISCOVER = 115;
	public static final int ppesCUBE_UPDATE_NOTIFY_UPFRONT = 116; // notify upfront of a cube update
	public static final int ppesREMOVE_LINK = 117;
	public static final int ppesFIND_LINK = 118;                  // find if a link is published

	public static final int ppesPUBLISH_LINK_TO_UPFRONT = 119;
	public static final int ppesUPFRONT_NEWSBOXES = 120;
	public static final int ppesCRN_FOLDERS = 121;
	public static final int ppesCREATE_UPFRONT_NEWSBOXES = 122;


	// Access types.
	public static final int pcNO_ACCESS = 0;
	public static final int pcREAD_ONLY = 1;
	public static final int pcREAD_WRITE = 2;

	// Error codes.
	public static final int ecACK = 0;
	public static final int ecINTERNAL_ERROR = 1;
	public static final int ecINVALID_USERNAME = 2;
	public static final int ecINCORRECT_PROTOCOLVERSION = 3;
	public static final int ecAUTHENTICATION_FAILED = 4;
	public static final int ecUNKNOWN_AGENT = 5;
	public static final int ecREAD_ONLY = 6;
	public static final int ecNO_THREADS = 7;
	public static final int ecREAD_ACCESS_DENIED = 8;
	public static final int ecWRITE_ACCESS_DENIED = 9;
	public static final int ecAPPLICATION_ERROR = 10;
	public static final int ecINVALID_TICKET = 11;
	public static final int ecGET_FAILED = 12;
	public static final int ecSET_FAILED = 13;


	// Application defined error codes.
	public static final int pps_ec_NO_SOURCE_FOR_COPY                   = 1000;
	public static final int pps_ec_COPY_DEST_EXISTS                     = 1001;
	public static final int pps_ec_COPY_CANT_CREATE                     = 1002;
	public static final int pps_ec_COPY_FOLDER_CREATE_FAIL              = 1003;
	public static final int pps_ec_COPY_BAD_PARAMS                      = 1004;
	public static final int pps_ec_SRC_AND_DEST_RELATED                 = 1005;
	public static final int pps_ec_OBJECT_COPY_FAILED                   = 1006;
	public static final int pps_ec_OBJECT_EXISTS                        = 1007;
	public static final int pps_ec_EXPIRED_TICKET                       = 1092;
	public static final int pps_ec_BAD_PARAMS                           = 1100;
	public static final int pps_ec_OBJECT_NOT_FOUND                     = 1101;
	public static final int pps_ec_STALE_REVISION                       = 1102;
	public static final int pps_ec_SENDIMAGEFAIL                        = 1103;
	public static final int pps_ec_IMMUTABLE                            = 1104;
	public static final int pps_ec_NAME_TOO_LONG                        = 1105;
	public static final int pps_ec_INVALID_DATA_SOURCE		            = 1106;
	public static final int pps_ec_INVALID_PATH				            = 1107;

	// upfront errors
	public static final int ecPUBLISH_TO_UPFRONT_FAILED                 = 1200;
	public static final int ecUPFRONT_NEWS_BOX_NOT_PRESENT              = 1201;
	public static final int ecOBJECT_ALREADY_PRESENT                    = 1202;
	public static final int ec_OBJECT_DOES_NOT_HAVE_WRITE_ACCESS        = 1203;
	public static final int ecPUBLISH_TO_UPFRONT_DISABLED               = 1204;
	public static final int ecPUBLISH_TO_UPFRONT_NOT_AVAILABLE          = 1205;
	public static final int ecPUBLISH_TO_UPFRONT_NO_CONNECTION          = 1206;
	public static final int ec_PUBLISH_FOLDER_UNDEFINED                 = 1207;
	public static final int ec_PPX_FILE_NOT_SPECIFIED                   = 1208;
	public static final int ec_PPX_COPY_FAILED                          = 1209;
	public static final int ec_CANNOT_CREATE_CFX		                = 1210;
	public static final int ec_UPFRONT_NEWSBOX_FAILURE		            = 1109;
	public static final int ec_CRN_FOLDER_FAILURE		                = 1110;
	public static final int ec_INVALID_PROPERTY_VALUE		            = 1214;
	public static final int ec_MULTIPLE_PUBLISH_ERRORS                  = 1223;

	
}
