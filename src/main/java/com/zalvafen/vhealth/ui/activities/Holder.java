/*
 * Keeps the views of one list row: three text views and a status button.
 */
package com.zalvafen.vhealth.ui.activities;

import android.widget.Button;
import android.widget.TextView;

class Holder {
	TextView patientname, depandhospital,comedate;
	Button statulayout;
}
