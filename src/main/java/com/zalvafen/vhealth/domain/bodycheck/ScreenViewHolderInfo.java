/*
 * Holds one public TextView, tvItem, which callers set and read directly.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import android.widget.TextView;

public class ScreenViewHolderInfo {
	public TextView tvItem;

}
