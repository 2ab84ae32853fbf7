/*
 * Runs the splash screen. It starts background tasks that refresh account data, then after a fixed
 * wait opens the intro, login or main screen and finishes. Decisions pass through fields: the
 * network tasks set loginToWhere, and the delayed timer check sets isInTime and calculateOddTime.
 * launchApp reads these fields after its two-second sleep, so only values written by then take
 * effect. A local broadcast receiver can also set isInTime; it is unregistered in onDestroy.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.HistoryMaskRecord;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.AccountBean;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.network.result.BindingAccountResult;
import me.renvimex.masktime.network.result.HistoryResult;
import me.renvimex.masktime.network.result.StatusBean;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.network.result.UserInfoResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.Functions;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.SharedPreferencesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 欢迎界面
 */
@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends Activity {

    private static final String TIME_OUT = "me.renvimex.brocast.TIME_OUT";

    @ViewById(R.id.imageIcon) ImageView imageIcon;

    @Bean(DBHelper.class) DBHelper dbHelper;
    @Bean(SharedPreferencesUtils.class) SharedPreferencesUtils sUtils;
    @Bean(NetHandler.class) INetHandler mNetHandler;
    @Bean(AnimUtils.class) AnimUtils aUtils;
    @Bean(MaskTimeUtil.class) MaskTimeUtil mUtils;

    private LocalBroadcastManager lbm;
    private UITimerReceiver receiver;
    private boolean isInTime = false;
    /**
     * Starts at 0, which launchApp treats like START_TO_MAIN_ACTIVITY; only checkUserBg sets the
     * login target.
     */
    private int loginToWhere = 0;
    private final int START_TO_MAIN_ACTIVITY = 32;
    private final int START_TO_LOGIN_ACTIVITY = 33;
    /**
     * -1 until getTimingState computes it; it is passed to the main screen as the time left on a
     * running mask.
     */
    long calculateOddTime = -1L;

    @AfterViews
    void init(){
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        lbm = LocalBroadcastManager.getInstance(this);
        registerBroadcastReceiver();
        // It sleeps before reading the fields, so the tasks started after this call can still
        // change where it goes.
        launchApp();

        getTimingState();
        // 每次登陆发送设别号
        if(mUtils.isNetworkConnected()){
            uploadTakeOpen();
        }
        // 登陆成功后，需要下载用户的面膜记录。包括面膜历史记录
        getUserMaskRecord();
        UserInfoBean userInfoBean = mUtils.loadUserInfo();
        String sign = userInfoBean.getSign();
        if(mUtils.isNetworkConnected()){
            // With a stored sign, the user is checked and the bindings are refreshed; without one,
            // the device registers itself.
            if(!TextUtils.isEmpty(sign)){
                getBindingAccount(sign); // 获取用户绑定
                checkUserBg(sign); // 检查用户是否存在
            } else {
                registerByDevice(); // 根据设备ID注册
            }
        } else {
            loginToWhere = START_TO_MAIN_ACTIVITY; // 本地操作，没网也没关系
        }

        // Moves the icon up by a fifth of the screen height, e.g. 384 for a height of 1920,
        // starting after 500 ms, lasting 1000 ms and staying there.
        TranslateAnimation anim1 = new TranslateAnimation(0,0,0, -mUtils.getScreenHeight()/5);
        anim1.setDuration(1000);
        anim1.setStartOffset(500);
        anim1.setRepeatMode(0);
        anim1.setFillAfter(true);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        imageIcon.startAnimation(anim1);
    }

    @Background
    void getUserMaskRecord(){
        HistoryResult result = mNetHandler.getHistory();
        // A null reply or a null list adds nothing; otherwise each date string becomes one history
        // record passed to addHistoryMaskRecord.
        if(result==null){
            return;
        }
        String[] maskRescords = result.getHistory();
        if(maskRescords==null){
            return;
        }

        for(int i=0, len=maskRescords.length; i<len; i++){
            HistoryMaskRecord historyMaskRecord = new HistoryMaskRecord();
            historyMaskRecord.setDate(maskRescords[i]);
            dbHelper.addHistoryMaskRecord(historyMaskRecord);
        }
    }

    private void registerBroadcastReceiver(){
        receiver = new UITimerReceiver();
        IntentFilter filter = new IntentFilter(TIME_OUT);
        lbm.registerReceiver(receiver, filter);
    }

    @Background
    void uploadTakeOpen(){
        // Sends the stored sign together with the device UUID on each start while online.
        mNetHandler.postTakeOpen(mUtils.getUserSign(), Functions.getUUID());
    }

    @Background
    void registerByDevice(){
        String deviceToken = Functions.getUUID();
        UserInfoResult result = mNetHandler.UploadDeviceToken(deviceToken);
        if(result!=null){
            UserInfoBean infoBean = result.getUserInfo();
            // Saved as LoginType.NONE; a null reply saves nothing but still leads to the main
            // screen.
            mUtils.saveUserInfo(infoBean, LoginType.NONE);
        }
        loginToWhere = START_TO_MAIN_ACTIVITY;
    }

    @Background
    void checkUserBg(String sign){
        BaseResult result = mNetHandler.getUserValidation(sign);
        if(result==null){
            loginToWhere = START_TO_MAIN_ACTIVITY;
            return;
        }
        StatusBean status = result.getStatus();
        // Only RESPONSE_ERROR leads to the login screen; a null reply or any other code leads to
        // the main screen.
        if(Net.RESPONSE_ERROR.equals(status.getCode())){
            MainApp.toast(status.getMessage()); // debug info，用户已经删除
            loginToWhere = START_TO_LOGIN_ACTIVITY;
            return;
        }
        loginToWhere = START_TO_MAIN_ACTIVITY;
    }

    @Background
    void launchApp(){
        try {
            // 计时停留暂时是2秒
            Thread.sleep(2000);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }

        // A start count of -1 shows the intro, whatever loginToWhere holds.
        if(mUtils.getStartCnt() == -1){
            // 第一次启动
            IntroActivity_.intent(this).start();
            aUtils.popInAnimation(this);
        } else if(loginToWhere == START_TO_LOGIN_ACTIVITY){
            // 第N次启动，停留在Login
            LoginActivity_.intent(this).fromWhere(240).start();
            aUtils.popInAnimation(this);
        } else {
            // 第N次启动
            MaskTimeActivity_
                .intent(this)
                .isInTime(isInTime)
                .calculateOddTime(calculateOddTime)
                .start();
            aUtils.popInAnimation(this);
        }
        // Finishes in every branch, so going back from the next screen does not return here.
        finish(); // 与进入的方式无关
    }

    @Background
    void getBindingAccount(String sign){
        // Only stores the states; this screen shows no binding icons.
        BindingAccountResult result = mNetHandler.getBindingAccount(sign);
        if(result == null){
            return;
        }
        AccountBean[] accounts = result.getAccounts();
        if(accounts == null){
            return;
        }
        for(AccountBean account : accounts){
            // Kept under the type as a string, where UserInfoActivity reads it for its icons.
            sUtils.setInt("accountFile", String.valueOf(account.getType()), account.getState());
        }
    }

    //---------------------------- 检测计时是否结束 -----------------------------//

    @Background(delay=1500)
    void getTimingState(){
        Log.i("tag", "isInTime~~~" + isInTime);
        // Runs 1500 ms after init. It returns early when the receiver or an earlier run has
        // already set isInTime, or when no timer is stored as running.
        if(isInTime || !mUtils.getTimingState()){// 不在计时 或者 因为计时，所在界面已经刷新了
            return;
        }
        // UI数据
        int currentMaskId = mUtils.getCurrentMaskId();
        MaskInfo maskInfo = dbHelper.getMaskInfo(currentMaskId);
        int timeUser = maskInfo.getTimeUser(); // 用户设置（受时间叠加的影响）
        int time = maskInfo.getBaseTime();
        // Total length of the current mask: the base time plus the user's extra time, e.g. 900 +
        // 300 = 1200.
        int timeTotle = time + timeUser;
        // 真实数据
        String timingStartTime = mUtils.getTimingStartTime();
        String currentTime = mUtils.getCurrentTime(true);
        // Time elapsed since the stored start; zero or a negative value leaves the fields
        // unchanged, so launchApp passes -1.
        long timeDiff = mUtils.secondsBetween(timingStartTime, currentTime);
        if(timeDiff<=0){
            return;
        }

        // With a total of 1200, an elapsed 1300 stops the timer and passes 0; an elapsed 1000
        // keeps the timer running and passes 200 as the time left.
        if(timeDiff>=timeTotle){ // 计时结束: 时间结束-时间开始 > 用户给出的数据
            mUtils.setTimingState(false); // 计时结束
            calculateOddTime = 0L;
        } else { // 启动UI刷新
            // 更新时间
            isInTime = true;
            calculateOddTime = timeTotle - timeDiff; // 强制刷新
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Paired with the registration in init, which sets receiver before this can run.
        lbm.unregisterReceiver(receiver);
    }

    private class UITimerReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if(TIME_OUT.equals(action)){
                // Setting the flag makes getTimingState return early if it has not run yet, and
                // sends isInTime as true to the main screen.
                isInTime = true;
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
