/*
 * Shows either a web page or a single image in a WebView, with back, forward and reload controls
 * and a loading overlay. onCreate reads the host intent to pick the URL and the display mode, and
 * onCreateView then inflates the layout, wires the controls and configures and loads the WebView,
 * so onCreate has to run first. If an expected view is missing or has the wrong type, the host
 * activity is finished. The chrome client keeps the page's upload callback and starts an image
 * picker from the activity, and the chosen image comes back through setImageCallBack. The two web
 * clients show the overlay while a page loads and hide it once loading ends.
 */
package br.com.obnelia.batepapo.old.view.browser;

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
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.old.view.BaseFragment;
import br.com.obnelia.old.batepapo.utils.Utils;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class BrowserFragment extends BaseFragment {

    public static final String TAG =  BrowserFragment.class.getSimpleName();

    /**
     * WebChromeClient reports loading progress from 0 to 100, and onProgressChanged hides the
     * overlay when it reaches this value.
     */
    public static final int PROGRESS_COMPLETE = 100;
    /**
     * Opening half of an HTML page that holds one image and ends inside its src attribute, so the
     * image URL and then DEFAULT_IMAGE_HTML_END must follow. The display() function fits the image
     * to the window. For example, a 400x200 image (ratio 2) in a 360x640 window (ratio 0.5625) is
     * wider than the window, so its width is set to 360px and it is centred vertically through
     * top. Otherwise its height is set to the window height and it is centred horizontally through
     * marginLeft.
     */
    public static final String DEFAULT_IMAGE_HTML_INIT =
                    "<html><head><script type=\"text/javascript\">"
                    + "function display(img){"
                    + "var imgOrigH = document.getElementById('image').offsetHeight;"
                    + "var imgOrigW = document.getElementById('image').offsetWidth;"
                    + "var bodyH = window.innerHeight;"
                    + "var bodyW = window.innerWidth;"
                    + " if(bodyH !=''&& bodyW != ''){ if((imgOrigW/imgOrigH)"
                    + " > (bodyW/bodyH)){"
                    + "document.getElementById('image').style.width = bodyW + 'px';"
                    + "document.getElementById('image').style.top = "
                    + "(bodyH - document.getElementById('image').offsetHeight)/2 "
                    + " + 'px';"
                    + "}else{"
                    + "document.getElementById('image').style.height = bodyH + 'px';"
                    + "document.getElementById('image').style.marginLeft = "
                    + "(bodyW - document.getElementById('image').offsetWidth)/2 "
                    + " + 'px';}}}"
                    + "</script></head>"
                    + "<body style=\"margin:0;width:100%;height:100%;"
                    + "background-color:#f2f2f1\"><img id=\"image\" src=\"";

    /**
     * Closes the src attribute and runs display() once the image has loaded, when its natural size
     * is known.
     */
    public static final String DEFAULT_IMAGE_HTML_END = "\" onload=\"display()\" "
                    + "style=\"position:relative\"/></body></html>";

    public WebView mInternalWebView;
    public ProgressBar mProgressWebView;
    public FrameLayout mLoadingArea;
    /**
     * Set in onCreate, and set again in reload when a config tag is present.
     */
    public String mWebUrl;
    /**
     * When this is non-null, the URL is resolved from configuration rather than taken from the raw
     * URL extra.
     */
    public String mConfigTag;
    /**
     * Filled by the openFileChooser overloads, and each later picked image is delivered to it.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Filled by onShowFileChooser and cleared after one delivery, so each request receives exactly
     * one answer.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * True when EXTRA_LOAD_IMAGE is set, and makes mapWebViewComponents wrap the URL in the image
     * page instead of loading it directly.
     */
    public boolean mLoadImage;
    public MetricsSendTrackBaseBean mTrack;

    /**
     * Hands the picked image to the upload request that the page made through openFileChooser or
     * onShowFileChooser. If no chooser was opened, this does nothing.
     */
    public void setImageCallBack(Uri imageUri) {
        if (mUploadMessage != null){
            mUploadMessage.onReceiveValue(imageUri);
        }
        if (mFilePathCallback != null) {
            // A null Uri is delivered as a null array rather than as an array holding null.
            mFilePathCallback.onReceiveValue(imageUri != null ? new Uri[]{imageUri} : null);
            mFilePathCallback = null;
        }
    }

    public void setMetricsTrack(MetricsSendTrackBaseBean trackTagBean) {
        mTrack = trackTagBean;
    }

    /**
     * Only runs after mapComponents, and configures and starts the first load in one step.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void mapWebViewComponents(View rootView) {
        View wView = rootView.findViewById(R.id.browser_custom_webview);

        // When the view is missing, the activity is finished and mInternalWebView stays null, so
        // the listeners and reload depend on this lookup succeeding.
        if (wView == null || !(wView instanceof WebView)) {
            handleError();
        } else {
            mInternalWebView = (WebView) wView;
            WebViewClientCustom wViewClient = new WebViewClientCustom();
            mInternalWebView.setWebViewClient(wViewClient);

            WebChromeClientCustom wChromeViewClient = new WebChromeClientCustom();
            mInternalWebView.setWebChromeClient(wChromeViewClient);

            mInternalWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // The cache and history are cleared before the first load, and with LOAD_NO_CACHE
            // below, pages are fetched from the network rather than from the cache.
            mInternalWebView.clearCache(true);
            mInternalWebView.clearHistory();
            WebSettings webset = mInternalWebView.getSettings();
            webset.setSupportZoom(true);
            // JavaScript is also needed for the image page's display() function.
            webset.setJavaScriptEnabled(true);
            webset.setLoadsImagesAutomatically(true);
            webset.setBuiltInZoomControls(true);
            webset.setUseWideViewPort(true);
            webset.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (mLoadImage) {
                // The URL is escaped so it cannot leave the src attribute
                mInternalWebView.loadDataWithBaseURL(null,
                          DEFAULT_IMAGE_HTML_INIT
                          + (mWebUrl != null ? TextUtils.htmlEncode(mWebUrl) : null)
                          + DEFAULT_IMAGE_HTML_END, null, null, null);
            } else {
                // In page mode the URL from onCreate is loaded as it stands.
                mInternalWebView.loadUrl(mWebUrl);
            }
        }
    }

    /**
     * Each missing or wrongly typed view finishes the activity, but the lookups go on, so every
     * control that is found still gets wired.
     */
    private void mapComponents(View rootView) {
        View footerView = rootView.findViewById(R.id.footer);
        if (footerView != null && footerView instanceof RelativeLayout) {
            RelativeLayout footer = (RelativeLayout) footerView;
            Activity activity  = getActivity();
            if (activity != null) {
                Intent i = activity.getIntent();
                // HIDE_FOOTER defaults to false, so the footer is visible unless the caller asks
                // otherwise.
                if (i != null && i.getBooleanExtra("br.com.obnelia.batepapo.HIDE_FOOTER", false)) {
                    footer.setVisibility(View.GONE);
                }
            }
        } else {
            handleError();
        }


        View buttonPrevious = rootView.findViewById(R.id.browser_control_previous);
        if (buttonPrevious == null || !(buttonPrevious instanceof ImageView)) {
            handleError();
        } else {
            ImageView buttonPreviousImageView = (ImageView) buttonPrevious;
            buttonPreviousImageView.setOnClickListener(new PreviousControlListener());
        }

        View buttonNext = rootView.findViewById(R.id.browser_control_next);
        if (buttonNext == null || !(buttonNext instanceof ImageView)) {
            handleError();
        } else {
            ImageView buttonNextImageView = (ImageView) buttonNext;
            buttonNextImageView.setOnClickListener(new NextControlListener());
        }

        View buttonReload = rootView.findViewById(R.id.browser_control_reload);
        if (buttonReload == null || !(buttonReload instanceof ImageView)) {
            handleError();
        } else {
            ImageView buttonReloadImageView = (ImageView) buttonReload;
            buttonReloadImageView.setOnClickListener(new ReloadControlListener());
        }

        View progressBarView = rootView.findViewById(R.id.web_progress_bar);
        if (progressBarView == null || !(progressBarView instanceof ProgressBar)) {
            handleError();
        } else {
            mProgressWebView = (ProgressBar) progressBarView;
        }

        View loadingAreaView = rootView.findViewById(R.id.web_loading_area);
        if (loadingAreaView == null || !(loadingAreaView instanceof FrameLayout)) {
            handleError();
        } else {
            mLoadingArea = (FrameLayout) loadingAreaView;
        }

    }

    /**
     * Finishing the activity does not stop the calling method, which carries on with the remaining
     * steps.
     */
    private void handleError() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an ActionBarBaseActivity, otherwise this cast throws
        // ClassCastException.
        Activity activity  = (ActionBarBaseActivity) getActivity();
        if (activity != null) {
            Intent i = activity.getIntent();
            if (i != null) {
                // The slide-in animation plays unless the caller passes false.
                if (i.getBooleanExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", true)) {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                if (i.getBooleanExtra("br.com.obnelia.batepapo.EXTRA_LOAD_IMAGE", false)) {
                    mLoadImage = true;
                }
                // A config tag takes priority over EXTRA_URL, whose value is then ignored.
                mConfigTag = i.getStringExtra("br.com.obnelia.batepapo.EXTRA_CONFIG_TAG");
                if (mConfigTag != null) {
                    mWebUrl = Utils.getConfigURL(activity, mConfigTag);
                } else {
                    mWebUrl = i.getStringExtra("br.com.obnelia.batepapo.EXTRA_URL");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Controls and the overlay are mapped before the WebView starts loading, so the fields the
        // web clients use are already set when their callbacks arrive.
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        mapComponents(view);
        mapWebViewComponents(view);
        return view;
    }

    @Override
    public void reload() {
        if (mConfigTag != null) {
            mLoadingArea.setVisibility(View.VISIBLE);
            mWebUrl = Utils.getConfigURL(getActivity(), mConfigTag);
            mInternalWebView.loadUrl(mWebUrl);
        }
    }

    @Override
    public void sendMetrics() {
        if (mTrack != null) {
            UOLMetricsTrackerManager.getInstance().sendTrack(mTrack);
        }
    }

    public class WebChromeClientCustom extends WebChromeClient {

        private WebChromeClientCustom() {
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
          mUploadMessage = uploadMsg;
          pickFile();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
          mFilePathCallback = filePathCallback;
          pickFile();
          // Returning true tells the WebView that filePathCallback will be answered, through
          // setImageCallBack.
          return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
          mUploadMessage = uploadMsg;
          pickFile();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType,
                                    String capture){
          mUploadMessage = uploadMsg;
          pickFile();
        }

        /**
         * Because the chooser is started on the activity with request code 1, the result arrives
         * in the activity's onActivityResult, not in this fragment's.
         */
        public void pickFile() {
          Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
          chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
          chooserIntent.setType("image/*");

          getActivity().startActivityForResult(Intent.createChooser(chooserIntent,
                  getResources().getText(R.string.app_chooser_image_title)),
                  1);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mLoadingArea.setVisibility(View.VISIBLE);
            mProgressWebView.setProgress(newProgress);
            if (newProgress == PROGRESS_COMPLETE) {
                mLoadingArea.setVisibility(View.GONE);
            }
        }
    }

    public class WebViewClientCustom extends WebViewClient {

        private WebViewClientCustom() {
        }

        /**
         * The overlay is checked for null because its lookup in mapComponents may have failed.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mLoadingArea != null) {
                mLoadingArea.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mLoadingArea != null) {
                mLoadingArea.setVisibility(View.VISIBLE);
            }
        }
    }

    public class PreviousControlListener implements View.OnClickListener {

        private PreviousControlListener() {
        }

        @Override
        public void onClick(View view) {
            // Walks the WebView's own history, which starts empty because of clearHistory in
            // mapWebViewComponents.
            mInternalWebView.goBack();
        }
    }

    public class NextControlListener implements View.OnClickListener {

        private NextControlListener() {
        }

        @Override
        public void onClick(View view) {
            mInternalWebView.goForward();
        }

    }

    public class ReloadControlListener implements View.OnClickListener {

        private ReloadControlListener() {
        }

        @Override
        public void onClick(View view) {
            mInternalWebView.reload();
        }

    }
}
