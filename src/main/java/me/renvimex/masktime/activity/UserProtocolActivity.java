/*
 * Shows the user agreement page in a WebView when the device is online; otherwise it shows a
 * no-network panel whose button repeats the same check.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 用户协议界面
 */
@EActivity(R.layout.activity_user_protocol)
public class UserProtocolActivity extends Activity {

    /**
     * Fixed address of the agreement page, loaded again on each successful check.
     */
    private static final String EULA_URL = "http://app.example/eula.html";

    @Bean(MaskTimeUtil.class) MaskTimeUtil mUtils;
    @Bean(AnimUtils.class) AnimUtils aUtils;

    @ViewById(R.id.wv_user_protocol_actions) WebView wvUserProtocolActions;
    @ViewById(R.id.rl_no_net_protocol_page) RelativeLayout rlNoNet;

    @AfterViews
    void init(){
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        loadHtml(); // load html
    }

    private void loadHtml(){
        // The two views are toggled together, so exactly one of them is visible.
        if(mUtils.isNetworkConnected()){
            rlNoNet.setVisibility(View.GONE);
            wvUserProtocolActions.setVisibility(View.VISIBLE);
            // The page is requested with the HTTP header map supplied by MaskTimeUtil.
            wvUserProtocolActions.loadUrl(EULA_URL, mUtils.getHttpHeader());
        } else {
            rlNoNet.setVisibility(View.VISIBLE);
            wvUserProtocolActions.setVisibility(View.GONE);
        }
    }

    @Click(R.id.tv_no_net_protocol_page)
    void reLoad(){
        // Rechecks the connection, so the panel stays until the device is online.
        loadHtml();
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(UserProtocolActivity.this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(UserProtocolActivity.this);
    }

    @Click(R.id.tv_back_to_about_from_protocol)
    void back(){
        finish();
        aUtils.leftOutAnimation(this);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Same exit animation as the back button in the title bar.
        aUtils.leftOutAnimation(this);
    }
}
