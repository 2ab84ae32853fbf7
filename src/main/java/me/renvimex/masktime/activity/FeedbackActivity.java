/*
 * Runs a feedback chat on the feedback library's default conversation: typed text is added as a
 * user reply, and each sync pulls in developer replies. The list adapter reads the conversation's
 * reply list on every call, so the conversation must be set before the adapter is attached. Both
 * sync callbacks only refresh the list and scroll to its last entry. The send button is enabled
 * only while the edit box holds text.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.AnimUtils;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends Activity {

	@ViewById(R.id.listView)
	ListView mListView;
	@ViewById(R.id.editText)
	EditText mEditArea;
	@ViewById(R.id.btnSend)
	TextView btnSend;
	private Conversation mConversation;
	/**
	 * Declared before mAdapter, but it reads that field only when a callback runs, after the
	 * instance is fully built.
	 */
	private SyncListener mSyncListener = new SyncListener() {

		@Override
		public void onSendUserReply(List<Reply> replyList) {
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getCount() - 1);
		}

		@Override
		public void onReceiveDevReply(List<Reply> replyList) {
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getCount() - 1);
		}

	};
	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@AfterViews
	void initViews() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		FeedbackAgent fb = new FeedbackAgent(this);
		mConversation = fb.getDefaultConversation();
		// Syncing at once fetches replies that arrived while the screen was closed.
		mConversation.sync(mSyncListener);

		// Attached only after mConversation is assigned, since getCount dereferences it.
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	@Click(R.id.btnSend)
	void send() {
		mConversation.addUserReply(mEditArea.getText().toString());
		// Clearing the box also triggers onTextStateChanged, which disables the button as well.
		mEditArea.setText("");
		btnSend.setEnabled(false);
		mListView.setSelection(mAdapter.getCount() - 1);
		// Syncing sends the new reply; onSendUserReply then refreshes the list.
		mConversation.sync(mSyncListener);
	}

	@AfterTextChange(R.id.editText)
	void onTextStateChanged(TextView textView) {
		btnSend.setEnabled(textView.getText().length() > 0);
	}

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mConversation.getReplyList().get(position);
		}

		@Override
		public int getCount() {
			return mConversation.getReplyList().size();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Context context = FeedbackActivity.this;
			Reply reply = mConversation.getReplyList().get(position);
			RelativeLayout bubble;
			if (reply.type.equalsIgnoreCase("dev_reply")) {
				bubble = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.layout_feedback_bubble_gray, null);
			} else {
				bubble = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.layout_feedback_bubble_red, null);
			}
			TextView textView = (TextView) bubble.findViewById(R.id.textView);
			textView.setText(reply.content);
			return bubble;
		}
	};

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

	@Click(R.id.tv_back_to_about_from_feedback)
	void back() {
		finish();
		aUtils.leftOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}

}
