/*
 * Runs a keyword mask search and shows the results page by page in a pull-to-refresh list. A
 * background load fetches one page; UI-thread methods then either append it and advance the page
 * counter, or, when page 1 fails, switch to a no-result panel. That panel loads ranked masks as
 * recommendations into a second list that shares the same adapter and data list. The soft
 * keyboard's search action restarts the search from page 1 with the edited key.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_search_result)
public class SearchResultActivity extends Activity {

    @ViewById(R.id.et_search_result_view)
    EditText etSearchView;
    @ViewById(R.id.tv_mask_name)
    TextView tvMaskName;
    @ViewById(R.id.iv_search_result_del_search_key)
    ImageView ivClearKey;
    @ViewById(R.id.tv_search_result_cnt)
    TextView tvSearchResultCnt;
    @ViewById(R.id.lv_search_result)
    PullToRefreshListView pullToRefresh;
    @ViewById(R.id.lv)
    ListView lv;
    @ViewById(R.id.sv_no_such_mask_found)
    ScrollView svNoSuchMaskFound;
    @Extra("searchKey")
    String searchKey;
    /**
     * One list backs `mAdapter`, which is attached both to the pull-to-refresh list and, in the
     * no-result panel, to `lv`.
     */
    private List<MaskDetail> datas;
    @Bean(NetHandler.class)
    NetHandler mNetHandler;
    @Bean(MaskTimeUtil.class)
    MaskTimeUtil mUtils;
    @Bean(AnimUtils.class)
    AnimUtils aUtils;
    @StringRes(R.string.search_result_cnt_text1)
    String searchResultCntText1;
    @StringRes(R.string.search_result_cnt_text2)
    String searchResultCntText2;
    @StringRes(R.string.search_result_no_such_mask_text1)
    String noSuchMaskText1;
    @StringRes(R.string.search_result_no_such_mask_text2)
    String noSuchMaskText2;
    private MaskListAdapter mAdapter;
    /**
     * Next page to request. It starts at 1 and advances only in flushData after a non-empty page,
     * so an empty or failed page is requested again on the next pull-up.
     */
    private int currentPage = 1;
    /**
     * Points at the most recently initialised instance; nothing here clears it.
     */
    public static SearchResultActivity instance = null;

    //上一activity 获取搜索关键字并存储到searchKey
    @AfterViews
    void init() {
        this.etSearchView.setText(this.searchKey);//将搜索关键字显示在输入框
        instance = this;
        // initPullToRefresh creates `datas` and `mAdapter`, which the search listener later
        // clears, and starts the load of page 1.
        initSearchEvent();
        initPullToRefresh();
    }

    //编辑栏焦点变化事件
    @FocusChange(R.id.et_search_result_view)
    void searchViewFocusChange(View v, boolean focus) {
        // Losing focus clears the box, which in turn hides the clear icon through the text-change
        // handler.
        if (!focus) {
            etSearchView.setText("");
        }
    }

    @TextChange(R.id.et_search_result_view)
    void searchViewTextChange() {
        // The clear icon is visible only while the box holds at least one character.
        int keyLen = etSearchView.getText().toString().length();
        if (keyLen > 0) {
            ivClearKey.setVisibility(View.VISIBLE);
        } else {
            ivClearKey.setVisibility(View.GONE);
        }
    }

    //编辑栏EditText 事件处理回车键完成检索
    private void initSearchEvent() {
        etSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearchView.setInputType(InputType.TYPE_CLASS_TEXT);
        etSearchView.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) etSearchView.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //获取文本内容，重新检索
                    searchKey = etSearchView.getText().toString();
                    // An empty box falls back to the hint text as the keyword.
                    if (searchKey.length() == 0) {
                        searchKey = etSearchView.getHint().toString();
                    }
                    // The page counter and the list are reset before loading, so the new results
                    // replace the old ones instead of being appended.
                    currentPage = 1;
                    datas.clear();
                    mAdapter.notifyDataSetChanged();
                    loadSearchResultBg(currentPage);
                }
                // Returns true for every editor action, so even non-search actions are consumed.
                return true;
            }
        });
    }

    private void initPullToRefresh() {
        datas = new ArrayList<MaskDetail>();
        mAdapter = new MaskListAdapter(this, datas, 210);
        pullToRefresh.setAdapter(mAdapter);
        // 设置刷新模式
        pullToRefresh.setMode(Mode.PULL_FROM_END);
        pullToRefresh
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadSearchResultBg(currentPage);
                    }
                });
        pullToRefresh.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row id from the adapter is passed as the mask id.
                MaskDetialActivity_.intent(SearchResultActivity.this).maskId(id)
                        .start();
                aUtils.leftInAnimation(SearchResultActivity.this);
            }
        });
        // The first load asks explicitly for page 1.
        loadSearchResultBg(1);
    }

    //搜索当前页面,异步线程
    @Background
    void loadSearchResultBg(int currentPage) {
        // 定义当前页面的数据列表
        MaskListResult result = mNetHandler.getMaskSearchResult(mUtils.getUserSign(), searchKey, currentPage + "", "0");
        // 通知UI线程更新ListView
        completeRefresh();
        Log.i("tag", "~~~searchKey~~~~" + searchKey);
        if (result != null) {
            if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
                MaskDetail[] maskDetails = result.getMaskDetails();
                int dataLen = maskDetails.length;
                // 容错：有可能获取数据为空，或者返回数据出错了
                if (dataLen > 0) {
                    List<MaskDetail> tempDate = new ArrayList<MaskDetail>();
                    for (int i = 0; i < dataLen; i++) {
                        tempDate.add(maskDetails[i]);
                    }
                    flushData(tempDate, result.getMaskTotal());
                } else {
                    if (currentPage == 1) {
                        noSuchData();
                    }
                }
            } else {
                if (currentPage == 1) {
                    noSuchData();
                }
            }
        } else {
            if (currentPage == 1) {
                noSuchData();
            }
        }
    }

    //检索没有结果，进行推荐
    @UiThread
    void noSuchData() {
        // `lv` reuses `mAdapter` and `datas`, so the recommendations are appended into the same
        // list that the search results use.
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MaskDetialActivity_.intent(SearchResultActivity.this).maskId(id)
                        .start();
                aUtils.leftInAnimation(SearchResultActivity.this);
            }
        });
        svNoSuchMaskFound.setVisibility(View.VISIBLE);
        tvSearchResultCnt.setVisibility(View.GONE);
        pullToRefresh.setVisibility(View.GONE);
        // The message is the keyword placed between two string resources.
        tvMaskName.setText(noSuchMaskText1 + searchKey + noSuchMaskText2);
        // The recommendations are fetched in the background after the panel is already visible.
        showRecommend();
    }

    //当没有搜索结果时显示推荐的面膜
    @Background
    void showRecommend() {
        // Only an OK result with a non-null, non-empty mask array is added; any other outcome
        // leaves the list unchanged.
        MaskListResult maskList = mNetHandler.getMaskRanking(mUtils.getUserSign(), "1", "1", "");
        if (maskList != null) {
            if (Net.RESPONSE_OK.equals(maskList.getStatus().getCode())) {
                MaskDetail[] masks = maskList.getMaskDetails();
                if (masks != null) {
                    int masksLen = masks.length;
                    if (masksLen > 0) {
                        List<MaskDetail> tempDatas = new ArrayList<MaskDetail>();
                        for (int i = 0; i < masksLen; i++) {
                            tempDatas.add(masks[i]);
                        }
                        addDatas(tempDatas);
                    }
                }

            }
        }

    }

    @UiThread
    void completeRefresh() {
        pullToRefresh.onRefreshComplete();
    }

    @UiThread
    void flushData(List<MaskDetail> data, int maskTotal) {
        // Results show again after a search that found none.
        svNoSuchMaskFound.setVisibility(View.GONE);
        tvSearchResultCnt.setVisibility(View.VISIBLE);
        pullToRefresh.setVisibility(View.VISIBLE);
        addDatas(data);
        // The total is wrapped in a coloured font tag and parsed as HTML; a total of 12 shows
        // text1, a pink 12, then text2.
        tvSearchResultCnt.setText(Html.fromHtml(searchResultCntText1
                + "<font color='#FF639B'>" + maskTotal + "</font>"
                + searchResultCntText2));
        // Advanced only after data arrived, so the next pull-up asks for the following page.
        currentPage++;
    }

    @UiThread
    void addDatas(List<MaskDetail> data) {
        datas.addAll(data);
        mAdapter.notifyDataSetChanged();
        mUtils.setListViewHeightBasedOnChildren(lv);
    }

    @Click(R.id.iv_search_result_del_search_key)
    void clearSearchKey() {
        etSearchView.setText("");
    }

    @Click(R.id.tv_finish_search)
    void finishSearch() {
        SearchResultActivity.this.finish();
        // The pop-out transition is applied right after finish so that it runs as this screen
        // closes.
        aUtils.popOutAnimation(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the same exit animation as the finish button.
        aUtils.popOutAnimation(this);
    }
}
