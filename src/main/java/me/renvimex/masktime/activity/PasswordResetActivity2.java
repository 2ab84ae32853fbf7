/*
 * Second step of the password reset: it receives the phone number and SMS code as extras and asks
 * for the new password twice. The text watchers enable OK once the first entry has at least 6
 * characters and both entries have the same length. The click handler then checks that the texts
 * match and that the length is at most 16. If so, it shows the progress dialog and hashes the
 * password with MD5. A background request sends the phone number, the code and the hash. The
 * UI-thread handler closes the dialog with a message and finishes the screen when the status is
 * RESPONSE_OK.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.MD5;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 忘记密码重置
 */
@EActivity(R.layout.activity_find_pwd2)
public class PasswordResetActivity2 extends Activity {
	@ViewById(R.id.et_input_pwd_first)
	EditText etPwdFirst;
	@ViewById(R.id.et_input_pwd_second)
	EditText etPwdSecond;
	@ViewById(R.id.btn_ok_alter_pwd)
	Button btnOk;
	
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	
	/**
	 * Filled from the intent that step one builds with `phoneNum` and `idenCode`.
	 */
	@Extra("phoneNum")
	String phoneNum;
	@Extra("idenCode")
	String idenCode;
	
	private Dialog prgDialog;
	
	@AfterViews
	void init() {
		// 设置该Activity内按音量键时改变的是多媒体音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//初始化提示框
		prgDialog = new Dialog(this, R.style.Dialog_Fullscreen);
	}
	
	@Click(R.id.iv_del_pwd1)
	void clearPwd1() {
		etPwdFirst.setText("");
	}
	@Click(R.id.iv_del_pwd2)
	void clearPwd2() {
		etPwdSecond.setText("");
	}
	
	//检测两次输入的密码长度
	@TextChange({R.id.et_input_pwd_first,R.id.et_input_pwd_second})
	void textChanged() {
		int pwdLen1 = etPwdFirst.getText().toString().length();
		int pwdLen2 = etPwdSecond.getText().toString().length();
		
		// Only lengths are compared here. For example, "abcdef" and "abcdeg" enable the button,
		// and ok() then rejects them as different.
		if(pwdLen1 < 6 || pwdLen1 != pwdLen2) {//设置确定按钮禁用
			mUtils.setBtnDisable(btnOk);
		}else {
			mUtils.setBtnClickable(btnOk);
		}
	}
	
	@Click(R.id.btn_ok_alter_pwd)
	void ok() {
		String pwdFirst = etPwdFirst.getText().toString();
		String pwdSecond = etPwdSecond.getText().toString();
		
		// Mismatch is checked before length; for example, two identical 17-character entries pass
		// the first test and get the length message.
		if(!pwdFirst.equals(pwdSecond)) {
			MainApp.toast("两次输入的密码不一致！");
		}else if(pwdFirst.length()<6 || pwdFirst.length()>16){
			MainApp.toast("密码长度为6-16位");
		}else{
			//显示提示框
			dUtils.showProgressDialog(this, prgDialog, "上传中...");
			// The hash is computed on the UI thread, so the background method receives only the
			// digest.
			alterPwd(MD5.GetMD5Code(pwdFirst));
		}
	}
	
	@Background
	void alterPwd(String pwd) {
		BaseResult result = mNetHandler.postForgetPassword(phoneNum, idenCode, pwd);
		handleNetResult(result);
	}
	
	@UiThread
	void handleNetResult(BaseResult result) {
		// A null result means no usable reply and shows a fixed message; otherwise the status code
		// decides, and the server's message is shown on failure.
		if(result == null) {
			dUtils.cancelPrgDialogWhileFailed(prgDialog, "修改失败！");
		}else {
			if(Net.RESPONSE_OK.equals(result.getStatus().getCode())) { //修改成功
				dUtils.cancelPrgDialogWhileOK(prgDialog, "修改成功！");
				dUtils.delayMethod();
				// Closes without the slide-out animation used by the back paths.
				finish();
			}else {
				dUtils.cancelPrgDialogWhileFailed(prgDialog, result.getStatus().getMessage());
			}
		}
	}
	
	@Click(R.id.tv_back_to_personal_from_fp2)
	void backToStepOne() {
		finish();
		aUtils.leftOutAnimation(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
