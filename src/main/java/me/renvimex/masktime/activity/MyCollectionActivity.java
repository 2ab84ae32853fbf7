/*
 * Shows the user's collected masks in a list that loads one more page on each pull-up. Setup binds
 * the list to an adapter over `datas`, then fetches page 1 if the network is up. Each fetch runs
 * on a background thread and copies the page's items into a temporary list. That list is handed to
 * `flushData` on the UI thread, which appends it to `datas`, switches between the list and the
 * empty view, and moves `currentPage` forward only when the page had items. The static `instance`
 * lets other code reach the live activity.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.adapter.MaskListAdapter;
import me.renvimex.masktime.bean.MaskDetail;
import me.renvimex.masktime.bean.MaskListResult;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_collection)
public class MyCollectionActivity extends Activity {
	@ViewById(R.id.lv_my_collection)
	PullToRefreshListView pullToRefresh;
	@ViewById(R.id.include_data_empty)
	View dataEmptyView;
	
	@Bean(NetHandler.class)
	NetHandler mNetHandler;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	
	private MaskListAdapter mAdapter;
	private List<MaskDetail> datas; 
	/**
	 * Holds the next page to request on pull-up; for example, a first page of 10 items moves it to
	 * 2, so the next pull asks for page 2.
	 */
	private int currentPage = 1;
	/**
	 * Set once views are bound and cleared in onDestroy, so it is null while no instance of this
	 * screen is alive.
	 */
	public static MyCollectionActivity instance = null;
	
	@AfterViews
	void init() {
		initPullToRefresh();
		instance = this;
	}

	private void initPullToRefresh() {
		datas = new ArrayList<MaskDetail>();
		
		// `datas` is the adapter's backing list, so it must only be changed on the UI thread,
		// followed by notifyDataSetChanged.
		mAdapter = new MaskListAdapter(MyCollectionActivity.this, datas, 211);
		pullToRefresh.setAdapter(mAdapter);
		
		// Only the pull-up gesture triggers a load, which is why the pull-down callback below is
		// left empty.
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//不予理会
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadSearchResultBg(currentPage);
			}
		});
		pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id reported by the adapter is passed to the detail screen as the mask
				// id.
				MaskDetialActivity_.intent(MyCollectionActivity.this).maskId(id).start();
				aUtils.leftInAnimation(MyCollectionActivity.this);
			}
		});
		
		if(mUtils.isNetworkConnected()) {//有网络连接
			loadSearchResultBg(1);
		}else {
			MainApp.toast("无网络连接！");
		}
	}

	@Background
	void loadSearchResultBg(int currentPage) {
		MaskListResult result = mNetHandler.getMaskCollection(mUtils.getUserSign(), currentPage+"","0");
		
		List<MaskDetail> tempDate = new ArrayList<MaskDetail>();
		// A null result or a status code other than RESPONSE_OK leaves `tempDate` empty, so the UI
		// step still runs and ends the refresh.
		if(result != null && Net.RESPONSE_OK.equals(result.getStatus().getCode())){//网络请求数据成功
			MaskDetail[] maskDetails = result.getMaskDetails();
			int dataLen = maskDetails.length;
			
			if(dataLen > 0) {//如果有数据才添加
				for(int i=0;i<dataLen;i++) {
					tempDate.add(maskDetails[i]);
				}
			}
		}
		// If the request returned null, 0 is passed as the total instead of reading from the
		// result.
		flushData( tempDate, result != null ? result.getMaskTotal() : 0);
	}

	@UiThread
	void flushData(List<MaskDetail> tempDate, int maskTotal) {
		datas.addAll(tempDate);
		
		// This tests the accumulated list, not the page, so an empty later page keeps the earlier
		// items on screen.
		if(datas.size() == 0){//无数据
			dataEmptyView.setVisibility(View.VISIBLE);
			pullToRefresh.setVisibility(View.GONE);
		}else {
			dataEmptyView.setVisibility(View.GONE);
			pullToRefresh.setVisibility(View.VISIBLE);
			
			mAdapter.notifyDataSetChanged();
			pullToRefresh.onRefreshComplete();
			
			// A failed or empty page is asked for again on the next pull.
			if(tempDate.size() > 0) {
				currentPage ++;
			}
		}
	}
	
	@Click(R.id.tv_back_to_me_fragment)
	void finishCollection() {
		finish();
		aUtils.leftOutAnimation(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only clears the reference if it still points to this object, so destroying an older copy
		// cannot wipe a newer one.
		if(instance == this) {
			instance = null;
		}
	}
}
