/*
 * Marker event without fields; its arrival alone signals a successful login.
 */
package com.zalvafen.vhealth.business.otto.common.login;

import com.zalvafen.vhealth.business.otto.BaseEvent;

public class LoginSuccessEvent extends BaseEvent{
}
