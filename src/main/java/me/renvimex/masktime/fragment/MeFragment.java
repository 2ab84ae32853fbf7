/*
 * Builds the "me" tab with AndroidAnnotations. After the views are bound, init appends five rows
 * to llItem, each opening another screen with the left-in animation, and keeps the messages row.
 * flushView reads the stored user info and shows either the login header or the avatar, name and
 * level icon, then refreshes the unread badge. It runs from init, from every onResume and whenever
 * the fragment is shown again, so the header follows logins and logouts. Tapping either header
 * opens the login or the user info screen.
 */
package me.renvimex.masktime.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import me.renvimex.masktime.R;
import me.renvimex.masktime.activity.AboutUsActivity_;
import me.renvimex.masktime.activity.LoginActivity_;
import me.renvimex.masktime.activity.MessagesActivity_;
import me.renvimex.masktime.activity.MyCollectionActivity_;
import me.renvimex.masktime.activity.ScanBarCodeActivity_;
import me.renvimex.masktime.activity.SkinTestingFragmentActivity_;
import me.renvimex.masktime.activity.UserInfoActivity_;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.widget.MeFragmentItemView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The "me" tab: the user header (login or personal info) and one row per screen it leads to.
 */
@EFragment(R.layout.fragment_me)
public class MeFragment extends Fragment {
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@ViewById(R.id.rl_unlogin)
	View rlUnlogin;
	@ViewById(R.id.rl_user_info)
	View rlUserInfo;
	@ViewById(R.id.riv_user_photo)
	ImageView ivUserPhoto;
	@ViewById(R.id.tv_user_name)
	TextView tvUserName;
	@ViewById(R.id.iv_img_level)
	ImageView ivLevel;
	@ViewById(R.id.ll_item)
	LinearLayout llItem;

	/**
	 * Kept so setMsgReadState can reach its badge; null until init has run.
	 */
	private MeFragmentItemView msgItem;

	@AfterViews
	void init() {
		// Rows stack in the order they are added: messages, collection, skin test, upload, about.
		msgItem = addItem(R.drawable.icon_message, R.string.me_msg_txt, new View.OnClickListener() {
			public void onClick(View v) {
				MessagesActivity_.intent(getActivity()).start();
				aUtils.leftInAnimation(getActivity());
			}
		});
		addItem(R.drawable.icon_myfav, R.string.me_collection_txt, new View.OnClickListener() {
			public void onClick(View v) {
				MyCollectionActivity_.intent(getActivity()).start();
				aUtils.leftInAnimation(getActivity());
			}
		});
		addItem(R.drawable.icon_quiz, R.string.me_quiz_txt, new View.OnClickListener() {
			public void onClick(View v) {
				SkinTestingFragmentActivity_.intent(getActivity()).start();
				aUtils.leftInAnimation(getActivity());
			}
		});
		addItem(R.drawable.icon_upload, R.string.me_upload_txt, new View.OnClickListener() {
			public void onClick(View v) {
				ScanBarCodeActivity_.intent(getActivity()).fromWhere(241).start();
				aUtils.leftInAnimation(getActivity());
			}
		});
		addItem(R.drawable.icon_about, R.string.me_about_txt, new View.OnClickListener() {
			public void onClick(View v) {
				AboutUsActivity_.intent(getActivity()).start();
				aUtils.leftInAnimation(getActivity());
			}
		});
		// Fills the header as soon as the rows exist; onResume refreshes it again afterwards.
		flushView();
	}

	/**
	 * Creates a row, sets its icon and text, wires the listener and appends it to the bottom of
	 * llItem; it returns the row so a caller can keep it.
	 */
	private MeFragmentItemView addItem(int img, int text, View.OnClickListener listener) {
		MeFragmentItemView item = new MeFragmentItemView(getActivity());
		item.setItem(img, text);
		item.setOnClickListener(listener);
		llItem.addView(item);
		return item;
	}

	/**
	 * Refreshes the header and the badges, e.g. after a login or a logout.
	 */
	@Override
	public void onResume() {
		super.onResume();
		flushView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the tab becomes visible; hiding it needs no update.
		if (!hidden) {
			flushView();
		}
	}

	private void flushView() {
		// llItem is null until the views are bound, so any call that arrives before then does
		// nothing.
		if (llItem == null) {
			return;
		}
		UserInfoBean userInfo = mUtils.loadUserInfo();
		// A NONE login type counts as logged out, and only the login header is shown.
		if (userInfo.getLoginType() == LoginType.NONE) {
			rlUnlogin.setVisibility(View.VISIBLE);
			rlUserInfo.setVisibility(View.GONE);
		} else {
			rlUnlogin.setVisibility(View.GONE);
			rlUserInfo.setVisibility(View.VISIBLE);
			// The avatar path goes through formatImgUrl; the default profile image shows until it
			// loads.
			Picasso.with(getActivity()).load(mUtils.formatImgUrl(userInfo.getFace()))
					.placeholder(R.drawable.img_profile_default).into(ivUserPhoto);
			tvUserName.setText(userInfo.getAccount());
			// The level is 1-based, so level 3 picks index 2, icon_level_3; the array has nine
			// entries, so the level must be from 1 to 9.
			ivLevel.setImageResource(Common.USER_LEVE_IMG_ARR[userInfo.getLevel() - 1]);
		}
		// Runs in both branches, so the badge is updated whether or not someone is logged in.
		setMsgReadState();
	}

	/**
	 * Shows the unread badge on the messages row; does nothing before the rows exist.
	 */
	public void setMsgReadState() {
		if (msgItem == null) {
			return;
		}
		// A true read state shows the badge; false hides it with GONE, so it takes no space.
		msgItem.getNewMsgView().setVisibility(mUtils.getMsgReadState() ? View.VISIBLE : View.GONE);
	}

	@Click(R.id.rl_unlogin)
	void toLogin() {
		LoginActivity_.intent(getActivity()).start();
		aUtils.leftInAnimation(getActivity());
	}

	@Click(R.id.rl_user_info)
	void toUserInfo() {
		UserInfoActivity_.intent(getActivity()).start();
		aUtils.leftInAnimation(getActivity());
	}
}
