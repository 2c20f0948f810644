/*
 * Event with no data; receivers match on its class alone.
 */
package com.zalvafen.vhealth.business.event.bodycheck;

import com.zalvafen.vhealth.business.event.BaseEvent;

public class SyncEvent extends BaseEvent
{
}
