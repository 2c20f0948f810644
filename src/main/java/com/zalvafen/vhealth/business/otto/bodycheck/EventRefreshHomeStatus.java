/*
 * Marker event with no data; receiving it is the whole signal.
 */
package com.zalvafen.vhealth.business.otto.bodycheck;

import com.zalvafen.vhealth.business.otto.BaseEvent;

public class EventRefreshHomeStatus extends BaseEvent {
}
