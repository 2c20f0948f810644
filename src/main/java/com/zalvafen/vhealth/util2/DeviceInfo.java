/*
 * Gathers device and network facts for the app. The MAC lookup tries the Wi-Fi connection info
 * first. When that gives null, it takes the hardware address of the interface owning the address
 * found by getLocalInetAddress. getIpAddress branches on the active network type: for mobile it
 * scans interfaces for an IPv4 address, and for Wi-Fi it formats the connection's packed address
 * with intToIp. Storage selection pairs getTotalStorageSize with an external-writable check and
 * falls back to the files directory.
 */
package com.zalvafen.vhealth.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util.LogUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取手机信息
 */
public class DeviceInfo {

    public static String getWifiMacAddress(Context context) {
        try {

            // Any failure here, including a null service or connection info, is caught and yields
            // null.
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        String macSerial = getWifiMacAddress(context);

        // Only a null Wi-Fi address falls through to the interface lookup.
        if (macSerial != null)
            return macSerial;

        byte[] mac;
        try {
            NetworkInterface network = NetworkInterface
                    .getByInetAddress(getLocalInetAddress());
            mac = network.getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    buf.append('-');
                }
                String s = Integer.toHexString(mac[i] & 0xFF);
                // Each byte is masked to 0–255 and padded to two hex digits, e.g. 10 gives "a" and
                // then "0a". Bytes are joined with '-' and uppercased, as in "0A-1B-2C-3D-4E-5F".
                buf.append((s.length() == 1) ? 0 + s : s);
            }
            return buf.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only reached after the catch, where macSerial still holds the null from the Wi-Fi step.
        return macSerial;
    }

    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = null;
            en_netInterface = NetworkInterface.getNetworkInterfaces();
            for (Enumeration<NetworkInterface> en = en_netInterface; en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                for (Enumeration<InetAddress> enIp = en_ip; enIp.hasMoreElements(); ) {
                    ip = enIp.nextElement();
                    // Accepts an address only if it is not loopback and its text has no ':', which
                    // keeps dotted IPv4 forms and passes over IPv6 ones.
                    if (!ip.isLoopbackAddress()
                            && ip.getHostAddress().indexOf(":") == -1) {
                        break;
                    } else {
                        // Without this reset, the last address tried on an interface, though
                        // rejected, would end the outer search below.
                        ip = null;
                    }
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取指定路径所在磁盘的总空间，失败时返回0
     */
    public static long getTotalStorageSize(String path) {
        try {
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            // Both values are widened to long before multiplying, so 4096-byte blocks times
            // 1,000,000 blocks gives exactly 4,096,000,000 bytes. Catching Throwable turns any
            // failure, such as a bad path, into 0.
            return blockCount * blockSize;
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取手机files文件绝对路径
     */
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 获取手机存储路径如果大于0并且外部已挂载可用就采用外部存储路径，否则采用files目录下路径
     */
    public static String getStoragePath(Context context) {
        String sodcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A size of 0, which is also the failure value, or a non-writable external store selects
        // the internal files directory.
        if (getTotalStorageSize(sodcard) == 0 || !com.zalvafen.vhealth.dir.StorageUtil.isExternalWritable()) {
            sodcard = getFilesDirPath(context);
        }
        return sodcard;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER //制造商
                + "  " + Build.MODEL; //型号
    }

    /**
     * 通过检查sdcard里面是否存在一个标记文件来判断是否为开发设备
     */
    /**
     * Whether the system rates this device as low on memory.
     */
    public static boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) YjkApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isDevDevice() {
        // Only whether the marker file exists matters; its contents are not read.
        String path = Environment.getExternalStorageDirectory().getPath() + "/EHealth/I_AM_DEV_DEVICE";
        if (new File(path).exists()) {
            LogUtils.info("This is set Development Device!");
            return true;
        }
        return false;
    }

    /**
     * 获取手机IP地址
     */
    public static String getIpAddress(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active connected network gives null, as does a connected type other than mobile or
        // Wi-Fi.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();

                            // Returns the first non-loopback IPv4 address from any interface, in
                            // enumeration order. A SocketException or no match ends in null.
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // intToIp takes the lowest byte of this int as the first octet.
                return intToIp(ipAddress);
            }
        } else {

            return null;
        }
        return null;
    }

    public static String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public static String getPlatformName(Context context) {
        return "android";
    }

    /**
     * 返回固定的设备标识
     */
    public static String getFixedId(Context context) {
        // The same constant is returned for every device; the context is not read.
        String serialNo = "0123456789";
        return serialNo;
    }
}
