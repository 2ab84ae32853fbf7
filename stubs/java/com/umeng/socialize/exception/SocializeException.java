/* Stand-in for the Umeng social SDK (not served by any registry): the error a sign-in reports. */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
