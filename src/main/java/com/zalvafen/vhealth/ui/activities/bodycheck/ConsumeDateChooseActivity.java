/*
 * Lets the user pick a consumption date from the dates an institution can still take. The static
 * put*Extras helpers set activityStatus to one of three modes: 0 for product, 1 for card, 5 for
 * reservation. That mode decides which extras initBody reads and which endpoint and parameters
 * loadDateList uses. availableDates and bottomMessages are the same objects handed to
 * CalendarView; the date-list callback fills them and redraws the calendar. A tap records the
 * date, and confirm returns it under "date" only when it is available.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.bodycheck.CapacityOfInstitution;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 用于选择消费日期
 *
 */
public class ConsumeDateChooseActivity extends SuperActivity implements CalendarView.OnDateSelectListener, View.OnClickListener {

    /**
     * Launch mode: 0 for product, 1 for card, 5 for reservation. It defaults to 0 when the extra
     * is missing.
     */
    private int activityStatus;
    private String productId;
    private String hospitalId;
    private String cardNo;
    private String consumerId;
    private String resvOrderId;
    /**
     * Last tapped date as yyyy-MM-dd. It may hold an unavailable date.
     */
    private String selectedDate;
    private CalendarView calendarView;
    private TextView monthTitle;
    /**
     * Created in initBody before the request. The callback adds to this same list, which the
     * calendar also holds.
     */
    private List<String> availableDates;
    private SimpleDateFormat dateFormat;
    /**
     * Maps each date string to the label drawn under it. The calendar gets this map in initBody.
     */
    private Map<String, String> bottomMessages = new HashMap<>();
    /**
     * Fills the shared date list and labels from the institution capacities. The failure paths
     * show a toast and only redraw.
     */
    private ResponseCallback<YjkBaseListResponse<CapacityOfInstitution>> dateListCallback = new ResponseCallback<YjkBaseListResponse<CapacityOfInstitution>>(this, true) {
        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_valid_date;
        }

        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);
            ToastUtils.show(getString(R.string.bc_tips_choose_valid_date_fail));
            calendarView.invalidate();
        }

        @Override
        public void onFailed(YjkBaseListResponse<CapacityOfInstitution> result) {
            super.onFailed(result);
            ToastUtils.show(result.getMsg());
            calendarView.invalidate();
        }

        @Override
        public void onSuccess(YjkBaseListResponse<CapacityOfInstitution> result, boolean isCachedData) {
            super.onSuccess(result, isCachedData);
            int bookCount;
            for (CapacityOfInstitution data : result.getResponse()) {
                // Only a positive capacity makes a date available. For example, "3" adds the date
                // with the label "可约3人", "0" skips it, and 9999 adds it with an empty label.
                bookCount = Integer.valueOf(data.getCapacity());
                if (bookCount > 0) {
                    availableDates.add(data.getDate());  //添加可用的预约日期
                    if (bookCount != 9999) {
                        bottomMessages.put(data.getDate(), "可约" + data.getCapacity() + "人"); //添加底部提示文案
                    } else {
                        bottomMessages.put(data.getDate(), "");  //容量为9999时不显示文案
                    }
                }
            }
            // Sets the filled list again and redraws so the new dates and labels appear.
            calendarView.setDateList(availableDates);
            calendarView.invalidate();
        }
    };

    /**
     * Product mode: dates are requested by productId and hospitalId.
     */
    public static Intent putProductExtras(Intent intent, String productId, String hospitalId) {
        intent.putExtra("productId", productId);
        intent.putExtra("hospitalId", hospitalId);
        intent.putExtra("activityStatus", 0);
        return intent;
    }

    /**
     * Card mode: dates come from the card endpoint by cardNo, consumerId and hospitalId.
     */
    public static Intent putCardExtras(Intent intent, String cardNo, String consumerId, String hospitalId) {
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("consumerId", consumerId);
        intent.putExtra("hospitalId", hospitalId);
        intent.putExtra("activityStatus", 1);
        return intent;
    }

    /**
     * Reservation mode: uses the product date endpoint and also sends the reservation id and
     * consumerId.
     */
    public static Intent putResvExtras(Intent intent, String productId, String hospitalId, String resvId, String consumerId) {
        intent.putExtra("productId", productId);
        intent.putExtra("hospitalId", hospitalId);
        intent.putExtra("resvOrderId", resvId);
        intent.putExtra("consumerId", consumerId);
        intent.putExtra("activityStatus", 5);
        return intent;
    }

    /**
     * 判断是否是可用日期
     */
    private boolean isDateAvailable(String date) {
        // Returns false while the list is null or empty, so no date counts as available before the
        // response arrives.
        return availableDates != null && availableDates.size() != 0 && availableDates.contains(date);
    }

    /**
     * 接口请求日期列表
     */
    private void loadDateList() {
        // For a mode other than 0, 1 or 5, the request still goes out with an empty url and no
        // parameters.
        String url = "";
        HashMap<String, String> paramsMap = new HashMap<>();
        switch (activityStatus) {
            case 0:
                url = BodyCheckUrl.BC_RESV_DATE_LIST;
                paramsMap.put("productId", productId);
                paramsMap.put("hospitalId", hospitalId);
                break;
            case 1:
                url = BodyCheckUrl.BC_CARD_RESV_DATE_LIST;
                paramsMap.put("cardNo", cardNo);
                paramsMap.put("consumerId", consumerId);
                paramsMap.put("hospitalId", hospitalId);
                break;
            case 5:
                url = BodyCheckUrl.BC_RESV_DATE_LIST;
                paramsMap.put("productId", productId);
                paramsMap.put("hospitalId", hospitalId);
                paramsMap.put("resvOrderId", resvOrderId);
                paramsMap.put("consumerId", consumerId);
                break;
            default:
                break;
        }
        BodyCheckBusiness.request(this, paramsMap, url, dateListCallback);
    }

    @Override
    public void onDateSelected(Date minDate, Date maxDate, Date currentDate) {
        // Stores every tap, even on an unavailable date. Confirm checks it again.
        selectedDate = dateFormat.format(currentDate);
        if (!isDateAvailable(selectedDate)) {
            ToastUtils.show(getString(R.string.bc_tips_choose_valid_date));
        }
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.body_check_consume_date;
    }

    @Override
    public void initBody() {
        //判断前面传过被的参数。
        Intent intent = this.getIntent();
        if (intent != null) {
            // Without a hospitalId, the method returns before loading dates or wiring any view, so
            // no button responds.
            hospitalId = intent.getExtras().getString("hospitalId");
            if (TextUtils.isEmpty(hospitalId)) {
                return;
            }

            activityStatus = intent.getIntExtra("activityStatus", 0);
            switch (activityStatus) {
                case 0:
                    productId = intent.getExtras().getString("productId", "");
                    break;
                case 1:
                    cardNo = intent.getStringExtra("cardNo");
                    consumerId = intent.getStringExtra("consumerId");
                    break;
                case 5:
                    productId = intent.getExtras().getString("productId", "");
                    resvOrderId = intent.getExtras().getString("resvOrderId");
                    consumerId = intent.getStringExtra("consumerId"); //预约的consumerId
                    break;
            }

            // The list must exist before loadDateList, because the callback adds into it.
            availableDates = new ArrayList<>();
            loadDateList();

            // This pattern has to match the server's date strings, because availability is an
            // exact string match.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            calendarView = (CalendarView) findViewById(R.id.calendar);
            calendarView.setSelectMore(false); //单选
            calendarView.setShowMonthTop(true);   //显示月份
            calendarView.setDateList(availableDates);
            calendarView.setBottomMessageMap(bottomMessages);

            ImageButton previousMonth = (ImageButton) findViewById(R.id.calendarLeft);
            monthTitle = (TextView) findViewById(R.id.calendarCenter);
            ImageButton nextMonth = (ImageButton) findViewById(R.id.calendarRight);

            LinearLayout spaceButton = (LinearLayout) findViewById(R.id.date_space);   //上面的空白部分

            spaceButton.setOnClickListener(this);
            calendarView.setMonthCallBack(new CalendarView.OnMonthChangeListener() {
                @Override
                public void onMonthChanged(String yearAndMonth) {
                    if (!TextUtils.isEmpty(yearAndMonth)) {
                        // Expects year-month text. A value like "YYYY-MM" splits into year and
                        // month for bc_format_year_month.
                        String[] yAndM = yearAndMonth.split("-");
                        monthTitle.setText(String.format(getResources().getString(R.string.bc_format_year_month), yAndM[0], yAndM[1]));
                    }
                }
            });
            // Sets the title for the starting month. The listener above only handles later
            // changes.
            String[] yAndM = calendarView.getYearAndMonth().split("-");
            monthTitle.setText(String.format(getResources().getString(R.string.bc_format_year_month), yAndM[0], yAndM[1]));
            previousMonth.setOnClickListener(this);
            nextMonth.setOnClickListener(this);
            calendarView.setOnItemClickListener(this);
            findViewById(R.id.btn_bc_common_cancel).setOnClickListener(this);
            findViewById(R.id.btn_bc_common_confirm).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the blank area closes the screen without a result.
            case R.id.date_space:
                finish();
                break;
            case R.id.calendarLeft:
                calendarView.prevMonth();
                break;
            case R.id.calendarRight:
                calendarView.nextMonth();
                break;
            case R.id.btn_bc_common_cancel:
                finish();
                break;
            case R.id.btn_bc_common_confirm:
                // Only an available date is returned, under "date" with RESULT_OK. Otherwise a
                // toast shows and the screen still finishes, leaving the default canceled result.
                if (selectedDate != null && isDateAvailable(selectedDate)) {
                    setResult(RESULT_OK, new Intent().putExtra("date", selectedDate));
                } else {
                    ToastUtils.show(getString(R.string.bc_tips_choose_valid_date));
                }
                finish();
                break;
            default:
                break;
        }
    }

}
