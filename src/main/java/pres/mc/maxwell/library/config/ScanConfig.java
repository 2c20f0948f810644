/*
 * Shared mutable static settings for the scan box bounds, all starting at zero, and a decode delay
 * in milliseconds.
 */
package pres.mc.maxwell.library.config;

public class ScanConfig {
    /*
     * 扫描框区域
     */
    public static int boundsLeft = 0, boundsTop = 0, boundsWidth = 0, boundsHeight = 0;
    /*
     *扫描结果解码时长
     */
    public static long decodeDelayMs = 1500;
}
