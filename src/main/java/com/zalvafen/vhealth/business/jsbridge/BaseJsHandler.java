package com.zalvafen.vhealth.business.jsbridge;

import com.cn21.okjsbridge.CompletionHandler;
import com.zalvafen.vhealth.business.json.result.JsonResult;

/**
 * Base of the okjsbridge handlers: a handler's @JavascriptInterface methods are reached by the page
 * under its module name (the root namespace when empty), and each answers through the completion
 * handler with a JSON object whose "errMsg" ends in "success" or "fail".
 */
public abstract class BaseJsHandler {

    /** Namespace of the handler's methods; "" puts them at the root. */
    public String getModuleName() {
        return "";
    }

    public String getInterfaceName() {
        return getModuleName();
    }

    /** Answers the page with the result's fields and errMsg "success". */
    protected void callbackSuccess(CompletionHandler<String> callback, JsonResult result) {
        if (callback == null) {
            return;
        }
        callback.complete((result != null ? result : new JsonResult()).toErrJson("", true));
    }

    /** Answers the page with errMsg "<message>fail". */
    protected void callbackError(CompletionHandler<String> callback, String message) {
        if (callback == null) {
            return;
        }
        callback.complete(new JsonResult().toErrJson(message != null ? message : "", false));
    }
}
