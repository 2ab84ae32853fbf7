/* Stand-in for the SMSSDK of cn.smssdk (not served by any registry): hears the result of an SMS request. */
package cn.smssdk;

public class EventHandler {

    /**
     * Called after an SMS request: result is SMSSDK.RESULT_COMPLETE with null data, or
     * SMSSDK.RESULT_ERROR with a Throwable as data.
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
