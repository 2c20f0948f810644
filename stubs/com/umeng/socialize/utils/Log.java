// Stand-in for the UMeng social share SDK (com.umeng.socialize, not served): the share and sign-in
// services of other apps are not rebuilt. The share board is a plain list dialog; SMS opens the
// platform's messaging screen; every other share or sign-in answers "cancelled".
package com.umeng.socialize.utils;

public class Log {
    /** Whether the SDK logs. */
    public static boolean LOG = true;
}
