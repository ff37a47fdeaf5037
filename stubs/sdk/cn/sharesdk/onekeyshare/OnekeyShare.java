// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare), which cannot be had: a plain
// ACTION_SEND chooser with the title as subject and chooser title, the text (plus the URL when
// the text lacks it) and the picture's address as the stream. The chooser reports no outcome, so
// the callback is never called.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private String imageUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setDialogMode() {
    }

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSilent(boolean silent) {
    }

    public void setCallback(PlatformActionListener callback) {
    }

    /**
     * Title URL, site, site URL, silent flag, notification, dialog mode and SSO settings are
     * dropped in this stub, unlike ShareSDK's OnekeyShare, which applies them when sharing.
     */
    public void show(Context context) {
        String body = text == null ? "" : text;
        if (url != null && !body.contains(url)) {
            body = body.isEmpty() ? url : body + " " + url;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body);
        if (imageUrl != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
