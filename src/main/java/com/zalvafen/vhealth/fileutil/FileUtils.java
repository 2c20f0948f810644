/*
 * Static helpers for local files: a size lookup, merging files into one, reading and writing whole
 * UTF-8 text, copying, recursive deletion and extension parsing. Stream copying goes through the
 * private copy method with a 4 KB buffer, while mergeFiles has its own 1 KB loop. Most failures
 * print the stack trace and return false or null; getAvailableBytes instead throws. formatsDir and
 * myImageDir are fixed paths under external storage, built once when the class loads.
 */
package com.zalvafen.vhealth.fileutil;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static String formatsDir = Environment.getExternalStorageDirectory() + "/formats/";
    public static String myImageDir = Environment.getExternalStorageDirectory() + "/myimage/";

    public FileUtils() {
    }

    /**
     * A missing file gives 0; otherwise the value available reports on a freshly opened stream,
     * which finally closes even if available throws.
     */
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

    /**
     * Writes the files one after another into outFile, made anew; false when one of them can't be
     * read or outFile can't be written.
     */
    public static boolean mergeFiles(File outFile, File[] files) {
        FileOutputStream fos = null;
        FileInputStream fis = null;

        try {
            // Deleting first ensures no bytes of an older, longer file remain.
            if(outFile.exists()) {
                outFile.delete();
            }

            // A bare name has no parent, so parentDir is null and the resulting exception lands in
            // the catch, returning false.
            File parentDir = outFile.getParentFile();
            if(!parentDir.exists()) {
                parentDir.mkdirs();
            }

            outFile.createNewFile();
            byte[] buffer = new byte[1024];
            int n = 0;

            fos = new FileOutputStream(outFile);

            // Inputs are appended in array order, e.g. files of 3 and 5 bytes give an 8-byte
            // outFile; an empty array leaves an empty file and returns true.
            for(int i = 0; i < files.length; ++i) {
                fis = new FileInputStream(files[i]);

                while((n = fis.read(buffer, 0, 1024)) != -1) {
                    fos.write(buffer, 0, n);
                    fos.flush();
                }
                // Each input is closed before the next opens; finally closes the last one if the
                // loop stopped early.
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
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
        // Reached only when no exception was caught.
        return true;
    }

    public static boolean isFileExist(File file) {
        // Directories and null count as not existing.
        return file != null && file.isFile();
    }

    /**
     * The whole file as UTF-8 text; null when it is missing or cannot be read.
     */
    public static String readFile(File file) {
        if (!isFileExist(file)) {
            return null;
        }
        try {
            // The InputStream overload closes this stream.
            return readFile(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The rest of the stream as UTF-8 text; the stream is closed. Null when reading fails.
     */
    public static String readFile(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole content is buffered in memory before decoding.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Replaces the file's content with the text (UTF-8), making missing folders first. False when
     * it cannot be written.
     */
    public static boolean writeFile(String filePath, String content) {
        if (filePath == null || content == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // If mkdirs fails, opening the stream throws and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // false truncates any existing content rather than appending.
            out = new FileOutputStream(file, false);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Copies the source file over the target (folders made as needed); false when it fails.
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        File source = new File(sourcePath);
        // A missing path or a directory returns false without touching the target.
        if (!source.isFile()) {
            return false;
        }
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target, false);
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Deletes the folder with everything in it (or the single file at that path).
     */
    public static boolean deleteDir(String path) {
        // A null path returns false.
        return path != null && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        // A path that is already gone counts as deleted.
        if (!file.exists()) {
            return true;
        }
        // listFiles is null for a plain file, so it is deleted directly. Children's results are
        // ignored, and the final delete fails if any child remains.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Extension after the last dot of the file name, without the dot ("a/b.GIF" gives "GIF");
     * "" when there is none.
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Dots before the last separator are ignored: "dir.v2/file" has slash 6 and dot 3, so it
        // gives "". A leading dot is kept, so ".bashrc" gives "bashrc".
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        // A trailing dot, as in "name.", also gives "".
        if (dot <= slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        // Neither stream is closed here; callers close them.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
