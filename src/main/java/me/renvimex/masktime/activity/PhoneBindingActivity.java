/*
 * Binds a phone number to the signed-in account. The send button asks SMSSDK for a code and starts
 * a 60-second countdown on a Timer thread, which redraws the button through UI-thread methods. The
 * bind button hashes the password with MD5 and posts it in the background; the result comes back
 * on the UI thread. On success the bound accounts are fetched and saved to preferences, then the
 * screen closes. The bind uses phoneNum, which only getIdenCode sets, so a code must be requested
 * first.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.AccountBean;
import me.renvimex.masktime.network.result.BindingAccountResult;
import me.renvimex.masktime.network.result.StatusBean;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.network.result.UserInfoResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.MD5;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.SharedPreferencesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bind_phone)
public class PhoneBindingActivity extends Activity {
	
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	
	@Bean(DialogUtils.class)
	DialogUtils dUtils;
	
	@Bean
	SharedPreferencesUtils sUtils;
	
	@Bean
	MaskTimeUtil mUtils;
	
	/**
	 * Comes from the saved user info in init and is sent with both network calls.
	 */
	private String sign;
	
	@ViewById(R.id.et_input_phone_num_bind)
	EditText etPhoneNum;
	
	@ViewById(R.id.et_input_pwd_bind)
	EditText etPwd;
	
	@ViewById(R.id.et_input_idencode_bind)
	EditText etIdenCode;
	
	@ViewById(R.id.btn_send_idencode_bind)
	Button btnSend;
	
	@ViewById(R.id.btn_to_bind)
	Button btnToBind;
	
	/**
	 * Set only when a code is requested, and toBindBg sends this value rather than the box text.
	 * Later edits to the number field do not change the bound number, and it stays null if no code
	 * was ever sent.
	 */
	private String phoneNum;
	private Dialog prgDialog;
	/**
	 * Seconds left in the countdown. The timer thread decrements it.
	 */
	private int sendTime;
	
	@AfterViews
	void init(){
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		UserInfoBean userInfo = mUtils.loadUserInfo();
		sign = userInfo.getSign();
		
		// onDestroy removes this registration.
		SMSSDK.registerEventHandler(eh);
		
		prgDialog = new Dialog(this, R.style.Dialog_Fullscreen);
		
	}
	
	@TextChange({R.id.et_input_phone_num_bind,R.id.et_input_pwd_bind,R.id.et_input_idencode_bind})
	void textChanged(){
		int numLen = etPhoneNum.getText().toString().length();
		int pwdLen = etPwd.getText().toString().length();
		int idenLen = etIdenCode.getText().toString().length();
		
		// Bind is enabled only for an 11-character number, a 6 to 16 character password and a code
		// of at least 4 characters. For example, a 5-character password keeps it disabled.
		if(numLen == 11 && pwdLen <= 16 && pwdLen >= 6 && idenLen >= 4){
			mUtils.setBtnClickable(btnToBind);
		}else{
			mUtils.setBtnDisable(btnToBind);
		}
		
		if(numLen == 11){
			btnSend.setEnabled(true);
		}else{
			btnSend.setEnabled(false);
		}
	}
	
	@Click(R.id.iv_clear_number)
	void clearNumber(){
		etPhoneNum.setText("");
	}
	
	@Click(R.id.iv_clear_code)
	void clearCode(){
		etIdenCode.setText("");
	}
	
	@Click(R.id.iv_clear_pwd)
	void clearPwd(){
		etPwd.setText("");
	}
	
	
	@Click(R.id.tv_to_bind_activity)
	void backToBind(){
		finish();
		aUtils.leftOutAnimation(this);
	}
	
	@Click(R.id.btn_send_idencode_bind)
	void getIdenCode() {
		if(mUtils.isNetworkConnected()){
			phoneNum = etPhoneNum.getText().toString();
			
			if(phoneNum.length() != 11){
				MainApp.toast("手机号码格式不正确！");
			}else{
				SMSSDK.getVerificationCode("86", phoneNum);
				
				// Cancels any running countdown so that only one task decrements sendTime.
				if(task != null){
					task.cancel();
				}
				sendTime = 60;
				btnSend.setEnabled(false);
				
				// The first run happens at once and shows 60s. After 0s is shown, sendTime reaches
				// -1 and the button is restored, which makes 61 ticks one second apart.
				task = new TimerTask() {
					
					@Override
					public void run() {
						updateUI(sendTime);
						sendTime --;
						
						if(sendTime < 0){
							setBtnEnable();
						}
					}
					
				};
				
				Timer timer = new Timer();
				timer.schedule(task, 0, 1000);
			}
		}else{
			MainApp.toast("无网络连接！");
		}
	}

	private TimerTask task;
	
	/**
	 * Called from the timer thread, so the annotation moves the work onto the UI thread.
	 * Cancelling here stops any further ticks.
	 */
	@UiThread
	void setBtnEnable(){
		btnSend.setEnabled(true);
		
		task.cancel();
		btnSend.setText("发送验证码");
	}

	@UiThread
	void updateUI(int sendTime) {
		btnSend.setText(sendTime + "s");
	}
	
	@Click(R.id.btn_to_bind)
	void toBind(){
		String idenCode = etIdenCode.getText().toString();
		String password = etPwd.getText().toString();
		
		dUtils.showProgressDialog(this, prgDialog, "上传中...");
		
		toBindBg(idenCode,password);
	}

	/**
	 * Runs off the UI thread. The password is sent only as its MD5 hash.
	 */
	@Background
	void toBindBg(String idenCode, String password) {
		UserInfoResult userInfoResult = mNetHandler.postRegisterByMobile(sign, phoneNum, MD5.GetMD5Code(password), idenCode);
		handleBindResult(userInfoResult);
	}

	@UiThread
	void handleBindResult(UserInfoResult userInfoResult) {
		// A null result counts as failure with a generic message. Otherwise the status code must
		// equal Net.RESPONSE_OK.
		if(userInfoResult != null){
			StatusBean status = userInfoResult.getStatus();
			if(Net.RESPONSE_OK.equals(status.getCode())){
				dUtils.cancelPrgDialogWhileOK(prgDialog, "绑定成功!");
				getBindAccount();
			}else{
				dUtils.cancelPrgDialogWhileFailed(prgDialog, status.getMessage());
			}
		}else{
			dUtils.cancelPrgDialogWhileFailed(prgDialog, "绑定失败");
		}
	}
	
	@Background
	void getBindAccount(){
		BindingAccountResult bindAccountResult = mNetHandler.getBindingAccount(sign);
		if(bindAccountResult != null){
			AccountBean[] accounts = bindAccountResult.getAccounts();
			if(accounts != null){
				for (AccountBean accountBean : accounts) {
					sUtils.setInt("accountFile", accountBean.getType()+"", accountBean.getState());
				}
				PhoneBindingActivity.this.finish();
			}
		}
	}
	
	private EventHandler eh = new EventHandler() {
		
		@Override
		public void afterEvent(int event, int result, Object data) {
			// On any result other than complete, data is cast to Throwable and its stack trace is
			// printed.
			if(result != SMSSDK.RESULT_COMPLETE){
				((Throwable)data).printStackTrace();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes every SMSSDK handler, not only eh. Cancelling the task stops ticks after the
		// views are gone.
		SMSSDK.unregisterAllEventHandler();
		if(task != null){
			task.cancel();
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause to mark the analytics session for this screen.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
    	   super.onPause();
    	   MobclickAgent.onPause(this);
    	}
}
