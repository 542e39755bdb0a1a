/*
 * Builds its layout in code: a 45 dp close-icon title bar above a WebView that fills the rest of
 * the height. Only http and https links stay inside the app; other schemes go to
 * SdkHelper.openUrlInBrowser. Once the page's own title arrives, it replaces the intent's title.
 * Back steps through the WebView's history before leaving, and onDestroy destroys the WebView
 * before BaseActivity takes the screen off ActivityStack.
 */
package com.veldezo.zendanix.sdk.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings.IntentKeys;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.SdkHelper;
import com.veldezo.zendanix.sdk.base.view.CloseIconTitleBar;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

import mobi.zendanix.sdk.ZendaNixSDK;

/**
 * The SDK's page for web content: IntentKeys.TITLE over a WebView that loads IntentKeys.URL, or
 * shows IntentKeys.CONTENT as HTML when that is given. With IntentKeys.OPEN_SECOND_PAGE a link
 * tapped in the page opens as a second page of its own; without it the link loads in place.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final boolean openSecondPage = intent.getBooleanExtra(IntentKeys.OPEN_SECOND_PAGE, false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        titleBar = new CloseIconTitleBar(this);
        titleBar.setTitle(intent.getStringExtra(IntentKeys.TITLE));
        // The close icon leaves at once; the back key steps back through the page's history.
        titleBar.setBackIconVisible(false);
        titleBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(titleBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDip(this, 45)));

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    // An empty or null page title keeps whatever title was shown before.
                    titleBar.setTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // Other schemes (tel:, app links) belong to other apps.
                    SdkHelper.openUrlInBrowser(WebActivity.this, url);
                    return true;
                }
                if (openSecondPage) {
                    Intent second = new Intent(WebActivity.this, WebActivity.class);
                    // The second page gets the first page's intent title; its own onReceivedTitle
                    // then shows the loaded page's title. It carries no OPEN_SECOND_PAGE, so links
                    // in it load in place.
                    second.putExtra(IntentKeys.TITLE, intent.getStringExtra(IntentKeys.TITLE));
                    second.putExtra(IntentKeys.URL, url);
                    startActivity(second);
                    return true;
                }
                // Returning false lets the WebView load the link itself.
                return false;
            }
        });
        // Height 0 with weight 1 gives the WebView all the height below the title bar.
        layout.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        setContentView(layout);

        String content = intent.getStringExtra(IntentKeys.CONTENT);
        if (!TextUtils.isEmpty(content)) {
            // Here URL is only the base for relative links in the HTML and is not passed through
            // resolveUrl; the history URL is null.
            webView.loadDataWithBaseURL(intent.getStringExtra(IntentKeys.URL), content, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(ZendaNixSDK.resolveUrl(intent.getStringExtra(IntentKeys.URL)));
        }
    }

    @Override
    public void onBackPressed() {
        // The key goes to the activity only when the WebView has no page to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
