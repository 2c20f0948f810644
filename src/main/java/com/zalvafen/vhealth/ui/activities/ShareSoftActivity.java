/*
 * Builds one share payload (a title, a description and a download link) plus a thumbnail bitmap,
 * then makes each of six rows on the screen send that payload through SocialUtils to a different
 * platform type. The link and its two-part on-screen display are swapped when the stored region or
 * the default province id matches. The bitmap comes from a logo file on storage when that file is
 * usable, otherwise from the bundled mipmap, and is scaled to 120 by 200 before any handler runs.
 * Results returned to the activity are passed to SocialUtils.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.SocialUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShareSoftActivity extends SuperActivity {


    private LinearLayout changepwd_layout, letout_layout, patientdata_layout,
            user_layout;
    /**
     * Read once in initBody for the region and province checks; not consulted again later.
     */
    private PrefsStore spUtil;
    /**
     * Show the share link split into two parts; they are only set when the regional link is
     * chosen, otherwise the layout's own text stays.
     */
    private TextView tv1,tv2;

    private Bitmap bitmap;

    private String yixin_app_id = "YOUR_YIXIN_APP_ID";

    private String title,descript,url;

    @Override
    public int setContentLayoutId() {
        return R.layout.more_share2;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        spUtil = PrefsStore.getInstance();

        tv1 = (TextView) findViewById(R.id.tv_url1);
        tv2 = (TextView) findViewById(R.id.tv_url2);


        title="翼健康：专家掌中选，挂号不排队";
        descript="专家掌中选，预约不排队。“翼健康”为您提供客户端预约诊疗服务，省去排队预约看病的烦恼。";
        url="http://www.app-download.example/?view=public/client_download";

        // Either condition alone is enough: an admin_area value containing the region text
        // anywhere, or a default province id of exactly "2". A missing admin_area reads as an
        // empty string, so only the province check can then match.
        if(spUtil.getString("admin_area","").indexOf("广西")>=0 || "2".equals(MethodUtil.getDefaultProId(spUtil))){
            // 广西地区使用另一个分享地址


            descript="专家掌中选，预约不排队。“翼健康”为您提供客户端预约诊疗服务，省去排队预约看病的烦恼。";
            url="http://v.share-page.example/gxyjk.htm";

            tv1.setText("http://v.share-page.example/");
            tv2.setText("gxyjk.htm");

        }



        File picFile = new File(Constant.PATH_LOGO + "logo1.jpg");
        // A file of 10000 bytes or less is treated as unusable; for example, an 8000-byte
        // logo1.jpg falls back to the bundled logo just like a missing one.
        if (picFile == null || !picFile.exists()
                || picFile.length() <= 10000) {
            bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.logo);
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(picFile);
                // decodeStream can return null for data it cannot decode; that case is caught by
                // the null check below rather than here.
                bitmap = BitmapFactory
                        .decodeStream(fis);
            } catch (FileNotFoundException e) {
                bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.logo);
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Every path reaches this point, so bitmap is always a 120 by 200 scaled image before the
        // click handlers run, which lets them use it without a null check. The scale ignores the
        // source aspect ratio.
        if(bitmap !=null) {
            bitmap = Bitmap
                    .createScaledBitmap(bitmap, 120, 200, true);
        }else{
            bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.logo);
            bitmap = Bitmap
                    .createScaledBitmap(bitmap, 120, 200, true);
        }

        findViewById(R.id.yixin_session_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SocialUtils.attach(ShareSoftActivity.this)
                        .platform(SocialUtils.platformType.PLATFORM_TYPE_YIXIN)
                        .text(title,descript, url)
                        .image(bitmap).defaultCallback().show();
            }

        });

        findViewById(R.id.yixin_timeline_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SocialUtils.attach(ShareSoftActivity.this)
                        .platform(SocialUtils.platformType.PLATFORM_TYPE_YIXIN_CIRCLE)
                        .text(title,descript, url)
                        .image(bitmap).defaultCallback().show();
            }

        });

        user_layout = (LinearLayout) findViewById(R.id.user_layout);
        user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new scaled copy is made on each click, so the shared field bitmap itself is
                // never changed.
                Bitmap bm = Bitmap
                        .createScaledBitmap(bitmap, 120, 200, true);
                SocialUtils.attach(ShareSoftActivity.this)
                        .platform(SocialUtils.platformType.PLATFORM_TYPE_SINA_WEIBO)
                        .text(title,descript, url)
                        .image(bm).defaultCallback().show();
            }
        });
        patientdata_layout = (LinearLayout) findViewById(R.id.patientdata_layout);
        patientdata_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both WeChat row types use a smaller 90 by 150 copy, while the Yixin and Weibo
                // rows send 120 by 200.
                Bitmap bm = Bitmap
                        .createScaledBitmap(bitmap, 90, 150, true);
                SocialUtils.attach(ShareSoftActivity.this)
                        .platform(SocialUtils.platformType.PLATFORM_TYPE_WEIXIN)
                        .text(title,descript, url)
                        .image(bm).defaultCallback().show();
            }
        });
        letout_layout = (LinearLayout) findViewById(R.id.letout_layout);
        letout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bm = Bitmap
                        .createScaledBitmap(bitmap, 90, 150, true);
                SocialUtils.attach(ShareSoftActivity.this)
                        .platform(SocialUtils.platformType.PLATFORM_TYPE_WEIXIN_CIRCLE)
                        .text(title,descript, url)
                        .image(bm).defaultCallback().show();
            }
        });
        changepwd_layout = (LinearLayout) findViewById(R.id.changepwd_layout);
        changepwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SMS row is the only one that attaches no image, only the title, description
                // and link.
                SocialUtils.attach(ShareSoftActivity.this)
                        .platform(SocialUtils.platformType.PLATFORM_TYPE_SMS)
                        .text(title,descript, url)
                        .defaultCallback().show();
            }
        });
    }

    @Override
    public String setTitle() {
        return "推荐分享";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass handles the result first; SocialUtils then receives every request and
        // result code unfiltered.
        SocialUtils.onActivityResult(this, requestCode, resultCode, data);
    }
}
