/*
 * Runs the app's home screen: a two-page swipeable dashboard with dot indicators, a time-limited
 * policy notice, a once-a-day app version check and buttons that route to the feature screens.
 * Feature screens open as a tablet main screen with a side-menu id on tablets and as their own
 * activities on phones, and some first go through login or membership selection. Server calls
 * share the single mTask slot, and onRequestComplete tells their replies apart by callback id.
 * Intent extras from a push message are handled once in onResume, guarded by
 * bContinueProcessExtra, so alert lists can open straight from a notification.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.adms.TrackingHelper;
import com.valvira.helper.TextHelper;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.CheckAppVerRequestTO;
import com.valvira.integration.rest.dto.alert.CheckAppVerResponseTO;
import com.valvira.integration.rest.dto.alert.ListAlertsRequestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsResponseTO;
import com.valvira.integration.rest.dto.alert.RentalAlert;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.Membership;
import com.belsanor.alerts.ActivityAlertsList;
import com.belsanor.alerts.fcm.IntervalFirebaseMessage;
import com.belsanor.android.ActivityFavorite;
import com.belsanor.android.ActivityRDBrowse;
import com.belsanor.android.R;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.CustomViewPager;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.PreferenceManagerUtils;
import com.belsanor.android.util.SharedPreferencesUtils;
import com.belsanor.android.util.SortUtils;
import com.belsanor.video.ActivityVideoTabs;
import com.belsanor.view.CustomToast;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityDashboard extends GetawayBaseActivity implements
        MembershipDialogFragment.MembershipDialogListener {
    private static final String TAG = ActivityDashboard.class.getSimpleName();
    
    /**
     * Preference key under which the day of the last dismissed non-forced update prompt is stored,
     * as a yyyy-MM-dd string; an empty value means it was never stored.
     */
    private static final String PREFERENCE_CHECKAPPVER_NAME = "com.interval.checkAppVer";

    /**
     * One indicator dot per entry in fragments, built in setPagerView; the selected dot tracks the
     * visible page.
     */
    ImageView[] imageViews;
    private CustomViewPager pager;
    /**
     * Holds the two dashboard pages; the pager adapter returns these same instances rather than
     * creating new ones, and other code reaches page one through this array.
     */
    public Fragment[] fragments;
    private LinearLayout pageIndicatorLayout;
    TextView tvLogout;
    LinearLayout tvLabel;
    TextView tvLabelText;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * is always more than five seconds later and only shows the toast.
     */
    private long exitTime;
	/**
	 * Alert details from a push message; ALERT_LIST handling attaches it to the alerts intent once
	 * and then sets it back to null.
	 */
	private Bundle b;
    /**
     * Today's date set by checkAppVersion and later written to preferences by the update dialog's
     * click handler, so checkAppVersion must run before that dialog can appear.
     */
    private String mStrCurrentDate;
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True when intent extras still need handling; onResume consumes it once, and onNewIntent sets
     * it again.
     */
    private boolean bContinueProcessExtra = false;
    
    private RelativeLayout mDashboardAlertLayout;
    private boolean policyAlertInitialized = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_layout);
        // init fragment
        fragments = new Fragment[2];
        fragments[0] = new FragmentDashboardOne();
        fragments[1] = new FragmentDashboardTwo();
        setPagerView();

        tvLogout = (TextView) this.findViewById(R.id.tvDashboardLogout);
        // Outside production, a visible label shows the app version and both environment ids.
        if (!"prod".equals(Constants.env.ENV_ID)) {
            tvLabel = (LinearLayout) this.findViewById(R.id.env_label);
            tvLabelText = (TextView) this.findViewById(R.id.tv_label);
            tvLabelText.setText(Constants.getVersion(this).trim()
                    + ", DP: " + Constants.env.ENV_ID + ", ESB: "
                    + Constants.env.API_ENV_ID);
            tvLabel.setVisibility(View.VISIBLE);
        }
        
        // A saved state means the activity is being recreated, so the intent extras were already
        // handled and are not replayed.
        bContinueProcessExtra = savedInstanceState == null;
        checkAppVersion();

        policyChangedAlert();
    }
    
    /**
     * Shows the privacy-policy notice only until a fixed deadline plus 90 days; the views are
     * wired only on the first call, and every call (from onCreate, onLogin and logOut) recomputes
     * the visibility.
     */
    private void policyChangedAlert() {
        Calendar endingDate = Calendar.getInstance(); // Calendar month field is zero-based
        endingDate.set(2018, 8, 31, 23, 59, 59);
        endingDate.add(Calendar.DATE, 90); // Add 90 days
        boolean allowedToDisplayAlert = Calendar.getInstance().before(endingDate);
        if (allowedToDisplayAlert) {
            if (!policyAlertInitialized) {
                // The same listener serves both the whole alert layout and its text, so a tap
                // anywhere opens the policy web view.
                View.OnClickListener onClick = new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Title and URL are handed to the web-view dialog in a local bundle.
                        Bundle b = new Bundle();
                        b.putString("title", getResources().getString(R.string.privacy_policy));
                        b.putString("content", "http://www.vacation-club.example/web/cs?a=60&p=privacy-policy");
                        showInfoDialogFragment(b);
                    }
                };
                String alertText = getString(R.string.policy_changed_alert_text);
                TextView textView = ((TextView) findViewById(R.id.dashboard_alert_text));
                // Renders the HTML text with links drawn in the link color but without underline.
                TextHelper.setTextViewHTML(textView, alertText, new UnderlineSpan(){
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        //keep text color, disable underline
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                });
                mDashboardAlertLayout = ((RelativeLayout) findViewById(R.id.dashboardAlertLayout));
                mDashboardAlertLayout.setOnClickListener(onClick);
                textView.setOnClickListener(onClick);
                policyAlertInitialized = true;
            }
            // The notice is shown only to logged-out users; it is called again after login and
            // logout so it hides or reappears straight away.
            mDashboardAlertLayout.setVisibility(app.isLoggedIn() ? View.GONE : View.VISIBLE);
        } 
    }
    
    /**
     * Asks the server for the current version only when today is later than the stored day, so a
     * dismissed non-forced prompt stays quiet for the rest of that day.
     */
    private void checkAppVersion() {
        mStrCurrentDate = sDateFormat.format(new Date()); //today's date
        // Empty default: with nothing stored, isCurrentDateLater returns true and the check runs.
        String mStrLastDate =  (String)SharedPreferencesUtils.getParam(ActivityDashboard.PREFERENCE_CHECKAPPVER_NAME, this, "String", "");  //check if value exists in localstorage
        
        if(isCurrentDateLater(mStrCurrentDate, mStrLastDate)) { //if currentDate is later than lastDate, call the service
            mTask = new GetawayManagerServiceTask(ActivityDashboard.this);
            
            // The reply comes back to onRequestComplete under CHECK_APP_VER, and onProgressUpdate
            // and onResume keep this call from showing a progress dialog.
            CheckAppVerRequestTO checkUpdateRequest = app.getCheckAppVerRequest();
            checkUpdateRequest.setCallbackId(CallbackId.CHECK_APP_VER);
            ((GetawayManagerServiceTask) mTask).execute(checkUpdateRequest);
        }
    }
    
    /**
     * Compares at day granularity: an empty last date gives true, a stored day one day before
     * today gives true, the same day gives false, and a string that fails to parse is logged and
     * gives false.
     */
    private boolean isCurrentDateLater(String mCurrentDate, String mLastDate){
        try {
            Date currentDate = sDateFormat.parse(mCurrentDate);
            Date lastDate = null;
            if(mLastDate.length() > 0)
                lastDate = sDateFormat.parse(mLastDate);
            
            if(mLastDate.length() == 0 || currentDate.after(lastDate))
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setPagerView() {
        pager = (CustomViewPager) this.findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int arg0) {
                // The position is used directly as an index, so the pager must never ask for more
                // pages than fragments holds.
                return fragments[arg0];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Clears every dot before selecting the new page's dot, so exactly one stays
                // selected.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[i].setSelected(false);
                }
                imageViews[arg0].setSelected(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        LinearLayout.LayoutParams ll;
        pageIndicatorLayout = (LinearLayout) this
                .findViewById(R.id.page_indicator_layout);
        // Builds one dot per page, each with a 5-pixel right margin, and pre-selects the pager's
        // current item, which is 0 on creation.
        imageViews = new ImageView[fragments.length];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.rightMargin = 5;
            imageView.setLayoutParams(ll);
            imageView.setImageResource(R.drawable.page_indicator_selector);

            imageViews[i] = imageView;

            if (i == pager.getCurrentItem()) {
                imageView.setSelected(true);
            }
            pageIndicatorLayout.addView(imageView);
        }
    }

    /**
     * Returns null when the intent carries a dashboard bundle; otherwise it returns event20,
     * preceded by event2 while the membership-switched flag is set.
     */
    @Override
    protected String getEvents() {
		Bundle bSearch = getIntent().getBundleExtra("dashboard");

		if (bSearch != null) {
			return null;
		}
		else {
            // With the flag set this yields event2,event20, and without it only event20.
            return  (IS_MEMBERSHIP_SWITHED_OMNITURE ? "event2," : "" ) +  "event20";
		}
    }

    /**
     * Skips page variables when the intent carries a dashboard bundle, and otherwise always adds
     * the report name as eVar44.
     */
    @Override
    protected Map<String, String> getEveryPageEVar() {
		Bundle bSearch = getIntent().getBundleExtra("dashboard");
		Map<String, String> mValue = null;

        if (bSearch != null) {
            return mValue;
        }

		mValue = new HashMap<String, String>();

        // After a membership switch, send the event2 eVars and reset the flag
        if (IS_MEMBERSHIP_SWITHED_OMNITURE) {
            mValue = getOmnitureEvent2EVars();
            // Because the flag is cleared here, any later getEvents call leaves out event2 until
            // the flag is set again.
            IS_MEMBERSHIP_SWITHED_OMNITURE = false;
        }

        mValue.put("eVar44", getOmnitureReportName());

        return mValue;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandleKeyDown = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 5000) {
				CustomToast.show(getApplicationContext(), getResources().
						getString(R.string.interval_exit),Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
		        app.logOut();
				// The process is ended after logout, so nothing after this runs.
				System.exit(0);
			}
			bHandleKeyDown = true;
		}
		else
			bHandleKeyDown = super.onKeyDown(keyCode, event);
		return bHandleKeyDown;
	}

    @Override
    public void onLogin(Intent intent) {
        if (app.isLoggedIn()) {
            tvLogout.setVisibility(View.VISIBLE);
        } else
            tvLogout.setVisibility(View.INVISIBLE);
        // Refreshes the policy notice before the base login handling, which may forward to the
        // intent it was given.
        policyChangedAlert();
        super.onLogin(intent);
    }
    
    @Override
    public void logOut() {
    	super.logOut();
    	policyChangedAlert();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        if (app.isLoggedIn()) {
            tvLogout.setVisibility(View.VISIBLE);
 
			// Logged-in tablets lock the pager to its current page and hide the dots; phones can
			// swipe between both pages.
			if (getResources().getBoolean(R.bool.is_tablet)) {
				pager.setPagingEnabled(false);
				pageIndicatorLayout.setVisibility(View.INVISIBLE);
			} else {
				pager.setPagingEnabled(true);
				pageIndicatorLayout.setVisibility(View.VISIBLE);
			}
        } else {
            // Logged-out users are kept on the first page with paging disabled and the dots
            // hidden.
            pager.setPagingEnabled(false);
            pageIndicatorLayout.setVisibility(View.INVISIBLE);
            pager.setCurrentItem(0);
            tvLogout.setVisibility(View.INVISIBLE);
        }
        
        // The logout flag is cleared before the message is shown, so the timeout error appears
        // only once per timeout.
        if (Boolean.TRUE.equals(Constants.cdt.isLogout())) {
            Constants.cdt.setLogout(Boolean.FALSE);
            showError(getResources().getString(R.string.auto_timeout), "TIMEOUT");
           
        }
        
        // A request still in flight after the screen returns gets its progress dialog back, except
        // for the version check, which runs without one.
        if (mTask != null && mTask.isRunning() && ((GetawayManagerServiceTask) mTask).getCallbackId() != CallbackId.CHECK_APP_VER) //regarding alerts check app version, do not show progress dialog
                showProgressWithoutDismission("");
      
        ResortDatebase mResorts = new ResortDatebase(this);
        mResorts.deleteFavoriteCheckStateRow();
        // check intent and process data
        if (bContinueProcessExtra) {
            doProcessExtraData();
            bContinueProcessExtra = false;
        }
    }

	@Override
    protected String getOmnitureReportName() {
            return (app.isLoggedIn() ? "Resort, Timeshare, Exchange, Getaways, Vacation - POST login" : "Resort, Timeshare, Exchange, Getaways, Vacation - PRE login");
	}

    /**
     * Returns the installed version name, or an empty string when it is null, empty or cannot be
     * read, because any exception is swallowed.
     */
    public String getAppVersionName(Context mContext) { //code for getting version name
        String version = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionName;
            if(version == null || version.length() <=0){
                return "";
            }
        }catch (Exception e) {}
        return version;
    }
    
    /**
     * Compares only the first two dot-separated numbers: server 3.2 against app 3.1 gives true,
     * 3.10 against 3.9 gives true because the parts are compared as integers, and 3.1.5 against
     * 3.1 gives false because the third part is ignored; a non-numeric part, including an empty
     * version string, throws NumberFormatException.
     */
    public boolean isServerVersionGreaterThanAppVersion(String serverVersionAsString, String appVersionAsString){
        String[] serverVersionPair = serverVersionAsString.split("\\.");
        int serverVersionHigh = 0;
        int serverVersionLow = 0;
        if(serverVersionPair.length > 0)
            serverVersionHigh = Integer.parseInt(serverVersionPair[0]);
        if(serverVersionPair.length > 1)
            serverVersionLow = Integer.parseInt(serverVersionPair[1]);
    
        String[] appVersionPair = appVersionAsString.split("\\.");
        int appVersionHigh = 0;
        int appVersionLow = 0;
        if(appVersionPair.length > 0)
            appVersionHigh = Integer.parseInt(appVersionPair[0]);
        if(appVersionPair.length > 1)
            appVersionLow = Integer.parseInt(appVersionPair[1]);
        
        if(serverVersionHigh > appVersionHigh ) {
            return true;
        } else if(serverVersionHigh == appVersionHigh && serverVersionLow > appVersionLow){
            return true;
        }else {
            return false;
        }
    }

	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
	    if (super.onRequestComplete(response)) {
    		switch (response.getCallbackId()) {
			case ALERT_LIST:
				ListAlertsResponseTO listAlertResponse = (ListAlertsResponseTO) response;
				List<RentalAlert> alerts = listAlertResponse.getAlerts();
				
                // Sorts the alerts before they are passed on, so the list screen receives them
                // already ordered.
                SortUtils.sortAlert(alerts);
				
				Intent intent = new Intent(this, ActivityAlertsList.class);

				if (getResources().getBoolean(R.bool.is_tablet)) {
					intent = new Intent(this, ActivityMainTablet.class);
					intent.putExtra("side_menu_id", R.id.side_menu_al);
				}
				
				// Push-message details are attached once and then dropped, so a later manual
				// alerts request does not reopen the same alert.
				if (b != null) {
					intent.putExtra(
							"alert", b);
					b = null;
				}
				
				// An empty result adds no alertsList extra, and the list screen then starts
				// without one.
				if (alerts.size() > 0) {
					intent.putExtra("alertsList",
							(Serializable) alerts);
				}
				
				startActivity(intent);
				break;
			case CHECK_APP_VER:
			    final CheckAppVerResponseTO re = (CheckAppVerResponseTO) response;
			    final String serverVersionAsString = re.getAndroid().getCurrentVersion();
			    final String appVersionAsString = getAppVersionName(this);
			    boolean checkServerVer = isServerVersionGreaterThanAppVersion(serverVersionAsString, appVersionAsString);
			    // Only a newer server version triggers the tracking event and the update dialog;
			    // otherwise nothing is stored, and the check runs again on the next create.
			    if(checkServerVer) {
			        Map<String, String> events = new HashMap<String, String>();
		            events.put("evar44", "Force App Update");
		            events.put("eVar28", "EN");
		            String halfHourTime = OmnitureUtils.getCurrentHalfHourFormat();
		            events.put("eVar46", halfHourTime);
		            TrackingHelper.trackCustomEvents("event20", events, ActivityDashboard.this);
		            
			        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName();
                            // A non-forced update records today, which silences the check until
                            // tomorrow; a forced update records nothing, so the prompt returns on
                            // every create.
                            if(!re.getAndroid().getForceAppUpdate().equalsIgnoreCase("Y")) {
                                SharedPreferencesUtils.setParam(ActivityDashboard.PREFERENCE_CHECKAPPVER_NAME, ActivityDashboard.this, "String", mStrCurrentDate);
                            }
                            try {
                                // Opens the store app first and falls back to the store web page
                                // when no activity handles the market link; finally then closes
                                // the dashboard either way.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            } finally {
                                ActivityDashboard.this.finish();
                            }
                        }
                    };
                    
			        // The forced-update flag is passed to the dialog along with the server message
			        // and the click handler.
			        showErrorCheckVer(re.getAndroid().getMessage(), re.getAndroid().getForceAppUpdate(), "NewVerAvailDialogFragment", onClickListener);
			    }
			    break;
			default:
			    break;
			}
	    }
	    
        return super.onRequestComplete(response);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so doProcessExtraData reads the new extras on the next
        // resume.
        setIntent(intent);
        bContinueProcessExtra = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Routes each dashboard button; on tablets most features open the tablet main screen with
        // a side-menu id, on phones their own activity.
        switch (v.getId()) {
        case R.id.tvDashboardLogout:
            logOut();
            break;
        case R.id.tvDashboardPrivacy:
        	Intent intent = new Intent(this, ActivityInfoDashBoard.class);
			startActivity(intent);
            break;
        case R.id.btn_getaways:
            if (getResources().getBoolean(R.bool.is_tablet)) {
    			intent = new Intent(this, ActivityMainTablet.class);
    			intent.putExtra("side_menu_id", R.id.side_menu_gw);
    		} else
    			intent = new Intent(this, ActivityGetawaySearch.class);
    		// Getaway search requires login and then membership selection, and a logged-out user
    		// is sent to login with the target intent.
    		if (app.isLoggedIn()) {
    			isMemberShipSelected(intent);
    		} else
    			showLogin(intent);
            break;
        case R.id.btn_resort_directory:
            if (getResources().getBoolean(R.bool.is_tablet)) {
    			intent = new Intent(this, ActivityMainTablet.class);
    			intent.putExtra("side_menu_id", R.id.side_menu_rd);
    		} else
    			intent = new Intent(this, ActivityRDBrowse.class);
    		startActivity(intent);
            break;
        case R.id.btn_interval_hd:
            if (getResources().getBoolean(R.bool.is_tablet)) {
    			intent = new Intent(this, ActivityMainTablet.class);
    			intent.putExtra("side_menu_id", R.id.side_menu_hd);
    		} else
    			intent = new Intent(this, ActivityVideoTabs.class);
    		startActivity(intent);
            break;
        case R.id.btn_favorites:
            if (getResources().getBoolean(R.bool.is_tablet)) {
    			intent = new Intent(this, ActivityMainTablet.class);
    			intent.putExtra("side_menu_id", R.id.side_menu_fv);
    		} else
    			intent = new Intent(this, ActivityFavorite.class);
    		startActivity(intent);
            break;
        case R.id.btn_alerts_icon:
            if (getResources().getBoolean(R.bool.is_tablet)) {
    			intent = new Intent(this, ActivityMainTablet.class);
    			intent.putExtra("side_menu_id", R.id.side_menu_al);
    		} else
    			intent = new Intent(this, ActivityAlertsList.class);
    		
    		// Logged-in users with a membership fetch alerts first, and the list screen opens from
    		// the ALERT_LIST reply; without a membership they pick one first; logged-out users log
    		// in with a flag marking the alerts origin.
    		if (app.isLoggedIn()) {
    			if (app.getMembership() != null) {
	    			// Only one request is tracked at a time, so a running one is cancelled before
	    			// its slot is reused.
	    			if (mTask != null)
	    				mTask.cancel(true);
	    			mTask = new GetawayManagerServiceTask(ActivityDashboard.this);
	    			
	    			ListAlertsRequestTO dealsRequest = app
	    					.getDefaultListAlertsRequest();
	    			dealsRequest.setCallbackId(CallbackId.ALERT_LIST);
	    			((GetawayManagerServiceTask) mTask)
	    					.execute(dealsRequest);
    			} else {
    			    selectMembership(intent);
    			}
    		} else {
    		    intent.putExtra("isFromAlerts", Boolean.TRUE);
    			showLogin(intent);
    		}
            break;
        case R.id.btn_alerts_mz:
            if (getResources().getBoolean(R.bool.is_tablet)) {
    			intent = new Intent(this, ActivityMainTablet.class);
    			intent.putExtra("side_menu_id", R.id.side_menu_mz);
    		} else
    			intent = new Intent(this, ActivityMagazineGrid.class);
    		startActivity(intent);
            break;
        case R.id.btn_my_account:
            // An empty intent carrying only the MY_ACCOUNT flag goes through membership selection.
            intent = new Intent();
            intent.putExtra("MY_ACCOUNT", Boolean.TRUE);
            selectMembership(intent);
            break;
        
        default:
            super.onClick(v);
            break;
        }
    }
    
    /**
     * Tablets show the web view as a floating dialog fragment; phones add it over the content view
     * with an open transition and a back-stack entry, so back closes it.
     */
    private void showInfoDialogFragment(Bundle bundle) {
        DialogFragmentInfoWebView mDialog = DialogFragmentInfoWebView.newInstance(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (this.getResources().getBoolean(R.bool.is_tablet)) {
            transaction.add(mDialog, DialogFragmentInfoWebView.class.getSimpleName()).commit();
        } else {
             transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
             transaction.add(android.R.id.content, mDialog, DialogFragmentInfoWebView.class.getSimpleName())
             .addToBackStack(null).commit();
        }
    }
    
	@Override
	public void onProgressUpdate(Integer progress) {
	    //the callback id is CHECK_APP_VER, do not dismiss the progress, check version does not show progress dialog in UI
	    if (!((mTask instanceof GetawayManagerServiceTask) && (((GetawayManagerServiceTask) mTask).getCallbackId() == CallbackId.CHECK_APP_VER))){
    		dismissProgress();
    		if (progress > 0) {
    			showProgressWithoutDismission("");
    		}
    	}
	}
    
    /**
     * Extras from the details screen lead to getaway search through login; a serialized push
     * message, or otherwise one rebuilt from the intent action and extras, goes to the push
     * handler.
     */
    private void doProcessExtraData() {
        if (getIntent().getExtras() != null) {
            if (TextUtils.equals(getIntent().getStringExtra("purpose"),
                    "search_getaway_from_details")) {
                Intent intent = new Intent(this, ActivityGetawaySearch.class);
                intent.putExtras(getIntent().getExtras());
                showLogin(intent);
            } else if (getIntent().getSerializableExtra("IntervalFirebaseMessage_EXTRAS") != null) {
                IntervalFirebaseMessage message = (IntervalFirebaseMessage) getIntent().getSerializableExtra("IntervalFirebaseMessage_EXTRAS");
                handleFirebasePushNotificationInBackground(message);
            } else {
            	Bundle extras = getIntent().getExtras();
            	IntervalFirebaseMessage message = IntervalFirebaseMessage.of(getIntent().getAction(), extras);
            	handleFirebasePushNotificationInBackground(message);
            }
        }
    }
    
    private void handleFirebasePushNotificationInBackground(IntervalFirebaseMessage message) {
        // Invalid messages are ignored; valid ones save their ids into b so the ALERT_LIST reply
        // or the login intent can carry them on.
        if (message.isValid()) {
            b = new Bundle();
            b.putString("membership_num", message.getMembershipNumber());
            b.putString("login_id", message.getLoginId());
            b.putString("alert_id", message.getAlertId());
            b.putString("contactId", message.getContactId());

            Intent intent = new Intent(this, ActivityAlertsList.class);
            intent.putExtra("alert", b);
            if (app.isLoggedIn()) {
                // Switches to the membership named in the message when it differs from the current
                // one or none is set; if no membership in the list matches, the current one stays.
                if (app.getMembership() == null
                        || !message.getMembershipNumber().equals(app.getMembership().getMemberNumber())) {
                    for (Membership membership : app.getMemberships()) {
                        if (message.getMembershipNumber().equals(membership.getMemberNumber())) {
                            app.setMembership(membership);
                            break;
                        }
                    }
                }
                
                // The alert list is requested for the membership now selected, and
                // onRequestComplete opens the list screen with the saved bundle.
                if (mTask != null)
                    mTask.cancel(true);
                mTask = new GetawayManagerServiceTask(ActivityDashboard.this);
                ListAlertsRequestTO dealsRequest = app.getDefaultListAlertsRequest();
                dealsRequest.setCallbackId(CallbackId.ALERT_LIST);
                ((GetawayManagerServiceTask) mTask)
                        .execute(dealsRequest);
            } else {
                showLogin(intent);
            }
        }
    }
    
    private void handleFirebasePushNotificationInForeground(IntervalFirebaseMessage message) {
        final SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (message.isValid()) {
            PreferenceManagerUtils.addNotifiedAlert(_prefs, message.getAlertId());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Activity currentActivity = Constants.cdt.getCurrentActivity();
                    if (currentActivity instanceof ActivityAlertsList) {
                        ((ActivityAlertsList) currentActivity).doSearchAlertList();
                    } else if (currentActivity instanceof ActivityDashboard) {
                        ((FragmentDashboardOne) ((ActivityDashboard) currentActivity).fragments[0]).setAlertIndicator();
                    }
                }
            });
        }
    }
}
