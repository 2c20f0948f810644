/*
 * Carries one coupon record, a group of coupon fields followed by a second group of record fields,
 * between Android components through Parcelable. writeToParcel writes every field in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so the two lists must stay in step. toString returns the name, or an empty string when the name
 * is null or empty.
 */
package com.zalvafen.vhealth.domain.coupon;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 优惠券实体类
 */
public class CouponExchange implements Parcelable {

    public String code;
    public String name;
    public String type;
    public int price;
    public String purpose;
    public String instruction;
    public String guide;
    public String notes;
    public String provinceIds;
    public int validDays;
    public String status;
    public int useLimit;
    public int defaultPoints;
    public String extends1;
    public String createDate;
    public int id;

    /**
     * Fields from here on start as empty strings under the no-arg constructor, while the group
     * above starts as null or 0. A parcel round trip keeps whatever was written, including null.
     */
    public String recordNo = "";
    public int logininfoId;
    public String phoneNumber = "";
    public String userName = "";
    public String couponCode = "";
    public int couponPrice;
    public String couponName = "";
    public String groupCode = "";
    public String startDate = "";
    public String endDate = "";
    public String source = "";
    public String channel = "";
    public String cityName = "";
    public String background = "";
    public String lastUpdateDate = "";
    public String memo = "";
    public String labelName = "";
    public String fixedValidDays = "";

    public CouponExchange() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, matching each readString to a writeString
     * and each readInt to a writeInt. Swapping, adding or removing a field on only one side shifts
     * every later field, so later fields read wrong values.
     */
    protected CouponExchange(Parcel in) {
        code = in.readString();
        name = in.readString();
        type = in.readString();
        price = in.readInt();
        purpose = in.readString();
        instruction = in.readString();
        guide = in.readString();
        notes = in.readString();
        provinceIds = in.readString();
        validDays = in.readInt();
        status = in.readString();
        useLimit = in.readInt();
        defaultPoints = in.readInt();
        extends1 = in.readString();
        createDate = in.readString();
        id = in.readInt();

        recordNo = in.readString();
        logininfoId = in.readInt();
        phoneNumber = in.readString();
        userName = in.readString();
        couponCode = in.readString();
        couponPrice = in.readInt();
        couponName = in.readString();
        groupCode = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        source = in.readString();
        channel = in.readString();
        cityName = in.readString();
        background = in.readString();
        lastUpdateDate = in.readString();
        memo = in.readString();
        labelName = in.readString();
        fixedValidDays = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild the object; newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<CouponExchange> CREATOR = new Creator<CouponExchange>() {
        @Override
        public CouponExchange createFromParcel(Parcel in) {
            return new CouponExchange(in);
        }

        @Override
        public CouponExchange[] newArray(int size) {
            return new CouponExchange[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public String toString() {
        // TextUtils.isEmpty covers both null and "", so this never returns null; for example, a
        // null name prints as an empty string.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout, with code first and fixedValidDays
        // last.
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeInt(price);
        dest.writeString(purpose);
        dest.writeString(instruction);
        dest.writeString(guide);
        dest.writeString(notes);
        dest.writeString(provinceIds);
        dest.writeInt(validDays);
        dest.writeString(status);
        dest.writeInt(useLimit);
        dest.writeInt(defaultPoints);
        dest.writeString(extends1);
        dest.writeString(createDate);
        dest.writeInt(id);
        dest.writeString(recordNo);
        dest.writeInt(logininfoId);
        dest.writeString(phoneNumber);
        dest.writeString(userName);
        dest.writeString(couponCode);
        dest.writeInt(couponPrice);
        dest.writeString(couponName);
        dest.writeString(groupCode);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(source);
        dest.writeString(channel);
        dest.writeString(cityName);
        dest.writeString(background);
        dest.writeString(lastUpdateDate);
        dest.writeString(memo);
        dest.writeString(labelName);
        dest.writeString(fixedValidDays);
    }

}
