/*
 * Edits the name, hospital and date of a report as a result screen. startForResult passes the
 * current values as extras, and initBody fills the three fields from them. Confirming returns the
 * trimmed field texts under the same keys with RESULT_OK.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.camera;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;

/**
 * The facts of a scanned report before it is uploaded: who was checked, where, and when. Opened
 * with the values confirmed last time; confirming hands them back as "name", "hosName" and "date".
 */
public class BCRepoInfoActivity extends SuperActivity implements View.OnClickListener {
    private EditText nameEdit, hospitalEdit, dateEdit;

    /**
     * The result reaches the caller's onActivityResult under requestCode; leaving without
     * confirming returns RESULT_CANCELED with no data.
     */
    public static void startForResult(Activity activity, String name, String hosName, String date, int requestCode) {
        Intent intent = new Intent(activity, BCRepoInfoActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("hosName", hosName);
        intent.putExtra("date", date);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bc_repo_info;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.bc_title_report_info);
    }

    @Override
    public void initBody() {
        nameEdit = (EditText) findViewById(R.id.et_name);
        hospitalEdit = (EditText) findViewById(R.id.et_hos_name);
        dateEdit = (EditText) findViewById(R.id.et_date);
        // A missing extra leaves its field empty.
        nameEdit.setText(getIntent().getStringExtra("name"));
        hospitalEdit.setText(getIntent().getStringExtra("hosName"));
        dateEdit.setText(getIntent().getStringExtra("date"));
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            Intent data = new Intent();
            // Values are trimmed, and an empty field comes back as an empty string, not null.
            data.putExtra("name", nameEdit.getText().toString().trim());
            data.putExtra("hosName", hospitalEdit.getText().toString().trim());
            data.putExtra("date", dateEdit.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
