/*
 * Shows and hides a request's loading indicator for HttpLoadingUIFactory.
 */
package com.zalvafen.vhealth.business.network.okhttp;

public interface IUIController {
    public void show();
    public void dismiss();

}
