/* Stand-in: replaces the HasViews of androidannotations-api 3.3.2 (outside code), see below. */
package org.androidannotations.api.view;

import android.view.View;

/**
 * Replaces the HasViews of androidannotations-api 3.3.2, whose {@code View findViewById(int)} no
 * generated Activity_ can implement once the compile class path is Android 8.0 (API 26) or newer,
 * where Activity declares {@code <T extends View> T findViewById(int)}. Both erase to the same
 * method descriptor, so the api jar's compiled classes keep working with this one.
 */
public interface HasViews {

    <T extends View> T findViewById(int id);
}
