/*
 * Shows one page-by-page mask ranking in a pull-to-refresh list, or, for one argument value, a
 * prompt that leads to the skin test. onActivityCreated reads the "urlType" argument to choose the
 * ranking type. init then builds the adapter over the shared datas list and starts loading page 1.
 * Each load fetches a page on a background thread and hands the rows to flushView on the UI
 * thread, which replaces the list on a refresh or appends on a pull-up, and then ends the pull
 * gesture. currPage tracks the last page asked for by a pull-up.
 */
package me.renvimex.masktime.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.activity.MaskDetialActivity_;
import me.renvimex.masktime.activity.SkinTestingFragmentActivity_;
import me.renvimex.masktime.adapter.MaskListAdapter;
import me.renvimex.masktime.bean.MaskDetail;
import me.renvimex.masktime.bean.MaskListResult;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.AnimUtils_;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_ranking_child)
public class RankingFragmentChild extends Fragment {
	@ViewById(R.id.pullToRefresh_RankingFragment)
	PullToRefreshListView pullToRefresh;
	@ViewById(R.id.ll_untest_view)
	LinearLayout llUntestView;
	
	private NetHandler mNetHandler;
	private MaskTimeUtil mUtils;
	private AnimUtils aUtils;
	private List<MaskDetail> datas;
	private MaskListAdapter mAdapter;
	/**
	 * Sent as the ranking type on every request; stays empty when urlType matches none of the
	 * mapped values.
	 */
	private String rankingType = "";
	/**
	 * Page numbers start at 1; pull-down resets this and pull-up advances it before loading.
	 */
	private int currPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helpers are looked up here, before onActivityCreated runs init and the first load,
		// which use them.
		mNetHandler = NetHandler_.getInstance_(getActivity());
		mUtils = MaskTimeUtil_.getInstance_(getActivity());
		aUtils = AnimUtils_.getInstance_(getActivity());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListView();
	}
	
	/**
	 * Must run after the views are bound and before any load, because flushView writes into the
	 * datas list and mAdapter created here.
	 */
	void init(){
		datas = new ArrayList<MaskDetail>();
		mAdapter = new MaskListAdapter(getActivity(), datas, 209);
		pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id reported by the adapter is passed on as the mask id.
				MaskDetialActivity_.intent(getActivity()).maskId(id).start();
				aUtils.leftInAnimation(getActivity());
			}
		});
		initPullToRefresh();
		loadMaskListBg(1, true);
	}
	
	private void initPullToRefresh() {
		// BOTH turns on the pull-down refresh and the pull-up load-more gestures.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setAdapter(mAdapter);
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMaskListBg(1, true);
				currPage = 1;
			}
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// For example, after page 1 the first pull-up asks for page 2; if that comes back
				// empty, flushView steps currPage back to 1.
				currPage ++;
				loadMaskListBg(currPage, false);
			}
		});
	}
	
	void initListView(){
		Bundle bundle = getArguments();
		int type = bundle.getInt("urlType");
		switch (type) {
		case 80:
			rankingType = "1";
			break;
		case 81:
			rankingType = "2";
			break;
		case 82:
			rankingType = "3";
			break;
		case 83:
			// This value shows the skin-test prompt and hides the list; init and the first load
			// still run after it.
			llUntestView.setVisibility(View.VISIBLE);
			pullToRefresh.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		init();
	}
	
	@Background
	void loadMaskListBg(int pageNum, boolean isFlush){
		// The last argument is passed as "0" on every call.
		MaskListResult maskList = mNetHandler.getMaskRanking(mUtils.getUserSign(), rankingType, pageNum+"", "0");
		if(maskList!=null){
			if(Net.RESPONSE_OK.equals(maskList.getStatus().getCode())){
				MaskDetail[] masks = maskList.getMaskDetails();
				if(masks!=null){
					int masksLen = masks.length;
					List<MaskDetail> tempDatas = new ArrayList<MaskDetail>();
					if(masksLen>0){
						// Copies the array into a new list; an empty array gives an empty list,
						// which flushView still handles so the pull ends.
						for(int i = 0;i<masksLen;i++){
							tempDatas.add(masks[i]);
						}
					}
					flushView(tempDatas, isFlush);
					return;
				}
			}
		}
		// A failed request still ends the pull and keeps the rows shown.
		flushView(new ArrayList<MaskDetail>(), false);
	}
	
	@UiThread
	void flushView(List<MaskDetail> tempDatas, boolean isFlush){
		// Only a pull-down or the first load clears the rows; a pull-up keeps them and appends.
		if(isFlush){
			datas.clear();
		}
		// A pull-up that brought no rows asks for the same page again next time.
		if(!isFlush && tempDatas.isEmpty() && currPage > 1){
			currPage --;
		}
		datas.addAll(tempDatas);
		mAdapter.notifyDataSetChanged();
		// Hides the refresh indicator of whichever gesture started this load.
		pullToRefresh.onRefreshComplete();
	}
	
	@Click(R.id.tv_ranking_fragment_to_skin_test)
    void toSkinTest(){
    	// Opens the skin test from the prompt shown for the untested type.
    	SkinTestingFragmentActivity_.intent(getActivity()).start();
    	aUtils.leftInAnimation(getActivity());
    }
}
