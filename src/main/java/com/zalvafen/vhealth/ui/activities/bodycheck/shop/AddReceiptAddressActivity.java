/*
 * Form for adding a receiving address or editing an existing one. The "isAddMode" extra picks the
 * mode, and edit mode also reads a ConsigneeJson under "consigneeJson" to prefill the form.
 * Province, city and area are chosen through cascading pickers over region data from RegionDao.
 * Picking a level loads the next level's list and clears every lower selection. saveAddress
 * validates the input, fills a ConsigneeJson, serializes it with Gson and submits it to the save
 * or update URL. On success the server's ConsigneeJson is returned under "consigneeJson" with
 * RESULT_OK, and the screen finishes.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.shop;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.Validators;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.domain.bodycheck.ConsigneeJson;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.address.AddressPickerData;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.ui.widget.picker.PickerDialog;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.storage.RegionDao;

import java.util.List;

public class AddReceiptAddressActivity extends SuperActivity implements View.OnClickListener {

    private EditText receiverEdit, phoneEdit, streetEdit;
    private TextView cityText, provinceText, areaText;
    private Button saveButton;

    /**
     * Created in initBody before any view is wired. The shared callback shows it in onStart and
     * dismisses it in both the success overload and onFinish, each time guarded against null.
     */
    private LoadingDialogF loadingDialog;
    /**
     * Stays true unless the intent says otherwise. It decides between a new object sent to the
     * save URL and the loaded consignee sent to the update URL.
     */
    private boolean isAddMode = true;
    /**
     * Set only in edit mode. It prefills the form, then saveAddress changes it in place and sends
     * it back.
     */
    private ConsigneeJson consignee;
    /**
     * Candidate lists per level. provinces is loaded once in initListeners. cities and areas are
     * replaced whenever a higher level is picked or restored, and stay null until then, which
     * makes showPicker refuse to open that level.
     */
    private List<Province> provinces;
    private List<City> cities;
    private List<Area> areas;
    /**
     * Selections per level. A lower level is only selected after a higher one, and picking a
     * higher level nulls every lower selection. saveAddress therefore needs all three set before
     * it submits.
     */
    private Province selectedProvince;
    private City selectedCity;
    private Area selectedArea;

    /**
     * Checks run in form order and stop at the first failure; every failure except the phone check
     * toasts its own message. A phone that fails Validators.isValidPhone also stops the save here.
     */
    private void saveAddress() {
        String receiver = receiverEdit.getText().toString();
        if (TextUtils.isEmpty(receiver)) {
            ToastUtils.show(R.string.bc_please_input_receiver);
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (!Validators.isValidPhone(phone)) {
            return;
        }
        if (selectedProvince == null) {
            ToastUtils.show(R.string.bc_tips_select_province);
            return;
        }
        if (selectedCity == null) {
            ToastUtils.show(getString(R.string.bc_tips_select_city));
            return;
        }
        if (selectedArea == null) {
            ToastUtils.show(getString(R.string.bc_tips_select_area));
            return;
        }
        String street = streetEdit.getText().toString();
        if (TextUtils.isEmpty(street)) {
            ToastUtils.show(getString(R.string.bc_tips_input_street));
            return;
        }

        String url;
        ConsigneeJson json;
        // Reusing consignee in edit mode means any field this method does not set keeps the value
        // it was loaded with when sent to the update URL.
        if (isAddMode) {
            json = new ConsigneeJson();
            url = BodyCheckUrl.BC_CONSIGNEE_SAVE;
        } else {
            json = consignee;
            url = BodyCheckUrl.BC_CONSIGNEE_UPDATE;
        }
        json.setAreaCode(String.valueOf(selectedArea.getAreaId()));
        json.setCityCode(String.valueOf(selectedArea.getCityId()));
        json.setConsigneeName(receiver);
        json.setDetailAddress(streetEdit.getText().toString());
        // Names are joined with no separator. For example, province "A", city "B", area "C" and
        // street "1 Road" give "ABC1 Road".
        json.setFullAddress(selectedProvince.getProvinceName() + selectedCity.getCityName() + selectedArea.getAreaName() + streetEdit.getText().toString());
        json.setPhone(phone);
        // The province id is used as a string as it is, while the numeric city and area ids go
        // through String.valueOf. This matches how the pickers and the restore loop compare ids.
        json.setProvinceCode(selectedProvince.getProvinceId());

        Gson gson = new GsonBuilder().create();
        String content = gson.toJson(json);

        BodyCheckBusiness.submit(this, content, url, callback);
    }

    /**
     * One callback instance serves every submit. It touches loadingDialog, so initBody must have
     * created the dialog before saveAddress can run.
     */
    private ResponseCallback<YjkBaseResponse<ConsigneeJson>> callback = new ResponseCallback<YjkBaseResponse<ConsigneeJson>>() {
        @Override
        public void onStart() {
            super.onStart();
            loadingDialog.showDialog(AddReceiptAddressActivity.this, AddReceiptAddressActivity.class.getSimpleName());
        }

        @Override
        public void onSuccess(YjkBaseResponse<ConsigneeJson> resp) {
            super.onSuccess(resp);

        }

        @Override
        public void onSuccess(YjkBaseResponse<ConsigneeJson> response, boolean showSuccess) {
            super.onSuccess(response, showSuccess);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Intent intent = new Intent();
            // The result uses the same key, "consigneeJson", that edit mode reads on entry, so a
            // caller can read new and edited addresses alike.
            intent.putExtra("consigneeJson", response.getResponse());
            AddReceiptAddressActivity.this.setResult(RESULT_OK, intent);
            AddReceiptAddressActivity.this.finish();
        }

        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);

        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };


    /**
     * Each level gets its suffix through MethodUtil.ensureSuffix. Empty strings are passed to
     * clear a level.
     */
    private void setAddressText(String province, String city, String area) {
        provinceText.setText(MethodUtil.ensureSuffix(province, "省"));
        cityText.setText(MethodUtil.ensureSuffix(city, "市"));
        areaText.setText(MethodUtil.ensureSuffix(area, "区"));
    }

    /**
     * Builds a picker for the clicked level, titled and filled from that level's list. If the list
     * is null, an error is toasted and canShow stays false; data and listener are still set, but
     * the dialog is never shown.
     */
    private void showPicker(View view) {
        final PickerDialog dialog = new PickerDialog(activity);
        AddressPickerData pickerData = new AddressPickerData();

        boolean canShow = true;
        switch (view.getId()) {
            case R.id.tv_province:
                if (provinces != null) {
                    pickerData.setProvinces(provinces);
                    dialog.setTitle(getString(R.string.bc_title_choose_province));
                } else {
                    canShow = false;
                    ToastUtils.showError("获取数据失败");
                }
                break;
            case R.id.tv_city:
                if (cities != null) {
                    pickerData.setCities(cities);
                    dialog.setTitle(getString(R.string.bc_title_choose_city));
                } else {
                    canShow = false;
                    ToastUtils.showError("获取数据失败");
                }
                break;
            case R.id.tv_area:
                if (areas != null) {
                    pickerData.setAreas(areas);
                    dialog.setTitle(getString(R.string.bc_title_choose_area));
                } else {
                    canShow = false;
                    ToastUtils.showError("获取数据失败");
                }
                break;
            default:
                canShow = false;
                break;
        }

        pickerData.setListener(new AddressPickerData.PickerListener() {
            @Override
            public void onPicked(int type, String id, String name) {
                // The dialog is dismissed only while the activity is alive, so no dismiss is
                // attempted on a finishing screen.
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }

                // type 0, 1 and 2 are province, city and area. Each case finds the item whose id
                // equals the picked id and, if none matches, changes nothing. For example,
                // switching province after a full address was chosen leaves only the province text
                // shown. City and area must then be picked again before saveAddress will submit.
                switch (type) {
                    case 0:
                        for (Province province : provinces) {
                            if (id.equals(province.getProvinceId())) {
                                selectedProvince = province;
                                cities = selectedProvince.getCities();
                                selectedCity = null;
                                selectedArea = null;
                                setAddressText(selectedProvince.getProvinceName(), "", "");
                                break;
                            }
                        }
                        break;
                    case 1:
                        for (City city : cities) {
                            if (id.equals(String.valueOf(city.getCityId()))) {
                                selectedCity = city;
                                areas = selectedCity.getAreas();
                                // Choosing a city clears only the area; the province stays
                                // selected.
                                selectedArea = null;
                                setAddressText(selectedProvince.getProvinceName(), selectedCity.getCityName(), "");
                                break;
                            }
                        }
                        break;
                    case 2:
                        for (Area area : areas) {
                            if (id.equals(String.valueOf(area.getAreaId()))) {
                                selectedArea = area;
                                setAddressText(selectedProvince.getProvinceName(), selectedCity.getCityName(), selectedArea.getAreaName());
                                break;
                            }
                        }
                        break;
                }
            }
        });
        dialog.setData(pickerData);
        if (canShow) {
            dialog.show(view);
        }
    }

    private void initViews() {
        receiverEdit = (EditText) findViewById(R.id.et_receiver);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        provinceText = (TextView) findViewById(R.id.tv_province);
        cityText = (TextView) findViewById(R.id.tv_city);
        areaText = (TextView) findViewById(R.id.tv_area);
        streetEdit = (EditText) findViewById(R.id.et_street);
        saveButton = (Button) findViewById(R.id.btn_save);
    }

    private void initListeners() {
        // Provinces come from RegionDao. If it has none, an edited address is shown with no
        // region selected and the province picker shows an error.
        provinces = RegionDao.getInstance().queryProvinces(null, true);
        if (consignee != null) {
            receiverEdit.setText(consignee.getConsigneeName());
            phoneEdit.setText(consignee.getPhone());
            streetEdit.setText(consignee.getDetailAddress());

            // Restores the saved address by walking province, then city, then area, matching
            // codes. Each match loads the next level's list, so the lower pickers work afterwards.
            // The walk stops at the first level with no match, leaving that level and those below
            // null and their text empty. For example, if province and city match but the area code
            // does not, the area shows blank and save asks for an area.
            if (provinces != null) {
                for (Province province : provinces) {
                    if (consignee.getProvinceCode().equals(province.getProvinceId())) {
                        selectedProvince = province;
                        cities = selectedProvince.getCities();
                        for (City city : cities) {
                            if (consignee.getCityCode().equals(String.valueOf(city.getCityId()))) {
                                selectedCity = city;
                                areas = selectedCity.getAreas();
                                for (Area area : areas) {
                                    if (consignee.getAreaCode().equals(String.valueOf(area.getAreaId()))) {
                                        selectedArea = area;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            setAddressText(selectedProvince != null ? selectedProvince.getProvinceName() : "",
                    selectedCity != null ? selectedCity.getCityName() : "",
                    selectedArea != null ? selectedArea.getAreaName() : "");
        } else {
            setAddressText("", "", "");
        }

        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        areaText.setOnClickListener(this);

        saveButton.setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_receipt_address;
    }

    @Override
    public void initBody() {
        // Made before anything else because the submit callback uses it.
        loadingDialog = LoadingDialogF.newInstance(R.string.bc_loading_waiting);
        Intent intent = getIntent();
        if (intent != null) {
            isAddMode = intent.getBooleanExtra("isAddMode", true);
            if (!isAddMode) {
                setPageTitle(getString(R.string.bc_modified_receive_address));
                // The consignee is read from the extras under "consigneeJson" and cast to
                // ConsigneeJson.
                consignee = (ConsigneeJson) intent.getExtras().get("consigneeJson");
            } else {
                setPageTitle(getString(R.string.bc_add_new_receive_address));
            }

            initViews();
            initListeners();
        }
    }

    @Override
    public void onClick(View v) {
        // All three region views go to showPicker, which tells the levels apart by view id.
        switch (v.getId()) {
            case R.id.tv_province:
                showPicker(v);
                break;
            case R.id.tv_city:
                showPicker(v);
                break;
            case R.id.tv_area:
                showPicker(v);
                break;
            case R.id.btn_save:
                saveAddress();
                break;
        }
    }

}
