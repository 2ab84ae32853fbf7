/*
 * Builds the search screen: a text box that opens search results, plus rows of recent search keys,
 * recently used masks and collected masks. Each onResume rebuilds the history rows from DBHelper
 * search records and the last-used rows from stored MaskInfo entries. It also fetches the
 * collection in the background and draws it on the UI thread. Each category uses two LinearLayout
 * rows: a helper fills the first row and the caller fills the second, and old children are removed
 * first so a rebuild does not duplicate views. Tapping a key reruns that search, and tapping an
 * image opens that mask's detail page.
 */
package me.renvimex.masktime.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.activity.MaskDetialActivity_;
import me.renvimex.masktime.activity.MyCollectionActivity_;
import me.renvimex.masktime.activity.SearchResultActivity_;
import me.renvimex.masktime.bean.MaskDetail;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.MaskListResult;
import me.renvimex.masktime.bean.SearchRecord;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.widget.RoundCornerTextView;
import me.renvimex.masktime.widget.SearchFragmentImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment for search mask
 * 
 */
@EFragment(R.layout.fragment_search)
public class SearchFragment extends Fragment implements View.OnClickListener {
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(DBHelper.class)
	DBHelper dbHelper;
	@Bean(NetHandler.class)
	NetHandler mNetHandler;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;

	@ViewById(R.id.ll_serch_fragment_serch_record_0)
	LinearLayout llSearchHistory0;
	@ViewById(R.id.ll_serch_fragment_serch_record_1)
	LinearLayout llSearchHistory1;
	@ViewById(R.id.ll_serch_fragment_my_collect_0)
	LinearLayout llCollection0;
	@ViewById(R.id.ll_serch_fragment_my_collect_1)
	LinearLayout llCollection1;
	@ViewById(R.id.ll_serch_fragment_last_use_0)
	LinearLayout llLastUse0;
	@ViewById(R.id.ll_serch_fragment_last_use_1)
	LinearLayout llLastUse1;
	@ViewById(R.id.tv_serch_fragment_clear_history)
	TextView tvClearHistory;
	@ViewById(R.id.et_search_view)
	EditText etSearch;
	@ViewById(R.id.iv_search_fragment_del_search_key)
	ImageView ivClearKey;

	/**
	 * Only wires up the search box; the rows are filled in onResume, which also runs on first
	 * display.
	 */
	@AfterViews
	void init() {
		initSearchEvent();
	}

	public void onResume() {
		super.onResume();
		addSearchHistoryView();
		addLastUseView();
		getCollectionBg();
		// Reads the records a second time only to decide on the clear link, which is shown only
		// when at least one record exists.
		List<SearchRecord> datas = dbHelper.getAllSearchRecord();
		if(datas==null){
			tvClearHistory.setVisibility(View.GONE);
		}else if(datas.size()==0){
			tvClearHistory.setVisibility(View.GONE);
		}else{
			tvClearHistory.setVisibility(View.VISIBLE);
		}
	}
	
	@FocusChange(R.id.et_search_view)
	void searchViewFocusChange(View v, boolean focus){
		// Leaving the box empties it, and setText also fires searchViewTextChange, which then
		// hides the clear icon.
		if (!focus) {
			etSearch.setText("");
		}
	}
	
	@TextChange(R.id.et_search_view)
	void searchViewTextChange(){
		// The clear icon is shown exactly while the box holds at least one character.
		int keyLen = etSearch.getText().toString().length();
		if(keyLen>0){
			ivClearKey.setVisibility(View.VISIBLE);
		}else{
			ivClearKey.setVisibility(View.GONE);
		}
	}
	
	@Background
	void getCollectionBg(){
		// When the result is null or its status code is not OK, the collection rows are left as
		// they were.
		MaskListResult result = mNetHandler.getMaskCollection(mUtils.getUserSign(), "1", "10");
		if(result!=null){
			if(Net.RESPONSE_OK.equals(result.getStatus().getCode())){
				MaskDetail[] datas = result.getMaskDetails();
				addCollectView(datas);
			}
		}
	}
	
	@UiThread
	void addCollectView(MaskDetail[] datas){
		// Two rows of five: for example, 7 items put items 0-4 in the first row and 5-6 in the
		// second. Items past the tenth are not shown, and with no items both rows are hidden.
		int len = datas.length;
		if (len > 5) {
			setFirstLineCollectView(datas, len);
			llCollection1.removeAllViews();
			llCollection1.setVisibility(View.VISIBLE);
			int viewLen = len > 10 ? 10 : len;
			for (int i = 5; i < viewLen; i++) {
				SearchFragmentImageView img = new SearchFragmentImageView(
						getActivity());
				img.setItem(datas[i].getMaskCoverUrl());
				img.setTag(datas[i].getMaskId());
				img.setOnClickListener(this);
				// The child index i - 5 keeps the views in list order starting from 0 in the
				// second row.
				llCollection1.addView(img, i - 5);
			}
		} else if (len > 0) {
			setFirstLineCollectView(datas, len);
			llCollection1.setVisibility(View.GONE);
		} else {
			llCollection0.setVisibility(View.GONE);
			llCollection1.setVisibility(View.GONE);
		}
	}
	
	private void setFirstLineCollectView(MaskDetail[] datas, int len){
		llCollection0.removeAllViews();
		llCollection0.setVisibility(View.VISIBLE);
		// Caps the first row at five entries, whatever len the caller passes.
		int viewLen = len > 5 ? 5 : len;
		for (int i = 0; i < viewLen; i++) {
			SearchFragmentImageView img = new SearchFragmentImageView(
					getActivity());
			img.setItem(datas[i].getMaskCoverUrl());
			img.setTag(datas[i].getMaskId());
			img.setOnClickListener(this);
			llCollection0.addView(img, i);
		}
	}

	/**
	 * To add recently used masks, skipping the first one: items 1-5 in the first line, 6-10 in the second
	 */
	private void addLastUseView() {
		List<MaskInfo> datas = dbHelper.getAllMaskInfo();
		// Index 0 is never shown; with 8 entries the first row gets 1-5 and the second 6-7, and
		// with a single entry both rows are hidden.
		int len = datas.size();
		if (len > 6) {
			setFirstLineLastUseView(datas, len);
			llLastUse1.removeAllViews();
			llLastUse1.setVisibility(View.VISIBLE);
			int viewLen = len > 11 ? 11 : len;
			for (int i = 6; i < viewLen; i++) {
				SearchFragmentImageView img = new SearchFragmentImageView(
						getActivity());
				img.setItem(datas.get(i).getImgUrl());
				img.setTag(datas.get(i).getServerId());
				img.setOnClickListener(this);
				llLastUse1.addView(img, i - 6);
			}
		} else if (len > 1) {
			setFirstLineLastUseView(datas, len);
			llLastUse1.setVisibility(View.GONE);
		} else {
			llLastUse0.setVisibility(View.GONE);
			llLastUse1.setVisibility(View.GONE);
		}
	}
	
	private void setFirstLineLastUseView(List<MaskInfo> datas, int len){
		llLastUse0.removeAllViews();
		llLastUse0.setVisibility(View.VISIBLE);
		int viewLen = len > 6 ? 6 : len;
		// Starts at 1 and stops before 6, so this row holds up to five entries, each placed one
		// view index lower than its list index.
		for (int i = 1; i < viewLen; i++) {
			SearchFragmentImageView img = new SearchFragmentImageView(
					getActivity());
			img.setItem(datas.get(i).getImgUrl());
			img.setTag(datas.get(i).getServerId());
			img.setOnClickListener(this);
			llLastUse0.addView(img, i - 1);
		}
	}

	/**
	 * To add searching history: items 0-2 in the first line, 3-5 in the second
	 */
	private boolean addSearchHistoryView() {
		// True only when at least one record was drawn; a null record list leaves both rows
		// unchanged and returns false.
		boolean hasHistory = false;
		List<SearchRecord> datas = dbHelper.getAllSearchRecord();
		if (datas != null) {
			int len = datas.size();
			if (len > 3) {
				hasHistory = true;
				setFirstLineSearchHistoryView(datas, len);
				llSearchHistory1.removeAllViews();
				llSearchHistory1.setVisibility(View.VISIBLE);
				int viewLen = len > 6 ? 6 : len;
				// For example, 5 records put keys 0-2 in the first row and 3-4 here; records past
				// the sixth are not shown.
				for (int i = 3; i < viewLen; i++) {
					RoundCornerTextView tv = new RoundCornerTextView(
							getActivity());
					String key = datas.get(i).getSerchKey();
					tv.setItem(key);
					tv.setTag(key);
					setTextViewListener(tv);
					llSearchHistory1.addView(tv, i - 3);
				}
			} else if (len > 0) {
				hasHistory = true;
				setFirstLineSearchHistoryView(datas, len);
			} else {
				llSearchHistory1.setVisibility(View.GONE);
				llSearchHistory0.setVisibility(View.GONE);
			}
		}
		return hasHistory;
	}
	
	private void setFirstLineSearchHistoryView(List<SearchRecord> datas, int len){
		llSearchHistory0.removeAllViews();
		llSearchHistory0.setVisibility(View.VISIBLE);
		int viewLen = len > 3 ? 3 : len;
		for (int i = 0; i < viewLen; i++) {
			RoundCornerTextView tv = new RoundCornerTextView(
					getActivity());
			String key = datas.get(i).getSerchKey();
			tv.setItem(key);
			tv.setTag(key);
			setTextViewListener(tv);
			llSearchHistory0.addView(tv, i);
		}
	}
	
	private void setTextViewListener(RoundCornerTextView tv){
		tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The tag holds the search key set when the view was built, so a tap repeats that
				// exact search.
				String key = (String) v.getTag();
				toSearchResult(key);
			}
			
		});
	}
	
	private void initSearchEvent(){
		// The keyboard offers a search action, and only that action starts a search below.
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputMethodManager=(InputMethodManager)etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);    
				    // Hides the keyboard using the window of whichever view currently holds focus.
				    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);    
					String searchKey = etSearch.getText().toString();
					if(searchKey.length()==0){
						// An empty box searches for the hint text instead.
						searchKey = etSearch.getHint().toString();
					}
					toSearchResult(searchKey);
				}
				// Returns true for every editor action, so the event counts as handled even when
				// no search starts.
				return true;
			}
		});
	}
	
	private void toSearchResult(String searchKey){
		// Without a network connection the key is not saved and only a toast is shown.
		if(mUtils.isNetworkConnected()){
			SearchRecord search = new SearchRecord();
			search.setSearchDate(new Date());
			search.setSerchKey(searchKey);
			// Saves the key and redraws the history rows before starting the results activity,
			// which receives the key as an extra.
			dbHelper.addSearchRecord(search);
    		addSearchHistoryView();
    		SearchResultActivity_.intent(getActivity()).searchKey(searchKey).start();
			aUtils.popInAnimation(getActivity());
			// Clearing the box afterwards also hides the clear icon through searchViewTextChange.
			etSearch.setText("");
		}else{
			MainApp.toast("无网络连接！");
		}
	}
	
	@Click(R.id.iv_search_fragment_del_search_key)
	void delSearchKey(){
		etSearch.setText("");
	}
	
	@Click(R.id.tv_serch_fragment_clear_history)
	void clearHistory(){
		// With the records gone, addSearchHistoryView hides both history rows when the lookup
		// returns an empty list.
		dbHelper.clearSearchRecord();
		addSearchHistoryView();
		tvClearHistory.setVisibility(View.GONE);
	}
	
	@Click(R.id.tv_serch_show_all_collection)
	void showAllCollection(){
		MyCollectionActivity_.intent(getActivity()).start();
		aUtils.leftInAnimation(getActivity());
	}

	public void onClick(View v) {
		// Handles only the image views from the collection and last-used rows. Their tag holds the
		// mask id, which must be an Integer for this cast.
		MaskDetialActivity_.intent(getActivity()).maskId((Integer)v.getTag()).start();
		aUtils.leftInAnimation(getActivity());
	}
}
