/*
 * Wraps android.util.Log with a static level threshold and prefixes each line with the caller's
 * file name, method, line number and thread name. Every logging method first checks the level,
 * then calls updateCallerInfo, which fills the shared static caller fields, and then
 * formatMessage, which reads them. The methods are synchronized on the class so another thread
 * cannot overwrite those fields between the two steps. Messages over 3072 characters are logged as
 * numbered chunks.
 */
package com.cn21.ued.apm.util.log;

import android.util.Log;

import com.cn21.ued.apm.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger2 {

    /**
     * Each method returns early when level is above its rank: verbose 1, debug 2, info 3, warn 4,
     * error 5, infoNoSplit 6. With the default of 6, only infoNoSplit logs, and only disable()
     * writes this field.
     */
    private static int level = 6;// 2 debug 3info 4warning 5 error
    /**
     * Written by updateCallerInfo and read right after by formatMessage and the log calls. If a
     * capture fails, they keep the previous call's values.
     */
    private static String className;
    private static String methodName;
    private static int lineNumber;
    private static String threadName;

    //格式化function identification
    private static String formatMessage(String message) {
        // 이 부분에서 logcat 사용자를 위한 message가 형성된다.
        try {
            String function = methodName;
            String info = "[" + function + "() line:" + lineNumber + " threadName:" + threadName + "]";
            return info + " " + message;
        } catch (Exception e) {
            Log.e("uxSDK", StringUtil.throwableToString(e));
        } catch (Throwable ex) {
            Log.e("uxSDK", StringUtil.throwableToString(ex));
        }
        // Reached only when building the string throws, so the log line is className followed by
        // nothing.
        return "";
    }

    private static void updateCallerInfo(StackTraceElement[] stacks) {
        // Index 1 must exist. Index 0 is the logging method that created the Throwable, and index
        // 1 is that method's caller.
        if (stacks == null || stacks.length <= 1)
            return;
        try {
            // Keeps the part before the first dot, so "MainActivity.java" becomes "MainActivity".
            // A frame without a file name throws here, before any field is updated.
            className = stacks[1].getFileName().split("\\.")[0];
            methodName = stacks[1].getMethodName();
            lineNumber = stacks[1].getLineNumber();
            threadName = Thread.currentThread().getName();
        } catch (Exception e) {
            Log.e("uxSDK", StringUtil.throwableToString(e));
        } catch (Throwable ex) {
            Log.e("uxSDK", StringUtil.throwableToString(ex));
        }
    }

    public static synchronized void verbose(String tag, String message) {
        if (level > 1) {
            return;
        }

        // Messages up to 3072 characters go out in one call under the plain tag.
        if (message.length() <= 3072) {
            // The Throwable is created here so that frame 1 of its trace is whoever called
            // verbose.
            updateCallerInfo(new Throwable().getStackTrace());
            Log.v(tag, className + formatMessage(message));
            return;
        }

        // long messages are written in chunks of 3072 characters
        int start = 0;
        int end = 3072;
        int length = message.length();
        // Example with 7000 characters: the bound is 7000/3072 = 2. Chunks [0,3072) and
        // [3072,6144) use tags "tag->0<-" and "tag->1<-". At i=2, end is 9216 ≥ 7000, so
        // [6144,7000) goes out as "tag-->2<--" and the method returns. Only the last chunk gets
        // the double arrows.
        for (int i = 0; i <= message.length() / 3072; i++) {
            if (length <= end) {
                updateCallerInfo(new Throwable().getStackTrace());
                Log.v(tag + "-->" + i + "<--", className + formatMessage(message.substring(start, length)));
                return;
            }
            updateCallerInfo(new Throwable().getStackTrace());
            Log.v(tag + "->" + i + "<-", className + formatMessage(message.substring(start, end)));
            start = end;
            end = start + 3072;
        }
    }

    /**
     * Same chunking as verbose, sent through Log.d, active when level ≤ 2.
     */
    public static synchronized void debug(String tag, String message) {
        if (level > 2) {
            return;
        }

        if (message.length() <= 3072) {
            updateCallerInfo(new Throwable().getStackTrace());
            Log.d(tag, className + formatMessage(message));
            return;
        }

        int start = 0;
        int end = 3072;
        int length = message.length();
        for (int i = 0; i <= message.length() / 3072; i++) {
            if (length <= end) {
                updateCallerInfo(new Throwable().getStackTrace());
                Log.d(tag + "-->" + i + "<--", className + formatMessage(message.substring(start, length)));
                return;
            }
            updateCallerInfo(new Throwable().getStackTrace());
            Log.d(tag + "->" + i + "<-", className + formatMessage(message.substring(start, end)));
            start = end;
            end = start + 3072;
        }
    }

    /**
     * Same chunking as verbose, sent through Log.i, active when level ≤ 3.
     */
    public static synchronized void info(String tag, String message) {
        if (level > 3) {
            return;
        }

        if (message.length() <= 3072) {
            updateCallerInfo(new Throwable().getStackTrace());
            Log.i(tag, className + formatMessage(message));
            return;
        }

        int start = 0;
        int end = 3072;
        int length = message.length();
        for (int i = 0; i <= message.length() / 3072; i++) {
            if (length <= end) {
                updateCallerInfo(new Throwable().getStackTrace());
                Log.i(tag + "-->" + i + "<--", className + formatMessage(message.substring(start, length)));
                return;
            }
            updateCallerInfo(new Throwable().getStackTrace());
            Log.i(tag + "->" + i + "<-", className + formatMessage(message.substring(start, end)));
            start = end;
            end = start + 3072;
        }
    }

    /**
     * Same chunking as verbose, sent through Log.w, active when level ≤ 4.
     */
    public static synchronized void warn(String tag, String message) {
        if (level > 4) {
            return;
        }

        if (message.length() <= 3072) {
            updateCallerInfo(new Throwable().getStackTrace());
            Log.w(tag, className + formatMessage(message));
            return;
        }

        int start = 0;
        int end = 3072;
        int length = message.length();
        for (int i = 0; i <= message.length() / 3072; i++) {
            if (length <= end) {
                updateCallerInfo(new Throwable().getStackTrace());
                Log.w(tag + "-->" + i + "<--", className + formatMessage(message.substring(start, length)));
                return;
            }
            updateCallerInfo(new Throwable().getStackTrace());
            Log.w(tag + "->" + i + "<-", className + formatMessage(message.substring(start, end)));
            start = end;
            end = start + 3072;
        }
    }

    /**
     * Same chunking as verbose, sent through Log.e, active when level ≤ 5.
     */
    public static synchronized void error(String tag, String message) {
        if (level > 5) {
            return;
        }

        if (message.length() <= 3072) {
            updateCallerInfo(new Throwable().getStackTrace());
            Log.e(tag, className + formatMessage(message));
            return;
        }

        int start = 0;
        int end = 3072;
        int length = message.length();
        for (int i = 0; i <= message.length() / 3072; i++) {
            if (length <= end) {
                updateCallerInfo(new Throwable().getStackTrace());
                Log.e(tag + "-->" + i + "<--", className + formatMessage(message.substring(start, length)));
                return;
            }
            updateCallerInfo(new Throwable().getStackTrace());
            Log.e(tag + "->" + i + "<-", className + formatMessage(message.substring(start, end)));
            start = end;
            end = start + 3072;
        }
    }

    /**
     * Logs the whole message in one Log.i call with no length check. It is the only method that
     * still logs at the default level 6.
     */
    public static synchronized void infoNoSplit(String tag, String message) {
        if (level > 6) {
            return;
        }
        updateCallerInfo(new Throwable().getStackTrace());
        Log.i(tag, className + formatMessage(message));
    }

    /**
     * Level 7 is above every method's rank, so all output stops.
     */
    public static void disable() {
        level = 7;
    }

    /**
     * Captures printStackTrace output in memory. If printing throws, for example on a null
     * throwable, the error is logged and whatever was written so far is returned, which may be an
     * empty string.
     */
    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(sw, true);
            tr.printStackTrace(pw);
            pw.flush();
            pw.close();
            sw.flush();
            sw.close();
        } catch (Exception e) {
            Log.e("uxSDK", Log.getStackTraceString(e));
        } catch (Throwable ex) {
            Log.e("uxSDK", Log.getStackTraceString(ex));
        }
        return sw.toString();
    }
}
