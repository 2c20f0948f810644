/*
 * Holds the activity-list address, a .do path appended to BASE_URL, which comes from RequestDao.
 */
package com.zalvafen.vhealth.http;

import com.zalvafen.vhealth.http.tasks.RequestDao;

public class MovementUrl extends RequestDao{
    //获取活动简要列表
    public static final String MOVEMENT_GET_LIST =  BASE_URL + "/activity/getAllActivity.do";
}
