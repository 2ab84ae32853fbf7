/*
 * Shows the signed-in user's profile and lets them change gender and birthday, open the name,
 * password, level and binding screens, or log out. Profile text is loaded from locally stored user
 * info on each resume. Binding icons come from per-type states kept in the "accountFile"
 * preferences; init refreshes these from the server once. Gender and birthday edits run as a
 * chain: a child activity returns a value, it is kept in a field and posted in the background, and
 * the UI callback applies and saves it locally only when the server answers OK.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.UserMaskRecord;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.AccountBean;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.network.result.BindingAccountResult;
import me.renvimex.masktime.network.result.StatusBean;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.SharedPreferencesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 个人信息设置主页
 */
@EActivity(R.layout.activity_personal_info)
public class UserInfoActivity extends Activity {

    @ViewById(R.id.tv_personal_info_uname) TextView tvName;
    @ViewById(R.id.tv_show_level) TextView tvShowLevel;
    @ViewById(R.id.tv_show_sex) TextView tvShowGender;
    @ViewById(R.id.tv_show_birthday) TextView tvShowBirthday;
    @ViewById(R.id.rl_alter_pwd) RelativeLayout rlAlterPwd;
    @ViewById(R.id.tv_show_sex) TextView tvShowSex;

    @Bean(DialogUtils.class) DialogUtils dUtils;
    @Bean(DBHelper.class) DBHelper dbHelper;
    @Bean(NetHandler.class) INetHandler mNetHandler;
    @Bean(SharedPreferencesUtils.class) SharedPreferencesUtils sUtils;
    @Bean(MaskTimeUtil.class) MaskTimeUtil mUtils;
    @Bean(AnimUtils.class) AnimUtils aUtils;

    @ViewById(R.id.iv_personal_qq) ImageView ivQQ;
    @ViewById(R.id.iv_personal_wechat) ImageView ivWechat;
    @ViewById(R.id.iv_personal_weibo) ImageView ivWeibo;
    @ViewById(R.id.iv_personal_mobile) ImageView ivPhone;

    private Dialog prgDialog;
    /**
     * sign is read once in init and used for every request, including the upload during logout;
     * newBirthday and newGender hold the picked value until the server reply arrives.
     */
    private String sign, newBirthday, newGender;
    /**
     * Ordered to match the ImageView array in setBindStatus: index i pairs with account type i+1,
     * so QQ is type 1, Weibo 2, WeChat 3 and mobile 4.
     */
    private static final int[] imgs = {R.drawable.icon_qq, R.drawable.icon_weibo, R.drawable.icon_wechat, R.drawable.icon_mobile};

    // 请求码与返回码
    private static final int BIRTHDAY_REQUEST = 18;
    /**
     * The child screens must finish with these result codes; any other result code, such as a
     * cancel, is ignored in onActivityResult.
     */
    static final int RESULT_BIRTHDAY = 17;
    private static final int GENDER_REQUEST = 20;
    static final int RESULT_GENDER = 19;

    @AfterViews
    void init(){
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        sign = mUtils.getUserSign();
        getBindingAccount(); // 从服务器获取绑定状态
        // Only phone logins get the password row made visible here; other login types leave it as
        // the layout sets it.
        if(LoginType.PHONE == mUtils.loadUserInfo().getLoginType()){
            rlAlterPwd.setVisibility(View.VISIBLE);
        }
        // Built once and reused for both the gender and the birthday uploads.
        prgDialog = new Dialog(this, R.style.Dialog_Fullscreen);
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
        // Read on every resume, so values saved by other screens, such as a new name, show up on
        // return.
        UserInfoBean userInfo = mUtils.loadUserInfo();
        tvName.setText(userInfo.getAccount());
        tvShowLevel.setText("LV" + userInfo.getLevel());
        String birthday = userInfo.getBirthday();
        // Any value other than "m", including null, shows as "女".
        String genderText = "m".equals(userInfo.getGender()) ? "男" : "女";
        tvShowGender.setText(genderText);
        // An empty or null birthday shows a fixed default date instead.
        tvShowBirthday.setText(TextUtils.isEmpty(birthday) ? "1991-5-7" : birthday);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // Rereads the binding icons from preferences without a network call; the request made in
        // init is not repeated.
        setBindStatus();
    }

    @Background
    void getBindingAccount(){
        // A null result or a null account array leaves the stored states and the icons untouched.
        BindingAccountResult result = mNetHandler.getBindingAccount(sign);
        if(result == null) return;
        AccountBean[] accounts = result.getAccounts();
        if(accounts == null) return;
        for(AccountBean account : accounts){
            // Each account's state is kept under its type: type 2 with state 1 writes "2"=1.
            sUtils.setInt("accountFile", String.valueOf(account.getType()), account.getState());
        }
        // Posted to the UI thread, because this method runs in the background.
        setBindStatus(); // UI操作
    }

    @UiThread
    void setBindStatus(){
        ImageView[] ivs = {ivQQ, ivWeibo, ivWechat, ivPhone};
        for(int i=0; i<ivs.length; i++){
            // Keys "1" to "4" match the types written by getBindingAccount; only state 1 switches
            // the icon, and any other state leaves whatever image the view already had.
            int status = sUtils.getInt("accountFile", String.valueOf(i+1));
            if(1 == status){
                ivs[i].setImageResource(imgs[i]);
            }
        }
    }

    @Click(R.id.rl_personal_info_uname)
    void toAlterUName(){
        UsernameModificationActivity_.intent(this).start();
        aUtils.leftInAnimation(this);
    }

    @Click(R.id.rl_alter_pwd)
    void toAlterPwd(){
        PasswordModificationActivity_.intent(this).start();
        aUtils.leftInAnimation(this);
    }

    @Click(R.id.rl_query_level)
    void toQueryLevel(){
        LevelActivity_.intent(this).start();
        aUtils.leftInAnimation(this);
    }

    @Click(R.id.rl_set_sex)
    void toSetGender(){
        GenderSettingActivity_.intent(this).startForResult(GENDER_REQUEST);
        aUtils.zoomInAnimation(this);
    }

    @Background
    void setGenderBg(String genderResult){
        // Runs off the UI thread; the reply, even a null one, is always handed to setGenderUI,
        // which closes the progress dialog either way.
        BaseResult result = mNetHandler.postUpdateGender(sign, genderResult);
        setGenderUI(result);
    }

    @UiThread
    void setGenderUI(BaseResult result){
        if(judgeResult(result)){
            tvShowGender.setText("m".equals(newGender)?"男":"女");
            dUtils.cancelPrgDialogWhileOK(prgDialog, "修改成功！");
            // Saved locally only after the server accepted it, so the reload in onResume shows the
            // same value.
            mUtils.saveUserGender(newGender);
        } else {
            dUtils.cancelPrgDialogWhileFailed(prgDialog, "修改失败！");
        }
    }

    /**
     * True only for a non-null result whose status is non-null and has code Net.RESPONSE_OK; a
     * null result counts as failure.
     */
    private boolean judgeResult(BaseResult result){
        if(result == null){
            return false;
        }
        StatusBean status = result.getStatus();
        return status != null && (Net.RESPONSE_OK.equals(status.getCode()));
    }

    @Click(R.id.rl_set_birthday)
    void toSetBirthday(){
        BirthdaySettingActivity_.intent(this).startForResult(BIRTHDAY_REQUEST);
        aUtils.zoomInAnimation(this);
    }

    @Background
    void setBirthdayBg(String birthdayResult){
        // The string is sent exactly as the birthday screen returned it under "dateResult".
        BaseResult result = mNetHandler.postUpdateBirthday(sign, birthdayResult);
        setBirthdayUI(result);
    }

    @UiThread
    void setBirthdayUI(BaseResult result){
        if(judgeResult(result)){
            // newBirthday was set in onActivityResult before this upload started.
            tvShowBirthday.setText(newBirthday);
            dUtils.cancelPrgDialogWhileOK(prgDialog, "修改成功！");
            mUtils.saveUserBirthday(newBirthday);
        } else {
            dUtils.cancelPrgDialogWhileFailed(prgDialog, "修改失败！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Both branches show the progress dialog first, then store the value in a field and start
        // the background upload; the UI callback closes the dialog.
        if((requestCode == BIRTHDAY_REQUEST) && (resultCode == RESULT_BIRTHDAY)){
            dUtils.showProgressDialog(this, prgDialog, "上传中...");
            String birthdayResult = data.getStringExtra("dateResult");
            newBirthday = birthdayResult;
            setBirthdayBg(birthdayResult);
        } else if((requestCode == GENDER_REQUEST) && (resultCode == RESULT_GENDER)){
            dUtils.showProgressDialog(this, prgDialog, "上传中...");
            String genderResult = data.getStringExtra("gender");
            newGender = genderResult;
            setGenderBg(genderResult);
        }
    }

    @Click(R.id.rl_bind_account)
    void toBindAccount(){
        AccountBindingActivity_.intent(this).start();
        aUtils.leftInAnimation(this);
    }

    @Click(R.id.tv_logout)
    void tvLogout(){
        // Logout is refused while a mask timer runs, leaving all stored data intact.
        if(mUtils.getTimingState()){ // 正在计时退不了！
            MainApp.toast("正在计时，无法退出！");
            return;
        }

        // Marks the stored user as not logged in; the sign field of this activity still holds the
        // old value for the upload below.
        mUtils.saveUserInfo(LoginType.NONE);
        mUtils.setCurrentIndex(-1);
        List<UserMaskRecord> records =  dbHelper.getAllUserMaskRecord();
        // The list was read before the local tables are cleared below. Offline the records can't
        // be sent under the user's sign, so they are cleared, and no next account takes them up.
        if(mUtils.isNetworkConnected() // 网络OK
                && records.size()>0){  // 用户有面膜记录
            // The upload runs in the background and clears the record table itself after posting,
            // so only this branch defers the clear.
            clearUserMaskRecordDB(records);
        } else {
            dbHelper.clearUserMaskRecord();
        }
        // 清除用户记录
        mUtils.clearMaskInfoDB();
        dbHelper.clearHistoryMaskRecord();
        dbHelper.clearSkinTestResultScore();
        // 清除时间叠加
        mUtils.saveTimeAdditionCommon(0);
        // finish runs right away; a background upload, if one was started, carries on with the
        // list and sign it already holds.
        finish();
        aUtils.leftOutAnimation(UserInfoActivity.this);
    }

    @Background
    void clearUserMaskRecordDB(List<UserMaskRecord> records){
        // Records are sent as indexed form fields: two records give
        // maskUserRecords[0].maskDetail.id and maskUserRecords[0].start_time, then the same two
        // keys with [1].
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // The sign the user had: logout has already cleared the stored one.
        params.add("sign", sign);
        for(int i=0,len=records.size(); i<len; i++){
            params.add("maskUserRecords[" + i + "].maskDetail.id", String.valueOf(records.get(i).getMaskDetailId()));
            params.add("maskUserRecords[" + i + "].start_time", records.get(i).getStartTime());
        }
        mNetHandler.postUserMaskRecord(params);
        // Cleared once postUserMaskRecord returns, whatever its reply, because the result is not
        // checked.
        dbHelper.clearUserMaskRecord();
    }

@Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Click(R.id.tv_back_to_me)
    void backToMe(){
        finish();
        aUtils.leftOutAnimation(this);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Matches backToMe: both exits use the same left-out animation.
        aUtils.leftOutAnimation(this);
    }
}
