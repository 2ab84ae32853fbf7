/* Stand-in for the Umeng social SDK (not served by any registry): the screen WeChat calls back into. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * No WeChat app answers here (sign-in is answered by UMSocialService), so the screen has nothing to
 * hand on and closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
