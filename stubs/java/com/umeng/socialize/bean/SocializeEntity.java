/* Stand-in for the Umeng social SDK (not served by any registry): the entity a share reports; the app reads nothing from it. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
