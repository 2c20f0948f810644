package com.zalvafen.vhealth.config;

/**
 * Process-wide constants and state flags of the older screens: storage paths, preference keys,
 * time limits and marks such as the last login time.
 */
public class Constant {

    // storage paths (on shared external storage, under AppConfig.appDir)
    public static final String PATH_PAK = AppConfig.appDirPath;
    public static final String PATH_LOG = AppConfig.logFilePath;
    public static final String PATH_LOGO = PATH_PAK + "logo/";
    public static final String PATH_IMG = PATH_PAK + "img/";
    public static final String COMPRESS_IMG = PATH_PAK + "compress/";

    // preference keys
    public static final String PRO_DATAVER = "pro_dataver";

    /** JPush app key sent with the push registration. */
    public static final String PUSH_APPKEY = "YOUR_JPUSH_APPKEY";

    /** Source mark handed to the doctor parser for doctors read from the resource interface. */
    public static final int CUR_INTERFACE_RESOURCE = 1;

    // time limits (ms)
    /** A login older than this has to be renewed. */
    public static final long TIMETO_LOGIN = 119 * 60 * 1000L;
    /** The local data version is checked again after this long. */
    public static final long TIMETO_CHECK_DATA_VERSION = 24 * 60 * 60 * 1000L;

    // state
    /** Time of the last login; 1000 marks it as expired. */
    public static long LASTLOGIN_TIME = 1000L;
    /** Time the location was last fetched. */
    public static long LAST_GETLOCATION_TIME;
    /** True while data is being loaded in the background. */
    public static boolean IS_LOADINGDATA = false;
    /** Set when an order changed, so lists reload. */
    public static boolean ISORDER_CHANGE = false;
    /** Current search type around the user: 0 hospitals, otherwise drugstores. */
    public static int curType;
    /** Whether the article font setting is open. */
    public static boolean openFont;

    public static void setOpenFontTrue() {
        openFont = true;
    }
}
