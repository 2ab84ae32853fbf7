/* Stand-in for Umeng update (not served by any registry): a click on the update dialog's buttons. */
package com.umeng.update;

public interface UmengDialogButtonListener {

    void onClick(int status);
}
