/*
 * Shows a round avatar from a URL, or a gender-based default image when there is no usable URL.
 * User and doctor avatars differ only in which pair of default images they pass to
 * loadAvatarWithDefaults.
 */
package com.zalvafen.vhealth.ui.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.image.ImageLoader;

public class AvatarLoader {

    public static void loadAvatar(Context context, ImageView view, String gender, String url) {
        loadAvatarWithDefaults(context, view, gender, url, R.mipmap.male_defulthead, R.mipmap.female_defulthead);
    }

    public static void load(Context context, ImageView view, String gender, String url) {
        loadAvatar(context, view, gender, url);
    }

    public static void loadDoctorAvatar(Context context, ImageView view, String gender, String url) {
        loadAvatarWithDefaults(context, view, gender, url, R.mipmap.doc_male, R.mipmap.doc_female);
    }

    private static void loadAvatarWithDefaults(Context context, ImageView view, String gender, String url, int male, int female) {
        // An empty URL or the literal text "null" counts as no image. For example, gender "1" with
        // url "" sets the male resource directly and never calls the loader.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            // no image url: gender "0" picks the female default
            if (gender != null) {
                view.setImageResource("0".equals(gender) ? female : male);
            } else {
                // A null gender falls back to the male default, as does any gender other than "0".
                view.setImageResource(male);
            }
        } else {
            // With a url, the gender's default is passed to the loader as the placeholder.
            ImageLoader.loadCircle(context, view, url, "0".equals(gender) ? female : male);
        }
    }
}
