/*
 * Event wrapping the GroupCheckEntranceInfo given to its constructor; getEntranceInfo returns that
 * same reference, so the sender and every receiver see one object.
 */
package com.zalvafen.vhealth.business.event.bodycheck;

import com.zalvafen.vhealth.business.event.BaseEvent;
import com.zalvafen.vhealth.domain.bodycheck.GroupCheckEntranceInfo;

public class GroupCheckEvent extends BaseEvent
{

    private GroupCheckEntranceInfo entranceInfo;

    public GroupCheckEvent(GroupCheckEntranceInfo entranceInfo)
    {
        this.entranceInfo = entranceInfo;
    }

    public GroupCheckEntranceInfo getEntranceInfo()
    {
        return entranceInfo;
    }
}
