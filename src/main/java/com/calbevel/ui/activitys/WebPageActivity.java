/*
 * The start helper puts the address into the intent under "url". preData configures the WebView
 * and attaches the title listener. Only then does it load the address, so the first page's title
 * is caught too.
 */
package com.calbevel.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.utils.StringUtil;

/**
 * Shows the page of the "url" extra in a WebView; the title follows the page's own title.
 */
public class WebPageActivity extends BaseActivity {

    @BindView(R.id.act_webpage_title)
    TextView actWebpageTitle;
    @BindView(R.id.act_webpage_webview)
    WebView actWebpageWebview;

    /**
     * The key "url" must match the one preData reads.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(context, WebPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        // Scripts are enabled before any load, so the first page runs them.
        actWebpageWebview.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen instead of an outside browser.
        actWebpageWebview.setWebViewClient(new WebViewClient());
        // An empty or null page title is skipped, so the header keeps whatever text it already
        // had.
        actWebpageWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (StringUtil.isNotEmpty(title)) {
                    actWebpageTitle.setText(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url nothing is loaded and the WebView stays blank.
        if (StringUtil.isNotEmpty(url)) {
            actWebpageWebview.loadUrl(url);
        }
    }

    @OnClick(R.id.act_webpage_return)
    void onReturn() {
        finish();
    }
}
