/*
 * First step of a forgotten-password reset: it requests an SMS code for a phone number and passes
 * the number and the typed code to the second step. The SMS event handler is registered once views
 * are bound and removed in onDestroy. Sending a code starts a one-second timer task that counts
 * the send button down from 60 on the UI thread. The text watchers enable the send button only for
 * an 11-character number and the next button only when a code of at least 4 characters is also
 * present.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 忘记密码
 */
@EActivity(R.layout.activity_find_pwd1)
public class PasswordResetActivity1 extends Activity {
	@ViewById(R.id.et_input_pnum)
	EditText etPhoneNum;
	@ViewById(R.id.et_input_idencode_find_pwd)
	EditText etIdenCode;
	@ViewById(R.id.btn_next_step)
	Button btnNextStep;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	@ViewById(R.id.btn_send_idencode_find_pwd)
	Button btnSend;
	
	/**
	 * Saved at send time; this value, not the field's current text, is forwarded to step two.
	 */
	private String phoneNum;
	private String idenCode;
	private TimerTask task;
	private int sendTime;
	
	// 创建EventHandler对象
	private EventHandler eh = new EventHandler() {

		// Only unsuccessful results are handled: `data` is cast to Throwable and printed. A
		// completed send needs no action here.
		@Override
		public void afterEvent(int event, int result, Object data) {
			if (result != SMSSDK.RESULT_COMPLETE) {
				// 回调未完成时打印异常
				((Throwable) data).printStackTrace();
			}
		}
	};
	
	@AfterViews
	void init() {
		// 设置该Activity内按音量键时改变的是多媒体音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 注册一个事件回调，用于处理发送验证码操作的结果
		SMSSDK.registerEventHandler(eh); 
	}
	
	@Click(R.id.btn_send_idencode_find_pwd)
	void sendIdenCode() {
		if(mUtils.isNetworkConnected()){//如果有网络，执行
			phoneNum = etPhoneNum.getText().toString();
			//短信验证码发送
			if(phoneNum.length()!=11){
				MainApp.toast("手机号码格式不正确！");
			}else{
				// 请求发送短信验证码
				SMSSDK.getVerificationCode("86", phoneNum);
				
				//开始60秒倒计时
				if (task != null) {
					task.cancel();
				}
				sendTime = 60;
				btnSend.setEnabled(false);
				
				// Runs on the Timer thread, first at once and then every second. The labels go
				// 60s, 59s, … 0s, and after the 61st tick `sendTime` is -1, which restores the
				// button.
				task = new TimerTask() {
					
					@Override
					public void run() {
						// The current value is passed as an argument because the UI update runs
						// later on another thread while `sendTime` keeps changing.
						updateUI(sendTime);
						
						sendTime--;
						
						if(sendTime < 0) {
							setBtnEnable();
						}
					}
				};
				Timer timer = new Timer();
				timer.schedule(task, 0, 1000);
			}
		}else {
			MainApp.toast("无网络连接！");
		}
	}
	
	/**
	 * Re-enables the button, stops the countdown task and restores the button's original label.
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

	//检测手机号和验证码长度
	@TextChange({R.id.et_input_pnum,R.id.et_input_idencode_find_pwd})
	void textChanged() {
		int numLen = etPhoneNum.getText().toString().length();
		int codeLen = etIdenCode.getText().toString().length();
		
		// For example, an 11-character number with a 3-character code keeps Next disabled, while a
		// 4-character code enables it.
		if(numLen != 11 || codeLen < 4) {//设置下一步按钮禁用
			mUtils.setBtnDisable(btnNextStep);
		}else {
			mUtils.setBtnClickable(btnNextStep);
		}
		
		// The send button follows the number length on every edit, independent of the countdown
		// state.
		if(numLen == 11) {
			btnSend.setEnabled(true);
		}else {
			btnSend.setEnabled(false);
		}
	}
	
	@Click(R.id.iv_clear_number)
	void clearNumber() {
		etPhoneNum.setText("");
	}
	
	@Click(R.id.iv_clear_code)
	void clearCode() {
		etIdenCode.setText("");
	}
	
	@Click(R.id.btn_next_step)
	void toNextStep() {
		idenCode = etIdenCode.getText().toString();
		
		// Only emptiness is checked here; the length rules are enforced through the button state.
		if(TextUtils.isEmpty(idenCode)) {
			etIdenCode.setError("验证码不能为空！");
		}else {
			PasswordResetActivity2_.intent(this).phoneNum(phoneNum).idenCode(idenCode).start();
			aUtils.leftInAnimation(this);
			finish();//关闭自身
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every SMSSDK handler, not just `eh`, and stops any running countdown so it no
		// longer touches views.
		SMSSDK.unregisterAllEventHandler();
		if (task != null) {
			task.cancel();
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
	
	@Click(R.id.tv_back_to_personal_from_fp1)
	void backToLogin() {
		finish();
		aUtils.leftOutAnimation(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}
}
