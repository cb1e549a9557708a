/*
 * Shows a dialog fragment whose WebView renders one of two things, chosen from its arguments
 * bundle. It renders a "Unit Details" HTML block built from a serialized hold-unit response under
 * "data", or it loads the address under "content" with a configured WebView and clients. "title"
 * sets the title bar in both cases. The back button, the next text and onBackPressed all step back
 * through WebView history first. They close the dialog only when no history remains, using the
 * same tag lookup, back stack pop or remove as the contact dialog.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvira.integration.rest.dto.common.Detail;
import com.valvira.integration.rest.dto.common.UnitDetail;
import com.valvira.integration.rest.dto.getaway.HoldUnitResponseTO;
import com.belsanor.android.BaseDialogFragment;
import com.belsanor.android.R;
import com.belsanor.android.util.LogUtils;
import com.belsanor.view.CustomToast;

import java.util.List;

public class DialogFragmentInfoWebView extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in initView on every onCreateView and destroyed in onDestroyView, so it lives only as
     * long as the fragment's view.
     */
    private WebView wvInfo;
    private String mTitle;
    /**
     * Holds generated HTML in the data branch, or the address taken from "content" in the other
     * branch.
     */
    private String mContent;

    /**
     * The bundle must carry "title", plus either "data" or "content"; initView reads it through
     * getArguments.
     */
    public static DialogFragmentInfoWebView newInstance(Bundle bundle) {
        DialogFragmentInfoWebView dialog = new DialogFragmentInfoWebView();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root are not resolved
        // against a container.
        View rootView = inflater.inflate(R.layout.dialog_info_webview, null, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        wvInfo.destroy();
        super.onDestroyView();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @SuppressWarnings("deprecation")
    private void initView(View rootView) {
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title");
        setTitleBarWithBack(rootView, mTitle);
        wvInfo = (WebView) rootView.findViewById(R.id.wvInfo);
        // When the unit details render, the method returns early. Everything below is then
        // skipped: the settings and the clients.
        if (bundle.containsKey("data")) {
            try {
                // Any exception while building the HTML, such as a missing unit or a null list, is
                // caught and printed. The code then falls through to the "content" branch.
                HoldUnitResponseTO mHoldUnitResponseTO = (HoldUnitResponseTO) bundle.getSerializable("data");
                List<UnitDetail> listUnitDetails = mHoldUnitResponseTO.getUnit().getUnitDetails();
                mContent = "<b style=\"color:#FF9500;font-size:15px;\">Unit Details</b>" + "<br />";
                for (UnitDetail unitDetail : listUnitDetails) {
                    // The heading uses the title unless it is null or the text "null" in any
                    // letter case. For example, a title of "NULL" with description Kitchen gives
                    // the heading Kitchen.
                    mContent += "<br /><b style=\"color:#777777;font-size:15px;\">"
                            + (unitDetail.getTitle() != null && !unitDetail.getTitle().equalsIgnoreCase("null") ? unitDetail.getTitle() : unitDetail
                                    .getDescription()) + "</b><br />";
                    List<Detail> listDetail = unitDetail.getItems();
                    for (Detail detail : listDetail) {
                        // Each item becomes an indented gray line that starts with a dash.
                        mContent += "<span style=\"color:#A3A3A3;font-size:12px;margin-left:20px;\">- " + detail.getDescription() + "</span><br />";
                    }
                }
                LogUtils.e("mContent:" + mContent);
                // The HTML is encoded as UTF-8 bytes in base64 and passed with the "base64"
                // encoding. Non-ASCII text and characters such as # or % then reach the WebView
                // intact.
                wvInfo.loadData(Base64.encodeToString(mContent.getBytes("UTF-8"), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
                // The listeners are wired here because the wiring at the end of the method is
                // skipped by the return.
                rootView.findViewById(R.id.tv_next).setOnClickListener(this);
                rootView.findViewById(R.id.ibtn_prev).setOnClickListener(this);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached with no "data" key or after a failure; loadUrl below treats this value as an
        // address.
        mContent = bundle.getString("content");

        WebSettings webViewSettings = wvInfo.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webViewSettings.setUseWideViewPort(true);
        // This guard keeps the plug-in setting off devices below API 8.
        if (Build.VERSION.SDK_INT >= 8) {
            //Required_APIS:8+
            //Set plug-in
            webViewSettings.setPluginState(WebSettings.PluginState.ON);
        }

        //Enable WebView to support scaling, zoom in (default value: false)
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setNeedInitialFocus(false);
        //Load the page in the overview mode (default value: false).
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webViewSettings.setLoadsImagesAutomatically(true);
        // With LOAD_DEFAULT, cached resources are used while valid, and otherwise the network is
        // used.
        webViewSettings.setAppCacheEnabled(true);
        webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setGeolocationEnabled(true);
        // getDir creates the app-private "cache" directory if it is absent; its path is where the
        // WebView keeps geolocation permission data.
        String appCacheDir = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webViewSettings.setGeolocationDatabasePath(appCacheDir);

        wvInfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wvInfo.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (getActivity() != null) {
                    // The WebView reports progress from 0 to 100, and the window progress bar runs
                    // from 0 to 10000. For example, 45 becomes 4500 here. The null check skips
                    // updates once the fragment is detached.
                    getActivity().setProgress(progress * 100);
                }
            }

        });
        wvInfo.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The base class's progress indicator shows from page start until onPageFinished
                // hides it.
                showProgress("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The WebView's own error description is shown to the user in a toast.
                CustomToast.show(getActivity(), "Oh no! " + description, 0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL. Only tel: and mailto: are
                // handed to other apps; anything else returns false and loads in place.
                boolean result = true;
                if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(tel);
                } else if (url.startsWith("mailto:")) {
                    // Everything after the prefix, including any query part such as ?subject=,
                    // becomes the recipient.
                    String emailAddr = url.substring("mailto:".length());
                    String body = "";
                    Intent mail = new Intent(Intent.ACTION_SEND);
                    // The intent carries an empty subject and body; the chooser lists apps that
                    // accept sends of this type.
                    mail.setType("application/octet-stream");
                    mail.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddr });
                    mail.putExtra(Intent.EXTRA_SUBJECT, "");
                    mail.putExtra(Intent.EXTRA_TEXT, body);
                    startActivity(mail);
                } else {
                    result = false;
                }
                return result;
            }

        });
        // The load starts after the clients are set, so onPageStarted and onPageFinished fire for
        // this page.
        wvInfo.loadUrl(mContent);
        rootView.findViewById(R.id.tv_next).setOnClickListener(this);
        rootView.findViewById(R.id.ibtn_prev).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_prev:
            case R.id.tv_next:
                // When a previous page exists, the WebView goes back one page and the dialog stays
                // open.
                if (!checkWebViewGoBack()) {
                    dismissDialog();
                }
                break;

            default:
                break;
        }
    }

    private void dismissDialog(){
        // This lookup finds the fragment only if it was added with its simple class name as tag.
        DialogFragmentInfoWebView dialogWeb = (DialogFragmentInfoWebView) getActivity().getSupportFragmentManager().findFragmentByTag(DialogFragmentInfoWebView.class.getSimpleName());
        if (dialogWeb != null) {
            FragmentManager fragmentManager = getActivity()
                    .getSupportFragmentManager();
            // Any back stack entry is popped synchronously, starting with the newest.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager()
                        .popBackStackImmediate();
            } else {
                fragmentManager.beginTransaction().remove(dialogWeb)
                        .commit();
            }
        } else {
            // The fallback for a fragment not found under the tag closes the dialog window
            // directly.
            getDialog().dismiss();
        }
    }

    /**
     * This returns true after navigating back one page, and false when there is no history. A
     * unit-details page loaded through loadData has no earlier page, so the first press closes it.
     */
    private boolean checkWebViewGoBack() {
        boolean isGoBack = true;
        if (wvInfo.canGoBack()) {
            wvInfo.goBack();
        } else {
            isGoBack = false;
        }
        return isGoBack;
    }

    /**
     * This is not a lifecycle override; the host must call it to forward the back key here.
     */
    public void onBackPressed() {
        if (!checkWebViewGoBack()) {
            dismissDialog();
        }
    }
}
