/*
 * Renders a throwable's full stack trace into a string through a PrintWriter over a StringWriter
 * and logs it at warn level. If that fails, the second exception is printed instead.
 */
package com.zalvafen.vhealth.util2;

import com.zalvafen.vhealth.util.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionLogger {

    public static void logStackTrace(Throwable throwable) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);

            LogUtils.warn(writer.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
