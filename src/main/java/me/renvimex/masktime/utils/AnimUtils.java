/*
 * Holds the app's activity transition pairs as one shared bean. Each method hands
 * overridePendingTransition an enter animation for the incoming screen and an exit animation for
 * the outgoing one. Android applies these only when the call comes right after startActivity or
 * finish on the same activity.
 */
package me.renvimex.masktime.utils;

import android.app.Activity;

import me.renvimex.masktime.R;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AnimUtils {
    /**
     * 从底部推入动画
     */
    public void popInAnimation(Activity activity) {
        // Only the incoming screen gets the bottom slide, while the outgoing screen gets
        // fake_anim.
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim
                .fake_anim);
    }

    /**
     * 从底部推出动画
     */
    public void popOutAnimation(Activity activity) {
        // This is the reverse of popInAnimation: the revealed screen gets fake_anim and the
        // closing screen slides out to the bottom.
        activity.overridePendingTransition(R.anim.fake_anim, R.anim
                .out_to_bottom);
    }

    /**
     * 左侧滑入动画
     */
    public void leftInAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_open_exit);
    }

    /**
     * 左侧滑出动画
     */
    public void leftOutAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_close_enter,
                R.anim.activity_close_exit);
    }


    /**
     * 淡出动画
     */
    public void zoomOutAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.fake_anim, R.anim.zoom_exit);
    }


    /**
     * 淡入动画
     */
    public void zoomInAnimation(Activity activity) {
        // Unlike zoomOutAnimation, both the incoming and the outgoing screen get a zoom resource
        // here.
        activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }
}
