/*
 * Adds up the bytes under the app's internal cache directory, and under the external one when
 * storage is mounted, and formats the total as a number with no unit; it can also delete both
 * trees. Sizing and deleting both recurse through subdirectories. getCacheSize passes
 * getFileSize's byte count to formatSize.
 */
package com.zalvafen.vhealth.util3;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 获取缓存大小，清除缓存
 */
public class CacheUtils {

    /**
     * 获取当前APP应用的缓存大小
     */
    public static String getCacheSize(Context context) throws Exception {
        long fileSize = getFileSize(context.getCacheDir());

        // The external cache is counted only when media is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            long externalFileSize = getFileSize(context.getExternalCacheDir());
            fileSize += externalFileSize;
        }

       return formatSize(fileSize);
    }

    //清除缓存
    public static boolean clearCache(Context context) {
        boolean clearRlt=deleteRecursive(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With external storage mounted, the result reflects only the external tree and the
            // internal result is dropped.
            return deleteRecursive(context.getExternalCacheDir());
        }
        return clearRlt;
    }

    /**
     * Works depth-first, deleting children first because File.delete fails on a non-empty
     * directory; it stops at the first failure and leaves the rest in place.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String path : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, path))) {
                    return false;
                }
            }

        // The directory itself is removed too, not just its contents.
        return fileOrDirectory.delete();
    }

    /**
     * Errors such as a null from listFiles are caught, and the bytes counted so far are returned.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        try {
			/* 获取该目录中的所有文件 */
            File flist[] = file.listFiles();
			/* 获取每个文件大小 */
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Picks the largest unit that keeps the value at 1 or more, rounds half up to one decimal and
     * drops the unit; e.g. 1536 bytes gives 1.5 (KB) and 5,242,880 gives 5.0 (MB). Under 1024
     * bytes it returns "".
     */
    public static String formatSize(double size) {
        String strSize = "";
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return strSize;
        }


        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives BigDecimal the printed decimal digits rather
            // than the exact binary value before rounding.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            strSize = result1.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "";
            return strSize;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            strSize = result2.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "";
            return strSize;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            strSize = result3.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "";
            return strSize;
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        strSize = result4.setScale(1, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "";
        return strSize;
    }

}
