/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.zalvafen.vhealth.business.otto;

public class LocationEvent extends BaseEvent {
}
