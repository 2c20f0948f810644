package com.zalvafen.vhealth.domain;

/**
 * 预约网络就诊页面城市title数据
 * <p/>
 * 1:根据城市查询所有医院 <br>
 * 实体类 Title --> List -- > Hospital
 * <p/>
 * 2:根据医院查询所有科室--->科室下所有医生 <br>
 * 实体类 Title --> List -- > Department -- > List -- > Doctor
 * <p/>
 * 3:根据科室查询所有医生 <br>
 * 实体类 Title --> List -- > Doctor
 * <p/>
 * 4:根据医生搜索所有医生 <br>
 * 实体类 Doctor
 */
public class Title {
    /**
     * The constants below are literal lookup keys. Editing their text changes which keys are read,
     * so they must match the incoming data.
     */
    private String title;
    private String cityId;
    // 根据医院查询所有科室中使用到
    public static final String PROVINCETITLE = "provinceTitle";
    // 所有数据中都使用到
    public static final String LIST = "list";
    public static final String TITLE = "title";
    // 根据城市查询所有医院中使用到
    public static final String CITYID = "cityId";


    public String getTitle() {
        return title;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
