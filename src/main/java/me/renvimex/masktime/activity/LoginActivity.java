/*
 * Signs a user in, either with a phone number and password or through QQ, WeChat or Weibo via the
 * Umeng social SDK, and then pulls that user's data into local storage. Each third-party path runs
 * OAuth, fetches the platform profile into the shared fields, and hands them to loginByThird on a
 * background thread. The phone path posts the number with an MD5 digest of the password. Both
 * paths meet in handleLoginResult on the UI thread, which saves the user, retires the old device
 * sign and starts several background fetches that read the updated sign field. The progress dialog
 * is dismissed and the activity finished when the mask-library fetch returns through
 * handleNetResult.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends Activity {

	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@ViewById(R.id.tv_back_to_main_from_login)
	TextView tvBackBtn;
	@ViewById(R.id.tv_back_to_main_from_login_text_btn)
	TextView tvBackTextBtn;
	@ViewById(R.id.et_phone_num_login)
	EditText etPhoneNum;
	@ViewById(R.id.et_pwd_login)
	EditText etPwd;
	@ViewById(R.id.btn_login)
	Button btnLogin;

	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(DBHelper.class)
	DBHelper dbHelper;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	// 第三方登陆
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	private UMQQSsoHandler qqSsoHandler;
	private UMWXHandler wxHandler;
	private Dialog dialogLogin;
	/**
	 * Profile fields are filled by whichever platform callback ran last and are read by
	 * loginByThird; sign starts as the stored user sign and is replaced by the server's sign after
	 * a successful login.
	 */
	private String access_token, uid, gender, sign, screen_name, profile_image_url;
	// 区别来自哪个界面
	@Extra("from")
	int fromWhere = 0;

	@AfterViews
	void init() {
		// The from values 240, 244, 245 and 248 show the text back button instead of the arrow;
		// the same four values choose the pop-out animation in onBackPressed.
		switch (fromWhere) {
		case 240:
		case 244:
		case 245:
		case 248:
			tvBackTextBtn.setVisibility(View.VISIBLE);
			tvBackBtn.setVisibility(View.GONE);
			break;
		default:
			tvBackTextBtn.setVisibility(View.GONE);
			tvBackBtn.setVisibility(View.VISIBLE);
			break;
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 初始化数据
		sign = mUtils.getUserSign();
		qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
		// onActivityResult looks up these registered SSO handlers to finish an authorization that
		// returned from another app.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// One dialog instance is reused by every login path for its progress, failure and success
		// messages.
		dialogLogin = new Dialog(this, R.style.Dialog_Fullscreen);
	}

	@Click(R.id.tv_to_register)
	void toRegister() {
		RegisterActivity_.intent(this).start();
		// The login screen closes here, so it does not stay in the back stack under registration.
		finish();
	}

	@Click(R.id.iv_qq_login)
	void loginByQQ() {
		if (mUtils.isNetworkConnected()) {
			// Only onComplete moves on; cancel and error leave the screen unchanged, with no
			// dialog shown yet.
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ,
					new UMAuthListener() {
						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}

						@Override
						public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
							// For QQ, uid and token come from the OAuth bundle, unlike WeChat and
							// Weibo, which read them from the profile map.
							uid = (String) bundle.get("uid");
							access_token = bundle.getString("access_token");
							getUserInfoByQQ();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}
					});
		} else {
			MainApp.toast("无网络连接！");
		}
	}

	private void getUserInfoByQQ() {
		dUtils.showProgressDialog(LoginActivity.this, dialogLogin, "登录中...");
		mController.getPlatformInfo(getApplicationContext(), SHARE_MEDIA.QQ,
				new UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
							screen_name = (String) info.get("screen_name");
							gender = (String) info.get("gender");
							// Only the exact value 男 maps to m; any other value, null included,
							// becomes f.
							gender = "男".equals(gender) ? "m" : "f";
							profile_image_url = (String) info.get("profile_image_url");
							loginByThird(LoginType.QQ, sign);
						} else {
							dUtils.cancelPrgDialogWhileFailed(dialogLogin, "登录失败!");
						}
					}
				});
	}

	@Click(R.id.iv_wechat_login)
	void loginByWechat() {
		if (mUtils.isNetworkConnected()) {
			// WeChat login needs the package com.tencent.mm installed; otherwise a toast is shown
			// and OAuth is not started.
			if (mUtils.checkApkExist("com.tencent.mm")) {
				mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN,
						new UMAuthListener() {
							@Override
							public void onStart(SHARE_MEDIA platform) {
							}

							@Override
							public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
								getUserInfoByWechat();
							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {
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
		dUtils.showProgressDialog(LoginActivity.this, dialogLogin, "登录中...");
		mController.getPlatformInfo(getApplicationContext(), SHARE_MEDIA.WEIXIN,
				new UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
							// For WeChat, uid takes the unionid and access_token takes the openid,
							// and these are the values loginByThird sends.
							uid = (String) info.get("unionid");
							screen_name = (String) info.get("nickname");
							int sex = (Integer) info.get("sex");
							// Sex code 1 becomes m; every other code becomes f.
							gender = sex == 1 ? "m" : "f";
							access_token = (String) info.get("openid");
							profile_image_url = info.get("headimgurl").toString();
							loginByThird(LoginType.WECHAT, sign);
						} else {
							dUtils.cancelPrgDialogWhileFailed(dialogLogin, "登录失败!");
						}
					}
				});
	}

	@Click(R.id.iv_weibo_login)
	void loginByWeibo() {
		if (mUtils.isNetworkConnected()) {
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA,
					new UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
							// Weibo authorization counts as failed when the bundle is null or
							// carries no uid, and a toast replaces the profile fetch.
							if (bundle == null
									|| TextUtils.isEmpty(bundle.getString("uid"))) {
								MainApp.toast("授权失败");
								return;
							}
							getUserInfoByWeibo();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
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
		dUtils.showProgressDialog(LoginActivity.this, dialogLogin, "登录中...");
		mController.getPlatformInfo(getApplicationContext(), SHARE_MEDIA.SINA,
				new UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
							Object obj = info.get("uid");
							// The Weibo uid may arrive as an Integer or a Long, and both are
							// turned into text; any other type leaves uid at its earlier value.
							if (obj instanceof Integer) {
								uid = ((Integer) obj).toString();
							} else if (obj instanceof Long) {
								uid = ((Long) obj).toString();
							}
							screen_name = (String) info.get("screen_name");
							int genderCode = (Integer) info.get("gender");
							// Gender code 1 becomes m; anything else becomes f.
							gender = genderCode == 1 ? "m" : "f";
							access_token = (String) info.get("access_token");
							profile_image_url = (String) info.get("profile_image_url");
							loginByThird(LoginType.WEIBO, sign);
						} else {
							dUtils.cancelPrgDialogWhileFailed(dialogLogin, "登录失败!");
						}
					}
				});
	}

	@Click(R.id.iv_forget_pwd)
	void toFindPwd() {
		PasswordResetActivity1_.intent(this).start();
		aUtils.leftInAnimation(this);
	}

	@TextChange({ R.id.et_phone_num_login, R.id.et_pwd_login })
	void textChanged() {
		int numLen = etPhoneNum.getText().toString().length();
		int pwdLen = etPwd.getText().toString().length();
		// Login is enabled only for an 11-character phone number and a 6 to 16 character password:
		// for example, 11 and 5 disables the button, and 11 and 16 enables it.
		if (numLen == 11 && pwdLen <= 16 && pwdLen >= 6) {
			mUtils.setBtnClickable(btnLogin);
		} else {
			mUtils.setBtnDisable(btnLogin);
		}
	}

	@Click(R.id.iv_clear)
	void clearNumber() {
		etPhoneNum.setText("");
	}

	@Click(R.id.iv_clear_pwd)
	void clearPwd() {
		etPwd.setText("");
	}

	@Click(R.id.btn_login)
	void loginByPhoneNum() {
		if (mUtils.isNetworkConnected()) {
			// The dialog is shown on the UI thread before the background request reads the text
			// fields.
			dUtils.showProgressDialog(LoginActivity.this, dialogLogin, "登录中...");
			loginByPhoneNumNet();
		} else {
			MainApp.toast("无网络连接！");
		}
	}

	@Background
	void loginByThird(LoginType loginType, String sign) {
		// Platform code sent to the server: QQ is 1, Weibo 2 and WeChat 3; any other type, such as
		// PHONE, sends an empty string.
		String platform = "";
		if (loginType == LoginType.QQ) {
			platform = "1";
		} else if (loginType == LoginType.WEIBO) {
			platform = "2";
		} else if (loginType == LoginType.WECHAT) {
			platform = "3";
		}
		// uid + "" turns a null uid into the text null rather than passing null.
		UserInfoResult result = mNetHandler.postThirtPartyRegister(sign, platform,
				uid + "", screen_name, gender, access_token, profile_image_url);
		// Calling this @UiThread method posts the result back to the main thread, where the views
		// and the dialog may be touched.
		handleLoginResult(loginType, result);
	}

	@UiThread
	void handleLoginResult(LoginType loginType, UserInfoResult result) {
		// A null result stands for a failed request; a non-OK code shows the server's own message
		// instead.
		if (result == null) {
			dUtils.cancelPrgDialogWhileFailed(dialogLogin, "登录失败!");
		} else if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
			UserInfoBean userInfoBean = result.getUserInfo();
			// The old sign: the device account that this login replaces.
			deleteDeviceBg(sign);
			// Overwritten only after deleteDeviceBg has received the old value; getTestScore and
			// getTimeAdd read this new value later.
			sign = userInfoBean.getSign();
			// 保存用户信息
			mUtils.saveUserInfo(userInfoBean, loginType);
			// 登陆返回码
			setResult(29);
			// From 240 the timing screen is opened, and from 244, 245 or 248 this screen closes at
			// once; any other value stays here until handleNetResult finishes it.
			switch (fromWhere) {
			case 240:
				MaskTimeActivity_.intent(this).start();
				aUtils.popInAnimation(this);
				break;
			// 从戴口罩哪个界面过来，就回到那个界面
			case 244:
			case 245:
			case 248:
				finish();
				aUtils.popOutAnimation(this);
				break;
			}
			// 获取用户口罩记录和口罩库
			getUserMaskRecord();
			getAndSaveUserMaskLib();
			uplaodDeviceToken();
			getTimeAdd();
			getTestScore();
		} else {
			dUtils.cancelPrgDialogWhileFailed(dialogLogin, result.getStatus().getMessage());
		}
	}

	@Background
	void deleteDeviceBg(String oldSign) {
		mNetHandler.deleteFromDevice(oldSign);
	}

	// 获取最新变美答卷
	@Background
	void getTestScore() {
		QuestionScoreResult result = mNetHandler.getSkinTestResultScore(sign);
		// Stored scores are replaced only on an OK response; otherwise the earlier rows stay.
		if (result != null && Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
			// 保存最新变美评测结果
			SkinTestResultScore[] scores = result.getResultScores();
			dbHelper.clearSkinTestResultScore();
			for (SkinTestResultScore s : scores) {
				dbHelper.addSkinTestResultScore(s);
			}
		}
	}

	// 获取时间加成
	@Background
	void getTimeAdd() {
		TimeAdditionResult res = mNetHandler.getTimeAdditions(sign);
		if (res != null) {
			TimeAdditonBean[] timeAdditons = res.getAdditions();
			if (timeAdditons != null) {
				// The scan runs from the end, so the last entry of type 8 wins: for types [8 with
				// 60 s, 3, 8 with 120 s] it saves 120. With no type 8, nothing is saved.
				for (int index = timeAdditons.length - 1; index >= 0; index--) {
					// 获取时间加成
					if (timeAdditons[index].getType() == 8) {
						mUtils.saveTimeAdditionCommon(timeAdditons[index].getSeconds());
						break;
					}
				}
			}
		}
	}

	// 上传设备令牌
	@Background
	void uplaodDeviceToken() {
		// Reads the sign from mUtils rather than the field, so it gets whatever the utilities hold
		// when this runs.
		mNetHandler.uploadSignAndDeviceToken(mUtils.getUserSign(),
				mUtils.getDeviceToken());
	}

	// 查询戴口罩记录
	@Background
	void getUserMaskRecord() {
		HistoryResult result = mNetHandler.getHistory();
		if (result != null) {
			String[] maskRescords = result.getHistory();
			// Each returned date string becomes one history row, and rows are added without
			// clearing the table first.
			for (int i = 0, len = maskRescords.length; i < len; i++) {
				HistoryMaskRecord historyMaskRecord = new HistoryMaskRecord();
				historyMaskRecord.setDate(maskRescords[i]);
				dbHelper.addHistoryMaskRecord(historyMaskRecord);
			}
		}
	}

	// 保存玩家口罩库列表
	@Background
	void getAndSaveUserMaskLib() {
		MaskInfosResult result = mNetHandler.getUserMaskLib(mUtils.getUserSign());
		handleNetResult(result);
	}

	@UiThread
	void handleNetResult(MaskInfosResult result) {
		if (result != null) {
			if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
				MaskInfo[] maskInfos = result.getMaskInfos();
				// An empty library leaves the local table untouched.
				if (maskInfos.length > 0) {
					// The mask being timed, read before the table is cleared.
					MaskInfo mask = dbHelper.getMaskInfo(mUtils.getCurrentMaskId());
					mUtils.clearMaskInfoDB();
					for (MaskInfo maskInfo : maskInfos) {
						dbHelper.addMaskInfo(maskInfo);
					}
					// 如果获取口罩中则获取已有口罩信息
					if (mUtils.getTimingState()) {
						int maskId = mUtils.getCurrentMaskId();
						dbHelper.addMaskInfo(mask);
						dbHelper.updateMaskInfoScanDate(maskId);
						uploadUserMaskLib(String.valueOf(maskId));
					}
					// The scan-date update for id 0 runs whether or not timing is on.
					dbHelper.updateMaskInfoScanDate(0);
				}
			}
		}
		// The login itself has succeeded, whatever became of the mask library.
		dUtils.cancelPrgDialogWhileOK(dialogLogin, "登录成功!");
		dUtils.delayMethod();
		this.finish();
	}

	@Background
	void uploadUserMaskLib(String maskId) {
		// 插入口罩库信息到服务器
		mNetHandler.postUserMaskLib(mUtils.loadUserInfo().getSign(), maskId,
				mUtils.getCurrentTime(true));
	}

	@Background
	void loginByPhoneNumNet() {
		String phoneNum = etPhoneNum.getText().toString();
		String pwd = etPwd.getText().toString();
		// Only an MD5 digest of the password goes to the server; the phone number is sent as
		// typed.
		UserInfoResult result = mNetHandler.postLoginByMobile(phoneNum,
				MD5.GetMD5Code(pwd));
		handleLoginResult(LoginType.PHONE, result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When an SSO login app returns here, the handler registered for this request code
		// completes authorization, which then reaches the listener's onComplete.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, so the analytics library records the time this page is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 返回
	@Click({ R.id.tv_back_to_main_from_login })
	void back1() {
		this.finish();
		// The arrow button slides out to the left and the text button pops out; onBackPressed
		// chooses between the two by the from value.
		aUtils.leftOutAnimation(this);
	}

	@Click({ R.id.tv_back_to_main_from_login_text_btn })
	void back2() {
		this.finish();
		aUtils.popOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first, and the animation call afterwards sets its exit
		// transition.
		super.onBackPressed();
		// 从戴口罩哪个界面过来，需要选择动画
		switch (fromWhere) {
		case 240:
		case 244:
		case 245:
		case 248:
			aUtils.popOutAnimation(this);
			break;
		default:
			aUtils.leftOutAnimation(this);
			break;
		}
	}

}
