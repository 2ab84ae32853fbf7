/*
 * Lets the user change their password by entering the old and new values. Text watchers on both
 * fields enable the OK button only when both lengths fall within 6 to 16. A click saves both texts
 * to fields and shows a progress dialog. A background call then sends both as MD5 hashes along
 * with the stored user sign. The result goes back to the UI thread, which closes the dialog with a
 * message and finishes the screen on success.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.R;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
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
 * 修改密码
 */
@EActivity(R.layout.activity_alter_pwd)
public class PasswordModificationActivity extends Activity {
	@ViewById(R.id.et_old_pwd)
	EditText etOldPwd;
	@ViewById(R.id.et_new_pwd)
	EditText etNewPwd;
	@ViewById(R.id.btn_alter_pwd_ok)
	Button btnOk;
	
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	
	private Dialog prgDialog;
	
	/**
	 * Filled on the UI thread at click time so the background request reads these strings rather
	 * than touching the views.
	 */
	String oldPwd;
	String newPwd;
	
	@AfterViews
	void init() {
		// 设置该Activity内按音量键时改变的是多媒体音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	//检测新旧密码长度是否在6-16位之间
	@TextChange({R.id.et_old_pwd,R.id.et_new_pwd})
	void textChanged() {
		int pwdOldLen = etOldPwd.getText().toString().length();
		int pwdNewLen = etNewPwd.getText().toString().length();
		
		// Both bounds are inclusive. For example, old=6 and new=16 enables the button, while old=5
		// or new=17 disables it.
		if(pwdOldLen > 16 || pwdOldLen < 6 || pwdNewLen > 16 || pwdNewLen < 6) {//设置确定按钮禁用
			mUtils.setBtnDisable(btnOk);
		}else {
			mUtils.setBtnClickable(btnOk);
		}
	}
	
	@Click(R.id.iv_del_old_pwd)
	void clearPwdOld() {
		etOldPwd.setText("");
	}
	@Click(R.id.iv_del_new_pwd)
	void clearPwdNew() {
		etNewPwd.setText("");
	}
	
	@Click(R.id.btn_alter_pwd_ok)
	void alterPwdOk() {
		oldPwd = etOldPwd.getText().toString();
		newPwd = etNewPwd.getText().toString();
		
		//初始化提示框
		prgDialog = new Dialog(this, R.style.Dialog_Fullscreen);
		//显示提示框
		dUtils.showProgressDialog(this, prgDialog, "上传中...");
		
		//提交修改请求
		alterPwdOkBg();
	}
	
	/**
	 * Runs off the UI thread. Neither password is sent as raw text, only its MD5 hash, and the
	 * sign comes from the locally stored user info.
	 */
	@Background
	void alterPwdOkBg() {
		//提交修改请求
		UserInfoResult result = mNetHandler.postUpdatePassword(mUtils.loadUserInfo().getSign(), MD5.GetMD5Code(oldPwd), MD5.GetMD5Code(newPwd));
		handleResult(result);
	}
	
	@UiThread
	void handleResult(UserInfoResult result) {
		// Success is judged only by the presence of user info. On failure, the server's status
		// message is shown when a result exists; otherwise a fixed text is shown.
		if(result == null || result.getUserInfo() == null) {//修改失败
			dUtils.cancelPrgDialogWhileFailed(prgDialog, result == null ? "修改失败！" : result.getStatus().getMessage());
		}else {
			dUtils.cancelPrgDialogWhileOK(prgDialog, "修改成功！");
			dUtils.delayMethod();
			
			finish();
			aUtils.leftOutAnimation(this);
		}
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
	
	@Click(R.id.tv_back_to_personal_from_alter_pwd)
	void backToPersonal() {
		finish();
		aUtils.leftOutAnimation(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}
}
