package jobs.pages;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** View look-ups the page tests share. */
final class Pages {
    private Pages() {
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Title of the latest dialog (CustomAlertDialog), or null. */
    static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(com.zenravik.custom.component.R.id.title)).getText().toString();
    }

    /** Presses OK on the latest dialog. */
    static void confirmDialog() {
        View ok = ShadowDialog.getLatestDialog().findViewById(com.zenravik.custom.component.R.id.bt_ok);
        ok.performClick();
    }
}
