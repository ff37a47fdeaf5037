package jobs.pages;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** View look-ups the page tests share. */
final class Pages {
    private Pages() {
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Number of item rows (headers and footers left out) of a list. */
    static int rows(Activity a, int listId) {
        ListView l = (ListView) a.findViewById(listId);
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Item row i of a list, made by its adapter. */
    static View row(Activity a, int listId, int i) {
        ListView l = (ListView) a.findViewById(listId);
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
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
