/*
 * Clickable home-page entry showing an icon, a title and a message. Tapping the main layout opens
 * the stored url through UriLinkHelper. The url is read at click time, so setUrl can be called
 * before or after layout, and each call changes the target. The other setters ignore null, leaving
 * the previous content in place.
 */
package com.zalvafen.vhealth.module.homepage.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

public class HPItemView extends LinearLayout {

    private ImageView iconView;
    private RelativeLayout mainLayout;
    private TextView msgView;
    private TextView  titleView;
    private String url;
    private Context context;
    private View rootView;
    public HPItemView(Context context) {
        this(context, null);
    }

    public HPItemView(Context context, @Nullable AttributeSet attrs) {
       this(context, attrs, 0);
    }

    /**
     * context is final because the click listener created below uses it to open the link.
     */
    public HPItemView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_hpitem, this);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main);
        msgView = (TextView) rootView.findViewById(R.id.tv_msg);
        this.context = context;
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setUrl receives a non-null value, a tap does nothing.
                if (url != null) {
                    UriLinkHelper.openLink(context, url);
                }
            }
        });
    }

    public void setImageView(String icon) {
        if (icon!= null) {
            // The icon is loaded through ImageLoader.load2 into iconView using the context saved
            // in the constructor.
            ImageLoader.load2(context ,iconView, icon);
        }
    }

    public void setMsg(String msg) {
        if (msg != null) {
            msgView.setText(msg);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        // A null title leaves the previous text in place.
        if(title!=null)
            titleView.setText(title);
    }
}
