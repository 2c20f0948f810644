/*
 * Routes app events through the default EventBus instance: postOnMainThread, its alias post and
 * postStickyOnMainThread each hand the event to YjkApplication.runOnMainThread, so the bus call
 * itself happens inside a Runnable run on the main thread. register and unregister attach or
 * detach receivers directly. Null events and null receivers are ignored and never reach the bus.
 */
package com.zalvafen.vhealth.business.event;

import com.zalvafen.vhealth.YjkApplication;

import org.greenrobot.eventbus.EventBus;

public final class EventBusHelper
{

	public static void postOnMainThread(final BaseEvent event)
    {
		// A null event returns before any Runnable is scheduled, so nothing is queued on the main
		// thread.
		if (event == null)
        {
			return;
		}
		
		YjkApplication.runOnMainThread(new Runnable()
        {

            @Override
			public void run()
            {
                EventBus.getDefault().post(event);
			}
		});
	}
	
	/**
	 * Same as postOnMainThread: the name the screens call it by.
	 */
	public static void post(final BaseEvent event)
	{
		postOnMainThread(event);
	}

	//发送粘性事件
	public static void postStickyOnMainThread(final BaseEvent event) 
	{
		if (event == null) 
		{
			return;
		}
		
		//发送到主线程
		YjkApplication.runOnMainThread(new Runnable() {
			
			@Override
			public void run() 
			{
                // A sticky post also keeps this event in the bus, so a receiver that registers
                // later still gets the latest instance of its type.
                EventBus.getDefault().postSticky(event);
			}
		});
	}

    public static void getStickyEvent(Class<?> eventType)
    {
        EventBus.getDefault().getStickyEvent(eventType);
    }
	
    public static void register(Object eventReceiver)
    {
        // A null receiver is skipped here and in unregister instead of being passed to EventBus.
        if (eventReceiver == null)
        {
            return;
        }

        EventBus.getDefault().register(eventReceiver);
    }

    public static void unregister(Object eventReceiver)
    {
        if (eventReceiver == null)
        {
            return;
        }

        EventBus.getDefault().unregister(eventReceiver);
    }
}
