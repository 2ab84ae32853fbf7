/* Stand-in for the Umeng social SDK (not served by any registry): the Sina Weibo sign-in handler. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
