/*
 * Formats a log message, then walks the current thread's stack to find the code that called a
 * public level method. It prefixes the text with that caller's method, file and line, and passes
 * it to log(priority, head, msg) with the caller's simple class name as the tag. Every level
 * method funnels into logNormalMsg, which is why the stack depth it reads is fixed.
 */
package com.zalvafen.vhealth.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    protected static final boolean DEBUG = false;
    private static final int MAX_LENGTH = 4000;
    private static final StringBuffer LOG_BUFFER = new StringBuffer();
    private static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/EHealth/eLog.txt";


    public static void v(Object content, Object... format) {
        logNormalMsg(Log.VERBOSE, content, format);
    }

    public static void d(Object content, Object... format) {
        logNormalMsg(Log.DEBUG, content, format);
    }

    public static void i(Object content, Object... format) {
        logNormalMsg(Log.INFO, content, format);
    }

    public static void w(Object content, Object... format) {
        logNormalMsg(Log.WARN, content, format);
    }

    public static void e(Object content, Object... format) {
        logNormalMsg(Log.ERROR, content, format);
    }

    // Long-named levels: each calls logNormalMsg directly, so the caller's frame stays at index 4.
    public static void debug(Object content, Object... format) {
        logNormalMsg(Log.DEBUG, content, format);
    }

    public static void info(Object content, Object... format) {
        logNormalMsg(Log.INFO, content, format);
    }

    public static void warn(Object content, Object... format) {
        logNormalMsg(Log.WARN, content, format);
    }

    public static void error(Object content, Object... format) {
        logNormalMsg(Log.ERROR, content, format);
    }

    public static void error(Throwable throwable) {
        logNormalMsg(Log.ERROR, Log.getStackTraceString(throwable));
    }


    /**
     * Returns "null" for null content, "" for empty text, the text unchanged when no arguments are
     * given, and otherwise String.format output. A pattern that fails, such as "%d" with "x",
     * falls back to the raw pattern. A lone "100%" with no arguments is never formatted, so it
     * does not throw.
     */
    protected static String formatMessage(Object content, Object... format) {
        String strContent = content == null ? "null" : content.toString();

        if (TextUtils.isEmpty(strContent)) return "";

        if (format == null || format.length <= 0) return strContent;
        else {
            try {
                String msgString = String.format(strContent, format);
                return msgString;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strContent;
        }
    }


    private static void logNormalMsg(int priority, Object content, Object... args) {
        String msgString = formatMessage(content, args);
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Index 4 is the frame that called v, d, error and the rest; wrapping logNormalMsg in one
        // more helper would make this pick that helper instead.
        StackTraceElement ste = elements[4];

        String className = ste.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        String methodName = ste.getMethodName();
        String fileName = ste.getFileName();
        int lineNumber = ste.getLineNumber();

        String head = className;
        msgString = methodName + "(" + fileName + ":" + lineNumber + ")|" + msgString;
        log(priority, head, msgString);
    }

    protected static void log(int priority, String head, String msg) {

    }

    private static void tryWriteLogFile(int priority, final String head, final String msg) {

    }

    public static void flushBufferLog() {
        LOG_BUFFER.length();
    }


    public static void e(Throwable throwable) {
    }

}
