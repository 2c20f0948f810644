package com.zalvafen.vhealth.business.eventbus.event;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * An image was picked in the album: its path.
 */
public class ImagePathEvent extends BaseEvent {

    private final String path;

    public ImagePathEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
