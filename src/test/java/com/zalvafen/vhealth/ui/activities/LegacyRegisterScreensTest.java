package com.zalvafen.vhealth.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.ui.widget.GeneralDialog;
import com.zalvafen.vhealth.util.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Legacy native registration screens (jobs 20, 21 and 25, and the mobile waiting form): the
 * stand-in serves none of their department, search, order or waiting requests, so these fail.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyRegisterScreensTest extends JobTestBase {

    @Test
    public void typingADepartmentBeforeTheListCameKeepsTheScreen() {
        Hospital hospital = new Hospital();
        hospital.setHospitalId(1);
        hospital.setHospitalName("第一人民医院");
        hospital.setServiceTag("00000000000000000000");
        SelectDptActivity dpt = Robolectric.buildActivity(SelectDptActivity.class,
                new Intent(app(), SelectDptActivity.class).putExtra("data", hospital)).setup().get();

        Dialog loading = ShadowDialog.getLatestDialog();
        ((EditText) dpt.findViewById(R.id.common_search_et)).setText("内科");
        assertTrue(waitFor(() -> !loading.isShowing()));
        assertFalse(dpt.isFinishing());
    }

    @Test
    public void submittingTheWaitingFormWithoutAHospitalAsksForOne() {
        // ToastUtils makes its handler on the thread that first uses it, in the app the main thread;
        // here the list load's phone check (no user signed in) would reach it first, off that thread.
        ToastUtils.showResource(0);
        RecMobileWaitingAdd add = Robolectric.buildActivity(RecMobileWaitingAdd.class).setup().get();
        assertTrue(waitFor(() -> ShadowToast.showedToast("未检索候诊医院列表,请检查网络设置后重新尝试！")));

        ((EditText) add.findViewById(R.id.et_wait_no)).setText("12");
        tap(add.findViewById(R.id.btn_right));
        assertTrue(ShadowToast.showedToast("请选择候诊医院！"));
    }

    @Test
    public void aScheduleWithSlotsComingBackToADoctorSearchKeepsTheScreen() {
        SelectDoctorByDiseaseActivity search = Robolectric.buildActivity(SelectDoctorByDiseaseActivity.class,
                new Intent(app(), SelectDoctorByDiseaseActivity.class).putExtra("isSearch", true)
                        .putExtra("value", "张医生")).setup().get();
        ListView list = (ListView) search.findViewById(R.id.select_doctor_listview);
        View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(waitFor(() -> foot.getVisibility() == View.GONE));

        Intent schedule = new Intent(search, SelectResourceActivity2.class);
        search.startActivityForResult(schedule, 15);
        shadowOf(search).receiveResult(schedule, Activity.RESULT_OK, new Intent().putExtra("boolean", true));
        assertFalse(search.isFinishing());
    }

    @Test
    public void retryingAFailedOrderListAsksForItAgain() {
        ReserveActivity3 orders = Robolectric.buildActivity(ReserveActivity3.class).setup().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof GeneralDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog retry = ShadowDialog.getLatestDialog();

        tap(retry.findViewById(R.id.btn2));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof GeneralDialog
                && ShadowDialog.getLatestDialog() != retry && ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(orders.isFinishing());
    }
}
