/*
 * Holds one face-consultation doctor profile as forty mutable fields: text values, int counters
 * and rates, a list of tag strings and an untyped birthday, each with its own getter and setter.
 * No method checks or derives values, and the only logic is toString, which prints every field.
 * Fields are declared both before and after toString and getBirthday, which Java allows. Unset
 * String, Object and List fields stay null, while unset int fields read as 0.
 */
package com.zalvafen.vhealth.domain.faceconsultation;

import java.io.Serializable;
import java.util.List;

/**
 * 面诊医生
 */
public class FaceConsultationDoctor implements Serializable {
    /**
     * 医生id
     */
    private String standardDoctorId;
    /**
     * 医生头像
     */
    private String photo;
    /**
     * 医生姓名
     */
    private String name;
    /**
     * 具体的某一些疾病或症状，医生最擅长的治疗疾病
     */
    private String effect;
    /**
     * 接口返回擅长
     */
    private String specialty;
    /**
     * 医生职称
     */
    private String title;

    /**
     * Raw text with no format or range check. toString prints it in single quotes like the other
     * strings.
     */
    private String seniority;
    /**
     * 医生头衔
     */
    private String honor;
    /**
     * 医生返回的专长标签
     */
    private String tags;

    /**
     * 医生个人简介
     */
    private String intro;
    /**
     * 医院名称
     */
    private String hospitalName;
    /**
     * 科别
     */
    private String departmentName;
    /**
     * 	服务标签，官方运营。疑似联医(平台名称)认证医生等
     */
    private String serviceTag;

    /**
     * An int, so a missing score and a real score of 0 look the same: both read as 0. toString
     * prints it unquoted, for example score=0.
     */
    private int score;
    /**
     * 面诊状态 	0（面试已关闭）,1（待审核）, 2（未认证）, 3（面诊开放中）
     */
    private String status;
    //面诊个数
    private int serviceStatistic;

    /**
     * Held as text rather than a number, so any numeric use needs parsing by the caller. toString
     * prints it quoted.
     */
    private String attitude;
    //审核状态 0待认证  1已认证
    private String introStatus;
    //返回的专业经历
    private String association;
    /**
     * 医生标签列表
     */
    private List<String> tagsList;

    /**
     * Builds one line naming every field as name=value, in an order that differs from the
     * declarations. Strings are wrapped in single quotes, while ints, birthday and tagsList are
     * printed bare.
     */
    @Override
    public String toString() {
        // String concatenation turns each null into the text null, so null fields never throw. A
        // null name prints name='null', a null tagsList prints tagsList=null, and an ArrayList of
        // "a" and "b" prints tagsList=[a, b]. Adding a field means adding it here by hand.
        return "FaceConsultationDoctor{" +
                "birthday=" + birthday +
                ", specialty='" + specialty + '\'' +
                ", letOutNotifyStatistic=" + letOutNotifyStatistic +
                ", orderStatis='" + orderStatis + '\'' +
                ", practiceNumber='" + practiceNumber + '\'' +
                ", honor='" + honor + '\'' +
                ", peerAssessment=" + peerAssessment +
                ", standardDepartmentName='" + standardDepartmentName + '\'' +
                ", association='" + association + '\'' +
                ", cityId=" + cityId +
                ", title='" + title + '\'' +
                ", hot='" + hot + '\'' +
                ", knowledgeRegionId='" + knowledgeRegionId + '\'' +
                ", score=" + score +
                ", introStatus='" + introStatus + '\'' +
                ", intro='" + intro + '\'' +
                ", serviceTag='" + serviceTag + '\'' +
                ", recommendHot=" + recommendHot +
                ", standardDoctorId='" + standardDoctorId + '\'' +
                ", member='" + member + '\'' +
                ", introArticleId='" + introArticleId + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", reviewStatistic=" + reviewStatistic +
                ", furtherRate=" + furtherRate +
                ", sex='" + sex + '\'' +
                ", replyRate24h=" + replyRate24h +
                ", photo='" + photo + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                ", provinceId=" + provinceId +
                ", tags='" + tags + '\'' +
                ", areaId=" + areaId +
                ", effect='" + effect + '\'' +
                ", serviceStatistic=" + serviceStatistic +
                ", name='" + name + '\'' +
                ", standardDepartmentId=" + standardDepartmentId +
                ", introductionUrl='" + introductionUrl + '\'' +
                ", seniority='" + seniority + '\'' +
                ", attitude='" + attitude + '\'' +
                ", status='" + status + '\'' +
                ", tagsList=" + tagsList +
                '}';
    }

    /**
     * Returns the value with its static type Object, so callers must check and cast it before use.
     * Nothing here fixes whether it is a date, a number or text.
     */
    public Object getBirthday() {
        return birthday;
    }

    /**
     * Accepts any object, including null, with no conversion. Whatever is passed in is exactly
     * what getBirthday and toString later see.
     */
    public void setBirthday(Object birthday) {
        this.birthday = birthday;
    }

    /**
     * 一句话描述医生
     */
    private String member;
    //所在省id
    private int provinceId;
    //所在市id
    private int cityId;
    /**
     * Like provinceId and cityId, an int whose unset value reads as 0, which cannot be told apart
     * from a real id of 0.
     */
    private int areaId;
    /**
     * Declared as Object rather than a date type, so any value a caller or mapper supplies is kept
     * as it is.
     */
    private Object birthday;
    /**
     * 从事本专业多年
     */
    private String practiceNumber;
    /**
     * A numeric id paired with the text name below. Nothing keeps the two in step, so setting one
     * leaves the other unchanged.
     */
    private int standardDepartmentId;
    private String standardDepartmentName;
    /**
     * 服务地点，不显示
     */
    private String knowledgeRegionId;
    /**
     * 通常2-3天,不显示
     */
    private String hot;

    /**
     * 服务病种数，不显示
     */
    private int letOutNotifyStatistic;
    /**
     * 专家介绍文章Id
     */
    private String introArticleId;
    /**
     * 专家介绍文章Url
     */
    private String introductionUrl;
    /**
     * 对其他医生评价,不显示
     */
    private int peerAssessment;
    /**
     * 面诊总数
     */
    private int reviewStatistic;
    //复诊率
    private int furtherRate;
    /**
     * 用户的性别（0：女，1:男）
     */
    private String sex;
    /**
     * 24小时回复率
     */
    private int replyRate24h;
    //是否是推荐专家
    private int recommendHot;
    /**
     * 不显示
     */
    private String orderStatis;

    /**
     * Returns the id as stored. It may be null, since neither the implicit constructor nor the
     * setter requires a value.
     */
    public String getStandardDoctorId() {
        return standardDoctorId;
    }

    public void setStandardDoctorId(String standardDoctorId) {
        this.standardDoctorId = standardDoctorId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public int getLetOutNotifyStatistic() {
        return letOutNotifyStatistic;
    }

    public void setLetOutNotifyStatistic(int letOutNotifyStatistic) {
        this.letOutNotifyStatistic = letOutNotifyStatistic;
    }

    public String getOrderStatis() {
        return orderStatis;
    }

    public void setOrderStatis(String orderStatis) {
        this.orderStatis = orderStatis;
    }

    public String getPracticeNumber() {
        return practiceNumber;
    }

    public void setPracticeNumber(String practiceNumber) {
        this.practiceNumber = practiceNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public int getPeerAssessment() {
        return peerAssessment;
    }

    public void setPeerAssessment(int peerAssessment) {
        this.peerAssessment = peerAssessment;
    }

    public String getStandardDepartmentName() {
        return standardDepartmentName;
    }

    public void setStandardDepartmentName(String standardDepartmentName) {
        this.standardDepartmentName = standardDepartmentName;
    }

    public String getAssociation() {
        return association;
    }

    public void setAssociation(String association) {
        this.association = association;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getKnowledgeRegionId() {
        return knowledgeRegionId;
    }

    public void setKnowledgeRegionId(String knowledgeRegionId) {
        this.knowledgeRegionId = knowledgeRegionId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getIntroStatus() {
        return introStatus;
    }

    public void setIntroStatus(String introStatus) {
        this.introStatus = introStatus;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getServiceTag() {
        return serviceTag;
    }

    public void setServiceTag(String serviceTag) {
        this.serviceTag = serviceTag;
    }

    /**
     * Returns an int rather than a boolean, so the meaning of each value is decided by callers. An
     * unset value reads as 0.
     */
    public int getRecommendHot() {
        return recommendHot;
    }

    public void setRecommendHot(int recommendHot) {
        this.recommendHot = recommendHot;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    /**
     * introArticleId and introductionUrl are set separately, and nothing checks that they refer to
     * the same article.
     */
    public String getIntroArticleId() {
        return introArticleId;
    }

    public void setIntroArticleId(String introArticleId) {
        this.introArticleId = introArticleId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getReviewStatistic() {
        return reviewStatistic;
    }

    public void setReviewStatistic(int reviewStatistic) {
        this.reviewStatistic = reviewStatistic;
    }

    /**
     * A rate held as a whole int, with nothing capping it to 0..100. A fraction such as 0.85
     * cannot be held and would have to be passed as a scaled whole number such as 85.
     */
    public int getFurtherRate() {
        return furtherRate;
    }

    public void setFurtherRate(int furtherRate) {
        this.furtherRate = furtherRate;
    }

    /**
     * Returns the raw code string. Unlike GroupCheckEntranceInfo, this class has no helper that
     * maps the code to a form of address.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Same int form as furtherRate: no bounds are checked, so negative or over-100 values pass
     * through unchanged.
     */
    public int getReplyRate24h() {
        return replyRate24h;
    }

    public void setReplyRate24h(int replyRate24h) {
        this.replyRate24h = replyRate24h;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getProvinceId() {
        return provinceId;
    }

    /**
     * Takes any int, including negatives, without a range check.
     */
    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getServiceStatistic() {
        return serviceStatistic;
    }

    public void setServiceStatistic(int serviceStatistic) {
        this.serviceStatistic = serviceStatistic;
    }

    public int getStandardDepartmentId() {
        return standardDepartmentId;
    }

    public void setStandardDepartmentId(int standardDepartmentId) {
        this.standardDepartmentId = standardDepartmentId;
    }

    /**
     * Returned as stored, with no URL parsing or validation.
     */
    public String getIntroductionUrl() {
        return introductionUrl;
    }

    public void setIntroductionUrl(String introductionUrl) {
        this.introductionUrl = introductionUrl;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public String getAttitude() {
        return attitude;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    /**
     * Returns the code as text, so comparisons need string equality, for example
     * "3".equals(getStatus()), because == on strings compares references.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by this
     * object and by toString.
     */
    public List<String> getTagsList() {
        return tagsList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here. Nothing links
     * the list to the tags string field.
     */
    public void setTagsList(List<String> tagsList) {
        this.tagsList = tagsList;
    }
}
