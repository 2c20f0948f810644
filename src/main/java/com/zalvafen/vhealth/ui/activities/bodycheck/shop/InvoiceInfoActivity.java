/*
 * Edits an order's invoice settings: whether an invoice is needed, company or personal type,
 * content kind, and header title. The "invoiceJson" and "isNeed" extras pre-fill the form, and the
 * switch shows or hides the editing sections. Saving requires the switch to be on and a non-empty
 * title. The invoice is then serialized to JSON and posted to the save or update URL, and on
 * success the server's invoice is returned with RESULT_OK. Pressing back returns the switch state
 * and the held invoice without sending anything.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.InvoiceJson;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.util.ToastUtils;

/**
 * 功能：发票信息
 */
public class InvoiceInfoActivity extends SuperActivity implements View.OnClickListener, ShSwitchView.OnSwitchStateChangeListener {

    private LinearLayout llType;
    private LinearLayout llDetail;
    private ShSwitchView switchView;
    private RadioButton rbCompany;
    private RadioButton rbPerson;
    private RadioButton rbContentInfo;
    private RadioButton rbContentDetail;
    private EditText etHeader;
    private TextView tvSave;

    /**
     * A new dialog is created for each submit. The callback shows it in onStart and dismisses it
     * on error, failure or success.
     */
    private LoadingDialogF loadingDialog;
    /** Fragment tag the loading dialog is added under (its message comes from newInstance). */
    private final String loadingText = getClass().getSimpleName();

    /**
     * Null, or a new invoice whose first save has not succeeded, means no invoice exists yet, so
     * saving uses the save URL. Otherwise it uses the update URL.
     */
    private InvoiceJson invoice;
    /**
     * Set when a fresh invoice is created for the save URL and cleared only on success, so that a
     * retry after a failed save keeps using the save URL instead of update.
     */
    private boolean invoiceUnsaved;
    /**
     * Initial switch state taken from the "isNeed" extra; it defaults to false.
     */
    private boolean needInvoice;

    @Override
    public String getTitleText() {
        return getString(R.string.bc_invoice_info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_info;
    }

    @Override
    public void initBody() {

        Intent data = getIntent();
        if (data != null) {
            invoice = (InvoiceJson) data.getSerializableExtra("invoiceJson");
            needInvoice = data.getBooleanExtra("isNeed", false);
        }

        findViews();

        initData();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity. When the switch is on, the held
        // invoice is returned as is, without any request.
        finishWithResult(switchView.isOn());
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_save:
                submitInvoice();
                break;
        }
    }

    private void submitInvoice() {

        // While the switch is off, save does nothing; the switch also hides the save button.
        if (switchView.isOn()) {

            String title = etHeader.getText().toString();
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(getString(R.string.bc_tips_input_invoice_header));
            } else {

                String url;
                // Example: opened with no invoice, the first tap uses the save URL and sets the
                // flag. If that request fails, the next tap still uses the save URL with a fresh
                // object. An invoice passed in by the caller goes to the update URL.
                if (invoice == null || invoiceUnsaved) {
                    url = BodyCheckUrl.BC_INVOICE_SAVE;
                    // The fresh object carries only the type, content and title set below.
                    invoice = new InvoiceJson();
                    invoiceUnsaved = true;
                } else {
                    url = BodyCheckUrl.BC_INVOICE_UPDATE;
                }

                // Company maps to type "1" and person to "2"; info content maps to "1" and detail
                // to "2". initData uses the same codes when reading them back.
                if (rbCompany.isChecked()) {
                    invoice.setType("1");
                } else {
                    invoice.setType("2");
                }

                if (rbContentInfo.isChecked()) {
                    invoice.setContent("1");
                } else {
                    invoice.setContent("2");
                }

                invoice.setTitle(title);

                // Only created here, so the callback's dialog checks find it set for this submit.
                loadingDialog = LoadingDialogF.newInstance(R.string.bc_loading_waiting);
                BodyCheckBusiness.saveInvoice(this, url, new Gson().toJson(invoice), submitCallback);
            }
        }
    }

    /**
     * A single callback serves every submit and reads loadingDialog when it fires, so it uses the
     * dialog of the latest submit.
     */
    private ResponseCallback<YjkBaseResponse<InvoiceJson>> submitCallback = new ResponseCallback<YjkBaseResponse<InvoiceJson>>() {

        @Override
        public void onStart() {
            super.onStart();

            if (loadingDialog != null) {
                // The class's simple name serves as the dialog's fragment tag.
                loadingDialog.show(InvoiceInfoActivity.this, loadingText);
            }
        }

        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onFailure(YjkBaseResponse<InvoiceJson> response) {
            super.onFailure(response);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // A server failure shows the server's message; a network error only dismisses the
            // dialog.
            ToastUtils.showMessage(response.getMsg());
        }

        @Override
        public void onSuccess(YjkBaseResponse<InvoiceJson> response, boolean isCache) {
            super.onSuccess(response, isCache);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // The server's copy replaces the local one and is what the caller receives.
            invoice = response.getResponse();
            invoiceUnsaved = false;
            finishWithResult(true);
        }
    };

    /**
     * 设置结果并返回
     * @param isNeed 是否需要发票
     */
    private void finishWithResult(boolean isNeed) {

        Intent intent = new Intent();
        intent.putExtra("isNeed", isNeed);
        // The invoice is attached only when one is needed; otherwise the caller gets just isNeed
        // false.
        if (isNeed) {
            intent.putExtra("invoiceJson", invoice);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void findViews() {

        llType = (LinearLayout) findViewById(R.id.ll_type);
        llDetail = (LinearLayout) findViewById(R.id.ll_detail);
        switchView = (ShSwitchView) findViewById(R.id.ssv_show);
        rbCompany = (RadioButton) findViewById(R.id.rb_company);
        rbPerson = (RadioButton) findViewById(R.id.rb_person);
        rbContentInfo = (RadioButton) findViewById(R.id.rb_info);
        rbContentDetail = (RadioButton) findViewById(R.id.rb_detail);
        etHeader = (EditText) findViewById(R.id.et_header);
        tvSave = (TextView) findViewById(R.id.tv_save);
    }

    private void initData() {

        switchView.setOnSwitchStateChangeListener(this);
        tvSave.setOnClickListener(this);

        switchView.setOn(needInvoice);

        if (invoice != null) {

            // Any type other than "1" selects person, and any content other than "1" selects
            // detail.
            if ("1".equals(invoice.getType())) {
                rbCompany.setChecked(true);
            } else {
                rbPerson.setChecked(true);
            }

            if ("1".equals(invoice.getContent())) {
                rbContentInfo.setChecked(true);
            } else {
                rbContentDetail.setChecked(true);
            }

            // An empty stored title leaves the header field as laid out.
            if (!TextUtils.isEmpty(invoice.getTitle())) {
                etHeader.setText(invoice.getTitle());
            }
        }
    }

    @Override
    public void onSwitchStateChange(boolean isOn) {
        // Turning the switch off hides the type and detail sections and the save button together.
        llType.setVisibility(isOn ? View.VISIBLE : View.GONE);
        llDetail.setVisibility(isOn ? View.VISIBLE : View.GONE);
        tvSave.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }
}
