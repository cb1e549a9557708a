/*
 * Shows a dialog with two collapsible web panels, one for the coverage description and one for the
 * disclaimer. onCreateView inflates the layout, then initView looks up the views and routes clicks
 * to onClick, and initWebView configures both WebViews and starts loading them. Both pages
 * therefore load at once, even while their panels are still collapsed. Tapping a header row
 * toggles its panel and swaps the expand/collapse icon, and it sends an analytics event only when
 * the panel opens. Back and next both close the dialog, and onDestroyView stops and destroys both
 * WebViews.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.belsanor.android.BaseDialogFragment;
import com.belsanor.android.R;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.view.CustomToast;

import java.util.HashMap;
import java.util.Map;

public class DialogFragmentTravelGuardInsurance extends BaseDialogFragment {
    private final String TAG = DialogFragmentTravelGuardInsurance.class.getSimpleName();
    private ImageView ivExpandDislaimer;
    private ImageView ivExpandDesriptionCoverage;
    private View llWebDislaimer;
    private View llWebDesriptionCoverage;
    private WebView wvInfoDislaimere;
    private WebView wvInfoDesriptionCoverage;
    
    /**
     * Page for the coverage-description panel; initWebView starts loading it as soon as the view
     * is created.
     */
    final String urlInsuranc = "https://mobile.example/mobile/content/resortaccomdationinsurance-info.html";
    /**
     * Page for the disclaimer panel, loaded at the same time as the coverage page.
     */
    final String urlDisclaimer = "https://www.travelguard.com/disclaimer/";
    
    public static DialogFragmentTravelGuardInsurance newInstance() {
        return new DialogFragmentTravelGuardInsurance();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_book_travelinfo, null, false);
        setTitleBarWithBack(rootView, getResources().getString(R.string.getaway_booking_traval_expand_insurance_title));
        initView(rootView);
        // initView must run first, because initWebView uses the WebView fields that initView fills
        // from the layout.
        initWebView();
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        // Each view creation builds and loads new WebViews, so the current ones are stopped and
        // destroyed here before the view hierarchy is torn down.
        releaseWebView(wvInfoDesriptionCoverage);
        releaseWebView(wvInfoDislaimere);
        super.onDestroyView();
    }
    
    private void releaseWebView(WebView webView) {
        // The null check covers teardown when initView never assigned the field.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }
    
    private void initView(View v) {
        llWebDesriptionCoverage = v.findViewById(R.id.llWebDesriptionCoverage);
        llWebDislaimer = v.findViewById(R.id.llWebDislaimer);
        ivExpandDesriptionCoverage = (ImageView) v.findViewById(R.id.ivExpandDesriptionCoverage);
        ivExpandDislaimer = (ImageView) v.findViewById(R.id.ivExpandDislaimer);
        
        wvInfoDesriptionCoverage = (WebView) v.findViewById(R.id.wvInfoDesriptionCoverage);
        wvInfoDislaimere = (WebView) v.findViewById(R.id.wvInfoDislaimere);
        
        // Both header rows, and the two buttons below, send their taps to this fragment's onClick.
        v.findViewById(R.id.rlDesriptionCoverage).setOnClickListener(this);
        v.findViewById(R.id.rlDislaimer).setOnClickListener(this);
        
        v.findViewById(R.id.tv_next).setOnClickListener(this);
        v.findViewById(R.id.ibtn_prev).setOnClickListener(this);
    }
    
    private void initWebView() {
        initWebViewParams(wvInfoDesriptionCoverage, urlInsuranc);
        initWebViewParams(wvInfoDislaimere, urlDisclaimer);
    }
    
    /**
     * Applies every setting and attaches both clients before loadUrl, so the first load already
     * uses them. getActivity must be non-null here, which holds because this runs from
     * onCreateView.
     */
    private void initWebViewParams(WebView webView, String url) {
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webViewSettings.setUseWideViewPort(true);
        // The version check keeps the plugin call away from platforms older than the constant it
        // compares against.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webViewSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setNeedInitialFocus(false);
        webViewSettings.setLoadWithOverviewMode(true);
        // The SINGLE_COLUMN call further down runs later on the same settings object, so it is the
        // value that takes effect.
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 是否自动下载图片
        webViewSettings.setLoadsImagesAutomatically(true);
        
        // 启用缓存
        webViewSettings.setAppCacheEnabled(true);
        webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setAllowFileAccess(false);
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webViewSettings.setLoadWithOverviewMode(true);
        
        /**
         * 设置是否使用地址定位
         */
        webViewSettings.setGeolocationEnabled(true);
        // The geolocation database goes in the app-private "cache" directory, which getDir creates
        // if it is absent.
        String appCacheDir = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webViewSettings.setGeolocationDatabasePath(appCacheDir);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient() {
            
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // 设置进度值
                Activity activity = getActivity();
                if (activity != null) {
                    // Activity.setProgress takes 0 to 10000 while WebView reports 0 to 100, so the
                    // value is scaled; for example, 50 becomes 5000.
                    activity.setProgress(progress * 100);
                }
            }
            
        });
        // 设置webview的Client
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Both WebViews' clients call these same base-class methods, so each page start
                // shows the loading indicator and each finish dismisses it.
                showProgress("Loading...");
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgress();
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load failures are shown to the user as a short toast carrying the WebView's
                // error description.
                CustomToast.show(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT);
            }
        });
        webView.loadUrl(url);
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before content is set, and the fragment sets its
        // view only after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlDesriptionCoverage:
            // A collapsed panel opens, switches to the collapse icon and logs one event. A tap on
            // an open panel only hides it, so each opening logs exactly one event.
            if (llWebDesriptionCoverage.getVisibility() == View.GONE) {
                llWebDesriptionCoverage.setVisibility(View.VISIBLE);
                ivExpandDesriptionCoverage.setImageResource(R.drawable.icon_collapse);
                Map<String, String> mValue = new HashMap<String, String>();
                mValue.put("eVar41", "Getaway");
                mValue.put("eVar44", "Getaway Insurance Description of Coverage");
                OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, getActivity());
            } else {
                llWebDesriptionCoverage.setVisibility(View.GONE);
                ivExpandDesriptionCoverage.setImageResource(R.drawable.icon_expand);
            }
            break;
        case R.id.rlDislaimer:
            if (llWebDislaimer.getVisibility() == View.GONE) {
                llWebDislaimer.setVisibility(View.VISIBLE);
                ivExpandDislaimer.setImageResource(R.drawable.icon_collapse);
                Map<String, String> mValue = new HashMap<String, String>();
                mValue.put("eVar41", "Getaway");
                mValue.put("eVar44", "Getaway Insurance Details");
                OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, getActivity());
            } else {
                llWebDislaimer.setVisibility(View.GONE);
                ivExpandDislaimer.setImageResource(R.drawable.icon_expand);
            }
            break;
        case R.id.ibtn_prev:
        // Back and next share one path, so both simply close the dialog.
        case R.id.tv_next: {
            dismissDialog();
        }
            break;
        }
    }
    
    private void dismissDialog() {
        // If the fragment was shown under its simple class name as tag, it is removed through a
        // transaction, whose commit is applied asynchronously. Otherwise the dialog itself is
        // dismissed.
        DialogFragmentTravelGuardInsurance dialogWeb = (DialogFragmentTravelGuardInsurance) getActivity()
                .getSupportFragmentManager().findFragmentByTag(DialogFragmentTravelGuardInsurance.class.getSimpleName());
        if (dialogWeb != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(dialogWeb).commit();
        } else {
            getDialog().dismiss();
        }
        
    }
}
