/*
 * Static helpers the page tests share: clicking a view by its id and pressing OK on the most
 * recently shown dialog.
 */
package jobs.pages;

import android.app.Activity;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

/** View look-ups the page tests share. */
final class Pages {
    private Pages() {
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Presses OK on the latest dialog. */
    static void confirmDialog() {
        View ok = ShadowDialog.getLatestDialog().findViewById(com.zenravik.custom.component.R.id.bt_ok);
        ok.performClick();
    }
}
