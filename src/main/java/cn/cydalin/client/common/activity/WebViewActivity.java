/*
 * Shows a web page in an embedded WebView, taking the URL and an optional title from the launch
 * intent's extras. initView configures the view: JavaScript on, a bridge object exposed to page
 * script as "TA", every link loaded in place, and a loading dialog while a page loads. It also
 * copies the stored "app_session" cookie into the WebView's cookie manager so pages share that
 * session. init reads the extras and relies on myWebView already being set by initView. A page's
 * file input opens a chooser offering gallery or camera, and onActivityResult hands the chosen URI
 * back to the page. The back key steps back through web history before leaving the activity.
 */
package cn.cydalin.client.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.lib.R;

import java.io.File;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class WebViewActivity extends AbsBaseActivity {

    private static final String TAG = "WebViewActivity";

    /** <p>加载的链接</p>*/
    private String url;

    /** title */
    private String title;

    /** 上传文件用 */
    private ValueCallback<Uri> mUploadMessage;

    /** 摄像头照的图片 */
    private Uri mCapturedImageURI = null;

    /** 上传文件请求码 */
    private static final int FILECHOOSER_RESULTCODE = 2888;

    /** 摄像头照的图片 */
    public Uri imageUri;

    /**
     * <p>WebActivity 的入口</p>
     * <p>没有标题</p>
     * 
     * @param act Activity
     * @param cls Class<?>
     * @param url String
     */
    public static void lanuch(Activity act, Class<?> cls, String url) {
        // Builds the intent from the application context with the caller-supplied class, so
        // subclasses can be launched too; with no title extra, init leaves the title untouched.
        Intent intent = new Intent(act.getApplicationContext(), cls);
        intent.putExtra("url", url);
        act.startActivity(intent);
    }

    /**
     * <p>WebActivity 的入口</p>
     *
     * @param act Activity
     * @param cls Class<?>
     * @param title String
     * @param url String
     */
    public static void lanuch(Activity act, Class<?> cls, String title, String url) {
        // Both extras are read in init, which applies the title only when it is non-empty.
        Intent intent = new Intent(act.getApplicationContext(), cls);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        act.startActivity(intent);
    }

    /** 页面展示的 webview */
    protected WebView myWebView;

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.webview_layout;
    }

    @Override
    protected String setTitleName() {
        return null;
    }

    @Override
    public void initView() {
        // Must be assigned before init runs, because init loads the URL into this view.
        myWebView = (WebView) findViewById(R.id.webview);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.addJavascriptInterface(new WebAppInterface(mAppContext), "TA");
        myWebView.setHorizontalFadingEdgeEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setHorizontalScrollbarOverlay(false);
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript must be enabled for page script to reach the "TA" bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkLoads(false);

        // Every navigation is loaded into this same view; returning true marks the URL as handled,
        // so links never leave the activity.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient() {
            // None of the three openFileChooser forms carries @Override; all funnel into the
            // two-argument form, which ignores acceptType.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Kept so onActivityResult can answer this request; a second request before a
                // result replaces it.
                mUploadMessage = uploadMsg;
                try {
                    File imageStorageDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    "cydalin");
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    // The name is unique per millisecond, e.g. IMG_1700000000000.jpg in the
                    // "cydalin" pictures subfolder.
                    File file = new File(imageStorageDir + File.separator + "IMG_"
                            + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // Remembered because a camera app writes the photo to EXTRA_OUTPUT and may
                    // return no data; onActivityResult then falls back to this URI.
                    mCapturedImageURI = Uri.fromFile(file);
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    pickIntent.setType("image/*");
                    // The gallery picker is the chooser's main intent and the camera capture is
                    // added as an initial intent, so both appear in one dialog.
                    Intent chooserIntent = Intent.createChooser(pickIntent, "请选择");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            new Parcelable[] {
                                captureIntent
                            });
                    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    Toast.makeText(mAppContext, "选择文件时发生错误", Toast.LENGTH_LONG).show();
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                    String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // Progress strictly between 0 and 100 shows the dialog once, e.g. 45 shows it only if
            // it is not already showing; 0 or 100 dismisses it.
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress > 0 && newProgress < 100) {
                    if (!isLoadingDialogShow()) {
                        showLoadingDialog(null);
                    }
                } else {
                    dissmissLoadingDialog();
                }
            }
        });

        // Stays empty unless a matching cookie is found, which skips the cookie copy below.
        String cookieString = "";

        PersistentCookieStore cookieStore = new PersistentCookieStore(mAppContext);
        List<Cookie> cookies = cookieStore.getCookies();
        for (Cookie c : cookies) {
            // If several cookies match, the last one wins; the result looks like
            // "app_session=<value>; domain=cydalin.cn".
            if (c.getName().equals("app_session") && c.getDomain().equals("cydalin.cn")) {
                cookieString = c.getName() + "=" + c.getValue() + "; " + "domain=" + c.getDomain();
            }
        }
        // createInstance must precede use of the sync manager; sync() pushes the new cookie to
        // persistent storage.
        CookieSyncManager cookieSyncManager = CookieSyncManager
                .createInstance(mAppContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (!TextUtils.isEmpty(cookieString)) {
            cookieManager.setCookie("cydalin.cn", cookieString);
            cookieSyncManager.sync();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleName(title);
        }
        Logger.i(TAG, "url:"+url);

        // With no URL there is nothing to show, so the activity closes at once.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            myWebView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A null callback means no request is pending, so a stray or repeated result is
            // ignored.
            if (null == mUploadMessage)
                return;
            Uri result = null;
            try {
                // A cancelled pick still delivers null below, so the page's pending file request
                // completes.
                if (resultCode != Activity.RESULT_OK) {
                    result = null;
                } else {
                    // retrieve from the private variable if the intent or its data is null
                    result = intent == null || intent.getData() == null ? mCapturedImageURI : intent.getData();
                }
            } catch (Exception e) {
                Toast.makeText(mAppContext, "选择文件失败，请重试!", Toast.LENGTH_LONG).show();
            }
            // The callback is answered exactly once and then cleared, so a later result cannot
            // reuse it.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
    }

    public WebView getWebView() {
        return myWebView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has history; otherwise the base class
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
