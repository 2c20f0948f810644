/*
 * Holds one audio course record as fifteen mutable string fields, each reached through its own
 * getter and setter, with no checks or derived values. Prices, counts, the paid marker and
 * timestamps all stay as raw text, so every conversion, comparison or default is left to the code
 * that reads the bean.
 */
package com.zalvafen.vhealth.domain.docsay;

import java.io.Serializable;

/**
 * 说说课程
 */
public class AudioBean implements Serializable {

    private String audioId;
    private String audioName;
    /**
     * A track count held as text. An unset value is null rather than 0, so a null check is needed
     * before parsing it.
     */
    private String tracksCount;
    private String coverUrl;
    /**
     * Kept as a string rather than a boolean, so no truth value is fixed here. Readers have to
     * compare it against the codes the source sends.
     */
    private String isPaid;
    /**
     * Price as text, with no currency, precision or sign enforced. "9.90" and "9.9" are different
     * strings even though they are equal as numbers.
     */
    private String salePrice;
    private String priceType;
    private String titleTags;
    private String contentTags;
    private String audioIntro;
    /**
     * Both timestamps are plain strings, so ordering them needs parsing. Renaming this field's
     * accessors also renames the bean property that getAcreateAt exposes.
     */
    private String acreateAt;
    private String updateAt;
    private String doctorId;
    private String saleIntro;
    private String priceTags;

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getTracksCount() {
        return tracksCount;
    }

    public void setTracksCount(String tracksCount) {
        this.tracksCount = tracksCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getTitleTags() {
        return titleTags;
    }

    public void setTitleTags(String titleTags) {
        this.titleTags = titleTags;
    }

    public String getContentTags() {
        return contentTags;
    }

    public void setContentTags(String contentTags) {
        this.contentTags = contentTags;
    }

    public String getPriceTags() {
        return priceTags;
    }

    public void setPriceTags(String priceTags) {
        this.priceTags = priceTags;
    }

    public String getSaleIntro() {
        return saleIntro;
    }

    public void setSaleIntro(String saleIntro) {
        this.saleIntro = saleIntro;
    }
    public String getAudioIntro() {
        return audioIntro;
    }

    public void setAudioIntro(String audioIntro) {
        this.audioIntro = audioIntro;
    }

    public String getAcreateAt() {
        return acreateAt;
    }

    public void setAcreateAt(String acreateAt) {
        this.acreateAt = acreateAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
}
