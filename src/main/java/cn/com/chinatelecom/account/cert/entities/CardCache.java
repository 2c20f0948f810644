package cn.com.chinatelecom.account.cert.entities;

import android.graphics.Bitmap;

/**
 * Holds the card and the two card photos (face side, emblem side) between the screens of the
 * certification flow.
 */
public class CardCache {
    private static volatile CardInfo cardInfo;
    private static volatile Bitmap faceBitmap;
    private static volatile Bitmap emblemBitmap;

    public static CardInfo getCardInfo() {
        return cardInfo;
    }

    public static void setCardInfo(CardInfo info) {
        cardInfo = info;
    }

    public static Bitmap getFaceBitmap() {
        return faceBitmap;
    }

    public static void setFaceBitmap(Bitmap bitmap) {
        faceBitmap = bitmap;
    }

    public static Bitmap getEmblemBitmap() {
        return emblemBitmap;
    }

    public static void setEmblemBitmap(Bitmap bitmap) {
        emblemBitmap = bitmap;
    }

    /** The face-side photo, as shown on the certification screen. */
    public static Bitmap getFaceImage() {
        return faceBitmap;
    }

    /** The emblem-side photo, as shown on the certification screen. */
    public static Bitmap getEmblemImage() {
        return emblemBitmap;
    }
}
