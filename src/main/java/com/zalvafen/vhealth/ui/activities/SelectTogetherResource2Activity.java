/*
 * Shows the booking calendar for a hospital, department and optional doctor taken from the cached
 * together-register. initBody reads the regtype extra, shows the header, and passes a 90%
 * screen-width layout size to InitData. InitData builds the TogetherOp query, rewrites the
 * preference cache for that regtype, and only then asks MyCalendar to draw. The activity is
 * registered with AppManager, and both the menu area and Back close it through finishActivity2.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.TogetherOp;
import com.zalvafen.vhealth.domain.TogetherRegister;
import com.zalvafen.vhealth.ui.widget.MyCalendar;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ParseUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

public class SelectTogetherResource2Activity extends SuperActivity{
    private  TogetherRegister register;
    private MyCalendar listView;
    private float Phonewidth;//屏幕宽度
    private TextView tv_hos;
    private PrefsStore spUtil;
    private TextView retail_detail;
    private int regtype;

    @Override
    public int setContentLayoutId() {
        return R.layout.togetherresource_detail;
    }

    @Override
    public void initBody() {
        spUtil = PrefsStore.getInstance(this);
        AppManager.getInstance().addActivity2(this);
        View view=findViewById(R.id.menulayout);
        if(view!=null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   AppManager.getInstance().finishActivity2(SelectTogetherResource2Activity.this);
                }
            });
        }
        regtype=getIntent().getIntExtra("regtype", 0);

        Phonewidth = getWindowManager().getDefaultDisplay().getWidth();
        retail_detail=(TextView)findViewById(R.id.resource_detail_tips);
        retail_detail.setText(R.string.show_from_myjiajiguahao8);
        listView = (MyCalendar) findViewById(R.id.mycal);
        tv_hos = (TextView) findViewById(R.id.tv_hos);
        // The cast binds before division, all in integers: 1080 px gives 1080/10 = 108, *9 = 972;
        // the remainder is dropped before multiplying.
        InitData((int) Phonewidth/10*9);
    }

    @Override
    public String setTitle() {
        return "选择就诊时间";
    }
    /**
     * Requires the cached register to hold a hospital and a department; only the doctor is
     * optional.
     */
    private void InitData(int width){
        //取出医院等相关数据
        register = MyCacheUtil.getTregister();

        TogetherOp urop = new TogetherOp();
        urop.setDepartmentId(register.getDepartment().getDepartmentId() + "");
        urop.setHospitalId(register.getHospital().getHospitalId() + "");
        // A doctor counts only when present with a name other than ""; then it is shown in the
        // header and sent as a query filter.
        if (register.getDoctor() != null && !("".equals(register.getDoctor().getDoctorName()))) {
            tv_hos.setText(register.getHospital().getHospitalName() + " -- " + register.getDepartment().getDepartmentName() + " -- " + register.getDoctor().getDoctorName());
            urop.setDoctorName(register.getDoctor().getDoctorName());
            // A doctor id of 0 is treated as absent, so only the name is sent.
            if (register.getDoctor().getDoctorId() != 0) {
                urop.setDoctorId(register.getDoctor().getDoctorId() + "");
            }
        } else {
            tv_hos.setText(register.getHospital().getHospitalName() + " -- " + register.getDepartment().getDepartmentName());
        }

        /*保存数据*/
        MethodUtil.clearCache(spUtil, regtype);
        MethodUtil.saveCacheHospital(spUtil, register.getHospital(), regtype);
        MethodUtil.saveCacheDpt(spUtil, register.getDepartment(), regtype);
        if (register.getDoctor() != null && !("".equals(register.getDoctor().getDoctorName()))) {
            MethodUtil.saveCacheDoc(spUtil, register.getDoctor(), regtype);
        }
        // Drawn last, after the query is complete and the cache is saved.
        listView.drawLayout(width, urop);

    }
    /**
     * Does not call super; closing goes through AppManager, as with the menu area.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity2(this);
    }

}
