/*
 * Shows two collapsible panels, each holding a WebView that loads a fixed page when the activity
 * is created. onCreate sets the layout and title bar, binds the views, then configures both
 * WebViews and starts their loads. A loading indicator is shown when a page starts and dismissed
 * when it finishes. Clicking a panel's header row, icon or label toggles that panel between GONE
 * and VISIBLE and swaps the icon, while the back button finishes the activity.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.belsanor.android.R;
import com.belsanor.view.CustomToast;

/**
 * Suppresses the lint warning raised by enabling JavaScript in the WebViews below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActivityBookTravelInfo extends GetawayBaseActivity {
	private final String TAG = ActivityBookTravelInfo.class.getSimpleName();

	// DESCRIPTION & COVERAGE
	private View llWebDesriptionCoverage;
	private ImageView ivExpandDesriptionCoverage;
	private WebView wvInfoDesriptionCoverage;
	final String urlInsuranc = "https://mobservices.portal.example/mobile/content/resortaccomdationinsurance-info.html";

	// Disclaimer
	private View llWebDislaimer;
	private ImageView ivExpandDislaimer;
	private WebView wvInfoDislaimere;
	final String urlDisclaimer = "https://www.travelguard.com/disclaimer/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_book_travelinfo);
		setTitleBar(null, R.drawable.ic_title_prev, getResources().getString(R.string.getaway_booking_traval_expand_insurance_title), null, 0);
		// initView must run first so the WebView fields are non-null when initWebView configures
		// them.
		initView();
		initWebView();
	}

	private void initView() {
		llWebDesriptionCoverage = findViewById(R.id.llWebDesriptionCoverage);
		llWebDislaimer = findViewById(R.id.llWebDislaimer);
		ivExpandDesriptionCoverage = (ImageView) findViewById(R.id.ivExpandDesriptionCoverage);
		ivExpandDislaimer = (ImageView) findViewById(R.id.ivExpandDislaimer);
		wvInfoDesriptionCoverage = (WebView) findViewById(R.id.wvInfoDesriptionCoverage);
		wvInfoDislaimere = (WebView) findViewById(R.id.wvInfoDislaimere);
	}

	private void initWebView() {
		initWebViewParams(wvInfoDesriptionCoverage, urlInsuranc);
		initWebViewParams(wvInfoDislaimere, urlDisclaimer);
	}

	/**
	 * Applies identical settings and clients to the given WebView and then starts the load,
	 * whether or not its panel is currently visible.
	 */
	private void initWebViewParams(WebView webView, String url) {
		WebSettings webViewSettings = webView.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webViewSettings.setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webViewSettings.setPluginState(WebSettings.PluginState.ON);
		}
		webViewSettings.setBuiltInZoomControls(true);
		webViewSettings.setNeedInitialFocus(false);
		webViewSettings.setLoadWithOverviewMode(true);
		webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webViewSettings.setLoadsImagesAutomatically(true);
		webViewSettings.setAppCacheEnabled(true);
		webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webViewSettings.setDomStorageEnabled(true);
		webViewSettings.setAllowFileAccess(false);
		// This later call replaces the NORMAL layout algorithm set above, so SINGLE_COLUMN is the
		// one in effect.
		webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webViewSettings.setLoadWithOverviewMode(true);
		// important settings for geolocation
		webViewSettings.setGeolocationEnabled(true);
		// Geolocation permissions are stored under the app-private "cache" directory, which getDir
		// creates if it is absent.
		String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webViewSettings.setGeolocationDatabasePath(appCacheDir);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activity progress runs from 0 to 10000, so the WebView's 0–100 value is scaled
				// by 100, e.g. 45 becomes 4500.
				setProgress(progress * 100);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each of the two WebViews calls this on its own page starts.
				showProgress("Loading...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Reports the error description in a short toast; the load is not retried.
				CustomToast.show(ActivityBookTravelInfo.this, "Oh no! " + description, Toast.LENGTH_SHORT);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Each panel answers to three ids (header row, expand icon and label), and all three
		// toggle the same state.
		switch (v.getId()) {
		case R.id.rlDesriptionCoverage:
		case R.id.ivExpandDesriptionCoverage:
		case R.id.tvExpandDesriptionCoverage:
			// Visibility is the only toggle state: GONE expands the panel and shows the collapse
			// icon, and any other value collapses it.
			if (llWebDesriptionCoverage.getVisibility() == View.GONE) {
				llWebDesriptionCoverage.setVisibility(View.VISIBLE);
				ivExpandDesriptionCoverage.setImageResource(R.drawable.icon_collapse);
			} else {
				llWebDesriptionCoverage.setVisibility(View.GONE);
				ivExpandDesriptionCoverage.setImageResource(R.drawable.icon_expand);

			}
			break;

		case R.id.rlDislaimer:
		case R.id.ivExpandDislaimer:
		case R.id.tvExpandDislaimer:
			if (llWebDislaimer.getVisibility() == View.GONE) {
				llWebDislaimer.setVisibility(View.VISIBLE);
				ivExpandDislaimer.setImageResource(R.drawable.icon_collapse);
			} else {
				llWebDislaimer.setVisibility(View.GONE);
				ivExpandDislaimer.setImageResource(R.drawable.icon_expand);
			}
			break;
		case R.id.ibtn_prev:
			finish();
			break;
		default:
			break;
		}
	}

}
