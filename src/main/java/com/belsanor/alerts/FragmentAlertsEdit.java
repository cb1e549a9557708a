/*
 * Creates or edits a rental alert. It shows a conditions panel on the left and, on demand, one
 * right-hand panel at a time for destination, travel dates, bedrooms or name. When editing, the
 * starting values come from the alertDetailResponse argument. The on...Selected and on...Changed
 * handlers read the public fields (dates, mUnits, mStrAlertName), so those fields must be filled
 * before each handler is called. onSaveAlert builds an Alert from the fields and sends a create or
 * update request. onRequestComplete compares the result with the original alert, builds the
 * analytics strings evar33 and evar34, and returns to the alert list.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Select;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.Alert;
import com.valvira.integration.rest.dto.alert.AlertDetailResponseTO;
import com.valvira.integration.rest.dto.alert.CreateOrUpdateAlertRequestTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.util.DateUtils;
import com.belsanor.getaways.FragmentParentAlert;
import com.belsanor.getaways.GetawayBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentAlertsEdit extends GetawayBaseFragment {
    private static String TAG = FragmentAlertsEdit.class.getSimpleName();
    /**
     * Server id of the alert being edited, and 0 when there is no detail response. Create is
     * chosen when isFromAdd is set or this is negative; otherwise the request is an update.
     */
    private long id;
    private Alert alert;
    private AlertDetailResponseTO alertDetailResponse;
    private String listBedroomString;
    FragmentAlertsEditLeftConditions fConditions;
    View rootView;

    /**
     * Bedroom sizes sent with the alert, where 0 means Studio. onCreateView fills it with 0 to 4
     * as the default, and editing replaces it with the alert's sizes.
     */
    public List<Integer> mUnitSizes = new ArrayList<Integer>();
    /**
     * Flag i stands for size i; onBedroomsSelected turns these five flags into mUnitSizes and the
     * bedrooms label.
     */
    public boolean[] mUnits = new boolean[]{true, true, true, true, true};
    public String mStrAlertName = null;
    public List<Date> dates = new ArrayList<Date>();
    public List<String> seletedResorts = new ArrayList<String>();
    public boolean isSwitchOn = Boolean.TRUE;
    /**
     * These calendars are overwritten in onSaveAlert. When editing they are replaced by clones, so
     * the response's own calendars stay unchanged for the later comparison.
     */
    Calendar calendarCheckIn = Calendar.getInstance();
    Calendar calendarCheckOut = Calendar.getInstance();
    /**
     * Holds the current time, not midnight. A stored check-in earlier today therefore also counts
     * as past and becomes the current moment.
     */
    final Calendar today = Calendar.getInstance();

    private boolean isFromAdd = false;

    public static FragmentAlertsEdit newInstance() {
        return new FragmentAlertsEdit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alert_edit, container,
                false);

        rootView.findViewById(R.id.ibtn_alert_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "purpose" argument only decides which boolean is passed to the parent's
                // showAlertsList.
                if (TextUtils.equals(getArguments().getString("purpose"), "create_alert_for_getaway_search")) {
                    ((FragmentParentAlert) getParentFragment()).showAlertsList(true);
                } else {
                    ((FragmentParentAlert) getParentFragment()).showAlertsList(false);
                }
            }
        });

        mUnitSizes.add(0);
        mUnitSizes.add(1);
        mUnitSizes.add(2);
        mUnitSizes.add(3);
        mUnitSizes.add(4);

        Bundle bundle = getArguments();
        // getArguments() must be non-null here. isFromAdd is true only when the value is exactly
        // "addAlert".
        if (!TextUtils.isEmpty(bundle.getString("isAddOrEditAlerts"))) {
            isFromAdd = !TextUtils.equals(bundle.getString("isAddOrEditAlerts"), "addAlert") ? false : true;
            alertDetailResponse = (AlertDetailResponseTO) bundle.getSerializable("alertDetailResponse");
            if (alertDetailResponse != null) {
                id = alertDetailResponse.getId();
                // Copied so that the bedroom choices made here leave the response's list intact
                // for the change check after saving.
                mUnitSizes = new ArrayList<Integer>(alertDetailResponse.getUnitSizes());
                mStrAlertName = alertDetailResponse.getName();
                // Cloned so that onSaveAlert's setTime calls do not alter the response. Otherwise
                // its dates would always match the saved alert's dates and a date change could
                // never be detected.
                calendarCheckIn = (Calendar) alertDetailResponse.getEarliestCheckInDate().clone();
                calendarCheckOut = (Calendar) alertDetailResponse.getLatestCheckInDate().clone();
                // Past dates are clamped to today
                dates.add(calendarCheckIn.compareTo(today) < 0 ? today.getTime() : calendarCheckIn.getTime());
                dates.add(calendarCheckOut.compareTo(today) < 0 ? today.getTime() : calendarCheckOut.getTime());
                // Compared case-sensitively with "ACTIVE"; any other status starts the switch off.
                if (alertDetailResponse.getStatus().equals("ACTIVE")) {
                    isSwitchOn = true;
                } else {
                    isSwitchOn = false;
                }
            }
        }

        // The conditions panel is always created; only when adding does it receive isFromAdd.
        fConditions = new FragmentAlertsEditLeftConditions();
        Bundle bConditions = new Bundle();
        if (isFromAdd) {
            bConditions.putBoolean("isFromAdd", true);
        }
        fConditions.setArguments(bConditions);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.alert_create_left_container, fConditions)
                .commit();

        return rootView;
    }

    private GetawayBaseFragment curFragment;

    /**
     * Hides whichever right-hand panel was shown last and shows the given one in a single
     * transaction. curFragment remembers it for the next call.
     */
    private void showFragment(GetawayBaseFragment fragment) {
        if (curFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .hide(curFragment).show(fragment).commit();
        } else {
            getChildFragmentManager().beginTransaction().show(fragment).commit();
        }

        curFragment = fragment;
    }

    /**
     * The panel is looked up by its class-name tag, so it is built only once and later calls just
     * show it again. On first creation, the original resort codes are added to the caller's
     * bundle.
     */
    public void onDestination(Bundle bundle) {
        FragmentAlertsEditRightDestination fDestination = (FragmentAlertsEditRightDestination) getChildFragmentManager()
                .findFragmentByTag(FragmentAlertsEditRightDestination.class.getSimpleName());
        if (fDestination == null) {
            if (alertDetailResponse != null) {
                bundle.putSerializable("resortCoes", (Serializable) alertDetailResponse.getResortCodes());
            }
            fDestination = new FragmentAlertsEditRightDestination();
            fDestination.setArguments(bundle);
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.alert_create_right_container, fDestination,
                            FragmentAlertsEditRightDestination.class
                                    .getSimpleName()).commit();
        }
        showFragment(fDestination);
    }

    public void onDestinationNameChanged(List<String> list) {

        // Nothing happens, not even the update of seletedResorts, until the conditions panel
        // exists.
        if (fConditions != null) {
            String strDestinations = "";
            if (list.size() == 0) {
                strDestinations = "";
            } else if (list.size() == 1) {
                // A single code is shown by its name from the local resort table; if the code is
                // not found, the label stays empty.
                TableAllResorts resort = (TableAllResorts) new Select().from(TableAllResorts.class)
                        .where("resortCode = ?", list.get(0)).executeSingle();
                if (resort != null) {
                    strDestinations = resort.resortName;
                }
            } else {
                strDestinations = list.size() + " resorts selected";
            }

            // Copied element by element so later changes to the caller's list do not reach the
            // saved selection.
            seletedResorts.clear();
            seletedResorts.addAll(list);
            fConditions.setDestinationStr(strDestinations);
        }
    }

    public void onTravelDates() {
        FragmentAlertsEditRightDate fDestination = (FragmentAlertsEditRightDate) getChildFragmentManager()
                .findFragmentByTag(FragmentAlertsEditRightDate.class.getSimpleName());
        if (fDestination == null) {

            fDestination = FragmentAlertsEditRightDate.newInstance(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.alert_create_right_container, fDestination,
                            FragmentAlertsEditRightDate.class
                                    .getSimpleName()).commit();
            // Runs the add at once so the fragment is attached before showFragment shows it.
            getChildFragmentManager().executePendingTransactions();

        }
        showFragment(fDestination);
    }

    public void onTravelDatesSelected() {
        // Uses the first and last entries, so dates must hold at least one; each label is the
        // first 12 characters of the date's locale string.
        String fromDateString = dates.get(0).toLocaleString().substring(0, 12);
        String toDateString = dates.get(dates.size() - 1).toLocaleString().substring(0, 12);
        String resultDateString = fromDateString + " to " + toDateString;

        if (fConditions != null) {
            fConditions.setDateStr(resultDateString);
        }
    }

    public void onBedrooms() {
        FragmentAlertsEditRightBedrooms fDestination = (FragmentAlertsEditRightBedrooms) getChildFragmentManager()
                .findFragmentByTag(FragmentAlertsEditRightBedrooms.class.getSimpleName());
        if (fDestination == null) {

            fDestination = FragmentAlertsEditRightBedrooms.newInstance(this);
            Bundle bundle = new Bundle();
            // The bedrooms panel gets the current sizes only when it is first created; later opens
            // reuse that panel with its own state.
            bundle.putSerializable("mUnitSizes", (Serializable) mUnitSizes);
            fDestination.setArguments(bundle);

            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.alert_create_right_container, fDestination,
                            FragmentAlertsEditRightBedrooms.class
                                    .getSimpleName()).commit();
            getChildFragmentManager().executePendingTransactions();

        }
        showFragment(fDestination);
    }

    /**
     * Rebuilds both mUnitSizes and the label from the flags. For example
     * {true,false,true,false,false} gives "Studio, 2, " and selectedNum 2, so the label becomes
     * "Studio, 2" and the sizes [0, 2]. An array shorter than five gives an empty label and no
     * sizes.
     */
    private void setViewUnitSizes(boolean[] units) {
        listBedroomString = "";
        mUnitSizes = new ArrayList<Integer>();
        int selectedNum = 0;
        if (units.length < 5) {
            listBedroomString = "";
        } else {
            if (units[0]) {
                selectedNum++;
                listBedroomString += "Studio, ";
                mUnitSizes.add(0);
            }
            if (units[1]) {
                selectedNum++;
                listBedroomString += "1, ";
                mUnitSizes.add(1);
            }
            if (units[2]) {
                selectedNum++;
                listBedroomString += "2, ";
                mUnitSizes.add(2);
            }
            if (units[3]) {
                selectedNum++;
                listBedroomString += "3, ";
                mUnitSizes.add(3);
            }
            if (units[4]) {
                selectedNum++;
                listBedroomString += "4, ";
                mUnitSizes.add(4);
            }
        }

        // Strip the trailing ", " separator unless every size is selected
        if (selectedNum == 5) {
            listBedroomString = getResources().getString(R.string.search_all);
        } else if (selectedNum >= 2 && selectedNum < 5) {
            listBedroomString = listBedroomString.substring(0, listBedroomString.length() - 2);
        } else if (selectedNum == 1 && listBedroomString.length() > 2) {
            listBedroomString = listBedroomString.substring(0, listBedroomString.length() - 2);
        }

        if (fConditions != null) {
            fConditions.setBedroomsStr(listBedroomString);
        }
    }

    public void onBedroomsSelected() {
        setViewUnitSizes(mUnits);
    }

    public void onAlertName() {
        FragmentAlertsEditRightSaveName fSaveAlertName = (FragmentAlertsEditRightSaveName) getChildFragmentManager()
                .findFragmentByTag(FragmentAlertsEditRightSaveName.class.getSimpleName());
        if (fSaveAlertName == null) {
            fSaveAlertName = FragmentAlertsEditRightSaveName
                    .newInstance(this);

            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.alert_create_right_container, fSaveAlertName,
                            FragmentAlertsEditRightSaveName.class
                                    .getSimpleName()).commit();
            getChildFragmentManager().executePendingTransactions();

        }
        showFragment(fSaveAlertName);
    }

    public void onAlertNameChanged() {
        if (fConditions != null) {
            fConditions.setAlertsName(mStrAlertName);
        }
    }

    public void onSwitchStatus() {
        isSwitchOn = !isSwitchOn;
    }

    public void onSaveAlert() {
        // Cancels any request still running so that only the newest save reports back.
        if (mTask != null) {
            mTask.cancel(true);
        }

        alert = new Alert();

        // A new alert takes its name from the conditions panel. An edit keeps its id and uses
        // mStrAlertName.
        if (isFromAdd || id < 0) {
            alert.setName(fConditions.getAlertsName());
        } else {
            alert.setId(id);
            alert.setName(mStrAlertName);
        }
        alert.setResortCodes(seletedResorts);
        alert.setUnitSizes(mUnitSizes);

        // Takes the first and last entries of dates as the earliest and latest check-in, so dates
        // must not be empty.
        calendarCheckIn.setTime(dates.get(0));
        alert.setEarliestCheckInDate(calendarCheckIn);

        calendarCheckOut.setTime(dates.get(dates.size() - 1));
        alert.setLatestCheckInDate(calendarCheckOut);
        // The switch maps to the status codes "A" and "I", while the response status is compared
        // against "ACTIVE".
        if (isSwitchOn) {
            alert.setStatus("A");
        } else {
            alert.setStatus("I");
        }
        mTask = new GetawayManagerServiceTask(this);
        CreateOrUpdateAlertRequestTO createAlertRequest = app.getDefaultCreateOrUpdateAlertRequest();
        // The callback id set here is what onRequestComplete switches on.
        if (isFromAdd || id < 0) {
            createAlertRequest.setCallbackId(CallbackId.ALERT_CREATE);
        } else {
            createAlertRequest.setCallbackId(CallbackId.ALERT_UPDATE);
        }
        createAlertRequest.setAlert(alert);
        ((GetawayManagerServiceTask) mTask).execute(new AbstractRequestTO[]{createAlertRequest});
    }

    @Override
    public void onProgressUpdate(Integer progress) {
        // Any progress dialog is dismissed first and shown again only when progress is positive,
        // so 0 leaves none on screen.
        dismissProgress();
        if (progress > 0) {
            showProgress();
        }
    }

    @Override
    public boolean onRequestComplete(AbstractResponseTO response) {
        // Only a successful create or update is handled here; every other response goes to the
        // base class.
        if (response != null && response.getResult().getResultCode() == ResultCode.OK) {
            switch (response.getCallbackId()) {
                case ALERT_CREATE:
                case ALERT_UPDATE:
                    Bundle bAlert = new Bundle();
                    bAlert.putSerializable("updatedAlert", alert);

                    boolean isDateUpdated = false;
                    boolean isResortUpdated = false;
                    boolean isBedUpdated = false;

                    // The change flags are set only when editing. A new alert keeps all three
                    // false and is reported as "Viewed Only".
                    if (alertDetailResponse != null && alert != null) {
                        // Checking containsAll in both directions compares the two lists as sets,
                        // ignoring order: [A,B] against [B,A] is unchanged, while [A] against
                        // [A,B] counts as updated.
                        if (!alertDetailResponse.getResortCodes().containsAll(alert.getResortCodes())
                                || !alert.getResortCodes().containsAll(alertDetailResponse.getResortCodes())) {
                            isResortUpdated = true;
                        }

                        // A past check-in was clamped to today in onCreateView. The saved date
                        // then differs from the original and counts as a date update, even if the
                        // user never touched it.
                        if (!DateUtils.isSameDay(alertDetailResponse.getEarliestCheckInDate(), alert.getEarliestCheckInDate())
                                || !DateUtils.isSameDay(alertDetailResponse.getLatestCheckInDate(), alert.getLatestCheckInDate())) {
                            isDateUpdated = true;
                        }

                        if (!alertDetailResponse.getUnitSizes().containsAll(alert.getUnitSizes())
                                || !alert.getUnitSizes().containsAll(alertDetailResponse.getUnitSizes())) {
                            isBedUpdated = true;
                        }
                    }

                    String evar33Val = "";

                    // The eight blocks cover all eight combinations of the three flags, so exactly
                    // one of them sets the value.
                    if (!isDateUpdated && !isResortUpdated && !isBedUpdated) {
                        evar33Val = "Viewed Only";
                    }
                    if (isResortUpdated && !isDateUpdated && !isBedUpdated) {
                        evar33Val = "Updated Resort only";
                    }
                    if (!isResortUpdated && isDateUpdated && !isBedUpdated) {
                        evar33Val = "Updated Date only";
                    }
                    if (!isResortUpdated && !isDateUpdated && isBedUpdated) {
                        evar33Val = "Updated Bed only";
                    }
                    if (isResortUpdated && isDateUpdated && isBedUpdated) {
                        evar33Val = "Updated Resort, Date and Bed";
                    }
                    if (isResortUpdated && !isDateUpdated && isBedUpdated) {
                        evar33Val = "Updated Resort and Bed ";
                    }
                    if (isResortUpdated && isDateUpdated && !isBedUpdated) {
                        evar33Val = "Updated Resort and Date";
                    }
                    if (!isResortUpdated && isDateUpdated && isBedUpdated) {
                        evar33Val = "Updated Date and Bed";
                    }

                    bAlert.putString("evar33", evar33Val);

                    String evar34Val = "";

                    // Compares the original status with the switch; for a new alert there is no
                    // original, so evar34 stays empty.
                    if (alertDetailResponse != null) {
                        if ("ACTIVE".equalsIgnoreCase(alertDetailResponse.getStatus()) && isSwitchOn) {
                            evar34Val = "Active";
                        }

                        if ("ACTIVE".equalsIgnoreCase(alertDetailResponse.getStatus()) && !isSwitchOn) {
                            evar34Val = "Deactivated";
                        }

                        if (!"ACTIVE".equalsIgnoreCase(alertDetailResponse.getStatus()) && isSwitchOn) {
                            evar34Val = "Activated";
                        }

                        if (!"ACTIVE".equalsIgnoreCase(alertDetailResponse.getStatus()) && !isSwitchOn) {
                            evar34Val = "Inactive";
                        }
                    }

                    bAlert.putString("evar34", evar34Val);

                    ((FragmentParentAlert) getParentFragment()).showAlertsList(true, bAlert);
                    return true;
                default:
                    break;
            }
        }
        return super.onRequestComplete(response);
    }

    protected String getEVar57() {
        // "Yes" when fewer than five sizes are chosen, for example [0, 2]; all five sizes give
        // "No".
        return mUnitSizes.size() < 5 ? "Yes" : "No";
    }
}
