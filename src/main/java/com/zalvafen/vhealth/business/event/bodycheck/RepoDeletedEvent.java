package com.zalvafen.vhealth.business.event.bodycheck;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * A body-check report was deleted: report lists reload.
 */
public class RepoDeletedEvent extends BaseEvent {
}
