/*
 * Shows the step screen: today's count read once from StepsHelper, a line chart for the last 7 or
 * 30 days, and the current year's figures in the bottom view. initBody wires the views, then
 * starts two requests: the upload of today's count and the yearly statistics. The chart request
 * runs from the upload's onComplete, and again whenever the chart reports a tab change or a retry.
 * tabType is the only state the callbacks share, and it picks the range that each loadChart asks
 * for.
 */
package com.zalvafen.vhealth.module.userinfo.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.widget.NestedScrollView
import android.widget.TextView
import com.elnoro.activity.R
import com.zalvafen.vhealth.SuperActivity
import com.zalvafen.vhealth.business.callback.CacheableCallback
import com.zalvafen.vhealth.domain.user.StepsStatisticalBean
import com.zalvafen.vhealth.http.response.YjkBaseResponse
import com.zalvafen.vhealth.http.response.YjkDataResponse
import com.zalvafen.vhealth.module.userinfo.steps.StepsApi
import com.zalvafen.vhealth.module.userinfo.utils.calsteps.DateFormatUtil
import com.zalvafen.vhealth.module.userinfo.utils.calsteps.StepsHelper
import com.zalvafen.vhealth.module.userinfo.view.StepsBottomView
import com.zalvafen.vhealth.module.userinfo.view.StepsLineChartView


/**
 * 步数: today's count from the step counter, uploaded on open; the chart of the selected tab (the
 * last 7 or 30 days) and the year's figures as the server has them.
 */
class StepsActivityV2 : SuperActivity()
{
    companion object {
        @JvmStatic
        fun openStepsActivity(context: Context) {
            context.startActivity(Intent(context, StepsActivityV2::class.java))
        }
    }

    private var chartView: StepsLineChartView? = null
    private var bottomView: StepsBottomView? = null
    /**
     * Id of the selected tab view; it stays the week tab until the chart's listener reports
     * another.
     */
    private var tabType = R.id.tv_week


    override fun initBody()
    {
        val steps = StepsHelper.getSteps(this)
        findViewById<TextView>(R.id.tv_today_steps).text = steps.toString()
        bottomView = findViewById(R.id.steps_bottom)
        bottomView?.resetTexts()
        chartView = findViewById(R.id.steps_chart)
        chartView?.setScrollerView(findViewById<NestedScrollView>(R.id.nsv_steps))
        chartView?.setStepsLineChartViewListener(object : StepsLineChartView.StepsChartListener {
            override fun onTabSelected(tabType: Int) {
                // Stored before loadChart runs, so the new request uses the range of the chosen
                // tab.
                this@StepsActivityV2.tabType = tabType
                loadChart()
            }

            override fun onRetry() {
                loadChart()
            }
        })
        uploadSteps(steps)
        loadStatistical()
    }

    // The chart loads once the upload is answered, so that it holds today's count.
    private fun uploadSteps(steps: Int)
    {
        // Sends the count read in initBody, the device model and today's date as yyyy-MM-dd.
        val params = StepsApi.buildStepsParams("1", Build.MODEL, steps.toString(), DateFormatUtil.formatNow("yyyy-MM-dd"))
        StepsApi.uploadSteps(this, params, object : CacheableCallback<YjkBaseResponse<Any>>(this) {
            override fun onComplete() {
                super.onComplete()
                loadChart()
            }
        })
    }

    private fun loadStatistical()
    {
        StepsApi.getStepsStatistical(this, object : CacheableCallback<YjkBaseResponse<StepsStatisticalBean>>(this) {
            override fun onSuccess(response: YjkBaseResponse<StepsStatisticalBean>, fromCache: Boolean) {
                val bean = response.response
                // Fields the server leaves null show as "-".
                bottomView?.setMaxStepsByCurrentYear(bean.maxStepsByCurrentYear ?: "-")
                bottomView?.setWeekStepsByCurrentYear(bean.weekStepsByCurrentYear ?: "-")
                bottomView?.setMouthStepsByCurrentYear(bean.mouthStepsByCurrentYear ?: "-")
            }
        })
    }

    // Week: today and the 6 days before it; month: today and the 29 days before it.
    private fun loadChart()
    {
        // Any tab id other than tv_month counts as the week tab. For the month tab, days is 30, so
        // the range runs from formatDaysAgo(29) to today, which is 30 dates counted inclusively.
        val days = if (tabType == R.id.tv_month) 30 else 7
        val params = StepsApi.buildDateRangeParams(DateFormatUtil.formatDaysAgo(days - 1, "yyyy-MM-dd"), DateFormatUtil.formatNow("yyyy-MM-dd"))
        StepsApi.getStepsDataByDate(this, params, object : CacheableCallback<YjkDataResponse>(this) {
            override fun onSuccess(response: YjkDataResponse, fromCache: Boolean) {
                chartView?.setResult(response)
            }

            override fun onEmpty(response: YjkDataResponse) {
                // An empty answer shows the server's message and result code on the chart; a
                // failed request shows net_error with the numeric code as text.
                chartView?.showError(response.msg, response.resultCode)
            }

            override fun onFailed(errorCode: Int) {
                chartView?.showError(getString(R.string.net_error), errorCode.toString())
            }
        })
    }


    override  fun hasTitleStub() = true

    override fun setContentLayoutId() = R.layout.activity_steps_v2

    override fun setTitle() = "步数"
}
