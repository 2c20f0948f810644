/*
 * Caches the views of one doctor row so SelectDoctorAdapter can rebind recycled rows without
 * repeated lookups.
 */
package com.zalvafen.vhealth.ui.adapter.search;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class Holder {
	ImageView gender, photo;
	TextView name, title, goodat, tv_shanchang, tv_zhiwu,select_doctor_grade;
	Button button1, button2, button3,button7;
	LinearLayout layout1;
}
