/*
 * Guardian-information screen that runs in one of three modes: viewing, editing, or saving a
 * guardian for a patient who has none yet. The static starters store the mode and the Patient as
 * serializable extras. Viewing opens with a plain start, while editing and saving are launched for
 * a result with the caller's request code. createFragment reads both extras back and returns the
 * fragment that matches the mode.
 */
package com.zalvafen.vhealth.ui.activities.patient;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.patient.keeper.KeeperInfoBaseFragment;
import com.zalvafen.vhealth.ui.fragments.patient.keeper.KeeperInfoEditFragment;
import com.zalvafen.vhealth.ui.fragments.patient.keeper.KeeperInfoSaveFragment;
import com.zalvafen.vhealth.ui.fragments.patient.keeper.KeeperInfoViewFragment;

/**
 * 监护人信息Activity
 * 
 */
public class KeeperInfoActivity extends BasicFragmentActivity {

    /**
     * Travels as the serialized mode extra, and createFragment switches on these constants.
     */
    private enum KeeperMode {
        VIEW, EDIT, SAVE;
    }

    /**
     * 启动监护人信息查看
     * @param context
     * @param selectedPatient
     */
    public static void startView(Activity context, Patient selectedPatient) {
        startWithMode(context, KeeperMode.VIEW, selectedPatient);
    }

    /**
     * 启动编辑监护人信息
     * @param activity
     * @param selectedPatient
     * @param requestCode
     */
    public static void startEdit(Activity activity, Patient selectedPatient, int requestCode) {
        startWithModeForResult(activity, KeeperMode.EDIT, selectedPatient, requestCode);
    }

    /**
     * Both starters write the same two keys, mode and patient, which createFragment reads back by
     * name, so renaming a key here means renaming it there too.
     */
    private static void startWithModeForResult(Activity activity, KeeperMode mode, Patient selectedPatient, int code) {
        Bundle extras = new Bundle();
        extras.putSerializable("mode", mode);
        extras.putSerializable("patient", selectedPatient);

        ActivityNavigator.startActivityForResult(activity, KeeperInfoActivity.class, extras, code);
    }

    /**
     * Takes any Context, unlike the for-result variant, which needs an Activity to receive the
     * result.
     */
    private static void startWithMode(Context activity, KeeperMode mode, Patient selectedPatient) {
        Bundle extras = new Bundle();
        extras.putSerializable("mode", mode);
        extras.putSerializable("patient", selectedPatient);

        ActivityNavigator.startActivity(activity, KeeperInfoActivity.class, extras);
    }

    /**
     * 启动保存监护人信息Activity
     * @param activity
     * @param selectedPatient
     * @param requestCode
     */
    public static void startSave(Activity activity, Patient selectedPatient, int requestCode) {
        startWithModeForResult(activity, KeeperMode.SAVE, selectedPatient, requestCode);
    }

    @Override
    public Fragment createFragment() {
        KeeperMode mode = (KeeperMode) getIntent().getSerializableExtra("mode");
        Patient patient = (Patient) getIntent().getSerializableExtra("patient");
        KeeperInfoBaseFragment fragment = null;
        // A missing mode extra makes this switch on a null enum throw NullPointerException, so the
        // activity must be opened through the start methods, which always set a mode.
        switch (mode) {
        case VIEW:
            // 显示已有监护人信息界面
            fragment = KeeperInfoViewFragment.newInstance(patient);
            break;
        case EDIT:
            // 编辑监护人信息
            fragment = KeeperInfoEditFragment.newInstance(patient);
            break;
        case SAVE:
            // 不存在监护人信息时，配置新监护人信息
            fragment = KeeperInfoSaveFragment.newInstance(patient);
            break;
        }
        return fragment;
    }
}
