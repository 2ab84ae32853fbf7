/*
 * Inherits all its behavior from Umeng's WXCallbackActivity, adding nothing of its own.
 */
package me.renvimex.masktime.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
