/*
 * Lazily created singleton that posts CheckFormEvent objects to the main thread through
 * EventBusHelper. It also keeps the PrefsStore instance.
 */
package com.zalvafen.vhealth.business.report;

import com.zalvafen.vhealth.business.TaskExecutor;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.bodycheck.CheckFormEvent;
import com.zalvafen.vhealth.util.PrefsStore;

public class ReportBusiness extends TaskExecutor {
    private PrefsStore settings;
    /**
     * volatile ensures the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile ReportBusiness instance;

    private ReportBusiness() {
        super();
        settings = PrefsStore.getInstance();
    }

    /**
     * The first null check avoids locking once the instance exists. The second, inside the lock,
     * stops two threads from both creating one.
     */
    public static ReportBusiness getInstance() {
        if (instance == null) {
            synchronized (ReportBusiness.class) {
                if (instance == null) {
                    instance = new ReportBusiness();
                }
            }
        }
        return instance;
    }

    /**
     * 在主线程发送检查表单事件
     */
    public void sendReport(String label, String tag) {
        CheckFormEvent checkFormEvent = new CheckFormEvent();
        checkFormEvent.setLabel(label);
        checkFormEvent.setFlag(true);
        checkFormEvent.setTag(tag);
        // The event always has its flag set to true, and subscribers get it on the main thread
        // whatever thread calls this.
        EventBusHelper.postOnMainThread(checkFormEvent);
    }
}
