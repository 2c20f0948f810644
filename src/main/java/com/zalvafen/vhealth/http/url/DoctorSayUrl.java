/*
 * Content addresses for audio, video and articles, built on the VOD_URL and H5_BASE_URL bases.
 */
package com.zalvafen.vhealth.http.url;

import com.zalvafen.vhealth.http.ServerConfig;

public class DoctorSayUrl extends ServerConfig {

    //听音视频列表(文章搜索)
    public static final String  AUDIO_LIST_URL= VOD_URL + "/api/contentCenter/getAudiosAndVideosByDoctors.do";
    /**
     * A format pattern that needs six arguments, substituted in order into the hash route.
     */
    public static final String  AUDIO_DETAIL_URL= H5_BASE_URL + "#/knowledgeVideoDetail/%s/%s/%s/%s/%s/%s";


    public static final String  ARTICLE_LIST_URL= H5_BASE_URL + "api/doctor/queryStandardDoctorArticle.do";

}
