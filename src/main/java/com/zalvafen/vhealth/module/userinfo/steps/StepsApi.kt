/*
 * Builds string parameter maps and sends three network requests through RequestExecutor's builder:
 * uploading a day's step count, querying by date range, and fetching statistics. Callers first
 * build a map with buildStepsParams or buildDateRangeParams, then pass it to uploadSteps or
 * getStepsDataByDate, while getStepsStatistical sends no parameters. Results reach the caller only
 * through the supplied CacheableCallback.
 */
package com.zalvafen.vhealth.module.userinfo.steps

import android.content.Context
import com.zalvafen.vhealth.business.callback.CacheableCallback
import com.zalvafen.vhealth.business.callback.RequestExecutor
import com.zalvafen.vhealth.domain.user.StepsStatisticalBean
import com.zalvafen.vhealth.http.response.YjkBaseResponse
import com.zalvafen.vhealth.http.response.YjkDataResponse
import com.zalvafen.vhealth.http.url.UserUrl

class StepsApi
{
    companion object
    {
        // Each argument goes under a fixed key, so all four keys are always present. Each call
        // returns a new HashMap, which the caller may still add to.
        fun buildStepsParams(osType: String, deviceModel: String, stepsNumber: String, dataOfDay: String): MutableMap<String, String>
        {
            val params = HashMap<String, String>()

            with(params)
            {
                put("osType", osType)
                put("deviceModel", deviceModel)
                put("stepsNumber", stepsNumber)
                put("dataOfDay", dataOfDay)

            }

            return params
        }

        /**
         * 上传步数数据
         */
        fun uploadSteps(context: Context, params: Map<String, String>, httpCallback: CacheableCallback<YjkBaseResponse<Any>>)
        {
            // Of the three requests, only this one sets write and connect timeouts, both 3500.
            RequestExecutor.RequestBuilder()
                    .setUrl(UserUrl.URL_UPLOADSTEPS)
                    .setTag(context)
                    .setParams(params)
                    .setCacheAlias("getSteps")
                    .setWriteTimeout(3500)
                    .setConnectTimeout(3500)
                    .build().execute(httpCallback)
        }

        /**
         * 构建按日期范围查询的参数
         */
        fun buildDateRangeParams(startDate:String,endDate:String):MutableMap<String, String>
        {
            // Both dates are passed through as given, with no format check and no check that start
            // comes before end.
            val params = HashMap<String, String>()
           with(params)
           {
               put("startDate",startDate)
               put("endDate",endDate)
           }
            return params
        }

        /**
         * 按日期范围查询步数数据
         */
        fun getStepsDataByDate(context: Context,params: Map<String, String>, httpCallback : CacheableCallback<YjkDataResponse>)
        {
            // Tagged with a fixed string rather than the context, and no timeouts are set here.
            RequestExecutor.RequestBuilder()
                    .setUrl(UserUrl.URL_GET_STEPSDATABYDATE)
                    .setTag("getStepsDataByDate")
                    .setParams(params)
                    .setCacheAlias("getStepsDataByDate")
                    .build().execute(httpCallback)
        }

        /**
         * 获取步数统计数据
         */
        fun getStepsStatistical(context: Context, httpCallback: CacheableCallback<YjkBaseResponse<StepsStatisticalBean>>)
        {
            // No params are set, so the request carries only the URL, tag and cache alias.
            RequestExecutor.RequestBuilder()
                    .setUrl(UserUrl.URL_GET_STEPS_STATISTICAL)
                    .setTag(context)
                    .setCacheAlias("getStepsStatistical")
                    .build().execute(httpCallback)
        }

    }


}
