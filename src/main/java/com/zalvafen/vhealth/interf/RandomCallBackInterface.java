/*
 * Callback that hands one observation id string to its implementer.
 */
package com.zalvafen.vhealth.interf;

public interface RandomCallBackInterface {
	void callBack(String observation_id);
}
