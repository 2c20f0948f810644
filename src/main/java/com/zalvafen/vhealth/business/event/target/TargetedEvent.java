/*
 * Event that names the class meant to consume it, together with a string tag and a success flag. A
 * receiver passes itself to isReceivedBy to learn whether it is the target, and it can record
 * through setHandled that the event has been dealt with. Matching depends on whether the target is
 * a web fragment type or not.
 */
package com.zalvafen.vhealth.business.event.target;

import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.business.event.BaseEvent;
import com.zalvafen.vhealth.module.base.fragment.BaseWebFragment;
import com.zalvafen.vhealth.util.LogUtils;

/**
 * 带有目标类的事件。<br/>
 * <p/>
 * Tag代表事件携带信息，</br>
 * Target代表比较事件将由哪个目标类接受。</br>
 *
 *
 */
public class TargetedEvent extends BaseEvent
{
    private String tag;
    private boolean success;
    private Class targetClass;

    //是否已经被处理，收到Event的类可以改变此值
    private boolean handled = false;

    public TargetedEvent(String tag, boolean success, Class targetClass)
    {
        super();
        this.tag = tag;
        this.success = success;
        this.targetClass = targetClass;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getTag()
    {
        return tag;
    }

    /**
     * 判断接收事件的类是否为目标类
     */
    public boolean isReceivedBy(Object receiver)
    {
        // Web targets compare the receiver's own class by identity, so a subclass of targetClass
        // does not count as a match.
        if (isWebTarget())
        {
            Class receiverClass = receiver.getClass();
            LogUtils.info("Receive:%s,Target:%s", receiverClass.toString(), targetClass.toString());
            return receiverClass == targetClass;
        }
        else if (receiver instanceof Fragment)
        {
            Class receiverClass = ((Fragment)receiver).getContext().getClass();
            LogUtils.info("Receive:%s,Target:%s", receiverClass.toString(), targetClass.toString());

            return receiverClass == targetClass;
        }
        // A receiver that is neither a web target match nor a Fragment is never treated as the
        // target.
        return false;
    }

    public boolean isWebTarget()
    {
        // True when targetClass is BaseWebFragment itself or any subclass of it.
        return BaseWebFragment.class.isAssignableFrom(targetClass);
    }

    public boolean isHandled()
    {
        return handled;
    }

    public void setHandled(boolean handled)
    {
        this.handled = handled;
    }
}
