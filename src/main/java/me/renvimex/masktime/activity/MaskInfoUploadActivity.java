/*
 * Guides the user through photographing and cropping two images of the mask named by the barCode
 * extra: the front cover at step 0, then the back cover at step 1. Tapping the image opens the
 * camera, whose photo goes to the crop screen; the cropped file's URI is kept per step and shown,
 * which enables the OK button. OK at step 0 moves on to step 1; at step 1 it uploads both files in
 * the background and posts their URLs with the barcode to the server. Users who are not logged in
 * first get a dialog offering to continue anyway or to log in.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.Functions;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.upyun.UpYunUtils;
import me.renvimex.masktime.utils.upyun.Uploader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 面膜信息上传 Activity
 */
@EActivity(R.layout.activity_upload_mask_img)
public class MaskInfoUploadActivity extends Activity {

    /**
     * Filled from the launching intent and sent unchanged, with the two cover URLs, in
     * postMaskInfo.
     */
    @Extra
    String barCode;

    @ViewById(R.id.btn_ok)
    TextView btnOk;
    @ViewById(R.id.iv_upload_cover_demo)
    ImageView imageCoverDemo;
    @ViewById(R.id.tv_upload_cover_title_bar)
    TextView titleView;
    @ViewById(R.id.iv_to_upload)
    ImageView imageCover;

    @StringRes(R.string.user_unlogin_tip)
    String tip;

    @Bean(AnimUtils.class)
    AnimUtils aUtils;
    @Bean(DialogUtils.class)
    DialogUtils dUtils;
    @Bean(NetHandler.class)
    INetHandler mNetHandler;
    @Bean(MaskTimeUtil.class)
    MaskTimeUtil mUtils;

    private Dialog mProgressDialog;
    private Uri mFrontCropUri;
    private Uri mBackCropUri;
    private Uri mTempUri;
    private Dialog tipDialog;
    /**
     * 0 selects the front cover and 1 the back cover; it picks the title, sample image and button
     * text, and which crop URI receives and shows the photo.
     */
    private int step = 0;
    //是否去登录
    private boolean isToLogin;

    @AfterViews
    void init() {
        Functions.onEvent("submit_step1");
        // The user takes up the pending upload, so the red dot goes.
        mUtils.saveUploadMaskInfoState(false);
        // Makes the hardware volume keys on this screen adjust the media stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //检测当前用户是否登录；登录显示数据，为登录给出登录提示。
        if (LoginType.NONE == mUtils.loadUserInfo().getLoginType()) {
            showTipDialog();
        } else {
            updateViews(step);
        }
    }

    /**
     * The "继续" button closes the dialog and shows the current step without logging in; "登录" sets
     * isToLogin and opens the login screen but leaves the dialog open, so onResume can close it
     * once a login is detected.
     */
    private void showTipDialog() {
        tipDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        dUtils.initDialog(this, tipDialog, R.layout.dialog_error_mask_info_upload_ok);
        //提示信息
        TextView tvTip = (TextView) tipDialog.findViewById(R.id.tv_tip);
        tvTip.setText(tip);
        //继续
        TextView tvLeft = (TextView) tipDialog.findViewById(R.id.tv_start_right_now);
        tvLeft.setText("继续");
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.cancel();
                updateViews(step);
            }
        });
        //登录
        TextView tvRight = (TextView) tipDialog.findViewById(R.id.tv_close_dialog);
        tvRight.setText("登录");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isToLogin = true;
                LoginActivity_
                        .intent(MaskInfoUploadActivity.this)
                        .fromWhere(244).start();
                aUtils.popInAnimation(MaskInfoUploadActivity.this);
            }
        });

        tipDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Only acts after the user left for the login screen: if they return logged in, the dialog
        // still open is cancelled and the step is shown; if they are still logged out, the dialog
        // stays up.
        if (isToLogin && LoginType.NONE != mUtils.loadUserInfo().getLoginType()) {
            tipDialog.cancel();
            updateViews(step);
        }
    }

    @Click(R.id.btn_back)
    void onButtonBackClicked() {
        // Going back from step 1 keeps both crop URIs, so updateViews reloads the earlier front
        // photo; from step 0 it closes the activity.
        if (step == 1) {
            step = 0;
            updateViews(step);
        } else {
            finish();
        }
    }

    @Click(R.id.btn_ok)
    void onButtonOkClicked() {
        if (step == 0) {
            step = 1;
            // The placeholder is set before updateViews: while mBackCropUri is still null, the
            // load there fails and leaves this image with OK disabled, but a back photo taken
            // earlier replaces it.
            imageCover.setImageResource(R.drawable.btn_upload);
            updateViews(step);
        } else if (mUtils.isNetworkConnected()) {
            // Shown here and cancelled by cancelProcessDialog on every exit path of
            // uploadMaskCovers.
            mProgressDialog = Functions.createLoadingDialog(this, "上传中");
            mProgressDialog.show();
            uploadMaskCovers();
        } else {
            MainApp.toast("无法连接到服务器");
        }

    }

    @Click(R.id.iv_to_upload)
    void onButtonUploadClicked() {
        //拍照
        mTempUri = mUtils.getCatchFileUri();
        // With EXTRA_OUTPUT the camera writes the full-size photo to mTempUri rather than
        // returning a thumbnail; request code 177 routes the result to cropping.
        Intent coverIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        coverIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);
        startActivityForResult(coverIntent, 177);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except a cancel goes on: 177 means the photo is ready to crop, 179 means the
        // crop was written to the current step's URI.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 177) {
                resizeImage(mTempUri);
            } else if (requestCode == 179) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            (step == 0) ? mFrontCropUri : mBackCropUri);
                    imageCover.setImageBitmap(bitmap);
                    btnOk.setEnabled(true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each crop gets a fresh output URI, stored for the current step only, so retaking a photo
     * replaces that step's image and leaves the other one alone. The crop is 1:1 and scaled to 960
     * by 960; with return-data false the image is written to the URI instead of travelling back in
     * the intent.
     */
    public void resizeImage(Uri uri) {
        Uri resultUri = mUtils.getCatchFileUri();
        if (step == 0) {
            mFrontCropUri = resultUri;
        } else {
            mBackCropUri = resultUri;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 960);
        intent.putExtra("outputY", 960);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        startActivityForResult(intent, 179);
    }

    /**
     * Stores the file under /images/mask/ with a random name and a policy valid 50000 seconds from
     * now, signed over the policy joined to the key with "&". Any exception leaves url null, which
     * callers treat as failure through TextUtils.isEmpty.
     */
    private String uploadImage(String imgUrl) {
        final String TEST_API_KEY = "YOUR_UPYUN_API_KEY";
        final String BUCKET = "masktime-images";
        final long EXPIRATION = System.currentTimeMillis() / 1000 + 50000L; // 签名过期时间, 50000 秒后

        // 上传 images/mask目录下
        String path = File.separator + "images" + File.separator + "mask" + File.separator + Functions.getUUID() + ".jpg";
        // 上传目标路径
        String url = null;
        try {
            String policy = UpYunUtils.makePolicy(path, EXPIRATION, BUCKET);
            String signature = UpYunUtils.signature(policy + "&" + TEST_API_KEY);
            url = Uploader.upload(policy, signature, BUCKET, imgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Runs off the UI thread and uploads the front cover, then the back cover, stopping at the
     * first failure. Only when both URLs exist does it post them with the user's sign, and it
     * counts success only when the status code equals Net.RESPONSE_OK; the activity then closes.
     */
    @Background
    void uploadMaskCovers() {
        //封面、封底依次上传又拍云，再提交到服务器
        String strUrlFrontCover = uploadImage(mFrontCropUri.getPath());
        if (TextUtils.isEmpty(strUrlFrontCover)) {
            cancelProcessDialog();
            MainApp.toast("上传失败");
        } else {
            String strUrlBackCover = uploadImage(mBackCropUri.getPath());
            if (TextUtils.isEmpty(strUrlBackCover)) {
                cancelProcessDialog();
                MainApp.toast("上传失败");
            } else {
                String sign = mUtils.getUserSign();
                BaseResult result = mNetHandler.postMaskInfo(sign, barCode, strUrlFrontCover, strUrlBackCover);
                if (result != null && Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
                    //成功
                    Functions.onEvent("submit_success");
                    cancelProcessDialog();
                    MainApp.toast("上传成功");
                    finish();
                } else {
                    cancelProcessDialog();
                    MainApp.toast("上传失败");
                }
            }

        }
    }

    /**
     * The UI thread hop is needed because the dialog is cancelled from the background upload.
     */
    @UiThread
    void cancelProcessDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    /**
     * The step parameter hides the field of the same name. OK is enabled only when the current
     * step's cropped image loads, so a step without a photo cannot be advanced or submitted.
     */
    private void updateViews(int step) {
        if (step == 0) {
            titleView.setText("提交面膜封面");
            imageCoverDemo.setImageResource(R.drawable.img_sample_front);
            btnOk.setText("下一步");
        } else {
            titleView.setText("提交面膜封底");
            imageCoverDemo.setImageResource(R.drawable.img_sample_back);
            btnOk.setText("完成");
        }
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    (step == 0) ? mFrontCropUri : mBackCropUri);
            imageCover.setImageBitmap(bitmap);
            btnOk.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            btnOk.setEnabled(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the analytics call in onResume to close this page's session.
        MobclickAgent.onPause(this);
    }
}
