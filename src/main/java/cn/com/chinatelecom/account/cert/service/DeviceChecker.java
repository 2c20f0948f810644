package cn.com.chinatelecom.account.cert.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The liveness configuration that the certification server hands out (the liveness licence file
 * and its version): where it is kept, whether it is there, and file checksums.
 */
public class DeviceChecker {
    static final String PREFS = "cta_cert_config";
    static final String KEY_VERSION = "version";
    static final String LICENSE_DIR = "cta_cert_license";
    public static final String LICENSE_FILE = "SenseID_Silent_Liveness.lic";

    static File licenseDir(Context context) {
        return new File(context.getFilesDir(), LICENSE_DIR);
    }

    /** The version of the kept configuration, "" when none was loaded. */
    public static String getVersion(Context context) {
        return prefs(context).getString(KEY_VERSION, "");
    }

    /** Whether a loaded configuration is kept: a version and the licence file. */
    public static boolean isConfigCached(Context context) {
        return !getVersion(context).isEmpty() && new File(licenseDir(context), LICENSE_FILE).isFile();
    }

    /** Whether the last request left a configuration; the same test as isConfigCached. */
    public static boolean isConfigLoaded(Context context) {
        return isConfigCached(context);
    }

    /** The licence directory with a trailing separator, or "" when no configuration is kept. */
    public static String getLicenseDir(Context context) {
        File dir = licenseDir(context);
        return dir.isDirectory() ? dir.getPath() + File.separator : "";
    }

    /** Whether the file's MD5 (lower-case hex) is the expected one. */
    public static boolean checkMd5(String expected, File file) {
        if (expected == null || file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return expected.equalsIgnoreCase(String.format("%032x", new BigInteger(1, md.digest())));
        } catch (Exception e) {
            return false;
        }
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps a configuration answered by the server. */
    static void store(Context context, String version, byte[] license) throws java.io.IOException {
        File dir = licenseDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, LICENSE_FILE))) {
            out.write(license);
        }
        prefs(context).edit().putString(KEY_VERSION, version).apply();
    }
}
