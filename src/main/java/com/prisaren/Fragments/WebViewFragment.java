/*
 * Shows a web page inside the app and turns requests for .m4a audio into playback through the main
 * activity. newInstance stores URL, title, stream category and a linking flag in the arguments
 * bundle, which the other methods read back. updateView starts the load and shows a loading
 * overlay that the client's onPageFinished hides. Followed links reload inside the same web view
 * with app=1 added, and firstPage records whether the user has left the first page.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.prisaren.MainActivity;
import com.prisaren.R;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;

public class WebViewFragment extends Fragment {
    public static final String TAG = "CPR WebViewFragment";

    public static final String STATION_MAP_URL = "https://www.radio-station.example/listen/where?app=1";
    private static final String ARG_CONTENT_URL = "ARG_CONTENT_URL";
    private static final String ARG_CONTENT_TITLE = "ARG_CONTENT_TITLE";
    private static final String ARG_STREAM = "ARG_STREAM";
    private static final String ARG_ALLOW_LINKING = "ARG_ALLOW_LINKING";

    private View mRootView;
    private WebView mWebView;
    private RelativeLayout mLoadingLayout;
    private MainActivity mActivity;

    /**
     * Stays true until the first link is followed; once false, intercepted audio is saved with an
     * empty title instead of the fragment's title.
     */
    private boolean firstPage = true;

    public static WebViewFragment newInstance(String contentUrl, String contentTitle, boolean enableLinking, String stream) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_URL, contentUrl);
        args.putString(ARG_CONTENT_TITLE, contentTitle);
        args.putString(ARG_STREAM, stream);
        args.putBoolean(ARG_ALLOW_LINKING, enableLinking);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.story, container, false);
        mWebView = mRootView.findViewById(R.id.webview);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
        // Every load goes to the network rather than the HTTP cache, while DOM storage and
        // databases stay enabled.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                mLoadingLayout.setVisibility(View.GONE);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (getArguments().getBoolean(ARG_ALLOW_LINKING)){
                    // Links are reloaded with "app=1" added to the query unless the URL already
                    // contains it.
                    if (!url.contains("app=1")) view.loadUrl(url + (url.contains("?") ? "&app=1" : "?app=1"));
                    else view.loadUrl(url);
                    firstPage = false;
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // This callback runs off the UI thread, so the preference writes and playStream
                // are posted to the UI thread; the empty response keeps the web view from fetching
                // the audio itself.
                if (url.endsWith(".m4a")){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PrefHelper.savePref(mActivity, "CUSTOM_MP3_STREAM_KEY", url);
                            PrefHelper.savePref(mActivity, "CUSTOM_MP3_TITLE_KEY",
                                    firstPage ? Utils.fromHtml(getArguments().getString(ARG_CONTENT_TITLE)).toString() : "");
                            Utils.setCurrentStream(mActivity, "CUSTOM_MP3");

                            // An empty stream argument is saved as News.
                            PrefHelper.savePref(mActivity, "CUSTOM_MP3_CATEGORY_KEY",
                                    getArguments().getString(ARG_STREAM).isEmpty() ? "News" : getArguments().getString(ARG_STREAM));

                            mActivity.playStream();
                        }
                    });

                    return new WebResourceResponse("", "", null); // empty response
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mLoadingLayout = mRootView.findViewById(R.id.loading_layout);

        // onAttach normally runs before this, so the first load starts here; onAttach handles
        // re-attaching once a view exists.
        if (mActivity != null) updateView();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            this.mActivity = (MainActivity) context;
        }

        updateToolbar();

        if (mRootView != null) updateView();
    }

    /**
     * Runs on attach and on each resume so the title is restored when this fragment returns to the
     * front; only the two schedule URLs and the station map URL change it, and the map also hides
     * the right button. The activity must be attached.
     */
    public void updateToolbar() {
        String url = getArguments().getString(ARG_CONTENT_URL);
        if (mActivity.getToolbar() != null) {
            if ("https://www.radio-station.example/classical/schedule?app=1".equals(url) || "https://www.radio-station.example/indie/schedule?app=1".equals(url)) {
                mActivity.getToolbar().setTitleText("Schedule");
            } else if (STATION_MAP_URL.equals(url)) {
                mActivity.getToolbar().setTitleText("Where To Listen");
                mActivity.getToolbar().hideRightButton();
            }
        }
    }

    private void updateView() {
        String url = getArguments().getString(ARG_CONTENT_URL);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    public void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, Utils.fromHtml(getArguments().getString(ARG_CONTENT_TITLE)).toString());
        sendIntent.putExtra(Intent.EXTRA_TEXT, getArguments().getString(ARG_CONTENT_URL).replace("?app=1", "").replace("&utm_source=cpr_app", ""));
        startActivity(Intent.createChooser(sendIntent, "Share Story"));
    }
}
