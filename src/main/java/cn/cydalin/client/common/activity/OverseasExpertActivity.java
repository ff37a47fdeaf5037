/*
 * Hosts a WebView with JavaScript turned on, keeps every link the page follows inside that same
 * WebView, and exposes a bridge object named clientObj to page scripts. A script call to
 * clientObj.moreExpertInfo(uid) opens ExpertDetailActivity for that uid.
 */
package cn.cydalin.client.common.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cydalin.client.expertmain.ExpertDetailActivity;

import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.lib.R;

/**   
 * @Description: 境外专家页面
 */
public class OverseasExpertActivity extends AbsBaseActivity{

	protected WebView myWebView;
	private static final String TAG = null;
	@Override
	public int getLayoutId() {
		return R.layout.webview_layout;
	}

	@Override
	public void initView() {
		myWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initWebView();
	}

	@Override
	protected String setTitleName() {
		return null;
	}
	
	private void initWebView() {
		
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setHorizontalFadingEdgeEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setHorizontalScrollbarOverlay(false);
        
        WebSettings webSettings = myWebView.getSettings();      
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkLoads(false);

        myWebView.setWebViewClient(new WebViewClient(){
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Loading the URL here and returning true keeps navigation in this WebView instead
	            // of handing it to another app.
	            view.loadUrl(url);
	            return true;
	        }
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            Logger.i("loadHtml", "onPageFinished");
	        }
    	});
        
        myWebView.addJavascriptInterface(new JaveJsInvokeInterface(),
                "clientObj");
    }
	 // 本地交互类
    private class JaveJsInvokeInterface {
        /**
         * This annotation is what makes the method callable from page JavaScript on API 17 and
         * later; such calls arrive on a WebView background thread, not the UI thread.
         */
        @JavascriptInterface
        public void moreExpertInfo(String uid) {
        	Logger.i(TAG, "moreExpertInfo:" + uid);
        	ExpertDetailActivity.lanuch(OverseasExpertActivity.this, ExpertDetailActivity.class,uid);
        }
    }

}
