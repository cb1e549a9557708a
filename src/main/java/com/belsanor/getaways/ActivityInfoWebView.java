/*
 * Shows either HTML built from a held unit's details or a remote page, chosen by the intent extras
 * read in onCreate. With a "data" extra, the unit details are rendered as headings with indented
 * items and loaded directly. Without it, or when building that HTML throws, the "content" extra is
 * loaded as a URL in a WebView set up for JavaScript, zoom and caching, with a progress indicator
 * shown while pages load.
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

import com.valvira.integration.rest.dto.common.Detail;
import com.valvira.integration.rest.dto.common.UnitDetail;
import com.valvira.integration.rest.dto.getaway.HoldUnitResponseTO;
import com.belsanor.android.R;
import com.belsanor.android.util.LogUtils;
import com.belsanor.view.CustomToast;

import java.util.List;

public class ActivityInfoWebView extends GetawayBaseActivity {
	private String mTitle;
	private String mContent;
	private WebView wvInfo;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_info_webview);
		Bundle b = getIntent().getExtras();
		mTitle = b.getString("title");
		setTitleBar(null, R.drawable.ic_title_prev, mTitle, null, 0);
		wvInfo = (WebView) findViewById(R.id.wvInfo);
		if (b.containsKey("data")) {
			// Render the unit details of the held unit as HTML.
			try {
				// The return below skips the URL setup; any exception, such as a missing unit or
				// detail list, falls through to loading the "content" extra instead.
				HoldUnitResponseTO mHoldUnitResponseTO = (HoldUnitResponseTO)b.getSerializable("data");
				List<UnitDetail> listUnitDetails=mHoldUnitResponseTO.getUnit().getUnitDetails();
				mContent = "<b style=\"color:#FF9500;font-size:15px;\">Unit Details</b><br />";
				for (UnitDetail unitDetail : listUnitDetails) {
					// A title that is null or the literal text "null" in any letter case is
					// replaced by the unit detail's description.
					mContent +="<br /><b style=\"color:#777777;font-size:15px;\">"+(unitDetail.getTitle()!=null&&!unitDetail.getTitle().equalsIgnoreCase("null")?unitDetail.getTitle():unitDetail.getDescription())+"</b><br />";
					List<Detail> listDetail=unitDetail.getItems();
					for (Detail detail : listDetail) {
						mContent +="<span style=\"color:#A3A3A3;font-size:12px;margin-left:20px;\">- "+detail.getDescription()+"</span><br />";
					}
				}
				LogUtils.e("mContent:" + mContent);
				wvInfo.loadData(mContent, "text/html", null);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when there is no "data" extra or building the HTML failed; the content extra is
		// then loaded as a page address.
		mContent = b.getString("content");
		WebSettings webViewSettings = wvInfo.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webViewSettings.setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webViewSettings.setPluginState(WebSettings.PluginState.ON);
		}
		webViewSettings.setBuiltInZoomControls(true); // allow pinch to zooom
		webViewSettings.setNeedInitialFocus(false);
		webViewSettings.setLoadWithOverviewMode(true);
		webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webViewSettings.setLoadsImagesAutomatically(true);
		webViewSettings.setAppCacheEnabled(true);
        webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  //Use cache if available.
		webViewSettings.setDomStorageEnabled(true);
		webViewSettings.setAllowFileAccess(true);
		webViewSettings.setGeolocationEnabled(true);
		// The geolocation database is kept under the app's private "cache" directory, which getDir
		// creates if it is missing.
		String appCacheDir = getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webViewSettings.setGeolocationDatabasePath(appCacheDir);

		// 0 is SCROLLBARS_INSIDE_OVERLAY, so scrollbars draw over the content without taking
		// space.
		wvInfo.setScrollBarStyle(0);
		wvInfo.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebChromeClient reports 0 to 100 while the activity progress bar runs 0 to
				// 10000, so 45 becomes 4500.
				ActivityInfoWebView.this.setProgress(progress * 100);
			}
		});
		wvInfo.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress("Loading...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Load errors only show a toast carrying the WebView's error description.
				CustomToast.show(ActivityInfoWebView.this,
				"Oh no! " + description, 0);
			}
		});
		wvInfo.loadUrl(mContent);
	}

	@Override
	public void onClick(View view) {
		// Only the title bar's back button is handled, by closing the activity.
		switch (view.getId()) {
		case R.id.ibtn_prev:
			this.finish();
			break;
		}

	}
}
