/*
 * Loads the login page in a JavaScript-enabled WebView and injects a metadata-reading script each
 * time a page finishes. AndroidInterface is exposed so that script can report an account name.
 * mPageUrl tracks the current URL as pages start and finish. A reported name is accepted only if
 * it is non-empty and the tracked page shares scheme, host and port with the configured login URL.
 * In that case the activity returns the name as EXTRA_ACCOUNT_NAME with RESULT_OK and finishes.
 */
package com.calravel.pma.feature.allegsw.membership.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calravel.App;
import com.calravel.R;
import com.calravel.app.BaseActivity;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.common.android.Assets;
import com.calravel.pma.common.view.WebViews;

public class AllegswMembershipWebLoginActivity
    extends BaseActivity {

    private static final String TAG = AllegswMembershipWebLoginActivity.class.getSimpleName();

    /**
     * The same key AllegswMembershipLoginHelper reads the account name from.
     */
    public static final String EXTRA_ACCOUNT_NAME = App.keys.extra("ACCOUNT_NAME");

    private WebView mWebView;

    /**
     * volatile because the WebViewClient callbacks write it and onDataFound reads it from a
     * WebView background thread.
     */
    private volatile String mPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mWebView = createWebView());
        mWebView.loadUrl(getString(R.string.allegsw__login_page_url));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStop() {
        // Stops any load still in progress once the activity is no longer visible.
        mWebView.stopLoading();
        super.onStop();
    }

    private WebView createWebView() {

        WebView webView = WebViews.withoutAutocorrection(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MetadataWatcher());
        // Exposed to page script under the name "AndroidInterface"; the injected script reports
        // through onDataFound.
        webView.addJavascriptInterface(new AndroidInterface(), "AndroidInterface");
        return webView;
    }

    private boolean isLoginPageOrigin(final String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri login = Uri.parse(getString(R.string.allegsw__login_page_url));
        return login.getScheme() != null
            && login.getScheme().equalsIgnoreCase(page.getScheme())
            && login.getHost() != null
            && login.getHost().equalsIgnoreCase(page.getHost())
            && login.getPort() == page.getPort();
    }

    /**
     * A {@link WebViewClient} that injects the metadata reading script into every loaded page.
     */
    class MetadataWatcher extends WebViewClient {

        /**
         * Loaded once, when the client is created, and reused for every page.
         */
        private final String mInjection = Assets.loadJsAsOneliner(
            AllegswMembershipWebLoginActivity.this,
            "allegsw/membership/js/read_meta.js");

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            // Updated at page start, so a callback arriving during a new load is checked against
            // the new page rather than the previous one.
            mPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {

            mPageUrl = url;
            // Injected on every finish, since each navigation loads a fresh page without the
            // earlier injection.
            view.loadUrl("javascript:" + mInjection);
        }
    }

    /**
     * Implements {@link WebView#addJavascriptInterface(Object, String) WebView's JavaScript Interface} and
     * as such is called from a WebView background thread.
     */
    class AndroidInterface {

        /**
         * Receives the account name from JavaScript, returns it as the result and finishes.
         */
        @JavascriptInterface
        public void onDataFound(String acc){
            // Both conditions must hold; otherwise the call is ignored and the page stays open.
            if(LangUtils.isNotEmpty(acc) && isLoginPageOrigin(mPageUrl)) {
                // The result is set before finish so that it is delivered to the launching
                // activity.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_NAME, acc));
                finish();
            }
        }
    }
}
