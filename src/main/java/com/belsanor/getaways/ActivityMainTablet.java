/*
 * Hosts the tablet side menu and swaps one top-level fragment per menu entry into the main
 * container. goToMenu reads the menu id from a bundle, records it in currentMenu and calls the
 * matching show method. The getaway and alert entries first pass through
 * checkIsMemberShipSelected, which may open a login dialog or membership selection and then resume
 * through onLogin and onMembershipSelection. Each show method looks up its fragment by class-name
 * tag, adds it or shows the existing one while hiding curFragment, then updates curFragment and
 * the menu highlight. curFragment also routes back presses and activity results.
 */
package com.belsanor.getaways;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.activeandroid.query.Select;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.alert.GetAllResortsResquestTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.Membership;
import com.belsanor.alerts.FragmentAlertsList;
import com.belsanor.android.BaseFragment;
import com.belsanor.android.CustomProgressDialog;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.util.LogUtils;
import com.belsanor.video.FragmentHD;

public class ActivityMainTablet extends GetawayBaseActivity implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback,
        MembershipDialogFragment.MembershipDialogListener {
    /**
     * Bundle key holding the view id of the chosen side menu entry; goToMenu switches on its
     * value.
     */
    public static final String SIDE_MENU_ID = "side_menu_id";
    private static final String TAG = ActivityMainTablet.class.getSimpleName();
    protected CustomProgressDialog progressDialog;
    /**
     * Set in goToMenu when the launching intent carries an alert bundle, and cleared in showAL
     * after that bundle is consumed.
     */
    private boolean isAlertsNotification = false;

    /**
     * The parent fragment now shown. It is hidden before another is added or shown, and it is
     * consulted by back presses and activity results.
     */
    private GetawayBaseFragment curFragment = null;
    /**
     * View id of the selected side menu entry; 0 until goToMenu runs with a bundle holding
     * SIDE_MENU_ID.
     */
    private int currentMenu = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablet_main);
        // The launching extras choose the first section. They must be non-null because goToMenu
        // reads from them directly.
        goToMenu(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the resort cache is checked every time the activity returns to
        // the foreground.
        loadResorts();
        // Login state may have changed while the activity was paused, so the account and logout
        // buttons are refreshed here.
        showMA();
        app.initBundleNull();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the alert case in goToMenu see this intent's alert
        // bundle through getIntent().
        setIntent(intent);
        goToMenu(intent.getExtras());
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the first chance to consume Back, checked in this order: the
        // resort directory's browse view, any child back stack, then the alerts list edit mode. A
        // press that none of them consumes reaches the default handling.
        if (curFragment != null) {
            if (curFragment instanceof FragmentParentResortDirectory && ((FragmentParentResortDirectory) curFragment).isBrowseShowing()) {
                //case make sure that onBackPressed is processed by Browse Fragment
                FragmentResortsDirectoryBrowse fragmentResortsDirectoryBrowse = (FragmentResortsDirectoryBrowse) curFragment
                        .getChildFragmentManager().findFragmentByTag(FragmentResortsDirectoryBrowse.class.getSimpleName());
                if (fragmentResortsDirectoryBrowse != null) {
                    // With two child entries Back leaves the item view, and with one it leaves the
                    // area view. Any other count, or a missing browse fragment, falls through to
                    // the default behavior.
                    if (fragmentResortsDirectoryBrowse.getChildFragmentManager().getBackStackEntryCount() == 2) {
                        fragmentResortsDirectoryBrowse.onItemBack();
                        return;
                    } else if (fragmentResortsDirectoryBrowse.getChildFragmentManager().getBackStackEntryCount() == 1) {
                        fragmentResortsDirectoryBrowse.onAreaBack();
                        return;
                    }
                }
            } else if (curFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                curFragment.getChildFragmentManager().popBackStack();
                return;
            } else if (curFragment instanceof FragmentParentAlert) {
                FragmentAlertsList fragmentAlertsList = (FragmentAlertsList) curFragment.getChildFragmentManager().findFragmentByTag(
                        FragmentAlertsList.class.getSimpleName());
                if (fragmentAlertsList != null) {
                    // cancelEditMode returning true means it left edit mode and the press is
                    // consumed.
                    if (fragmentAlertsList.cancelEditMode())
                        return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Returns true only when a user is logged in and a membership is chosen. Otherwise it opens
     * the login dialog or the membership selection, handing over the intent so that flow can
     * continue with the same menu extras. It then returns false so the caller does not show the
     * section yet.
     */
    private boolean checkIsMemberShipSelected(Intent intent) {
        if (!app.isLoggedIn()) {
            LoginDialogFragment loginDilogFragment = new LoginDialogFragment();
            loginDilogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            loginDilogFragment.setIntent(intent);
            loginDilogFragment.show(getSupportFragmentManager(), "loginDialog");
        } else if (app.getMembership() == null) {
            selectMembership(intent);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onLogin(Intent intent) {
        if (intent != null) {
            // The flag tells the membership selection that it follows a login; a null intent
            // leaves the flow stopped.
            intent.putExtra("isFromLogin", true);
            selectMembership(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click builds a bundle with the clicked view id, but only the six section entries
        // pass it on to goToMenu.
        Bundle data = new Bundle();
        data.putInt(SIDE_MENU_ID, v.getId());
        switch (v.getId()) {
            case R.id.side_menu_gw:
            case R.id.side_menu_rd:
            case R.id.side_menu_hd:
            case R.id.side_menu_fv:
            case R.id.side_menu_al:
            case R.id.side_menu_mz:
                data.putBoolean("OnMenuClicked", true);
                goToMenu(data);
                break;
            case R.id.side_menu_ma:
                // My Account is not a fragment here: it goes through membership selection with an
                // intent back to this activity that carries MY_ACCOUNT.
                Intent intent = new Intent(this, ActivityMainTablet.class);
                intent.putExtra("MY_ACCOUNT", true);
                selectMembership(intent);
                break;
            case R.id.side_menu_home:
                finish();
                break;
            case R.id.side_menu_logout:
                logOut();
                break;
        }
    }

    public void goToMenu(Bundle data) {
        // getInt returns 0 when the key is absent, and 0 matches no case, so nothing but
        // currentMenu changes.
        currentMenu = data.getInt(SIDE_MENU_ID);
        Intent intent = null;
        switch (currentMenu) {
            case R.id.side_menu_gw:
                intent = new Intent();
                intent.putExtras(data);
                if (checkIsMemberShipSelected(intent)) {
                    showGW(data);
                }
                break;
            case R.id.side_menu_rd:
                showRD();
                break;
            case R.id.side_menu_hd:
                showHD();
                break;
            case R.id.side_menu_fv:
                showFV();
                break;
            case R.id.side_menu_al:
                // An alert bundle on the launching intent means the activity was opened from an
                // alert notification. That intent is reused so the bundle survives the login or
                // membership step.
                if (getIntent().getBundleExtra("alert") != null) {
                    intent = getIntent();
                    isAlertsNotification = true;
                } else {
                    intent = new Intent();
                    isAlertsNotification = false;
                }
                intent.putExtras(data);
                if (checkIsMemberShipSelected(intent)) {
                    showAL(data);
                }
                break;
            case R.id.side_menu_mz:
                showMZ();
                break;
        }
    }

    /**
     * Starts a GetawayManagerServiceTask to refresh the all-resorts cache unless one is already
     * running, in which case only the progress indicator is shown. The stored update time defaults
     * to 0, so with no saved time any current time triggers a refresh. With a saved time of 1,000
     * ms, the refresh happens once the clock reaches 86,401,000 ms.
     */
    private void loadResorts() {

        TableAllResorts t = new Select().from(TableAllResorts.class).executeSingle();
        long updateTime = _prefs.getLong("updateTime", 0);
        if (mTask != null && mTask.isRunning()) {
            showProgress();
            log("show progress directly");
        } else if (t == null || System.currentTimeMillis() >= updateTime + 86400000L) {
            // cache is missing or older than one day
            mTask = new GetawayManagerServiceTask(this);
            GetAllResortsResquestTO request = app.getDefaultGetAllResortsResquest();
            // The callback id marks this response as the resort cache load.
            request.setCallbackId(CallbackId.ALL_RESORTS_CACHE);
            ((GetawayManagerServiceTask) mTask).execute(request);
        }
    }

    /**
     * Hides the current parent before adding the new one, so only one parent fragment is visible.
     * Fragments are kept rather than replaced, which preserves each section's state when the user
     * switches back. The caller updates curFragment afterwards.
     */
    private void addParentFragment(BaseFragment fragment, String tag) {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        if (curFragment != null) {
            tran.hide(curFragment);
        }
        tran.add(R.id.main_container, fragment, tag);
        tran.commit();
    }

    /**
     * Used when the fragment was found by tag, so it is already in the manager and only needs
     * showing.
     */
    private void showParentFragment(BaseFragment fragment) {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        if (curFragment != null) {
            tran.hide(curFragment);
        }
        tran.show(fragment).commit();
    }

    private void showFV() {
        // Every show method follows this lookup-or-create pattern with the class simple name as
        // the tag, so a section's fragment is added only when the lookup finds none.
        GetawayBaseFragment fragment = (GetawayBaseFragment) getSupportFragmentManager().findFragmentByTag(
                FragmentParentFavorites.class.getSimpleName());
        if (fragment == null) {
            fragment = new FragmentParentFavorites();
            addParentFragment(fragment, FragmentParentFavorites.class.getSimpleName());
        } else {
            showParentFragment(fragment);
        }
        curFragment = fragment;
        updateSideMenus();
    }

    private void showRD() {
        GetawayBaseFragment fragment = (GetawayBaseFragment) getSupportFragmentManager().findFragmentByTag(
                FragmentParentResortDirectory.class.getSimpleName());
        if (fragment == null) {
            fragment = new FragmentParentResortDirectory();
            addParentFragment(fragment, FragmentParentResortDirectory.class.getSimpleName());
        } else {
            showParentFragment(fragment);
        }
        curFragment = fragment;
        updateSideMenus();
    }

    private void showMZ() {
        GetawayBaseFragment fragment = (GetawayBaseFragment) getSupportFragmentManager().findFragmentByTag(
                FragmentMagazine.class.getSimpleName());
        if (fragment == null) {
            fragment = new FragmentMagazine();
            addParentFragment(fragment, FragmentMagazine.class.getSimpleName());
        } else {
            showParentFragment(fragment);
        }
        curFragment = fragment;
        updateSideMenus();
    }

    private void showAL(Bundle data) {
        // For a notification launch the alert bundle replaces the menu bundle and is removed from
        // the intent, so it is delivered only once.
        if (isAlertsNotification) {
            data = getIntent().getBundleExtra("alert");
            getIntent().removeExtra("alert");
            isAlertsNotification = false;
        }
        GetawayBaseFragment fragment = (GetawayBaseFragment) getSupportFragmentManager().findFragmentByTag(
                FragmentParentAlert.class.getSimpleName());
        if (fragment == null) {
            fragment = new FragmentParentAlert();
            fragment.setArguments(data);
            addParentFragment(fragment, FragmentParentAlert.class.getSimpleName());
        } else {
            // An already added fragment keeps its arguments object, which is emptied and refilled
            // with the new data. If it has no arguments, the new data is dropped.
            if (fragment.getArguments() != null) {
                fragment.getArguments().clear();
                fragment.getArguments().putAll(data);
            }
            showParentFragment(fragment);
        }
        curFragment = fragment;
        updateSideMenus();
    }

    private void showHD() {
        GetawayBaseFragment fragment = (GetawayBaseFragment) getSupportFragmentManager().findFragmentByTag(
                FragmentHD.class.getSimpleName());
        if (fragment == null) {
            fragment = new FragmentHD();
            addParentFragment(fragment, FragmentHD.class.getSimpleName());
        } else {
            showParentFragment(fragment);
        }
        curFragment = fragment;
        updateSideMenus();
    }

    private void showGW(Bundle data) {
        GetawayBaseFragment fragment = (GetawayBaseFragment) getSupportFragmentManager().findFragmentByTag(
                FragmentParentGetaway.class.getSimpleName());
        if (fragment == null) {
            fragment = new FragmentParentGetaway();
            fragment.setArguments(data);
            addParentFragment(fragment, FragmentParentGetaway.class.getSimpleName());
        } else {
            // Same argument refresh as in showAL, so the getaway section sees the latest menu
            // extras.
            if (fragment.getArguments() != null) {
                fragment.getArguments().clear();
                fragment.getArguments().putAll(data);
            }
            showParentFragment(fragment);
        }
        curFragment = fragment;
        updateSideMenus();
    }

    private void showMA() {
        ImageView mBtnMyAccount = (ImageView) findViewById(R.id.side_menu_ma);
        ImageView mBtnExitApp = (ImageView) findViewById(R.id.side_menu_logout);
        if (!app.isLoggedIn()) {
            mBtnMyAccount.setVisibility(View.INVISIBLE);
            mBtnExitApp.setVisibility(View.INVISIBLE);
        } else {
            mBtnMyAccount.setVisibility(View.VISIBLE);
            mBtnExitApp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the selected state of all six section entries and then selects the view for
     * currentMenu, so exactly one is highlighted; it also refreshes the account buttons.
     * currentMenu must be the id of a view in this layout, since the lookup result is used
     * directly.
     */
    public void updateSideMenus() {
        findViewById(R.id.side_menu_gw).setSelected(false);
        findViewById(R.id.side_menu_rd).setSelected(false);
        findViewById(R.id.side_menu_hd).setSelected(false);
        findViewById(R.id.side_menu_fv).setSelected(false);
        findViewById(R.id.side_menu_al).setSelected(false);
        findViewById(R.id.side_menu_mz).setSelected(false);

        findViewById(currentMenu).setSelected(true);
        showMA();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        // While a section is current, results go to its fragment instead of the default handling.
        if (curFragment != null) {
            curFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public ResortDirectoryResponseTO onResortDirectoryServiceCall(ResortDirectoryRequestTO request) {
        return null;
    }

    @Override
    public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
        return false;
    }

    @Override
    public void onProgressUpdate(Integer progress) {
        // Every update first hides the indicator and shows it again only for a positive value.
        dismissProgress();
        if (progress > 0) {
            showProgress();
        }
    }

    @Override
    public void onMembershipSelection(final Membership membership, final Intent intent) {
        // reset the membership stuff.
        boolean membershipChanged = !membership.equals(app.getMembership());
        app.setMembership(membership);
        if (membershipChanged) {
            switchMemberShipCard(intent);
        }
    }

    private void switchMemberShipCard(Intent intent) {
        // Only the two membership-dependent sections are rebuilt; for other menus the new
        // membership is just stored.
        switch (currentMenu) {
            case R.id.side_menu_gw:
                showGW(intent.getExtras());
                break;
            case R.id.side_menu_al:
                showAL(intent.getExtras());
                break;
        }
    }

    /**
     * Prevent click through of a view, eg: loading progress indication.
     */
    public void preventClickThrough(View v) {

    }
}
