/*
 * Shows which login channels are bound to the signed-in user and binds the missing ones. Bound
 * state is read from the "accountFile" preferences, keyed by the channel's LoginType value, and
 * setBindStatus redraws every row from it on each resume and after a bind. A third-party bind
 * first runs OAuth on the platform and fetches that platform's profile. It then posts the profile
 * with the user's sign from a background thread and rereads the server's bound accounts into
 * preferences. Only after that does the UI thread close the progress dialog. Phone binding is
 * handed to PhoneBindingActivity, and the rows are redrawn when this screen resumes.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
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
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.AccountBean;
import me.renvimex.masktime.network.result.BindingAccountResult;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.network.result.UserInfoResult;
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

/**
 * The current account and the QQ, WeChat, Weibo and phone accounts bound to it; binds the
 * unbound ones.
 */
@EActivity(R.layout.activity_bind_account)
public class AccountBindingActivity extends Activity {

	@ViewById(R.id.iv_current_account)
	ImageView ivCurrentAccount;
	@ViewById(R.id.tv_current_account)
	TextView tvCurrentAccount;
	@ViewById(R.id.iv_qq)
	ImageView ivQQ;
	@ViewById(R.id.tv_qq_bind_status)
	TextView tvQQStatus;
	@ViewById(R.id.iv_wechat)
	ImageView ivWechat;
	@ViewById(R.id.tv_wechat_bind_status)
	TextView tvWechatStatus;
	@ViewById(R.id.iv_weibo)
	ImageView ivWeibo;
	@ViewById(R.id.tv_weibo_bind_status)
	TextView tvWeiboStatus;
	@ViewById(R.id.iv_phone)
	ImageView ivPhone;
	@ViewById(R.id.tv_phone_bind_status)
	TextView tvPhoneStatus;

	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;
	@Bean(SharedPreferencesUtils.class)
	SharedPreferencesUtils sUtils;

	// 第三方登陆
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * Fullscreen progress dialog, opened by getUserInfo and closed with a success or failure
	 * message.
	 */
	private Dialog prgDialog;
	/**
	 * Profile fields collected between the OAuth callback and bindBg. QQ fills uid and
	 * access_token from the OAuth bundle; WeChat and Sina fill them from their profile map.
	 */
	private String access_token, uid, gender, screen_name, profile_image_url;

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The QQ and WeChat handlers are added to the SDK, and Sina's is set as the SSO handler,
		// so that doOauthVerify in bindByThird can reach those platforms.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		prgDialog = new Dialog(this, R.style.Dialog_Fullscreen);
		// The current-account row shows the stored account text and the icon of the channel used
		// to log in; any other login type keeps the layout's own image.
		UserInfoBean userInfo = mUtils.loadUserInfo();
		tvCurrentAccount.setText(userInfo.getAccount());
		switch (userInfo.getLoginType()) {
		case QQ:
			ivCurrentAccount.setImageResource(R.drawable.icon_qq);
			break;
		case WEIBO:
			ivCurrentAccount.setImageResource(R.drawable.icon_weibo);
			break;
		case WECHAT:
			ivCurrentAccount.setImageResource(R.drawable.icon_wechat);
			break;
		case PHONE:
			ivCurrentAccount.setImageResource(R.drawable.icon_mobile);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Redrawn here rather than in init, so the rows pick up changes made while another screen,
		// such as phone binding, was on top.
		setBindStatus();
	}

	/** Whether the account of that type (1 QQ, 2 Weibo, 3 WeChat, 4 phone) is bound. */
	private boolean isBound(LoginType type) {
		// Only a stored 1 counts as bound; any other stored state, including one written by
		// getBindingAccount, shows the row as unbound.
		return sUtils.getInt("accountFile", String.valueOf(type.getValue())) == 1;
	}

	void setBindStatus() {
		setRow(LoginType.QQ, ivQQ, tvQQStatus, R.drawable.icon_qq, R.drawable.personal_qq);
		setRow(LoginType.WECHAT, ivWechat, tvWechatStatus, R.drawable.icon_wechat, R.drawable.personal_wechat);
		setRow(LoginType.WEIBO, ivWeibo, tvWeiboStatus, R.drawable.icon_weibo, R.drawable.personal_weibo);
		setRow(LoginType.PHONE, ivPhone, tvPhoneStatus, R.drawable.icon_mobile, R.drawable.personal_mobile);
	}

	private void setRow(LoginType type, ImageView iv, TextView tv, int boundImg, int unboundImg) {
		boolean bound = isBound(type);
		// Bound rows get the first drawable and "已绑定"; unbound rows get the personal_ drawable and
		// the unbind_txt string.
		iv.setImageResource(bound ? boundImg : unboundImg);
		tv.setText(bound ? "已绑定" : getString(R.string.unbind_txt));
	}

	@Click(R.id.rl_bind_qq)
	void bindQQ() {
		// A click on a row that is already bound does nothing.
		if (!isBound(LoginType.QQ)) {
			bindByThird(SHARE_MEDIA.QQ);
		}
	}

	@Click(R.id.rl_bind_wechat)
	void bindWechat() {
		if (!isBound(LoginType.WECHAT)) {
			// Binding WeChat needs the WeChat app installed, which is checked by its package name;
			// otherwise only a toast is shown.
			if (mUtils.checkApkExist("com.tencent.mm")) {
				bindByThird(SHARE_MEDIA.WEIXIN);
			} else {
				MainApp.toast("你还没有安装微信！");
			}
		}
	}

	@Click(R.id.rl_bind_weibo)
	void bindWeibo() {
		if (!isBound(LoginType.WEIBO)) {
			bindByThird(SHARE_MEDIA.SINA);
		}
	}

	@Click(R.id.rl_bind_phone)
	void bindPhone() {
		if (!isBound(LoginType.PHONE)) {
			PhoneBindingActivity_.intent(this).start();
			aUtils.leftInAnimation(this);
		}
	}

	/**
	 * Signs in on the platform as LoginActivity does, then binds that account to the user.
	 */
	private void bindByThird(SHARE_MEDIA platform) {
		// Without a network connection, no OAuth flow is started.
		if (!mUtils.isNetworkConnected()) {
			MainApp.toast("无网络连接！");
			return;
		}
		mController.doOauthVerify(this, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
				// QQ's bundle supplies the uid and token kept for bindBg. Sina's bundle is only
				// checked for a uid, and a missing one stops the bind. WeChat takes nothing from
				// the bundle, because its ids come from the profile map.
				if (platform == SHARE_MEDIA.QQ) {
					uid = (String) bundle.get("uid");
					access_token = bundle.getString("access_token");
				} else if (platform == SHARE_MEDIA.SINA
						&& (bundle == null || TextUtils.isEmpty(bundle.getString("uid")))) {
					MainApp.toast("授权失败");
					return;
				}
				getUserInfo(platform);
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	private void getUserInfo(SHARE_MEDIA platform) {
		// The dialog opens before the profile request and is closed either by handleBindResult or
		// by the failure branch below.
		dUtils.showProgressDialog(this, prgDialog, "绑定中...");
		mController.getPlatformInfo(getApplicationContext(), platform, new UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// A non-success status or a null map closes the dialog with a failure message, and
				// nothing is posted.
				if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
					bindPlatform(platform, info);
				} else {
					dUtils.cancelPrgDialogWhileFailed(prgDialog, "绑定失败！");
				}
			}
		});
	}

	/** Reads the platform's user info with LoginActivity's keys and binds it. */
	private void bindPlatform(SHARE_MEDIA platform, Map<String, Object> info) {
		if (platform == SHARE_MEDIA.QQ) {
			screen_name = (String) info.get("screen_name");
			// Gender is reduced to "m" or "f". QQ reports "男" for male, while WeChat's "sex" and
			// Sina's "gender" report 1 for male; any other value becomes "f".
			gender = "男".equals(info.get("gender")) ? "m" : "f";
			profile_image_url = (String) info.get("profile_image_url");
			// The channel sent for QQ is "1"; WeChat sends "3" and Sina sends "2".
			bindBg("1");
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			uid = (String) info.get("unionid");
			screen_name = (String) info.get("nickname");
			gender = (Integer) info.get("sex") == 1 ? "m" : "f";
			access_token = (String) info.get("openid");
			profile_image_url = info.get("headimgurl").toString();
			bindBg("3");
		} else if (platform == SHARE_MEDIA.SINA) {
			uid = String.valueOf(info.get("uid"));
			screen_name = (String) info.get("screen_name");
			gender = (Integer) info.get("gender") == 1 ? "m" : "f";
			access_token = (String) info.get("access_token");
			profile_image_url = (String) info.get("profile_image_url");
			bindBg("2");
		}
	}

	@Background
	void bindBg(String channel) {
		// The same sign is used for the register call and for the account refresh that follows it.
		String sign = mUtils.getUserSign();
		UserInfoResult result = mNetHandler.postThirtPartyRegister(sign, channel, uid + "",
				screen_name, gender, access_token, profile_image_url);
		// A null result, or any status code other than RESPONSE_OK, counts as failure; the stored
		// bound states are then left untouched.
		boolean ok = result != null && Net.RESPONSE_OK.equals(result.getStatus().getCode());
		if (ok) {
			// The bound states are refreshed before the UI update, so that setBindStatus in
			// handleBindResult reads the new values.
			getBindingAccount(sign);
		}
		handleBindResult(ok);
	}

	/** Stores each account's bound state under its type, as WelcomeActivity does. */
	private void getBindingAccount(String sign) {
		BindingAccountResult result = mNetHandler.getBindingAccount(sign);
		// Each returned account overwrites its own type's key. Types missing from the answer keep
		// their old value, and a null result changes nothing.
		if (result != null && result.getAccounts() != null) {
			for (AccountBean account : result.getAccounts()) {
				sUtils.setInt("accountFile", String.valueOf(account.getType()), account.getState());
			}
		}
	}

	@UiThread
	void handleBindResult(boolean ok) {
		if (ok) {
			dUtils.cancelPrgDialogWhileOK(prgDialog, "绑定成功！");
			setBindStatus();
		} else {
			dUtils.cancelPrgDialogWhileFailed(prgDialog, "绑定失败！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO logins come back through this activity's result. Passing it to the handler
		// registered for that request code lets the auth flow started in bindByThird complete.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Click(R.id.tv_back_to_personal_info_from_ba)
	void back() {
		// Gives the same exit transition as the system back key.
		finish();
		aUtils.leftOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}
}
