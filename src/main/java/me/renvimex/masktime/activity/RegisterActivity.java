/*
 * Runs the sign-up screen in two ways. The phone path asks for an SMS code, counts the send button
 * down and posts the number, the MD5-hashed password and the code to the server. The social path
 * runs QQ, WeChat or Weibo OAuth, reads the platform profile into shared fields and posts it as a
 * third-party registration. Network and database calls run on background threads, and their
 * results come back to UI-thread methods that close dialogs and move between screens. The sign
 * field starts as the stored user's sign and goes with each request; a successful social login
 * replaces it and starts several syncs of local data.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.HistoryMaskRecord;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.HistoryResult;
import me.renvimex.masktime.network.result.MaskInfosResult;
import me.renvimex.masktime.network.result.QuestionScoreResult;
import me.renvimex.masktime.network.result.TimeAdditionResult;
import me.renvimex.masktime.network.result.TimeAdditonBean;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.network.result.UserInfoResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.MD5;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The annotation processor injects the views and beans before init runs, so every click handler
 * can rely on them and on the dialogs created there.
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends Activity {
    
    @ViewById(R.id.btn_send_idencode)
    Button btnSend;
    @ViewById(R.id.btn_register)
    Button btnRegister;
    @ViewById(R.id.et_input_phone_num)
    EditText etPhoneNum;
    @ViewById(R.id.et_input_idencode)
    EditText etIdenCode;
    @ViewById(R.id.et_input_pwd)
    EditText etPwd;
    
    /**
     * Every server request on this screen goes through this handler, which is injected as the
     * NetHandler implementation.
     */
    @Bean(NetHandler.class)
    INetHandler mNetHandler;
    @Bean(AnimUtils.class)
    AnimUtils aUtils;
    @Bean(MaskTimeUtil.class)
    MaskTimeUtil mUtils;
    @Bean(DialogUtils.class)
    DialogUtils dUtils;
    @Bean(DBHelper.class)
    DBHelper dbHelper;
    
    private UMQQSsoHandler qqSsoHandler;
    private UMWXHandler wxHandler;
    /**
     * Shared social service for OAuth and profile lookups. The SSO handlers registered in init and
     * the result forwarding in onActivityResult both go through it.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    
    /**
     * Progress dialog for the phone path only; the social path uses dialogLogin, so each flow
     * dismisses its own dialog.
     */
    private Dialog dialogRegister;
    private Dialog dialogLogin;
    
    /**
     * Profile fields are written by the platform callbacks and read later by registerOrLogin on a
     * background thread. Each platform fills them from different keys; WeChat, for example, puts
     * openid into access_token and unionid into uid.
     */
    private String access_token;
    private String uid;
    private String screen_name;
    private String gender;
    private String profile_image_url;
    
    /**
     * Starts as the locally stored user's sign and goes with each registration request.
     * handleLoginResult overwrites it with the server's sign, so the later syncs use the new
     * account.
     */
    private String sign;
    /**
     * Captured when the code is sent, not when Register is pressed, so the registration goes out
     * with the number the code was sent to even if the field is edited afterwards.
     */
    private String phoneNum;
    
    @AfterViews
    void init() {
        // While this screen is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Registers the SMS result handler; onDestroy unregisters all handlers again.
        SMSSDK.registerEventHandler(eh);
        sign = mUtils.loadUserInfo().getSign();
        qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.setRefreshTokenAvailable(false);
        wxHandler.addToSocialSDK();
        // The Sina handler is set on the shared config, where onActivityResult looks it up by
        // request code.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        dialogLogin = new Dialog(this, R.style.Dialog_Fullscreen);
        dialogRegister = new Dialog(this, R.style.Dialog_Fullscreen);
    }
    
    @Click(R.id.tv_to_login)
    void toLogin() {
        LoginActivity_.intent(this).start();
        finish();
    }
    
    /**
     * The timer thread decrements the countdown and the UI thread displays it. The current task is
     * kept so that a resend or onDestroy can cancel it.
     */
    private int sendTime;
    private TimerTask task;
    
    @Click(R.id.btn_send_idencode)
    void sendIndeCode() {
        if (mUtils.isNetworkConnected()) {
            phoneNum = etPhoneNum.getText().toString();
            // The number must be exactly 11 characters long and is sent with country code 86.
            if (phoneNum.length() != 11) {
                MainApp.toast("手机号码格式不正确！");
            } else {
                SMSSDK.getVerificationCode("86", phoneNum);
                // Cancelling the previous countdown stops two tasks from both decrementing
                // sendTime after a resend.
                if (task != null) {
                    task.cancel();
                }
                sendTime = 60;
                btnSend.setEnabled(false);
                // The first tick fires at once and shows "60s". Each later tick shows the value
                // before the decrement, so the label runs 60s down to 0s over 61 ticks. Once
                // sendTime drops to -1, setBtnEnable restores the button.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        updateUI(sendTime);
                        sendTime--;
                        if (sendTime < 0) {
                            setBtnEnable();
                        }
                    }
                };
                // A new Timer is made for every send, and only its task is ever cancelled.
                Timer timer = new Timer();
                timer.schedule(task, 0, 1000);
            }
            
        } else {
            MainApp.toast("无网络连接！");
        }
    }
    
    /**
     * Runs on the UI thread because the timer thread calls it. Cancelling the task stops any
     * further ticks.
     */
    @UiThread
    void setBtnEnable() {
        btnSend.setEnabled(true);
        task.cancel();
        btnSend.setText("发送验证码");
    }
    
    @UiThread
    void updateUI(int sendTime) {
        btnSend.setText(sendTime + "s");
    }
    
    @Click(R.id.iv_clear_number)
    void clearNumber() {
        etPhoneNum.setText("");
    }
    
    @Click(R.id.iv_clear_code)
    void clearCode() {
        etIdenCode.setText("");
    }
    
    @Click(R.id.iv_clear_pwd)
    void clearPwd() {
        etPwd.setText("");
    }
    
    /**
     * Register is enabled only with an exact 11-character number, a 6 to 16 character password and
     * a code of at least 4 characters. For example, a valid number with a 5-character password and
     * a 4-digit code keeps it disabled. The send button follows the number length alone.
     */
    @TextChange({R.id.et_input_phone_num, R.id.et_input_pwd, R.id.et_input_idencode})
    void textChanged() {
        int numLen = etPhoneNum.getText().toString().length();
        int pwdLen = etPwd.getText().toString().length();
        int idenLen = etIdenCode.getText().toString().length();
        if (numLen == 11 && pwdLen <= 16 && pwdLen >= 6 && idenLen >= 4) {
            mUtils.setBtnClickable(btnRegister);
        } else {
            mUtils.setBtnDisable(btnRegister);
        }
        if (numLen == 11) {
            btnSend.setEnabled(true);
        } else {
            btnSend.setEnabled(false);
        }
        
    }
    
    /**
     * Code and password are read here on the UI thread and passed in, so the background method
     * never touches views.
     */
    @Click(R.id.btn_register)
    void registerByPhone() {
        if (mUtils.isNetworkConnected()) {
            String idenCode = etIdenCode.getText().toString();
            String pwd = etPwd.getText().toString();
            dUtils.showProgressDialog(this, dialogRegister, "注册中...");
            registerByPhoneBg(idenCode, pwd);
        } else {
            MainApp.toast("无网络连接！");
        }
        
    }
    
    @Background
    void registerByPhoneBg(String idenCode, String pwd) {
        // Only the MD5 hash of the password is sent, together with the sign loaded in init.
        UserInfoResult result = mNetHandler.postRegisterByMobile(sign, phoneNum, MD5.GetMD5Code(pwd), idenCode);
        handleRegisterResult(LoginType.PHONE, result);
    }
    
    @UiThread
    void handleRegisterResult(LoginType loginType, UserInfoResult result) {
        // A null result means the request produced no response. A result with a non-OK status
        // shows the server's own message in the dialog.
        if (result == null) {
            dUtils.cancelPrgDialogWhileFailed(dialogRegister, "注册失败！");
        } else {
            if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
                UserInfoBean userInfoBean = result.getUserInfo();
                // Saves the account with the PHONE type before the dialog closes and the login
                // screen starts.
                mUtils.saveUserInfo(userInfoBean, loginType);
                dUtils.cancelPrgDialogWhileOK(dialogRegister, "注册成功！");
                dUtils.delayMethod();
                LoginActivity_.intent(this).start();
                aUtils.popInAnimation(this);
                finish();
            } else {
                dUtils.cancelPrgDialogWhileFailed(dialogRegister, result.getStatus().getMessage());
            }
        }
        
    }
    
    /**
     * onError and onCancel are empty, so a failed or cancelled authorization shows nothing. The
     * progress dialog first appears in getUserInfoByQQ.
     */
    @Click(R.id.iv_qq)
    void qqRegister() {
        if (mUtils.isNetworkConnected()) {
            mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
                
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }
                
                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform) {
                }
                
                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform) {
                    // QQ's identity comes from the auth bundle, while name, gender and avatar come
                    // from the later profile call.
                    uid = (String) value.get("uid");
                    access_token = value.getString("access_token");
                    getUserInfoByQQ();
                }
                
                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    
                }
            });
        } else {
            MainApp.toast("无网络连接！");
        }
        
    }
    
    private void getUserInfoByQQ() {
        dUtils.showProgressDialog(this, dialogLogin, "登录中...");
        mController.getPlatformInfo(getApplicationContext(), SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
                    screen_name = (String) info.get("screen_name");
                    gender = (String) info.get("gender");
                    // Maps the platform's male label to "m" and any other value, including a
                    // missing one, to "f".
                    gender = "男".equals(gender) ? "m" : "f";
                    profile_image_url = (String) info.get("profile_image_url");
                    registerOrLogin(LoginType.QQ, 193, sign);
                } else {
                    dUtils.cancelPrgDialogWhileFailed(dialogLogin, "登录失败!");
                }
            }
        });
    }
    
    @Click(R.id.iv_wechat)
    void weChatRegister() {
        if (mUtils.isNetworkConnected()) {
            // WeChat authorization needs the WeChat app (package com.tencent.mm) installed, so
            // that is checked before OAuth starts.
            if (mUtils.checkApkExist("com.tencent.mm")) {
                mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
                    
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }
                    
                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                    }
                    
                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // The auth bundle is ignored here; uid and token are both taken from the
                        // profile map.
                        getUserInfoByWechat();
                    }
                    
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                });
            } else {
                MainApp.toast("你还没有安装微信！");
            }
        } else {
            MainApp.toast("无网络连接！");
        }
        
    }
    
    private void getUserInfoByWechat() {
        dUtils.showProgressDialog(this, dialogLogin, "登录中...");
        mController.getPlatformInfo(getApplicationContext(), SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
            
            @Override
            public void onStart() {
            }
            
            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
                    uid = (String) info.get("unionid");
                    screen_name = (String) info.get("nickname");
                    // The sex value arrives as an Integer; 1 maps to "m" and anything else to "f".
                    int genderCode = (Integer) info.get("sex");
                    gender = genderCode == 1 ? "m" : "f";
                    access_token = (String) info.get("openid");
                    // The avatar URL is read through toString rather than a cast, unlike the other
                    // fields.
                    profile_image_url = info.get("headimgurl").toString();
                    registerOrLogin(LoginType.WECHAT, 193, sign);
                } else {
                    dUtils.cancelPrgDialogWhileFailed(dialogLogin, "登录失败!");
                }
            }
        });
        
    }
    
    @Click(R.id.iv_weibo)
    void weiboRegister() {
        if (mUtils.isNetworkConnected()) {
            mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
                
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }
                
                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform) {
                }
                
                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform) {
                    getUserInfoByWeibo();
                }
                
                @Override
                public void onCancel(SHARE_MEDIA platform) {
                }
            });
        } else {
            MainApp.toast("无网络连接！");
        }
        
    }
    
    private void getUserInfoByWeibo() {
        dUtils.showProgressDialog(this, dialogLogin, "登录中...");
        mController.getPlatformInfo(this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }
            
            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
                    // Logs every key of the profile map under tag "tag".
                    for (String key : info.keySet()) {
                        Log.i("tag", "key= " + key);
                    }
                    // The uid may arrive as an Integer or a Long. Any other type leaves uid
                    // holding whatever value it had before.
                    Object obj = info.get("uid");
                    if (obj instanceof Integer) {
                        uid = ((Integer) obj).toString();
                    } else if (obj instanceof Long) {
                        uid = ((Long) obj).toString();
                    }
                    screen_name = (String) info.get("screen_name");
                    // Weibo gender is read as an Integer here, with 1 mapping to "m".
                    int genderCode = (Integer) info.get("gender");
                    gender = genderCode == 1 ? "m" : "f";
                    access_token = (String) info.get("access_token");
                    profile_image_url = (String) info.get("profile_image_url");
                    registerOrLogin(LoginType.WEIBO, 193, sign);
                } else {
                    dUtils.cancelPrgDialogWhileFailed(dialogLogin, "登录失败!");
                }
            }
        });
    }
    
    /**
     * Turns the login type into the server's code: QQ 1, Weibo 2, WeChat 3, and an empty string
     * for any other type. The int argument takes no part in the request.
     */
    @Background
    void registerOrLogin(LoginType loginType, int type, String sign) {
        String third_party_type = "";
        if (loginType == LoginType.QQ) {
            third_party_type = "1";
        } else if (loginType == LoginType.WEIBO) {
            third_party_type = "2";
        } else if (loginType == LoginType.WECHAT) {
            third_party_type = "3";
        }
        UserInfoResult result = mNetHandler.postThirtPartyRegister(sign, third_party_type, uid + "",
                screen_name, gender, access_token, profile_image_url);
        handleLoginResult(loginType, result);
    }
    
    /**
     * Runs on the UI thread. On failure it only dismisses dialogLogin, leaving sign and the stored
     * account unchanged.
     */
    @UiThread
    void handleLoginResult(LoginType loginType, UserInfoResult result) {
        if (result == null) {
            dUtils.cancelPrgDialogWhileFailed(dialogLogin, "登录失败!");
        } else {
            if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
                UserInfoBean userInfoBean = result.getUserInfo();
                // The old sign: the device account that this login replaces.
                deleteDeviceBg(sign);
                // The old sign is handed to deleteDeviceBg first, then replaced. The new account
                // is saved before the syncs because uplaodDeviceToken and getAndSaveUserMaskLib
                // read the sign back through mUtils.
                sign = userInfoBean.getSign();
                mUtils.saveUserInfo(userInfoBean, loginType);
                // The syncs below are started one after another without waiting for each other.
                // Only getAndSaveUserMaskLib dismisses the dialog and closes the screen.
                getUserMaskRecord();
                getAndSaveUserMaskLib();
                uplaodDeviceToken();
                getTimeAdd();
                getTestScore();
            } else {
                dUtils.cancelPrgDialogWhileFailed(dialogLogin, result.getStatus().getMessage());
            }
        }
    }
    
    @Background
    void deleteDeviceBg(String oldSign) {
        mNetHandler.deleteFromDevice(oldSign);
    }
    
    /**
     * The stored scores are cleared only after an OK response, so a failed request keeps the old
     * ones.
     */
    @Background
    void getTestScore() {
        QuestionScoreResult result = mNetHandler.getSkinTestResultScore(sign);
        if (result != null && Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
            SkinTestResultScore[] scores = result.getResultScores();
            dbHelper.clearSkinTestResultScore();
            for (SkinTestResultScore s : scores) {
                dbHelper.addSkinTestResultScore(s);
            }
        }
    }
    
    @Background
    void getTimeAdd() {
        TimeAdditionResult result = mNetHandler.getTimeAdditions(sign);
        if (result != null) {
            TimeAdditonBean[] timeAdditons = result.getAdditions();
            if (timeAdditons != null) {
                // Scans from the end and saves the seconds of the last entry whose type is 8. For
                // example, with types [8, 3, 8] the entry at index 2 wins. If no entry matches,
                // nothing is saved.
                for (int i = timeAdditons.length - 1; i >= 0; i--) {
                    if (timeAdditons[i].getType() == 8) {
                        mUtils.saveTimeAdditionCommon(timeAdditons[i].getSeconds());
                        break;
                    }
                }
            }
        }
        
    }
    
    /**
     * Reads the sign through mUtils, so it depends on saveUserInfo having run in
     * handleLoginResult.
     */
    @Background
    void uplaodDeviceToken() {
        mNetHandler.uploadSignAndDeviceToken(mUtils.getUserSign(), mUtils.getDeviceToken());
    }
    
    /**
     * Each date string from the server becomes one history record. Records are added without
     * clearing the table first.
     */
    @Background
    void getUserMaskRecord() {
        HistoryResult result = mNetHandler.getHistory();
        if (result != null) {
            String[] maskRescords = result.getHistory();
            int len = maskRescords.length;
            for (int i = 0; i < len; i++) {
                HistoryMaskRecord historyMaskRecord = new HistoryMaskRecord();
                historyMaskRecord.setDate(maskRescords[i]);
                dbHelper.addHistoryMaskRecord(historyMaskRecord);
            }
        }
    }
    
    /**
     * The local mask table is replaced only when the server returns at least one mask; an empty
     * list leaves it as it was. When a mask is being timed, it is added back after the server's
     * masks, its scan date is updated and its id is uploaded.
     */
    @Background
    void getAndSaveUserMaskLib() {
        MaskInfosResult result = mNetHandler.getUserMaskLib(mUtils.getUserSign());
        if (result != null) {
            if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
                MaskInfo[] maskInfos = result.getMaskInfos();
                if (maskInfos.length > 0) {
                    // The mask being timed, read before the table is cleared.
                    MaskInfo mask = dbHelper.getMaskInfo(mUtils.getCurrentMaskId());
                    mUtils.clearMaskInfoDB();
                    for (MaskInfo m : maskInfos) {
                        dbHelper.addMaskInfo(m);
                    }
                    if (mUtils.getTimingState()) {
                        int maskId = mUtils.getCurrentMaskId();
                        dbHelper.addMaskInfo(mask);
                        dbHelper.updateMaskInfoScanDate(maskId);
                        uploadUserMaskLib(maskId + "");
                    }
                    dbHelper.updateMaskInfoScanDate(0);
                }
            }
        }
        // The login itself has succeeded, whatever became of the mask library.
        cancelDialog();
        // Runs whether or not the library step succeeded, so this method alone decides when the
        // social flow leaves the screen.
        dUtils.delayMethod();
        finish();
        aUtils.popOutAnimation(this);
    }
    
    @Background
    void uploadUserMaskLib(String mask_id) {
        // The sign is read from the saved account again and sent with the current time.
        mNetHandler.postUserMaskLib(mUtils.loadUserInfo().getSign(), mask_id, mUtils.getCurrentTime(true));
    }
    
    /**
     * Dismisses the dialog on the UI thread, because its caller runs in the background.
     */
    @UiThread
    void cancelDialog() {
        dUtils.cancelPrgDialogWhileOK(dialogLogin, "登录成功！");
    }
    
    /**
     * Hands the result to the SSO handler registered for this request code, so the platform's auth
     * callbacks can fire. Results with no matching handler are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * Unregisters the SMS handler added in init and stops any countdown that is still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterAllEventHandler();
        if (task != null) {
            task.cancel();
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation runs after super, once the activity has begun finishing.
        aUtils.popOutAnimation(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause form the analytics session for this screen and must stay paired.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * Registered in init. It only logs failures, so the outcome of a code request is never shown
     * to the user from here.
     */
    private EventHandler eh = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // Anything but a completed SMS request carries an error
            if (result != SMSSDK.RESULT_COMPLETE) {
                ((Throwable) data).printStackTrace();
            }
        }
    };
    
}
