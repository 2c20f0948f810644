/*
 * Buffers HTTP log lines per tag and prints each tag's collected lines as one block. push appends
 * a formatted message to the tag's list and prefixes the first entry with the calling method, file
 * and line. It also logs that entry at verbose level right away. pop removes the tag's list and
 * logs it at info level with a dashed separator, and popAllLog does this for every tag. All three
 * methods share the static map and synchronize on the class.
 */
package com.zalvafen.vhealth.http.utils;

import android.util.Log;

import com.zalvafen.vhealth.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpLogUtils extends LogUtils {

    /**
     * Maps each tag to its pending lines. It is created lazily on the first push, and entries
     * leave it through pop.
     */
    private static HashMap<String, ArrayList<String>> cacheMap;

    public synchronized static void push(String tag, String message, Object... args) {
        if (cacheMap == null)
            cacheMap = new HashMap<String, ArrayList<String>>();

        ArrayList<String> cacheList = null;
        cacheList = cacheMap.get(tag);
        if (cacheList == null)
            cacheList = new ArrayList<String>();

        String cacheContent = "";

        if (cacheList.isEmpty()) {
            // Index 6 is a fixed depth into the current stack, so the reported location depends on
            // how many calls lie between the code of interest and push. Adding or removing a
            // wrapper layer shifts which frame is shown.
            StackTraceElement element = Thread.currentThread().getStackTrace()[6];
            cacheContent += element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\n" + formatMessage(message, args);
        } else {
            cacheContent = formatMessage(message, args);
        }

        cacheList.add(cacheContent);
        cacheMap.put(tag, cacheList);

        //原始数据显示
        log(Log.VERBOSE, "HttpLog-Orgin", cacheContent);
    }

    public synchronized static void pop(String tag) {
        if (cacheMap == null)
            return;

        StringBuilder builder = new StringBuilder();
        // Removing the list rather than reading it means a later push for the same tag starts a
        // new block with a fresh location header. An unknown tag still logs just the separator.
        ArrayList<String> cacheList = cacheMap.remove(tag);
        if (cacheList == null) {
            cacheList = new ArrayList<String>();
        }

        for (String s : cacheList) {
            builder.append("\n").append(s);
        }

        builder.append("\n ").append("-------------------------------");

        log(Log.INFO, "HttpLog", builder.toString());
    }

    public synchronized static void popAllLog() {
        if (cacheMap == null)
            return;

        // pop() removes entries, so iterate over a copy
        for (Map.Entry<String, ArrayList<String>> entry : new ArrayList<>(cacheMap.entrySet())) {
            pop(entry.getKey());
        }
    }
}
