package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.MethodUtil;

/**
 * Ask-a-doctor home, an Activity like the other legacy tab pages (TabRegisterFragment,
 * TabUserFragment): every caller starts it with an Intent. It leads to the three ask-doctor
 * screens: a new question (the IM chat), the user's own questions (login first) and the answered
 * questions by department. The PAGE_FROM_HOME extra a home caller adds is handed on to the chat.
 */
public class TabAskDoctorFragment extends SuperActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_ask_doctor;
    }

    @Override
    protected String getTitleText() {
        return "问医生";
    }

    @Override
    public void initBody() {
        findViewById(R.id.btn_ask_now).setOnClickListener(this);
        findViewById(R.id.btn_my_questions).setOnClickListener(this);
        findViewById(R.id.btn_question_types).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ask_now:
                Intent ask = new Intent(this, IMAskDoctorActivity.class);
                String fromHome = getIntent().getStringExtra("PAGE_FROM_HOME");
                if (fromHome != null) {
                    ask.putExtra("PAGE_FROM_HOME", fromHome);
                }
                startActivity(ask);
                break;
            case R.id.btn_my_questions:
                if (MethodUtil.isNeedLogin()) {
                    MethodUtil.toLogin(this);
                } else {
                    startActivity(new Intent(this, AskDocQustionListActivity.class));
                }
                break;
            case R.id.btn_question_types:
                startActivity(new Intent(this, AskDoctorSearchActivity.class));
                break;
            default:
                break;
        }
    }
}
