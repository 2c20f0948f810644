package com.zalvafen.vhealth.fileutil;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static String formatsDir = Environment.getExternalStorageDirectory() + "/formats/";
    public static String myImageDir = Environment.getExternalStorageDirectory() + "/myimage/";

    public FileUtils() {
    }

    public static long getAvailableBytes(File file) throws Exception {
        if(!file.exists()) {
            return 0L;
        }

        FileInputStream fis = new FileInputStream(file);
        try {
            return fis.available();
        } finally {
            fis.close();
        }
    }

    public static void mergeFiles(File outFile, File[] files) {
        FileOutputStream fos = null;
        FileInputStream fis = null;

        try {
            if(outFile.exists()) {
                outFile.delete();
            }

            File parentDir = outFile.getParentFile();
            if(!parentDir.exists()) {
                parentDir.mkdirs();
            }

            outFile.createNewFile();
            byte[] buffer = new byte[1024];
            int n = 0;

            fos = new FileOutputStream(outFile);

            for(int i = 0; i < files.length; ++i) {
                fis = new FileInputStream(files[i]);

                while((n = fis.read(buffer, 0, 1024)) != -1) {
                    fos.write(buffer, 0, n);
                    fos.flush();
                }
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(fis != null) {
                    fis.close();
                }

                if(fos != null) {
                    fos.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

        }

    }
}
