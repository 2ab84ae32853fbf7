/*
 * Shares a saved image and a line of text to one social platform chosen from the sheet. init sets
 * the text and image on the share service from the caller's extras, and each platform button posts
 * both. A successful post is also reported to the server in the background. The sheet closes after
 * every post, whether it succeeded or not.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.media.AudioManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Bottom sheet that shares the screenshot its caller saved, with a text, to one platform.
 */
@EActivity(R.layout.activity_share)
public class ShareActivity extends Activity {

	/** 248: the mask's short URL; 247: the skin type names. */
	@Extra
	String str;
	/**
	 * Any value other than 248 is treated as the skin test result.
	 */
	@Extra
	int fromWhere;// 247: skin test result, 248: mask detail

	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		String text;
		String imgName;
		// For 248, str is appended as a link after the mask text and the mask screenshot is
		// shared. Otherwise str is placed inside the skin test sentence and the skin test image is
		// used.
		if (248 == fromWhere) {
			text = "我在" + getString(R.string.app_name) + "发现了一款面膜，快来看看吧！" + str;
			imgName = Common.SHARE_MASK_IMG_URL;
		} else {
			text = "我在" + getString(R.string.app_name) + "测了肤质：" + str + "，你也来测测吧！";
			imgName = Common.SHARE_IMG_URL;
		}
		mController.setShareContent(text);
		// The image is read from external storage at SD path + MASK_IMG_URL + the chosen file
		// name, so the caller must have written it there first.
		mController.setShareMedia(new UMImage(this, new File(mUtils.getSDPath()
				+ Common.MASK_IMG_URL + imgName)));
	}

	@Click(R.id.ll_share_by_qq)
	void shareByQQ() {
		share(SHARE_MEDIA.QQ);
	}

	@Click(R.id.ll_share_by_wechat)
	void shareByWechat() {
		share(SHARE_MEDIA.WEIXIN);
	}

	@Click(R.id.ll_share_by_weibo)
	void shareByWeibo() {
		share(SHARE_MEDIA.SINA);
	}

	@Click(R.id.ll_share_by_twitter)
	void shareByTwitter() {
		share(SHARE_MEDIA.TWITTER);
	}

	@Click(R.id.ll_share_by_moments)
	void shareByMoments() {
		share(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	@Click(R.id.ll_share_by_qzone)
	void shareByQzone() {
		share(SHARE_MEDIA.QZONE);
	}

	private void share(SHARE_MEDIA media) {
		mController.postShare(this, media, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only a success status reports the share to the server; the report call's result
				// is not used.
				if (eCode == StatusCode.ST_CODE_SUCCESSED) {
					reportShareBg();
					MainApp.toast("分享成功");
				} else {
					MainApp.toast("分享失败");
				}
				// Both outcomes close the sheet, using the same method as the cancel button.
				close();
			}
		});
	}

	// 告诉服务器分享成功
	@Background
	void reportShareBg() {
		// Runs on a background thread because it is a network call; the activity may already be
		// finishing when it runs.
		mNetHandler.getShare();
	}

	@Click(R.id.btn_cancel_share)
	void close() {
		finish();
		aUtils.popOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.popOutAnimation(this);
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
