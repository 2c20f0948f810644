/*
 * Fixed negative result codes, -9996 to -9999, for network-off, I/O, parse and other failures.
 */
package com.zalvafen.vhealth.http.utils;

public interface HttpErrors {
    int NETWORK_DISABLE = -9996;
    int IOEXCEPTION = -9997;
    int PARSEEXCEPTION = -9998;
    int ORTHER = -9999;
}
