/*
 * Shows either a web page or a single image in a WebView, with back, forward and reload controls,
 * a loading overlay with a progress bar, and image picking for a page's file input. onCreate reads
 * the address, the image flag and the transition from the hosting activity's intent; onCreateView
 * then wires the controls and sets up and loads the WebView, so it relies on onCreate having run
 * first. Any expected view that is missing or of the wrong type finishes the activity. The chrome
 * client keeps the page's upload callback and starts a picker with request code 1, and the
 * activity hands the result back through setImageCallBack.
 */
package br.com.obnelia.batepapo.view.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * BrowserFragment .
 */
public class BrowserFragment extends BaseFragment {

    /**
     * CALLBACK progress value for show web screen.
     */
    private static final int PROGRESS_COMPLETE = 100;

    /**
     * TAG.
     */
    private static final String TAG = "BrowserFragment";
    /**
     * Internal Web Browser only Chrome client.
     */
    private WebView mInternalWebView;
    /**
     * Loading Area.
     */
    private FrameLayout mLoadingArea;
    /**
     * WebView Loading Bar.
     */
    private ProgressBar mProgressWebView;
    /**
     * LOAD IMAGE HTML.
     */
    private static final String DEFAULT_IMAGE_HTML_INIT = "<html><head><script type=\"text/javascript\">"
            + "function display(img){"
            + "var imgOrigH = document.getElementById('image').offsetHeight;"
            + "var imgOrigW = document.getElementById('image').offsetWidth;"
            + "var bodyH = window.innerHeight;"
            + "var bodyW = window.innerWidth; "
            + "if "
            + "(bodyH != ''" + " && bodyW != ''" + "){ "
            + "if((imgOrigW/imgOrigH) > (bodyW/bodyH))"
            + "{document.getElementById('image').style.width = bodyW + 'px';"
            + "document.getElementById('image').style.top = (bodyH - document.getElementById('image').offsetHeight)/2  + 'px';"
            + "}else{"
            + "document.getElementById('image').style.height = bodyH + 'px';"
            + "document.getElementById('image').style.marginLeft = (bodyW - document.getElementById('image').offsetWidth)/2  + 'px';}"
            + "}" + "}" + "</script></head>"
            + "<body style=\"margin:0;width:100%%;height:100%%;background-color:#f2f2f1\"><img id=\"image\" src=\"";

    /**
     * DEFAULT_IMAGE_HTML_END.
     */
    private static final String DEFAULT_IMAGE_HTML_END = "\" onload=\"display()\" style=\"position:relative\"/></body></html>";

    /**
     * Web URL.
     */
    private String mWebUrl;

    /**
     * Metrics track.
     */
    private MetricsSendTrackBaseBean mTrack;

    /**
     * Config tag.
     */
    private String mConfigTag;

    /**
     * File Callback.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Load image URL.
     */
    private boolean mLoadImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to ActionBarBaseActivity, so hosting this fragment in any other
        // activity type throws ClassCastException.
        ActionBarBaseActivity activity = (ActionBarBaseActivity) this.getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                // The slide transition defaults to on, so only an explicit false extra turns it
                // off. BrowserActivity.openBrowser always sets this extra;
                // RotateBrowserActivity.openBrowserImage does not, so the transition plays there.
                if (intent.getBooleanExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", true)) {
                    activity.overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                    );
                }

                if (intent.getBooleanExtra(BrowserActivity.EXTRA_LOAD_IMAGE, false)) {
                    mLoadImage = true;
                }

                // A config tag takes precedence over EXTRA_URL: the address is resolved with
                // Utils.getConfigURL and the raw URL extra is not read. If neither extra is
                // present, mWebUrl stays null.
                mConfigTag = intent.getStringExtra(BrowserActivity.EXTRA_CONFIG_TAG);
                if (mConfigTag != null) {
                    mWebUrl = Utils.getConfigURL(activity, mConfigTag);
                } else {
                    mWebUrl = intent.getStringExtra(BrowserActivity.EXTRA_URL);
                }
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_browser, container, false);
        // The controls, the overlay and the progress bar are mapped before the WebView starts
        // loading, so its clients find mLoadingArea and mProgressWebView already set when they
        // report.
        mapComponents(rootView);
        mapWebViewComponents(rootView);
        return rootView;
    }

    /**
     * Set Metrics Track.
     *
     * @param track meterics track
     */
    public void setMetricsTrack(MetricsSendTrackBaseBean track) {
        this.mTrack = track;
    }

    /**
     * Send the Image path to input HTML.
     *
     * @param callback File reference
     */
    public void setImageCallBack(Uri callback) {
        // Nothing happens unless a page's file input has registered a callback through
        // openFileChooser. A null Uri from a cancelled or empty pick is passed on as it is.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(callback);
        }
    }

    @Override
    public void reload() {
        // Reload acts only on pages opened by config tag, resolving the address again before
        // loading it. A page opened from a plain URL or an image is left unchanged.
        if (mConfigTag != null) {
            // The overlay is shown at once; onPageFinished or a progress of 100 hides it again.
            mLoadingArea.setVisibility(View.VISIBLE);
            mWebUrl = Utils.getConfigURL(getActivity(), mConfigTag);
            mInternalWebView.loadUrl(mWebUrl);
        }
    }

    @Override
    public void sendMetrics() {
        // A track exists only if the activity passed one through setMetricsTrack, which
        // BrowserActivity does when the intent carries EXTRA_TRACK.
        if (this.mTrack != null) {
            UOLMetricsTrackerManager.getInstance().sendTrack(this.mTrack);
        }
    }

    /**
     * Map the components of web view.
     *
     * @param rootView root view
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void mapWebViewComponents(View rootView) {
        View webviewTmp = rootView.findViewById(R.id.browser_custom_webview);
        if (webviewTmp != null && webviewTmp instanceof WebView) {
            mInternalWebView = (WebView) webviewTmp;

            WebViewClientCustom webViewClient = new WebViewClientCustom();
            mInternalWebView.setWebViewClient(webViewClient);

            WebChromeClientCustom webChromeClient = new WebChromeClientCustom();
            mInternalWebView.setWebChromeClient(webChromeClient);

            mInternalWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Clearing the cache and setting LOAD_NO_CACHE means pages are always fetched again
            // rather than served from a stored copy.
            mInternalWebView.clearCache(true);
            mInternalWebView.clearHistory();

            WebSettings webSettings = mInternalWebView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // In image mode the URL is wrapped in a small page. Once the image loads, its script
            // fits the image to the window width or height, whichever keeps the aspect ratio, and
            // centres it along the other axis. A wide image in a tall window gets the full width
            // and is centred vertically.
            if (mLoadImage) {
                final StringBuilder html = new StringBuilder();
                // The URL goes into an HTML attribute, so it is escaped to keep markup out
                html.append(DEFAULT_IMAGE_HTML_INIT)
                        .append(mWebUrl != null ? TextUtils.htmlEncode(mWebUrl) : mWebUrl)
                        .append(DEFAULT_IMAGE_HTML_END);
                // No base URL, MIME type or encoding is given, so the WebView defaults apply and
                // the image is fetched from the address placed in src.
                mInternalWebView.loadDataWithBaseURL(null, html.toString(), null, null, null);
            } else {
                mInternalWebView.loadUrl(mWebUrl);
            }
        } else {
            handleError();
        }
    }

    /**
     * Map the components.
     *
     * @param rootView root view
     */
    private void mapComponents(View rootView) {
        // When the intent asks for it, the footer that holds the back, forward and reload controls
        // is hidden; RotateBrowserActivity always asks.
        View footer = rootView.findViewById(R.id.footer);
        if (footer != null && footer instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) footer;
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null && intent.getBooleanExtra(BrowserActivity.EXTRA_HIDE_FOOTER, false)) {
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        } else {
            handleError();
        }

        // Each control must exist and be an ImageView. A mismatch calls handleError, which
        // finishes the activity, but the rest of the mapping still runs.
        View previous = rootView.findViewById(R.id.browser_control_previous);
        if (previous != null && previous instanceof ImageView) {
            previous.setOnClickListener(new PreviousControlListener());
        } else {
            handleError();
        }

        View next = rootView.findViewById(R.id.browser_control_next);
        if (next != null && next instanceof ImageView) {
            next.setOnClickListener(new NextControlListener());
        } else {
            handleError();
        }

        View reload = rootView.findViewById(R.id.browser_control_reload);
        if (reload != null && reload instanceof ImageView) {
            reload.setOnClickListener(new ReloadControlListener());
        } else {
            handleError();
        }

        View progressBar = rootView.findViewById(R.id.web_progress_bar);
        if (progressBar != null && progressBar instanceof ProgressBar) {
            mProgressWebView = (ProgressBar) progressBar;
        } else {
            handleError();
        }

        View loadingArea = rootView.findViewById(R.id.web_loading_area);
        if (loadingArea != null && loadingArea instanceof FrameLayout) {
            mLoadingArea = (FrameLayout) loadingArea;
        } else {
            handleError();
        }

    }

    /**
     * Leave this page.
     */
    private void handleError() {
        // getActivity returns null once the fragment is detached, and then there is nothing to
        // finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * PreviousControlListener.
     */
    class PreviousControlListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // These listeners use mInternalWebView, which is set after they are registered. Clicks
            // can only arrive after onCreateView has returned, and by then both mapping steps have
            // run.
            mInternalWebView.goBack();
        }
    }

    /**
     * NextControlListener.
     */
    class NextControlListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mInternalWebView.goForward();
        }
    }

    /**
     * ReloadControlListener.
     */
    class ReloadControlListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mInternalWebView.reload();
        }
    }

    /**
     * WebViewClientCustom.
     */
    class WebViewClientCustom extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The overlay may be missing if mapping failed, in which case the activity is already
            // finishing.
            if (mLoadingArea != null) {
                mLoadingArea.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mLoadingArea != null) {
                mLoadingArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * WebChromeClient.
     */
    class WebChromeClientCustom extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each progress report shows the overlay and updates the bar, and only a report of
            // exactly 100 hides it. onPageFinished also hides it, so either event clears the
            // overlay.
            mLoadingArea.setVisibility(View.VISIBLE);
            mProgressWebView.setProgress(newProgress);
            if (newProgress == PROGRESS_COMPLETE) {
                mLoadingArea.setVisibility(View.GONE);
            }
        }


        //The undocumented magic method override
        //Eclipse will swear at you if you try to put @Override here
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // The callback is kept in the fragment so setImageCallBack can answer it after the
            // picker returns through the activity. Each overload stores its callback the same way
            // and opens the same picker.
            mUploadMessage = uploadMsg;
            pickFile();
        }

        //The undocumented magic method override
        //Eclipse will swear at you if you try to put @Override here
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            pickFile();
        }

        /**
         * The accept type and capture arguments are not used; the picker always asks for images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            pickFile();
        }

        /**
         * Opens a system chooser for openable images. The request is started on the activity, so
         * the result goes to BrowserActivity.onActivityResult, which checks for request code 1
         * before forwarding it to setImageCallBack.
         */
        void pickFile() {
            Intent chooserIntent;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            chooserIntent = Intent.createChooser(i, getResources().getText(R.string.app_chooser_image_title));
            getActivity().startActivityForResult(chooserIntent, 1);
        }

    }
}
