/*
 * Lists the user's messages and opens one in MessageDetailActivity when it is tapped. Once the
 * views are ready it shows either the list or a no-network panel. With a network it fetches
 * messages in the background and appends them on the UI thread to datas, the list the adapter was
 * built from. Tapping a message also marks it read in the background and saves whether unread
 * messages remain, a state MaskTimeActivity reads when it restarts.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.renvimex.masktime.R;
import me.renvimex.masktime.adapter.MyMsgAdapter;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.MessageBean;
import me.renvimex.masktime.network.result.MessageResult;
import me.renvimex.masktime.network.result.UnreadMessageResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message_info)
public class MessagesActivity extends Activity {

	@ViewById(R.id.lv_my_msg_info)
	ListView lvMsgInfo;
	@ViewById(R.id.rl_no_net_msg_page)
	RelativeLayout rlNoNet;
	@ViewById(R.id.tv_no_net_msg_page)
	TextView btnNoNet;
	
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;

	private MyMsgAdapter mAdapter;
	/**
	 * Given to mAdapter in init; it only grows, as fetched notices are appended to it.
	 */
	private ArrayList<MessageBean> datas = new ArrayList<MessageBean>();


	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mAdapter = new MyMsgAdapter(getApplicationContext(), datas);
		lvMsgInfo.setAdapter(mAdapter);
		if (isNet()) {
			getMsgBg();
		}		
		// 点击消息条目,打开消息详情
		lvMsgInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// id is the adapter's item id and is compared with each message id. Only a match
				// supplies the URL and title and sends the read call.
				String actionsUrl = null;
				String title = null;
				for(MessageBean msg: datas){
					if(msg.getId() == id){
						actionsUrl = msg.getActions();
						title = msg.getTitle();
						//发送已读消息
						sendReadMsg(id);
						break;
					}
				}
				MessageDetailActivity_.intent(MessagesActivity.this).url(actionsUrl).title(title).start();
				aUtils.leftInAnimation(MessagesActivity.this);
			}
		});
	}

	@Background
	void sendReadMsg(long id) {
		// Marks the message read, then asks for the unread count again; a failed count request
		// leaves the saved state unchanged.
		mNetHandler.getReadMessage(mUtils.loadUserInfo().getSign(), id + "");
		// The main screen shows its unread dots from this state when it comes back.
		UnreadMessageResult result = mNetHandler.getUnreadMessages(mUtils.loadUserInfo().getSign());
		if (result != null) {
			mUtils.saveMsgReadState(result.getCount() > 0);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows either the no-network panel or the list, never both, and returns whether a network is
	 * connected.
	 */
	private boolean isNet() {
		if (!mUtils.isNetworkConnected()) {
			rlNoNet.setVisibility(View.VISIBLE);
			lvMsgInfo.setVisibility(View.GONE);
			return false;
		} else {
			rlNoNet.setVisibility(View.GONE);
			lvMsgInfo.setVisibility(View.VISIBLE);
			return true;
		}

	}
	
	// 无网络的时候，重新加载一下，获取消息
	@Click(R.id.tv_no_net_msg_page)
	void reLoad(){
		if (isNet()) {
			getMsgBg();
		}
	}
	
	@Background
	void getMsgBg(){
		MessageResult result = mNetHandler.getMessages(mUtils.loadUserInfo().getSign());
		handleGetMessageResult(result);
	}
	
	@UiThread
	void handleGetMessageResult(MessageResult result) {
		// A null result leaves the list unchanged; each call appends its notices after any that
		// are already shown.
		if (result != null) {
			 MessageBean[] notices = result.getNotices();
			for (MessageBean notice : notices) {
				datas.add(notice);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	@Click(R.id.tv_back_to_me_from_msg)
	void backToMe() {
		finish();
		aUtils.leftOutAnimation(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}
}
