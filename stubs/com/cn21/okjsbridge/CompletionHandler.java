// Stand-in for com.cn21.okjsbridge (the maker's DSBridge-like JS bridge, not served): a working bridge.
// Java objects are registered under a namespace; the page calls window._dsbridge.call("ns.method",
// "{\"data\":...,\"_dscbstub\":\"cbName\"}"); the method (Object data, CompletionHandler handler) runs on the main
// thread and answers through the handler, which calls the page's callback function.
package com.cn21.okjsbridge;

public interface CompletionHandler<T> {
    /** Answers the call and ends it. */
    void complete(T retValue);

    /** Ends the call with no value. */
    void complete();

    /** Sends an intermediate value; the call stays open. */
    void setProgressData(T value);
}
