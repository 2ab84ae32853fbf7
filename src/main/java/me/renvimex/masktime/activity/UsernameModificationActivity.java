/*
 * Lets the user enter a new nickname and posts it with the stored sign in the background; on an OK
 * reply it saves the name locally and closes. The complete button is enabled only while the field
 * holds at least two characters. The entered text is kept in a field, so the UI-thread handler
 * saves exactly what was sent.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.R;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.DialogUtils;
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
 * 用户名修改界面
 */
@EActivity(R.layout.activity_alter_user_name)
public class UsernameModificationActivity extends Activity {

    private String rename;
    private Dialog prgDialog;

    @ViewById(R.id.et_rename) EditText etRename;
    @ViewById(R.id.btn_complete_alter_name)Button btnComplete;

    @Bean(NetHandler.class) INetHandler mNetHandler;
    @Bean(MaskTimeUtil.class) MaskTimeUtil mUtils;
    @Bean(DialogUtils.class) DialogUtils dUtils;
    @Bean(AnimUtils.class) AnimUtils aUtils;

    @AfterViews
    void init(){
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        UserInfoBean bean = mUtils.loadUserInfo();
        // The current account name is only a hint, so the field itself starts empty.
        etRename.setHint(bean.getAccount());
        prgDialog = new Dialog(this, R.style.Dialog_Fullscreen);
    }

    @Click(R.id.iv_del_user_name)
    void delName(){
        // Clearing the text triggers textChanged, which disables the button.
        etRename.setText("");
    }

    @TextChange(R.id.et_rename)
    void textChanged(){
        // Counts the characters of the raw text, spaces included: "ab" enables the button and "a"
        // disables it.
        if(etRename.getText().toString().length()>=2){
            mUtils.setBtnClickable(btnComplete);
        } else {
            mUtils.setBtnDisable(btnComplete);
        }
    }

    @Click(R.id.btn_complete_alter_name)
    void renameOk(){
        // Saved so that handleResult stores the name that was sent, not any later edit.
        rename = etRename.getText().toString();
        dUtils.showProgressDialog(this, prgDialog, "上传中...");
        renameBg(rename);
    }

    @Background
    void renameBg(String name){
        // The sign is read fresh from the stored user info at send time.
        String sign = mUtils.loadUserInfo().getSign();
        BaseResult result = mNetHandler.postUpdateNickname(sign, name);
        handleResult(result);
    }

    @UiThread
    void handleResult(BaseResult result){
        // A null reply is reported as a plain failure, and the screen stays open for another try.
        if(result==null){
            dUtils.cancelPrgDialogWhileFailed(prgDialog, "修改失败！");
            return;
        }
        if(Net.RESPONSE_OK.equals(result.getStatus().getCode())){
            mUtils.saveUserName(rename);
            dUtils.cancelPrgDialogWhileOK(prgDialog,"修改成功!");
            dUtils.delayMethod();
            // The info screen reloads stored user info in onResume, so the new name shows there.
            finish(); // to personal info
        } else {
            // On any other code, the server's own message is shown in the failure dialog.
            dUtils.cancelPrgDialogWhileFailed(prgDialog, result.getStatus().getMessage());
        }
    }

    @Click(R.id.tv_back_to_personal_from_alter_uname)
    void backToPersonalInfo(){
        finish();
        aUtils.leftOutAnimation(UsernameModificationActivity.this);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        aUtils.leftOutAnimation(UsernameModificationActivity.this);
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
