/*
 * Holds process-wide state in static fields: the registration objects filled in across screens,
 * the located and chosen cities, a wallet, a few view references, a recommended-hospital list, a
 * bitmap cache and two database handles. getWallet, getRegister, getQRegister and getTregister
 * create an empty instance on first access, so callers can fill fields without a null check, while
 * the view, city, list and simple-model getters return whatever was last set, possibly null.
 * initRegisterModel reads the shared Register to build a SimpleRegisterModel. getDataBase and
 * closeDataBase manage one shared MyDataBase that is created again lazily after a close.
 */
package com.zalvafen.vhealth.utils.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.vhealth.business.im.IMDataBase;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.QuickRegister;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.ResourceSch2;
import com.zalvafen.vhealth.domain.SimpleRegisterModel;
import com.zalvafen.vhealth.domain.TogetherRegister;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class MyCacheUtil {

    // 缓存图片
    public static final Map<String, SoftReference<Bitmap>> imagesCache = new HashMap<String, SoftReference<Bitmap>>();

    /* local city */
    public static City NavCity = null;
    /* user select city */
    public static City selectcity = null;
    /**
     * Through their lazy getters these register objects are never null; passing null to a setter
     * only makes the next getter create a fresh empty instance.
     */
    private static QuickRegister qregister;
    private static Register register;
    private static TogetherRegister tregister;
    /**
     * Not lazily created: getSimpleRegisterModel returns null until setSimpleRegisterModel has
     * been called.
     */
    private static SimpleRegisterModel simpleRegisterModel;
    /**
     * These view fields only store what was last set; nothing in this class clears them.
     */
    private static LinearLayout layout_listview;
    private static LinearLayout layout_weather;
    private static RelativeLayout layout_gallery;
    private static ScrollView sv;
    private static List<Hospital> tempRecHospitals;

    public static City getSelectcity() {
        return selectcity;
    }

    public static void setSelectcity(City selectcity) {
        MyCacheUtil.selectcity = selectcity;
    }

    public static TextView tvcity = null;
    public static TextView getTvcity() {
        return tvcity;
    }

    public static void setTvcity(TextView tvcity) {
        MyCacheUtil.tvcity = tvcity;
    }

    public static Wallet wallet = null;
    public static Wallet getWallet() {
        // The first caller gets an empty Wallet rather than null, and after setWallet(null) the
        // next call creates another one.
        if(wallet == null){
            wallet = new Wallet();
        }
        return wallet;
    }

    public static void setWallet(Wallet wallet) {
        MyCacheUtil.wallet = wallet;
    }

    public static TextView tvtitle = null;
    public static TextView getTvtitle() {
        return tvtitle;
    }
    public static void setTvtitle(TextView tvtitle) {
        MyCacheUtil.tvtitle = tvtitle;
    }

    public static TextView tvtab1 = null;
    public static TextView getTvtab1() {
        return tvtab1;
    }
    public static void setTvtab1(TextView tvtab1) {
        MyCacheUtil.tvtab1 = tvtab1;
    }

    public static SimpleRegisterModel getSimpleRegisterModel() {
        return simpleRegisterModel;
    }

    public static LinearLayout getLayout_listview() {
        return layout_listview;
    }

    public static void setLayout_listview(LinearLayout layout_listview) {
        MyCacheUtil.layout_listview = layout_listview;
    }

    private static LinearLayout toplayout;
    public static LinearLayout getToplayout() {
        return toplayout;
    }

    public static void setToplayout(LinearLayout toplayout) {
        MyCacheUtil.toplayout = toplayout;
    }

    public static LinearLayout getLayout_weather() {
        return layout_weather;
    }

    public static void setLayout_weather(LinearLayout layout_weather) {
        MyCacheUtil.layout_weather = layout_weather;
    }

    public static RelativeLayout getLayout_gallery() {
        return layout_gallery;
    }

    public static void setLayout_gallery(RelativeLayout layout_gallery) {
        MyCacheUtil.layout_gallery = layout_gallery;
    }

    public static ScrollView getSv() {
        return sv;
    }

    public static void setSv(ScrollView sv) {
        MyCacheUtil.sv = sv;
    }

    public static void setSimpleRegisterModel(SimpleRegisterModel simpleRegisterModel) {
        MyCacheUtil.simpleRegisterModel = simpleRegisterModel;
    }

    public static Register getRegister() {
        if (register == null) {
            register = new Register();
        }
        return register;
    }

    public static void setRegister(Register register) {
        MyCacheUtil.register = register;
    }

    // 快速挂号
    public static QuickRegister getQRegister() {
        if (qregister == null) {
            qregister = new QuickRegister();
        }
        return qregister;
    }

    // 快速挂号
    public static void setQRegister(QuickRegister register) {
        qregister = register;
    }

    public static TogetherRegister getTregister() {
        if (tregister == null) {
            tregister = new TogetherRegister();
        }
        return tregister;
    }

    public static void setTregister(TogetherRegister tregister) {
        MyCacheUtil.tregister = tregister;
    }

    /**
     * Returns null when the shared Register fails its completeness check, otherwise a new model
     * copied from the register's hospital, department, doctor and selected patient, plus the
     * stored phone number.
     */
    public static SimpleRegisterModel initRegisterModel(Context context, int interfaceType) {
        boolean registerOk;
        // 初步判断挂号流程是否完备
        if (interfaceType == 1) {
            // Calling getRegister() here assigns the field if it was null, which is what lets the
            // lines below read MyCacheUtil.register directly.
            registerOk = getRegister().isRegisterOk();
        } else {
            registerOk = getRegister().isRegisterOk2();
        }
        if (registerOk) {
            SimpleRegisterModel srm = new SimpleRegisterModel();
            srm.setDepartmentId(String.valueOf(MyCacheUtil.register.getDepartment().getDepartmentId()));
            srm.setDoctorId(String.valueOf(MyCacheUtil.register.getDoctor().getDoctorId()));
            srm.setHospitalName(MyCacheUtil.register.getHospital().getHospitalName());
            srm.setHospitalId(String.valueOf(MyCacheUtil.register.getHospital().getHospitalId()));
            srm.setIsNeedCard(String.valueOf(MyCacheUtil.register.getHospital().getIsNeedCard()));
            srm.setPatientId(MyCacheUtil.register.getSelectPatient().getPatientId());
            // The phone number comes from preferences under key "number" and is an empty string
            // when that key is absent.
            srm.setPhoneNumber(MethodUtil.getSpUtil(context).getString("number", ""));
            srm.setServiceCharge(MyCacheUtil.register.getHospital().getServiceChargeFloat());
            if (interfaceType != 1) {
                ResourceSch2 resourceSch2 = MyCacheUtil.register.getSelectedSch2();
                srm.setSchId(resourceSch2.resourceCode);
                srm.setConsultationFee(resourceSch2.fee);
                srm.setReserveDate(resourceSch2.scheduleDate);
                srm.setReserveTime(resourceSch2.appointPeriod);
                srm.setShceduleState(resourceSch2.realTime);
            }
            // 非会员信息
            srm.setNonCard(MyCacheUtil.register.getSelectPatient().getInsuranceCard());
            srm.setNonCellphone(MyCacheUtil.register.getSelectPatient().getMobile());
            srm.setNonDoctorName(MyCacheUtil.register.getDoctor().getDoctorName());
            srm.setNonDptName(MyCacheUtil.register.getDepartment().getDepartmentName());
            srm.setNonIdCode(MyCacheUtil.register.getSelectPatient().getIdCode());
            srm.setNonName(MyCacheUtil.register.getSelectPatient().getName());
            srm.setNonHospitalName(register.getHospital().getHospitalName());
            srm.setPlace(register.getHospital().getTicketPlace());
            srm.setNonSex(register.getSelectPatient().getSexString());
            srm.setNonPatientName(register.getSelectPatient().getName());
            return srm;
        }
        return null;
    }

    public static List<Hospital> getTempRecHospitals() {
        return tempRecHospitals;
    }

    public static void setTempRecHospitals(List<Hospital> tempRecHospitals) {
        MyCacheUtil.tempRecHospitals = tempRecHospitals;
    }

    private static MyDataBase dataBase;
    private static IMDataBase iMdataBase;

    /**
     * Creates the shared MyDataBase on first use with the given context; later calls ignore their
     * context and return the same instance until closeDataBase clears it.
     */
    public static MyDataBase getDataBase(Context context){
        if(dataBase==null){
            dataBase = new MyDataBase(context);
        }
        return dataBase;
    }

    /**
     * Same lazy pattern as getDataBase, but closeDataBase neither closes nor clears this instance.
     */
    public static IMDataBase getIMDataBase(Context context){
        if(iMdataBase==null){
            iMdataBase = new IMDataBase(context);
        }
        return iMdataBase;
    }

    /**
     * Closes only an open database and logs it; any exception from isOpen or close is printed and
     * swallowed.
     */
    public static void closeDataBase(){
        try {
            if(dataBase!=null){
                if(dataBase.isOpen()){
                    dataBase.close();
                    LogUtils.i("全局dataBase关闭了");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when close threw, so the next getDataBase builds a fresh instance instead
        // of returning a closed one.
        dataBase = null;

    }

}
