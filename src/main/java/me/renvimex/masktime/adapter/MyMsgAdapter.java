/*
 * Turns a list of MessageBean objects into list rows. getCount, getItem and getItemId read that
 * list by position. getView inflates a row only when none is recycled, keeps its three views in a
 * ViewHolder tag, and then fills the cover and both texts on every call. The list is stored as
 * passed in, not copied.
 */
package me.renvimex.masktime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.renvimex.masktime.R;
import me.renvimex.masktime.network.result.MessageBean;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;

/**
 * Message rows: cover, title and content of each message.
 */
public class MyMsgAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MessageBean> datas;
	private MaskTimeUtil mUtils;

	public MyMsgAdapter(Context context, ArrayList<MessageBean> datas) {
		this.context = context;
		this.datas = datas;
		// Fetched once here and reused by getView, which passes each message's image path through
		// formatImgUrl before loading it.
		mUtils = MaskTimeUtil_.getInstance_(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// MessagesActivity finds the clicked message by this id.
		return datas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// A null convertView means there is no recycled row, so the views are looked up once and
		// stored in the tag; reused rows read the tag and skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_msg, null);
			vHolder = new ViewHolder();
			vHolder.ivCover = (ImageView) convertView.findViewById(R.id.iv_msg_cover);
			vHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
			vHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		MessageBean bean = datas.get(position);
		// The default cover shows while the image loads and also replaces it when loading fails.
		Picasso.with(context).load(mUtils.formatImgUrl(bean.getImage()))
				.placeholder(R.drawable.maskcover_default)
				.error(R.drawable.maskcover_default)
				.into(vHolder.ivCover);
		vHolder.tvTitle.setText(bean.getTitle());
		vHolder.tvContent.setText(bean.getContent());
		return convertView;
	}

	class ViewHolder {
		ImageView ivCover;
		TextView tvTitle;
		TextView tvContent;
	}
}
