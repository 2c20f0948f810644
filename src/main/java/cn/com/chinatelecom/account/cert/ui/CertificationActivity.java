/*
 * Collects identity details before face verification. Tapping the face or emblem photo stores the
 * side in cameraType, checks camera permission and opens CameraActivity with request code 19. A
 * returned type 3 sets a flag that onResume uses to mark both sides captured; the second mark
 * calls fillForm, which copies cached card text and images into the form and enables the commit
 * button. Commit writes the edited name and ID into CardCache and starts BeginFaceActivity with
 * REQUEST_BEGIN_FACE. CameraActivity's stored sides are cleared on any other camera result and on
 * destroy.
 */
package cn.com.chinatelecom.account.cert.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.cert.R;
import cn.com.chinatelecom.account.cert.entities.CardCache;
import cn.com.chinatelecom.account.cert.entities.CardInfo;
import cn.com.chinatelecom.account.cert.utils.BitmapUtils;
import cn.com.chinatelecom.account.cert.utils.CameraHolder;
import cn.com.chinatelecom.account.cert.utils.FaceLivenessLauncher;
import cn.com.chinatelecom.account.cert.view.CertificationPhotoView;
import cn.com.chinatelecom.account.cert.view.TitleBar;

public class CertificationActivity extends BaseActivity{

    private TitleBar mTitleBar;

    private CertificationPhotoView mFaceView;
    private CertificationPhotoView mEmblemView;

    private LinearLayout mLinController;
    private LinearLayout mLinCommit;

    private EditText mEdName;
    private EditText mEdCard;
    private EditText mEdAddress;

    private TextView mTvIdentity;
    private TextView mTvConfirmationInfo;

    private Button mBtnCommit;

    /**
     * Static, so the value is still there when onRequestPermissionsResult reopens the camera after
     * the permission dialog; 0 is set by the face view, 1 by the emblem view.
     */
    private static int cameraType;   //判断本次点击的是人脸还是国徽
    /**
     * fillForm runs when the second of isFace and isEmblem is marked.
     */
    private boolean isFace = false;
    private boolean isEmblem = false;

    private static final int REQUEST_BEGIN_FACE = 22;
    /**
     * Set in onActivityResult and used in onResume, which runs after it on return, then reset so a
     * later resume does not mark the sides again.
     */
    private boolean isTakePhoto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cta_certification);
        initViews();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results for request 19 with data count: type 3 marks both sides on the next resume,
        // while any other type, including a missing one (-1), clears both stored sides. A null
        // data changes nothing.
        if(requestCode == 19 && null != data){
            if(data.getIntExtra("type",-1) == 3){
                isTakePhoto = true;
            }else{
                CameraActivity.clearSide(1);
                CameraActivity.clearSide(0);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        onTakePhotoReturn();
    }
    /**
     * The order matters: markFaceCaptured sees the old isEmblem (usually false) and skips
     * fillForm; isEmblem is then set true and markEmblemCaptured, seeing isFace true, calls
     * fillForm.
     */
    private void onTakePhotoReturn(){
        if(isTakePhoto){
            markFaceCaptured();
            isFace = true;
            isEmblem = true;
            markEmblemCaptured();
            isTakePhoto = false;
        }
    }
    @Override
    protected void onDestroy() {
        // Clears both stored sides before the base teardown.
        CameraActivity.clearSide(1);
        CameraActivity.clearSide(0);
        super.onDestroy();
    }



    private void initViews(){
        mTitleBar = new TitleBar(this);
        mTitleBar.titleText.setText("身份验证");
        mFaceView = (CertificationPhotoView) findViewById(R.id.cta_cert_photo_face);
        mEmblemView = (CertificationPhotoView) findViewById(R.id.cta_cert_photo_emplem);
        mFaceView.hintText.setText(R.string.cta_please_take_face);
        mEmblemView.hintText.setText(R.string.cta_please_take_emblem);
        mFaceView.successText.setText(R.string.cta_certification_face_text_success);
        mEmblemView.successText.setText(R.string.cta_certification_emblem_text_success);
        mLinController = (LinearLayout) findViewById(R.id.lin_controller);
        mLinCommit = (LinearLayout) findViewById(R.id.cta_lin_commit);
        mTvIdentity = (TextView) findViewById(R.id.text_identity);
        mTvConfirmationInfo = (TextView) findViewById(R.id.text_confirmation_info);
        mEdName = (EditText) findViewById(R.id.edit_name_commit);
        mEdCard = (EditText) findViewById(R.id.edit_card_commit);
        mEdAddress  = (EditText) findViewById(R.id.edit_address_commit);
        mBtnCommit = (Button) findViewById(R.id.btn_certification_commit);

        initListeners();
    }

    private void initListeners(){
        // An empty name or ID returns without starting verification. Otherwise the cached CardInfo
        // is updated in place, or a new one is cached. An exception inside the try is printed and
        // flow still goes on to start BeginFaceActivity.
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                                String name = mEdName.getText().toString();
                                String card = mEdCard.getText().toString();
                                if (!TextUtils.isEmpty(name) &&
                                        !TextUtils.isEmpty(card)) {
                                    if (null != CardCache.getCardInfo()) {
                                        CardCache.getCardInfo().name = name;
                                        CardCache.getCardInfo().idNumber = card;
                                    } else {
                                        CardInfo cardInfo = new CardInfo();
                                        cardInfo.name = name;
                                        cardInfo.idNumber = card;
                                        CardCache.setCardInfo(cardInfo);
                                    }
                                } else {
                                    // 姓名或证件号为空时不进入人脸识别
                                    return;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                        }

                        Intent intent = new Intent(CertificationActivity.this, BeginFaceActivity.class);

                        startActivityForResult(intent,REQUEST_BEGIN_FACE);

                    }
                });
        // setOnClickListener makes a View clickable, so this must come after it to keep commit
        // disabled until fillForm enables it.
        mBtnCommit.setClickable(false);
        mFaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraType = 0;
                openCamera();
            }
        });
        mEmblemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraType = 1;
                openCamera();
            }
        });

        mTitleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Swaps the pending layout for the done layout, shows a placeholder shape and blocks further
     * taps on this side.
     */
    private void markFaceCaptured(){
        mFaceView.pendingLayout.setVisibility(View.GONE);
        mFaceView.doneLayout.setVisibility(View.VISIBLE);
        mFaceView.photoImage.setImageResource(R.drawable.cta_blue_shape);
        mFaceView.setClickable(false);
        isFace = true;
        if(isEmblem){
            fillForm();
        }
    }

    private void markEmblemCaptured(){
        mEmblemView.pendingLayout.setVisibility(View.GONE);
        mEmblemView.doneLayout.setVisibility(View.VISIBLE);
        mEmblemView.photoImage.setImageResource(R.drawable.cta_blue_shape);
        mEmblemView.setClickable(false);
        this.isEmblem = true;
        if(this.isFace){
            fillForm();
        }
    }

    /**
     * Text fields are filled only when a cached card has status 0; an empty name or ID gets a hint
     * instead of text. Cached images are scaled to the photo views' current size, then the message
     * panel switches to the commit panel and commit is enabled.
     */
    private void fillForm(){
        final CardInfo cardInfo = CardCache.getCardInfo();
        if(null != cardInfo && cardInfo.status == 0) {
            if (TextUtils.isEmpty(cardInfo.name)) {
                mEdName.setHint("请填写姓名");
            } else {
                mEdName.setText(cardInfo.name+"");
            }
            if (TextUtils.isEmpty(cardInfo.idNumber)) {
                mEdCard.setHint("请填写身份证号");
            } else {
                mEdCard.setText(cardInfo.idNumber+"");
            }
            mEdAddress.setText(cardInfo.address == null ? "" : cardInfo.address+"");
        }

        if(null != CardCache.getFaceImage()) {
            Bitmap curImage = BitmapUtils.scale(CardCache.getFaceImage(),
                    mFaceView.photoImage.getWidth(), mFaceView.photoImage.getHeight());
            mFaceView.photoImage.setImageBitmap(curImage);
        }
        if(null != CardCache.getEmblemImage()){
            Bitmap curImage = BitmapUtils.scale(CardCache.getEmblemImage(),
                    mEmblemView.photoImage.getWidth(), mEmblemView.photoImage.getHeight());
            mEmblemView.photoImage.setImageBitmap(curImage);
        }
        // Fixes the current measured height as an explicit height before the background is
        // changed.
        mTvIdentity.setHeight(mTvIdentity.getHeight());
        mTvConfirmationInfo.setTextColor(getResources().getColor(R.color.cta_text_white));
        mTvConfirmationInfo.setBackgroundResource(R.drawable.cta_rectangle_four);
        mTvIdentity.setBackgroundResource(R.color.cta_bg_blue);
        mLinCommit.setBackgroundColor(getResources().getColor(R.color.cta_text_white));
        findViewById(R.id.rel_show_msg).setVisibility(View.GONE);
        findViewById(R.id.rel_commit_msg).setVisibility(View.VISIBLE);
        setCommitEnabled(true);
    }

    /**
     * Enabled means clickable at full alpha; disabled means not clickable at 0.6 alpha.
     */
    private void setCommitEnabled(boolean isEnabled){
        if(isEnabled){
            mBtnCommit.setClickable(true);
            mBtnCommit.setAlpha(1.0f);
        }else{
            mBtnCommit.setClickable(false);
            mBtnCommit.setAlpha(0.6f);
        }
    }

    private void openCamera(){
        // From Android M the camera permission is checked at runtime and requested if missing; on
        // older versions CameraHolder.isCameraAvailable decides, with a toast when it is false.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int hasPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if(hasPermission != PackageManager.PERMISSION_GRANTED){
                FaceLivenessLauncher.requestPermission(Manifest.permission.CAMERA,CertificationActivity.this);
            }else {
                startCamera(CertificationActivity.this,cameraType);
            }

        }else {
            if(CameraHolder.isCameraAvailable()){
                startCamera(CertificationActivity.this,cameraType);
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请添加相机权限后再使用", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }
    }
    /**
     * Static, so any Activity can open the camera; the result goes to that activity's
     * onActivityResult under request code 19.
     */
    public static void startCamera(Activity activity,int cameraType){
        Intent intent = new Intent(activity,CameraActivity.class);
        intent.putExtra("type",cameraType);
        activity.startActivityForResult(intent,19);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Handles only request code 0; on a grant it opens the camera for the side stored in
        // cameraType before the dialog, and an empty or denied result shows the permission error.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera(CertificationActivity.this,cameraType);
            } else {
                Toast.makeText(context, R.string.cta_txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            //竖屏
        }
    }
}
