/*
 * Lazily created singleton over BaseBusiness whose one operation posts a new OrdinaryEvent to
 * BusProvider.
 */
package com.zalvafen.vhealth.business;

import com.zalvafen.vhealth.business.otto.BusProvider;
import com.zalvafen.vhealth.business.otto.OrdinaryEvent;

public class OrdinaryBusiness extends BaseBusiness{
    private static volatile OrdinaryBusiness mInstance=null;

    /**
     * Double-checked locking on the volatile field makes first use from two threads yield one
     * instance.
     */
    public static OrdinaryBusiness getInstance(){
        if(null==mInstance){
            synchronized (OrdinaryBusiness.class){
                if(null==mInstance){
                    mInstance=new OrdinaryBusiness();
                }
            }
        }
        return mInstance;
    }

    private OrdinaryBusiness() {
    }

    public void sendNotification(){
        BusProvider.post(new OrdinaryEvent());
    }
}
