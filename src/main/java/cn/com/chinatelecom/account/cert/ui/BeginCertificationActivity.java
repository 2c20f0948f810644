/*
 * Intro screen for certification. The back button and the back key both close the flow through
 * finishWithResult with code -99999 and an empty message. The begin button opens
 * CertificationActivity for result with request code 22. When that screen returns 21, the
 * inherited onActivityResult closes this screen as well.
 */
package cn.com.chinatelecom.account.cert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.chinatelecom.account.cert.R;
import cn.com.chinatelecom.account.cert.view.TitleBar;

public class BeginCertificationActivity extends BaseActivity {

    private TitleBar titleBar;

    Button beginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cta_cert_begin_certification);
        initViews();
    }

    public void initViews() {
        titleBar = new TitleBar(this);
        titleBar.title.setText("中国电信实名登记");
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(-99999, "");
            }
        });
        beginButton = (Button) findViewById(R.id.btn_begin_certification);
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCertification();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finishWithResult has already called finish before super.onBackPressed runs.
        finishWithResult(-99999, "");
        super.onBackPressed();
    }

    private void startCertification() {
        Intent intent = new Intent(this, CertificationActivity.class);
        startActivityForResult(intent, 22);
    }
}
