package com.zalvafen.vhealth.ui.widget;

import android.view.View;
import android.widget.TextView;

/**
 * Caches a department row's name and detail views between getView calls.
 */
class Holder {
    TextView departmentName;
    View layoutDetail;
}
