// Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ in API): the
// search/route server cannot be had here, so every POI search answers network error 27 and every
// route search network error 1804, as the SDK does when the server is unreachable.
package com.amap.api.services.route;

/** One step of a drive path. */
public class DriveStep {
    private String instruction;

    public String getInstruction() {
        return instruction;
    }
}
