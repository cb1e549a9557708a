/*
 * Base screen for the getaway flow that other activities extend, tying the app-wide session in
 * BaseApplication to this screen's lifecycle. On resume and on each user interaction it restarts
 * the shared login-timeout timer, and on resume it also sends page analytics. Login, membership
 * choice and alert listing run as a chain: showLogin, then onLogin, then selectMembership, then
 * onMembershipSelection. Requests are built with client and member data, queued on the task held
 * in mTask, and dispatched by callback id in onServiceCall. Their results come back through
 * onRequestComplete, which turns known error codes into dialogs. Those dialogs are deduplicated
 * through static fields shared by every instance.
 */
package com.belsanor.getaways;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.adobe.adms.TrackingHelper;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.dto.alert.AlertIdRequestTO;
import com.valvira.integration.rest.dto.alert.CacheRequestTO;
import com.valvira.integration.rest.dto.alert.CheckAppVerRequestTO;
import com.valvira.integration.rest.dto.alert.CreateOrUpdateAlertRequestTO;
import com.valvira.integration.rest.dto.alert.GetAllDestinationsResquestTO;
import com.valvira.integration.rest.dto.alert.GetAllResortsResquestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByAS400AreaRequestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationRequestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsRequestTO;
import com.valvira.integration.rest.dto.alert.SearchGetawayByAlertRequestTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.Client;
import com.valvira.integration.rest.dto.common.Contact;
import com.valvira.integration.rest.dto.common.Hold;
import com.valvira.integration.rest.dto.common.Membership;
import com.valvira.integration.rest.dto.common.Product;
import com.valvira.integration.rest.dto.getaway.AllianzMessagesRequestTO;
import com.valvira.integration.rest.dto.getaway.CancelCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.CommonGetRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.valvira.integration.rest.dto.getaway.GetDealsRequestTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitResponseTO;
import com.valvira.integration.rest.dto.getaway.RecalculateCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.ReleaseUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryRequestTO;
import com.valvira.integration.rest.dto.getaway.StartCheckoutRequestTO;
import com.valvira.integration.rest.dto.login.LoginRequestTO;
import com.belsanor.alerts.fcm.IntervalFirebaseSubscriptionTask;
import com.belsanor.android.BaseActivity;
import com.belsanor.android.R;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.ErrorDialogFragment;
import com.belsanor.android.util.ErrorDialogFragmentCheckAppVer;
import com.belsanor.android.util.LoginTimeoutCountDownTimer;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.PreferenceManagerUtils;
import com.belsanor.interfaces.CountDownTimerListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetawayBaseActivity extends BaseActivity implements GetawayManagerServiceTask.GetawayTaskCallback, LoginTimeoutCountDownTimer.LoginTimeoutCountDownTimerListener,CountDownTimerListener, LoginDialogFragment.LoginDialogListener, MembershipDialogFragment.MembershipDialogListener {

    private static final String TAG = GetawayBaseActivity.class.getSimpleName();

    /**
     * Static, so the last error dialog shown by any instance of this class or a subclass is the
     * one each showError variant checks before showing a new one. A dialog opened by an earlier
     * activity can therefore suppress one with the same tag here.
     */
    protected static ErrorDialogFragment mErrorDialog;
    /**
     * Kept apart from mErrorDialog so a version-check dialog and an error dialog never block each
     * other's tag check.
     */
    protected static ErrorDialogFragmentCheckAppVer mErrorCheckAppVer;

    /**
     * Copied into every request by setAbstractRequestTO, together with productLine.
     */
    static final String languageCode = "en";
    static final String productLine = "IIP";

    /**
     * Preferences file named after the contact id held by the app at onCreate time, or "DEFAULT"
     * when no contact is set yet. _prefs is the default file and holds the crash flag, "alertNum"
     * and "updateTime".
     */
    protected SharedPreferences prefs;
    public SharedPreferences _prefs;

    /**
     * Sticky across activities: onMembershipSelection only ever sets it to true, and only logOut
     * sets it back to false.
     */
    protected static  Boolean IS_MEMBERSHIP_SWITHED_OMNITURE = false;
    protected List<String> omniturePageNameList = new ArrayList<String>();
    
    /**
     * Refreshed from the app on each setLoggedInRequest call.
     */
    private Contact contact;
    /**
     * Set only through setMembership and separate from the app's membership that
     * onMembershipSelection stores. setLoggedInRequest and getDefaultGetDealsRequest read this
     * one.
     */
    private Membership membership;

    public BaseApplication app;

    private LoginDialogFragment mLoginDialogFragment;

    public HoldUnitResponseTO mHoldUnitResponseTO;

    protected void onCreate(Bundle savedInstanceState) {

        // app is assigned before super.onCreate, so anything that runs from the superclass's
        // onCreate already sees it set.
        app = (BaseApplication) getApplication();

        super.onCreate(savedInstanceState);
        TrackingHelper.configureAppMeasurement(this);

        // The image loader's memory cache is cleared on every create and again in onStop.
        ImageLoader.getInstance().clearMemoryCache();

        // The file is chosen once, so a contact that logs in later does not change which file this
        // instance uses.
        prefs = getSharedPreferences((app.getContact() != null ? app.getContact().getContactId() : "DEFAULT"), 0);

        _prefs =  PreferenceManager.getDefaultSharedPreferences(this);

        setTitleColor(getResources().getColor(R.color.white_color));

    }

    /**
     * Reassigns app in case it is null, reports the page with the getEvents and getEveryPageEVar
     * hooks, then restarts the shared login timer. If the crash flag was left set, the user is
     * logged out first and the flag is cleared afterwards.
     */
    protected void onResume() {
        super.onResume();
        
        log("onResume()");
        if (app == null)
            app = (BaseApplication) getApplication();

        TrackingHelper.startActivity(this);
        OmnitureUtils.sendEveryPageOmnitureInfo(getEvents(), getEveryPageEVar(), this);

        Constants.cdt.resetLoginTimoutTimer(this, app);

        if (PreferenceManagerUtils.getIsCrashed(_prefs)) {
            app.autoLogOut();

            PreferenceManagerUtils.updateIsCrashed(_prefs,false);
        }

    }

    /**
     * Hook for subclasses; the default reports "event20" with no eVars.
     */
    protected String getEvents() {
        return "event20";
    }

    protected Map<String, String> getEveryPageEVar() {
        return null;
    }

    protected String getOmnitureReportName() {
        return "";
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Resets the analytics switch flag and cancels the shared timer before the app's session is
     * cleared. The menu is then rebuilt so it reflects the logged-out state.
     */
    public void logOut() {
        IS_MEMBERSHIP_SWITHED_OMNITURE = false;

        Constants.cdt.cancel();
        app.logOut();
        ActivityCompat.invalidateOptionsMenu(this);
        Intent intent = new Intent(getApplicationContext(), ActivityDashboard.class);

        // CLEAR_TOP with SINGLE_TOP finishes every activity above an existing dashboard and reuses
        // that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    protected void onPause() {
        super.onPause();
        log("onPause()");
        
        TrackingHelper.stopActivity();
    }

    @Override
    protected void onStop() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
        log("onStop()");
    }

    /**
     * Walks the view tree depth first, detaching background drawable callbacks and emptying each
     * ViewGroup after its children are handled. AdapterView subtrees are skipped entirely, because
     * AdapterView throws UnsupportedOperationException on removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (!(view instanceof AdapterView)) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        
        // Runs after super.onDestroy, on the root content view; System.gc is only a request to the
        // runtime.
        unbindDrawables(findViewById(android.R.id.content));
        System.gc();
    }

    /**
     * Same as the three-argument form with a null title, so the dialog gets its default title.
     */
    public void showError(String errorMessage, String tag) {
        showError(errorMessage, null, tag);
    }

    /**
     * Always uses the fixed tag "videoTag" and writes nothing to the log. A dialog is shown only
     * when the stored dialog does not already carry that tag.
     */
    public void showError(String errorMessage) {
        if (mErrorDialog == null || mErrorDialog.getTag() == null || !(mErrorDialog.getTag().equals("videoTag"))) {
            mErrorDialog = ErrorDialogFragment.newInstance(errorMessage);
            mErrorDialog.show (getSupportFragmentManager(),"videoTag");
        }
    }

    /**
     * Logs the message under tag when one is given. It shows a new dialog unless the stored
     * dialog's tag equals tag. For example, two ERR5313 results in a row both use tag "ERR5313",
     * so the second is skipped. A null tag never matches, because equals(null) is false.
     */
    public void showError(String errorMessage, String title, String tag) {
        if (tag != null) {
            Log.e(tag, errorMessage);
        }
        if(mErrorDialog == null || mErrorDialog.getTag() == null || !(mErrorDialog.getTag().equals(tag))) {
            if (title == null) {
                mErrorDialog = ErrorDialogFragment.newInstance(errorMessage);
            } else {
                mErrorDialog = ErrorDialogFragment.newInstance(errorMessage, title);
            }
            mErrorDialog.show (getSupportFragmentManager(),tag);
        }
    }

    /**
     * Same deduplication as above, but the dialog gets a click listener and cannot be cancelled
     * with back or an outside tap. The user has to press its button, which runs onClickListener.
     */
    public void showError(String errorMessage, String title, String tag, DialogInterface.OnClickListener onClickListener) {
        if (tag != null) {
            Log.e(tag, errorMessage);
        }
        if(mErrorDialog == null || mErrorDialog.getTag() == null || !(mErrorDialog.getTag().equals(tag))) {
            if (title == null) {
                mErrorDialog = ErrorDialogFragment.newInstance(errorMessage);
            } else {
                mErrorDialog = ErrorDialogFragment.newInstance(errorMessage, title);
            }
            mErrorDialog.setOnClickListener(onClickListener);
            mErrorDialog.setCancelable(false);
            mErrorDialog.show (getSupportFragmentManager(),tag);
        }
    }
    /**
     * updateFlag is handed to the version-check fragment unchanged. The dialog is not cancellable
     * and is deduplicated by tag through mErrorCheckAppVer.
     */
    public void showErrorCheckVer(String errorMessage, String updateFlag, String tag, DialogInterface.OnClickListener onClickListener) {
        if (tag != null) {
            Log.e(tag, errorMessage);
        }
        if(mErrorCheckAppVer == null || mErrorCheckAppVer.getTag() == null || !(mErrorCheckAppVer.getTag().equals(tag))) {
            mErrorCheckAppVer = ErrorDialogFragmentCheckAppVer.newInstance(errorMessage,updateFlag);
            mErrorCheckAppVer.setOnClickListener(onClickListener);
            mErrorCheckAppVer.setCancelable(false);
            mErrorCheckAppVer.show (getSupportFragmentManager(),tag);
        }
    }

    /**
     * Cancels any request still running for this activity, so the release is the only request in
     * flight. It uses the app's default release request, not this class's
     * getDefaultReleaseUnitRequest. The result reaches onRequestComplete under GETAWAY_RELEASE.
     */
    public void releaseUnit(Hold hold) {
        if (mTask != null) {
            mTask.cancel(true);
        }

        mTask = new GetawayManagerServiceTask(this);
        ReleaseUnitRequestTO releaseUnitRequestTO = app.getDefaultReleaseUnitRequest();
        releaseUnitRequestTO.setHold(hold);
        releaseUnitRequestTO.setCallbackId(CallbackId.GETAWAY_RELEASE);
        ((GetawayManagerServiceTask) mTask).execute(releaseUnitRequestTO);
    }

    public void showLogin(Intent data) {

        // An existing login dialog is dismissed first, so two never stack.
        if (null != mLoginDialogFragment) {
            mLoginDialogFragment.dismiss();
        }

        mLoginDialogFragment = new LoginDialogFragment();

        // The "alert" bundle extra becomes the dialog's arguments; when it is absent the arguments
        // are null.
        mLoginDialogFragment.setArguments(data.getBundleExtra("alert"));
        mLoginDialogFragment.setIntent(data);
        mLoginDialogFragment.show(getSupportFragmentManager(), "LoginDialogFragment");

        Map<String,String> eVars = new HashMap<String, String>();
        eVars.put("eVar44", "Sign In");

        // The "Always" variant reports the sign-in view with eVar44 set to "Sign In".
        OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", eVars, this);
    }

    public void showTroubleLoggingIn() {

        TroubleLoggingInDialogFragment troubleLoggingInDialogFragment = new TroubleLoggingInDialogFragment();

        troubleLoggingInDialogFragment.show(getSupportFragmentManager(), "TroubleLoggingIn");
    }

    /**
     * Picks a membership by one of three paths. Coming from login with exactly one membership,
     * that membership is chosen at once. With an "alert" bundle that carries "membership_num", the
     * membership with that number is chosen, and if none matches nothing happens. Otherwise the
     * membership dialog is shown.
     */
    public void selectMembership(Intent data) {
        // "isFromLogin" is set by onLogin, so the automatic single-membership choice happens only
        // after a login.
        if (data.getBooleanExtra("isFromLogin", false)
                && 1 == app.getMemberships().size()) {

            onMembershipSelection(app.getMemberships().get(0), data);

        } else if (null != data.getBundleExtra("alert") && null != data.getBundleExtra("alert").getString("membership_num")) {
            String m_num = data.getBundleExtra("alert").getString("membership_num");

            // The first membership whose number equals m_num wins; m_num is known to be non-null
            // from the check above.
            for (Membership mem : app.getMemberships()) {
                if (m_num.equals(mem.getMemberNumber())) {
                    onMembershipSelection(mem, data);
                    return;
                }
            }

        } else {
            MembershipDialogFragment newMembershipDialogFragment = new MembershipDialogFragment();
            newMembershipDialogFragment.setIntent(data);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Added with a null tag and committed with state loss allowed, so the commit does not
            // throw if it runs after the activity state was saved.
            ft.add(newMembershipDialogFragment, null);
            ft.commitAllowingStateLoss();
            
            Map<String,String> eVars = new HashMap<String, String>();
            eVars.put("eVar44", "Membership");

            OmnitureUtils.sendEveryPageOmnitureInfoAlways( "event20", eVars, this );
        }
    }
    /**
     * A null intent only refreshes the menu. Otherwise the intent is marked as coming from login
     * and passed to selectMembership.
     */
    public void onLogin(Intent data) {
        ActivityCompat.invalidateOptionsMenu(this);
        if (data != null) {
            data.putExtra("isFromLogin", true);
            selectMembership(data);
        }
        
    }

    /**
     * Stores the chosen membership in the app and subscribes to the contact's push topic. It then
     * either requests the alert list or starts the intent it was given. An intent marked
     * "MY_ACCOUNT", or a null intent, stops after the subscription.
     */
    @Override
    public void onMembershipSelection(Membership membership, Intent data) {
        // If the app has no membership yet, equals returns false, so a first selection counts as a
        // switch.
        boolean isMembershipSwithed = !membership.equals(app.getMembership());

        // An OR, so once any switch is seen the flag stays true until logOut.
        IS_MEMBERSHIP_SWITHED_OMNITURE = IS_MEMBERSHIP_SWITHED_OMNITURE || isMembershipSwithed;

        // Set before the subscription because the topic is built from the app's contact, and
        // because later requests read the app's membership.
        app.setMembership(membership);

        // Alert pushes go to the topic of this contact in this environment: "<env><contactId>".
        new IntervalFirebaseSubscriptionTask().execute(Constants.env.ENV_ID + app.getContact().getContactId(), _prefs);

        // The two alert branches below send the same ALERT_LIST request. The response is handled
        // through onRequestComplete and any subclass override.
        if (data != null && !data.getBooleanExtra("MY_ACCOUNT", false)) {

            if (data.getBooleanExtra("isFromAlerts", false)) {
                if (mTask != null) {
                    mTask.cancel(true);
                }

                mTask = new GetawayManagerServiceTask(this);
                ListAlertsRequestTO listAlerts = app.getDefaultListAlertsRequest();
                listAlerts.setCallbackId(CallbackId.ALERT_LIST);
                ((GetawayManagerServiceTask) mTask).execute(listAlerts);


            } else if (null != data.getBundleExtra("alert") && null != data.getBundleExtra("alert").getString("membership_num")) {

                if (mTask != null) {
                    mTask.cancel(true);
                }

                mTask = new GetawayManagerServiceTask(this);
                ListAlertsRequestTO listAlerts = app.getDefaultListAlertsRequest();
                listAlerts.setCallbackId(CallbackId.ALERT_LIST);
                ((GetawayManagerServiceTask) mTask).execute(listAlerts);

            } else {
                // Neither alert case applies, so the intent that led to login or membership choice
                // is finally started.
                startActivity(data);
            }
        }
    }

    /**
     * Builds the analytics eVars from the app's membership. The map is empty when no membership is
     * set.
     */
    protected Map<String, String> getOmnitureEvent2EVars() {
        Membership  membership = app.getMembership();
        Map<String, String> mValue = new HashMap<String, String>();
        if (membership != null) {
            mValue.put("eVar1", membership.getMemberNumber());
            // Across all of the app's memberships, not just the selected one.
            mValue.put("eVar3", getHighestMarketingBenefitTier(app.getMemberships()));
            if(membership.getOwnershipResorts().size() > 0) {
                // The first resort in the collection's iteration order.
                mValue.put("eVar4", membership.getOwnershipResorts().iterator().next());
            } else {
                mValue.put("eVar4", "");
            }
            mValue.put("eVar6", ""+membership.getOwnershipResorts().size());
            // Bill code 1 is the default. Auto-renew gives 4 and wins over corporate, which gives
            // 5.
            String billCode = "1";
            if(membership.getCoreProduct().getAutoRenew()) {
                billCode = "4";
            } else if(membership.getCoreProduct().getIsCorporate()){
                billCode = "5";
            }
            mValue.put("eVar7", billCode);
            // The literal string "null" is treated like a missing locale, giving "iw us".
            if(membership != null && membership.getMarketingLocale() != null
                    && !membership.getMarketingLocale().equals("null")) {
                mValue.put("eVar8", "iw " + membership.getMarketingLocale());
            } else {
                mValue.put("eVar8", "iw us");
            }
            boolean hasEVar10 = false;
            // Days to expiry use whole-day integer division, which truncates toward zero. For
            // example, 36 hours ahead is 129,600,000 ms; dividing by 1000, 60, 60 and 24 gives
            // 1.5, so 1. Past dates give negative values. Each product overwrites the value, so
            // the last product of each kind wins.
            Date now = new Date();
            for (Product product : membership.getProducts()) {
                // Products other than BSC and CIG feed eVar10; BSC and CIG feed eVar9.
                if(!product.getCode().equals("BSC")&&!product.getCode().equals("CIG")) {
                    mValue.put("eVar10", "" + ((product.getExpirationDate().getTimeInMillis() - now.getTime()) / 1000 / 60 / 60 / 24));
                    hasEVar10 = true;
                }else {
                    mValue.put("eVar9", "" + ((product.getExpirationDate().getTimeInMillis() - now.getTime()) / 1000 / 60 / 60 / 24));
                }
            }
            // The text "null" is sent when no product filled eVar10, while eVar9 is simply left
            // out.
            if(!hasEVar10) {
                mValue.put("eVar10", "null");
            }
            mValue.put("eVar12", "0");

            // The stored alert count, or 0 when none has been saved.
            mValue.put("eVar14", "" + _prefs.getInt("alertNum", 0));
            if (!app.isLoggedIn()) {
                mValue.put("eVar27", "");
            } else {
                mValue.put("eVar27", app.getContact().getContactId());
            }
        }
        return mValue;
    }

    /**
     * Computes one tier per membership and returns the one with the lowest priority number, where
     * 1 is best. An empty list makes get(0) throw IndexOutOfBoundsException.
     */
    private String getHighestMarketingBenefitTier(List<Membership> listMemberships) {
        List<MarketingBenefitTierPriority> listTiers = new ArrayList<MarketingBenefitTierPriority>();
        for (Membership membership : listMemberships) {
            listTiers.add(new MarketingBenefitTierPriority(getMarketingBenefitTier(membership.getProducts())));
        }

        Collections.sort(listTiers, new Comparator<MarketingBenefitTierPriority>() {
            @Override
            public int compare(MarketingBenefitTierPriority lhs, MarketingBenefitTierPriority rhs) {
                // Subtraction is safe here because priorities are between 0 and 11.
                return lhs.priority - rhs.priority;
            }
        });

        return listTiers.get(0).tier;
    }

    /**
     * Maps each tier text to its rank. Text not listed keeps the default priority 0 and would sort
     * ahead of every real tier. Every string getMarketingBenefitTier returns is listed.
     */
    class MarketingBenefitTierPriority {
        String tier;
        int priority;

        public MarketingBenefitTierPriority(String tier) {
            this.tier = tier;

            if (TextUtils.equals(tier, "CIG Platinum")) {
                this.priority = 1;
            } else if (TextUtils.equals(tier, "Platinum")) {
                this.priority = 2;
            } else if (TextUtils.equals(tier, "CIG")) {
                this.priority = 3;
            } else if (TextUtils.equals(tier, "Gold")) {
                this.priority = 4;
            } else if (TextUtils.equals(tier, "Basic")) {
                this.priority = 5;
            } else if (TextUtils.equals(tier, "Platinum, Expired CIG")) {
                this.priority = 6;
            } else if (TextUtils.equals(tier, "Platinum, Expired Basic")) {
                this.priority = 7;
            } else if (TextUtils.equals(tier, "Expired CIG")) {
                this.priority = 8;
            } else if (TextUtils.equals(tier, "Gold, Expired Basic")) {
                this.priority = 9;
            } else if (TextUtils.equals(tier, "Expired Basic")) {
                this.priority = 10;
            } else if (TextUtils.equals(tier, "Expired Corporate")) {
                this.priority = 11;
            }

        }
    }

    /**
     * Encodes each product as its code with "C_" added when corporate and then "E_" when expired,
     * and joins them with commas. The tier is decided by substring tests on that text. For
     * example, an active PLT and an expired CIG give "PLT,E_CIG,". That text has no E_PLT and no
     * E_BSC but does contain E_CIG, so the result is "Platinum, Expired CIG". An empty product
     * list gives "Basic".
     */
    private String getMarketingBenefitTier(List<Product> listProducts) {
        GregorianCalendar cal = new GregorianCalendar();
        String productStatus = "";
        for (Product product : listProducts) {
            String singleProductStatus = product.getCode();
            if(product.getIsCorporate()) {
                singleProductStatus = "C_" + singleProductStatus;
            }
            // A product expiring exactly now is not yet expired; only dates strictly before the
            // current moment are.
            if(product.getExpirationDate().before(cal)) {
                singleProductStatus = "E_" + singleProductStatus;
            }
            productStatus = (productStatus + singleProductStatus + ",");
        }
        String marketingBenefitTier = "Basic";


        // Any expired corporate BSC or CIG overrides everything else, giving "Expired Corporate".
        if(!productStatus.contains("E_C_BSC") && !productStatus.contains("E_C_CIG")){
            // Active corporate platinum ("C_PLT") also contains "PLT", so it counts as platinum.
            if(productStatus.contains("PLT") && !productStatus.contains("E_PLT") && !productStatus.contains("E_C_PLT")){
                // "CIG" also matches "E_CIG" and "C_CIG", so any expired CIG product rules out
                // "CIG Platinum" even when another CIG is active.
                if(productStatus.contains("CIG") && !productStatus.contains("E_CIG")) {
                    marketingBenefitTier = "CIG Platinum";
                } else if(productStatus.contains("E_BSC")){
                    marketingBenefitTier = "Platinum, Expired Basic";
                } else if(productStatus.contains("E_CIG")){
                    marketingBenefitTier = "Platinum, Expired CIG";
                } else {
                    marketingBenefitTier = "Platinum";
                }
            }else if(productStatus.contains("GLD") && !productStatus.contains("E_GLD") && !productStatus.contains("E_C_GLD")){
                if(productStatus.contains("E_BSC")){
                    marketingBenefitTier = "Gold, Expired Basic";
                } else {
                    marketingBenefitTier = "Gold";
                }
            }else if(productStatus.contains("CIG")){
                if(productStatus.contains("E_CIG")){
                    marketingBenefitTier = "Expired CIG";
                } else {
                    marketingBenefitTier = "CIG";
                }
            }else if(productStatus.contains("BSC")){
                if(productStatus.contains("E_BSC")){
                    marketingBenefitTier = "Expired Basic";
                } else {
                    marketingBenefitTier = "Basic";
                }
            }
        } else {
            marketingBenefitTier = "Expired Corporate";
        }
        return marketingBenefitTier;
    }

    /**
     * Always false in this class; getOmnitureEvent2EVars asks the app instead.
     */
    public boolean isLoggedIn() {
        return false;
    }

    /**
     * With a membership already chosen, the intent starts directly. Otherwise selectMembership
     * runs first, and onMembershipSelection starts the intent once one is picked.
     */
    public void isMemberShipSelected(Intent data) {
        if (app.getMembership() != null) {
            startActivity(data);
        } else {
            selectMembership(data);
        }
    }

    /**
     * Calls the service method that matches the request's callback id, casting the request to that
     * method's type. A request whose class does not match its id throws ClassCastException. Ids
     * not listed are logged and passed to unhandledCallbackId.
     */
    @Override
    public AbstractResponseTO onServiceCall(AbstractRequestTO request) {
        AbstractResponseTO responseTO;
        switch (request.getCallbackId()) {
            // Cancel and complete share the name completeCheckout; the request's type picks the
            // cancel call.
            case CANCEL_CHECKOUT:
                responseTO = service.completeCheckout((CancelCheckoutRequestTO) request);
                break;
            case COMPLETE_CHECKOUT:
                responseTO = service.completeCheckout((CompleteCheckoutRequestTO) request);
                break;
            case GETAWAY_DEALS:
                responseTO = service.getDeals((GetDealsRequestTO) request);
                break;
            case GETAWAY_DESTINATION_LOOKUP:
                responseTO = service.destinationLookup((DestinationLookupRequestTO) request);
                break;
            case GETAWAY_HOLD:
                responseTO = service.holdUnit((HoldUnitRequestTO) request);
                break;
            case GETAWAY_RELEASE:
                responseTO = service.releaseUnit((ReleaseUnitRequestTO) request);
                break;
            case SEARCH_DATES:
                responseTO = service.searchDates((SearchDatesRequestTO) request);
                break;
            case GETAWAY_SEARCH_INVENTORY:
                responseTO = service.searchInventory((SearchInventoryRequestTO) request);
                break;
            case LOGIN:
                responseTO = service.login((LoginRequestTO) request);
                break;
            case START_CHECKOUT:
                responseTO = service.startCheckout((StartCheckoutRequestTO) request);
                break;
            case RECALCULATE_CHECKOUT:
                responseTO = service.recalculateCheckout((RecalculateCheckoutRequestTO) request);
                break;
            //Alerts
            case ALERT_CREATE:
                responseTO = service.createAlert((CreateOrUpdateAlertRequestTO) request);
                break;
            case ALERT_LIST:
                responseTO = service.getAlertList((ListAlertsRequestTO) request);
                break;
            case ALERT_ID:
                responseTO = service.getAlertById((AlertIdRequestTO) request);
                break;
            case ALERT_DELETE_ID:
                responseTO = service.deleteAlertById((AlertIdRequestTO) request);
                break;
            case ALERT_UPDATE:
                responseTO = service.updateAlert((CreateOrUpdateAlertRequestTO) request);
                break;
            case ALERT_SEARCH:
                responseTO = service.searchAlertById((SearchGetawayByAlertRequestTO) request);
                break;
            case CHECK_APP_VER:
                responseTO = service.checkAppVer((CheckAppVerRequestTO) request);
                break;
            case CACHE_DATAS:
                responseTO = service.getCacheDatas((CacheRequestTO) request);
                break;
            case ALL_RESORTS_CACHE:
                responseTO = service.getAllResorts((GetAllResortsResquestTO) request);
                break;
            case ALL_DESTINATIONS_CACHE:
                responseTO = service.getAllDestinations((GetAllDestinationsResquestTO) request);
                break;
            case GET_RESORTCODE_BY_DESTINATION:
                responseTO = service.getResortCodeByDestination((GetResortCodesByDestinationRequestTO) request);
                break;
            case GET_RESORTCODE_BY_AREA:
                responseTO = service.getResortCodeByAs400Area((GetResortCodesByAS400AreaRequestTO) request);
                break;
            case GETAWAY_UNIT_RESORT_INFO:
                responseTO = service.getUnitsResortInformation((CommonGetRequestTO) request);
                break;
            case GETAWAY_UNIT_MEMBER_RATING:
                responseTO = service.getUnitsMemberRatingResponseTo((CommonGetRequestTO) request);
                break;
            case GET_ALLIANZ_MSGS:
                responseTO = service.getAllianzMessages((AllianzMessagesRequestTO) request);
                break;
            default:
                Log.wtf(TAG, "Unhandled callback: " + request.getCallbackId().toString());
                responseTO = service.unhandledCallbackId(request);
                break;
        }
        return responseTO;
    }

    /**
     * Returns true only for OK and NORESULT results, after any follow-up for the callback has run.
     * Cancelled requests return false silently. Known error codes show a dialog tagged with the
     * code's name and return false.
     */
    @Override
    public boolean onRequestComplete(AbstractResponseTO response) {

        switch (response.getResult().getResultCode()) {
            case CANCELLED:
                return false;
            case OK:
                break;
            // An empty result still counts as success. For ALL_RESORTS_CACHE the "updateTime"
            // stamp is written anyway, so the cache refresh time moves forward.
            case NORESULT:
                Log.wtf(TAG, "No Result Set: " + response.getCallbackId().toString());
                switch (response.getCallbackId()) {
                    case ALL_RESORTS_CACHE:
                        SharedPreferences.Editor edit = _prefs.edit();
                        edit.putLong("updateTime", System.currentTimeMillis());
                        // commit writes synchronously and returns only once the value is stored.
                        edit.commit();
                        break;
                    default:
                        break;
                }
                break;
            case ERR5313:
                showError(getString(R.string.error_invalid_membership), response.getResult().getResultCode().toString());
                return false;
            case ERR5327:
                showError(getString(R.string.error_membership_pending),response.getResult().getResultCode().toString());
                return false;
            case P0703:
                showError(getString(R.string.error_payment_not_allowed),response.getResult().getResultCode().toString());
                return false;
            case P0707:
                showError(getString(R.string.error_payment_not_accepted),response.getResult().getResultCode().toString());
                return false;
            // ERR5464 and ERR5294 share the tag "alertsSave", so while one of their dialogs is
            // stored the other is not shown.
            case ERR5464:
                showError(getResources().getString(R.string.alert_name_unique), "alertsSave");
                return false;
            case ERR5294:
                showError(getResources().getString(R.string.membership_number_missing), "alertsSave");
                // The dialog is shown first, and then the app logs the user out.
                app.autoLogOut();
                return false;
            case ERR5469:
                showError(getResources().getString(R.string.alert_create_limit_active_description), getResources().getString(R.string.alert_create_limit),response.getResult().getResultCode().toString());
                return false;
            case ERR5471:
                showError(getResources().getString(R.string.alert_create_limit_description), getResources().getString(R.string.alert_create_limit),response.getResult().getResultCode().toString());
                return false;
            case ERR5305:
                showError(getResources().getString(R.string.date_passed),response.getResult().getResultCode().toString());
                return false;
            case ERR5633:
                showError(getResources().getString(R.string.alert_date_rage_exceeded),response.getResult().getResultCode().toString());
                return false;
            default:
                // Version-check failures show no dialog here and are not logged; every other
                // unknown code shows the server's description, tagged with the result's code.
                if(CallbackId.CHECK_APP_VER!=response.getCallbackId()) {
                    showError(response.getResult().getDescription(), response.getResult().getCode());
                    Log.e(TAG, response.getResult().getResultCode() + ": " + response.getResult().getDescription());
                }
                return false;

        }

        switch (response.getCallbackId()) {
            case GETAWAY_RELEASE:

                // The current screen finishes and ActivityUnitAvailable is restarted with this
                // activity's extras, clearing anything above it. The hold timer is marked released
                // before the new screen starts.
                finish();
                Intent i = new Intent(this,ActivityUnitAvailable.class);
                i.putExtras(getIntent().getExtras());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Constants.holdUnitTimeoutCountDownTimer.setReleased(true);
                startActivity(i);


                break;
        }

        return true;
    }

    public void onProgressUpdate(Integer progress) {

    }

    /**
     * Every touch or key event restarts the shared login-timeout timer.
     */
    public void onUserInteraction() {
        super.onUserInteraction();

        Constants.cdt.resetLoginTimoutTimer(this, app);
    }

    /**
     * This builder and the release, start-checkout and complete-checkout builders add client data.
     * They add member number and contact id only when this activity's membership and the app's
     * contact are both set.
     */
    public HoldUnitRequestTO getDefaultHoldUnitRequest() {
        HoldUnitRequestTO holdUnitRequestTO = new HoldUnitRequestTO();
        setLoggedInRequest(holdUnitRequestTO);
        return holdUnitRequestTO;
    }

    public ReleaseUnitRequestTO getDefaultReleaseUnitRequest() {
        ReleaseUnitRequestTO releaseUnitRequestTO = new ReleaseUnitRequestTO();
        setLoggedInRequest(releaseUnitRequestTO);
        return releaseUnitRequestTO;
    }

    public StartCheckoutRequestTO getDefaultStartCheckoutRequest() {
        StartCheckoutRequestTO startCheckoutRequestTO = new StartCheckoutRequestTO();
        setLoggedInRequest(startCheckoutRequestTO);
        return startCheckoutRequestTO;
    }

    /**
     * Carries no client, product line or language data.
     */
    public ResortDirectoryRequestTO getDefaultResortDirectoryRequest() {
        return new ResortDirectoryRequestTO();
    }

    public CompleteCheckoutRequestTO getDefaultCompleteCheckoutRequest() {
        CompleteCheckoutRequestTO completeCheckoutRequestTO = new CompleteCheckoutRequestTO();
        setLoggedInRequest(completeCheckoutRequestTO);
        return completeCheckoutRequestTO;
    }

    /**
     * Adds client data and the marketing locale but no member or contact ids. It needs
     * setMembership to have been called with a non-null membership, since getMembership() is
     * dereferenced directly.
     */
    public GetDealsRequestTO getDefaultGetDealsRequest()
    {
        GetDealsRequestTO requestTO = new GetDealsRequestTO();
        requestTO.setMarketingLocale(getMembership().getMarketingLocale());

        setAbstractRequestTO(requestTO);

        return requestTO;
    }

    /**
     * Member number and contact id are filled only when both this activity's membership and the
     * contact logged in to the app are set. A null id inside either becomes "".
     */
    private void setLoggedInRequest(AbstractRequestTO requestTO) {
        setAbstractRequestTO(requestTO);
        // The contact is reread from the app on each call, so a login after onCreate is picked up
        // here.
        contact = app.getContact();
        if (membership != null && contact != null) {
            requestTO.setMemberNumber(membership.getMemberNumber() != null ? membership.getMemberNumber() : "");
            requestTO.setContactId(contact.getContactId() != null ? contact.getContactId() : "");
        }
    }

    /**
     * A new Client is built on every call from the package name, the device model and the app's
     * version string.
     */
    private void setAbstractRequestTO(AbstractRequestTO requestTO) {
        Client client = new Client();
        client.setApp(getPackageName());
        client.setDevice(android.os.Build.MODEL);
        client.setVersion(app.getVersion());
        requestTO.setClient(client);
        requestTO.setProductLine(productLine);
        requestTO.setLanguageCode(languageCode);
    }

    public Membership getMembership() {
        return membership;
    }

    /**
     * Changes only this activity's copy; the app's membership is left as it was.
     */
    public void setMembership(Membership membership) {
        this.membership = membership;
    }

    // Watches logcat for sent measurement events and shows each one in an error dialog
    Runnable myRunnable = new Runnable() {
        // Starts a logcat process and reads its output line by line. The first line containing
        // both "Sent" after position 0 and "events" prepares a looper on this thread and shows the
        // line in a dialog. Looper.loop then blocks for as long as that looper runs, so no further
        // lines are read. Any exception is printed and the run ends.
        public void run() {
            java.lang.Process mLogcatProc = null;
            BufferedReader reader = null;
            try {
                mLogcatProc = Runtime.getRuntime().exec(new String[]{ "logcat", "ADMS_MEASUREMENT:V *:Sent" });

                reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.indexOf("Sent") > 0 && line.indexOf("events") > 0) {
                        Looper.prepare();
                        showError(line.toString(), "omniture");
                        Looper.loop();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
