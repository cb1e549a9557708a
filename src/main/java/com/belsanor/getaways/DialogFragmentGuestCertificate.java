/*
 * Shows a non-cancelable dialog form for a guest's name, address, email and home and work phones,
 * and hands the result to the hosting ActivityBook. initView builds the form and loads countries
 * from DatabaseHandler. When a Guest arrives in the arguments under "mGuestCertificate", initView
 * fills the fields from it; the contact picker can also fill them through readContact. The country
 * and state spinners are linked: choosing a country reloads its territories through getTerritory,
 * and the countrySelected, territorySelected and firstSelected flags record whether each spinner
 * was really chosen. Save runs doValidate, copies the fields back into the Guest and passes it to
 * saveGuest, while the back buttons call cancelGuest instead.
 */
package com.belsanor.getaways;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvira.integration.rest.dto.common.Address;
import com.valvira.integration.rest.dto.common.Country;
import com.valvira.integration.rest.dto.common.Guest;
import com.valvira.integration.rest.dto.common.Telephone;
import com.belsanor.android.BaseDialogFragment;
import com.belsanor.android.R;
import com.belsanor.view.ClearableEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inherits setTitleBar, showError and the app field from BaseDialogFragment, and registers itself
 * as the click listener for its buttons, with onClick doing the dispatch.
 */
public class DialogFragmentGuestCertificate extends BaseDialogFragment {

    private static final String                 TAG              = DialogFragmentGuestCertificate.class
                                                                         .getSimpleName();
    /**
     * Countries in spinner order; doSave, doValidate and the listeners use a spinner position
     * directly as an index into this list.
     */
    private ArrayList<SpinnerData>              countryData;
    /**
     * Territories of the current country in spinner order; getTerritory replaces the whole array
     * each time, and it starts as a single "Not Applicable" entry whose value is empty.
     */
    private SpinnerData[]                       territoryData;
    /**
     * Set true by any touch on the country spinner or by a match in setCountry, and never cleared
     * in this class; doValidate rejects the form while it is false.
     */
    protected boolean                           countrySelected;
    /**
     * Cleared whenever a MyTerritorySpinnerAdapter is built and set by a touch or a setTerritory
     * match; it also decides whether the closed territory spinner shows the hint or the item text.
     */
    private boolean                             territorySelected;
    private ClearableEditText                   etFirstName;
    private ClearableEditText                   etLastName;
    private Spinner                             spnCountry;
    private ClearableEditText                   etAddress1;
    private ClearableEditText                   etAddress2;
    private ClearableEditText                   etAddress3;
    private ClearableEditText                   etCity;
    private Spinner                             spnTerritory;
    private ClearableEditText                   etZip;
    private ClearableEditText                   etEmail;
    private ClearableEditText                   etHomePhoneArea;
    private ClearableEditText                   etHomePhoneCountry;
    private ClearableEditText                   etHomePhoneNumber;
    private ClearableEditText                   etWorkPhoneArea;
    private ClearableEditText                   etWorkPhoneCountry;
    private ClearableEditText                   etWorkPhoneNumber;
    private CheckBox                            mCbIfMemberTraveling;
    private ArrayAdapter<SpinnerData>           countryAdapter;
    private ArrayAdapter<SpinnerData>           territoryAdapter;
    private DatabaseHandler                     db;

    /**
     * The picker result and the permission result are matched on these two codes in
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int                    REQUEST_CONTACT  = 101;
    private static final int                    REQUEST_CONTACT_PERMISSION  = 102;
    /**
     * Guest being edited: read from the arguments or created on the first successful save; doSave
     * writes into this same object and sends it back.
     */
    private Guest                               mGuestCertificate;
    /**
     * Lets the country listener skip one selection callback, either the first one after the
     * adapter is set or the one after a setCountry that moved the selection, so that callback does
     * not reload the territory list a second time.
     */
    private boolean firstSelected = false;

    /**
     * The bundle may carry a Serializable Guest under "mGuestCertificate"; initView reads
     * getArguments without a null check, so a bundle must always be passed.
     */
    public static DialogFragmentGuestCertificate newInstance(Bundle bundle) {
        DialogFragmentGuestCertificate frag = new DialogFragmentGuestCertificate();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guest_certificate, container, false);
        initView(rootView);
        
        // With cancel turned off, the back key and outside touches do not close the dialog; it
        // closes only through doSave or doCancel via dismissDialogFragment.
        setCancelable(Boolean.FALSE);
        
        return rootView;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The system title is dropped because initView draws its own title bar; adjust-resize
        // shrinks the window for the keyboard instead of letting it cover the lower fields.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    private void initView(View rootView) {
        // Tablets get the cancel text label and phones get the back arrow drawable; both bars
        // carry the contacts icon.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            setTitleBar(rootView, getString(R.string.title_bar_cancel), 0, "Guest Certificate",
                            null, R.drawable.ic_action_contacts, 0);
        } else {
            setTitleBar(rootView, null, R.drawable.ic_title_prev,"Guest Certificate",
                            null, R.drawable.ic_action_contacts, 0);
        }
        Bundle bundle = getArguments();

        // When no Guest is passed, mGuestCertificate stays null and the form opens empty until
        // doSave creates one.
        if (bundle.getSerializable("mGuestCertificate") != null) {
            mGuestCertificate = (Guest) bundle.getSerializable("mGuestCertificate");
        }

        etFirstName = (ClearableEditText) rootView.findViewById(R.id.etFirstName);
        etLastName = (ClearableEditText) rootView.findViewById(R.id.etLastName);
        spnCountry = (Spinner) rootView.findViewById(R.id.spnCountry);
        etAddress1 = (ClearableEditText) rootView.findViewById(R.id.etAddress1);
        etAddress2 = (ClearableEditText) rootView.findViewById(R.id.etAddress2);
        etAddress3 = (ClearableEditText) rootView.findViewById(R.id.etAddress3);
        etCity = (ClearableEditText) rootView.findViewById(R.id.etCity);
        spnTerritory = (Spinner) rootView.findViewById(R.id.spnState);
        etZip = (ClearableEditText) rootView.findViewById(R.id.etZip);
        etEmail = (ClearableEditText) rootView.findViewById(R.id.etEmail);
        etHomePhoneArea = (ClearableEditText) rootView.findViewById(R.id.etHomePhoneArea);
        etHomePhoneCountry = (ClearableEditText) rootView.findViewById(R.id.etHomePhoneCountry);
        etHomePhoneNumber = (ClearableEditText) rootView.findViewById(R.id.etHomePhoneNumber);
        etWorkPhoneArea = (ClearableEditText) rootView.findViewById(R.id.etWorkPhoneArea);
        etWorkPhoneCountry = (ClearableEditText) rootView.findViewById(R.id.etWorkPhoneCountry);
        etWorkPhoneNumber = (ClearableEditText) rootView.findViewById(R.id.etWorkPhoneNumber);

        // Placeholder adapter so the territory spinner, setTerritory and doSave have an entry at
        // position 0 before any country is chosen.
        territoryData = new SpinnerData[] { new SpinnerData("Not Applicable", "") };
        territoryAdapter = new MyTerritorySpinnerAdapter(getActivity(), R.layout.simple_spinner_item,
                        territoryData);

        spnCountry.setOnTouchListener(new MyCountryOnTouch());
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips the reload once when firstSelected is false: once for the callback fired
                // when the spinner first shows its adapter, and once after setCountry, which has
                // already loaded the territories itself.
                if(firstSelected)
                    getTerritory(countryData.get(position).getValue());
                firstSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "nothing selected");
            }
        });
        // Building this adapter cleared territorySelected, so the closed spinner shows the
        // "State/Province" hint.
        spnTerritory.setAdapter(territoryAdapter);
        spnTerritory.setOnTouchListener(new MyTerritoryOnTouch());
        mCbIfMemberTraveling = (CheckBox) rootView.findViewById(R.id.cbIfMemberTraveling);

        // The handler must exist before getCountry, which fills countryData and the country
        // adapter that setCountry below searches.
        db = new DatabaseHandler(getActivity());
        getCountry();

        // Prefill order matters: setCountry reloads territoryData, and setTerritory then searches
        // that new list. The guest must have an address with a country and at least one telephone;
        // index 0 is read as home and index 1 as work, the same order doSave writes.
        if (mGuestCertificate != null) {
            setCountry(mGuestCertificate.getAddress().getCountry().getCode());
            etFirstName.setText(mGuestCertificate.getFirstName());
            etLastName.setText(mGuestCertificate.getLastName());
            etAddress1.setText(mGuestCertificate.getAddress().getAddrLine1());
            etAddress2.setText(mGuestCertificate.getAddress().getAddrLine2());
            etAddress3.setText(mGuestCertificate.getAddress().getAddrLine3());
            etCity.setText(mGuestCertificate.getAddress().getCity());
            etZip.setText(mGuestCertificate.getAddress().getPostalCode());
            etEmail.setText(mGuestCertificate.getEmail());

            etHomePhoneArea.setText(mGuestCertificate.getTelephones().get(0).getCityCode());
            etHomePhoneCountry.setText(mGuestCertificate.getTelephones().get(0).getCountryCode());
            etHomePhoneNumber.setText(mGuestCertificate.getTelephones().get(0).getNumber());

            if (mGuestCertificate.getTelephones().size() > 1) {
                etWorkPhoneArea.setText(mGuestCertificate.getTelephones().get(1).getCityCode());
                etWorkPhoneCountry.setText(mGuestCertificate.getTelephones().get(1).getCountryCode());
                etWorkPhoneNumber.setText(mGuestCertificate.getTelephones().get(1).getNumber());
            }

            etZip.setText(mGuestCertificate.getAddress().getPostalCode());

            setTerritory(mGuestCertificate.getAddress().getStateOrTerritory());
            // The checkbox holds the inverse of the primary-traveler flag; checked means the guest
            // is not the primary traveler.
            mCbIfMemberTraveling.setChecked(!mGuestCertificate.isPrimaryTraveler());
        }

        // All four buttons go to onClick: save validates and saves, both prev controls cancel, and
        // ibtn_next starts contact picking.
        rootView.findViewById(R.id.btnSave).setOnClickListener(this);
        rootView.findViewById(R.id.ibtn_next).setOnClickListener(this);
        rootView.findViewById(R.id.tv_prev).setOnClickListener(this);
        rootView.findViewById(R.id.ibtn_prev).setOnClickListener(this);
        
        // Puts the member's first and last name into the checkbox title when the application has a
        // contact loaded.
        if(app != null && app.getContact() != null){
            TextView tvIfMemberTraveling = (TextView)rootView.findViewById(R.id.tvIfMemberTravelingTitle);
            tvIfMemberTraveling.setText(String.format(getResources().getString(R.string.if_member_traveling_title), app.getContact().getFirstName() + " " + app.getContact().getLastName()));
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the contact picker, so the clear icons
        // stay hidden after fields are filled.
        disableEditIcon();
    }

    private void disableEditIcon() {
        etFirstName.setClearIconVisible(Boolean.FALSE);
        etLastName.setClearIconVisible(Boolean.FALSE);
        etAddress1.setClearIconVisible(Boolean.FALSE);
        etAddress2.setClearIconVisible(Boolean.FALSE);
        etAddress3.setClearIconVisible(Boolean.FALSE);
        etCity.setClearIconVisible(Boolean.FALSE);
        etZip.setClearIconVisible(Boolean.FALSE);
        etEmail.setClearIconVisible(Boolean.FALSE);
        etHomePhoneArea.setClearIconVisible(Boolean.FALSE);
        etHomePhoneCountry.setClearIconVisible(Boolean.FALSE);
        etHomePhoneNumber.setClearIconVisible(Boolean.FALSE);
        etWorkPhoneArea.setClearIconVisible(Boolean.FALSE);
        etWorkPhoneCountry.setClearIconVisible(Boolean.FALSE);
        etWorkPhoneNumber.setClearIconVisible(Boolean.FALSE);
    }

    /**
     * Does nothing unless doValidate passes; otherwise it writes every field into
     * mGuestCertificate, closes the dialog and hands the guest to the host activity.
     */
    private void doSave() {
        if (doValidate()) {
            if (mGuestCertificate == null) {
                mGuestCertificate = new Guest();
            }

            mGuestCertificate.setFirstName(etFirstName.getText().toString().trim());
            mGuestCertificate.setLastName(etLastName.getText().toString().trim());

            // A new Address replaces the old one each save, so no address values from the incoming
            // guest survive except through the form fields.
            Address address = new Address();
            address.setAddrLine1(etAddress1.getText().toString().trim());
            address.setAddrLine2(etAddress2.getText().toString().trim());
            address.setAddrLine3(etAddress3.getText().toString().trim());
            address.setCity(etCity.getText().toString().trim());

            Country country = new Country();
            // Code and name come from the same spinner position, so the Country always pairs a
            // value with its own display text.
            country.setCode(countryData.get(spnCountry.getSelectedItemPosition()).getValue());
            country.setName(countryData.get(spnCountry.getSelectedItemPosition()).getSpinnerText());
            address.setCountry(country);

            address.setPostalCode(etZip.getText().toString().trim());
            // Stores the territory value, not its text; with the "Not Applicable" placeholder
            // selected, that value is the empty string.
            address.setStateOrTerritory(territoryData[spnTerritory.getSelectedItemPosition()].getValue());
            mGuestCertificate.setAddress(address);
            
            mGuestCertificate.setEmail(etEmail.getText().toString().trim());

            // The phone list is cleared and rebuilt so repeated saves never duplicate entries.
            // Home is always added first, even when its fields are empty because only work was
            // filled, and work is added second only when its number is non-empty.
            mGuestCertificate.getTelephones().clear();
            Telephone home = new Telephone();
            home.setType("HOME");
            home.setCityCode(etHomePhoneArea.getText().toString().trim());
            home.setCountryCode(etHomePhoneCountry.getText().toString().trim());
            home.setNumber(etHomePhoneNumber.getText().toString().trim());

            mGuestCertificate.getTelephones().add(home);

            if (etWorkPhoneNumber.getText().toString() != null
                            && !etWorkPhoneNumber.getText().toString().equals("")) {
                Telephone work = new Telephone();
                work.setType("BUSN");
                work.setCityCode(etWorkPhoneArea.getText().toString().trim());
                work.setCountryCode(etWorkPhoneCountry.getText().toString().trim());
                work.setNumber(etWorkPhoneNumber.getText().toString().trim());
                mGuestCertificate.getTelephones().add(work);
            }

            // Checked means someone other than the member travels, so the guest is not the primary
            // traveler.
            if (mCbIfMemberTraveling.isChecked()) {
                mGuestCertificate.setPrimaryTraveler(false);
            } else {
                mGuestCertificate.setPrimaryTraveler(true);
            }

            // "mIsCertificateChecked" true tells the host the guest was saved; the dialog is
            // removed before saveGuest runs, so the host never sees it still open.
            Bundle bundle = new Bundle();
            bundle.putSerializable("mGuestCertificate", mGuestCertificate);
            bundle.putBoolean("mIsCertificateChecked", true);
            // The cast requires the host activity to be an ActivityBook.
            dismissDialogFragment();
            ((ActivityBook) getActivity()).saveGuest(bundle);
        }
    }

    /**
     * Sends only "mIsCertificateChecked" false and no guest; edits made in the form are dropped.
     */
    private void doCancel() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("mIsCertificateChecked", false);
        dismissDialogFragment();
        ((ActivityBook) getActivity()).cancelGuest(bundle);
    }

    /**
     * Clears old errors, then checks the fields from the bottom of the form upward. Each failure
     * overwrites focusView, so focus lands on the last failing check, which is the first name if
     * that fails and the phone fields only when nothing above them fails.
     */
    private boolean doValidate() {

        boolean isValid = true;
        etFirstName.setError(null);
        etLastName.setError(null);
        etAddress1.setError(null);
        etCity.setError(null);
        etZip.setError(null);
        etEmail.setError(null);
        etHomePhoneArea.setError(null);
        etHomePhoneCountry.setError(null);
        etHomePhoneNumber.setError(null);
        etWorkPhoneArea.setError(null);
        etWorkPhoneCountry.setError(null);
        etWorkPhoneNumber.setError(null);

        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String country = countryData.get(spnCountry.getSelectedItemPosition()).getValue();
        String address1 = etAddress1.getText().toString().trim();
        String city = etCity.getText().toString().trim();
        String zip = etZip.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String homePhoneArea = etHomePhoneArea.getText().toString().trim();
        String homePhoneCountry = etHomePhoneCountry.getText().toString().trim();
        String homePhoneNumber = etHomePhoneNumber.getText().toString().trim();
        String workPhoneArea = etWorkPhoneArea.getText().toString().trim();
        String workPhoneCountry = etWorkPhoneCountry.getText().toString().trim();
        String workPhoneNumber = etWorkPhoneNumber.getText().toString().trim();

        // Only these country codes require a postal code; for any other country an empty zip
        // passes.
        List<String> needZipCountryList = Arrays.asList(new String[] { "USA", "PUR", "VIR", "PRI" });

        View focusView = null;
        // At least one of the six phone fields must be filled; if all are empty, the three home
        // fields are flagged. Otherwise any phone group that is partly filled must be complete, so
        // a full work number with an empty home group is accepted.
        if (TextUtils.isEmpty(homePhoneNumber) && TextUtils.isEmpty(homePhoneArea)
                        && TextUtils.isEmpty(homePhoneCountry) && TextUtils.isEmpty(workPhoneNumber)
                        && TextUtils.isEmpty(workPhoneArea) && TextUtils.isEmpty(workPhoneCountry)) {
            etHomePhoneCountry.setError(getString(R.string.error_invalid_telephone_country_code));
            etHomePhoneArea.setError(getString(R.string.error_invalid_telephone_area_code));
            etHomePhoneNumber.setError(getString(R.string.error_invalid_telephone_number));
            isValid = false;
            focusView = etHomePhoneCountry;
        } else {
            if (!TextUtils.isEmpty(workPhoneNumber) || !TextUtils.isEmpty(workPhoneArea)
                            || !TextUtils.isEmpty(workPhoneCountry)) {
                if (TextUtils.isEmpty(workPhoneNumber) || TextUtils.isEmpty(workPhoneArea)
                                || TextUtils.isEmpty(workPhoneCountry)) {
                    isValid = false;
                    if (TextUtils.isEmpty(workPhoneNumber)) {
                        etWorkPhoneNumber.setError(getString(R.string.error_invalid_telephone_number));
                        focusView = etWorkPhoneNumber;
                    }

                    if (TextUtils.isEmpty(workPhoneArea)) {
                        etWorkPhoneArea
                                        .setError(getString(R.string.error_invalid_telephone_area_code));
                        focusView = etWorkPhoneArea;
                    }

                    if (TextUtils.isEmpty(workPhoneCountry)) {
                        etWorkPhoneCountry
                                        .setError(getString(R.string.error_invalid_telephone_country_code));
                        focusView = etWorkPhoneCountry;
                    }
                }
            }

            if (!TextUtils.isEmpty(homePhoneNumber) || !TextUtils.isEmpty(homePhoneArea)
                            || !TextUtils.isEmpty(homePhoneCountry)) {

                if (TextUtils.isEmpty(homePhoneNumber) || TextUtils.isEmpty(homePhoneArea)
                                || TextUtils.isEmpty(homePhoneCountry)) {
                    isValid = false;
                    if (TextUtils.isEmpty(homePhoneNumber)) {
                        etHomePhoneNumber.setError(getString(R.string.error_invalid_telephone_number));
                        focusView = etHomePhoneNumber;
                    }

                    if (TextUtils.isEmpty(homePhoneArea)) {
                        etHomePhoneArea.setError(getString(R.string.error_invalid_telephone_area_code));
                        focusView = etHomePhoneArea;
                    }

                    if (TextUtils.isEmpty(homePhoneCountry)) {
                        etHomePhoneCountry
                                        .setError(getString(R.string.error_invalid_telephone_country_code));
                        focusView = etHomePhoneCountry;
                    }
                }
            }
        }

        // An empty email fails both checks; the second one overwrites the format message with the
        // missing-address message.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.error_invalid_email));
            focusView = etEmail;
            isValid = false;
        }

        if (TextUtils.isEmpty(email)) {
            etEmail.setError(getString(R.string.error_invalid_email_address));
            focusView = etEmail;
            isValid = false;
        }

        // Country errors go through showError because a spinner has no inline error; the territory
        // check runs only once a country counts as selected, so only one of the two messages
        // shows.
        if (countrySelected == false) {
            isValid = false;
            focusView = spnCountry;
            showError(getString(R.string.error_invalid_country));
        }

        if (territorySelected == false && countrySelected == true) {
            isValid = false;
            focusView = spnTerritory;
            showError(getString(R.string.error_invalid_state_province));
        }

        // For a zip country such as "USA", an empty zip gets the missing message and a
        // one-character zip like "7" gets the too-short message; two characters pass.
        if (needZipCountryList.contains(country) && TextUtils.isEmpty(zip)) {
            etZip.setError(getString(R.string.error_invalid_zip_postal));
            focusView = etZip;
            isValid = false;
        } else if (needZipCountryList.contains(country) && zip.length() < 2) {
            etZip.setError(getString(R.string.error_entry_too_short));
            focusView = etZip;
            isValid = false;
        }

        if (TextUtils.isEmpty(city)) {
            etCity.setError(getString(R.string.error_invalid_city));
            focusView = etCity;
            isValid = false;
        }

        // Any digit anywhere in the trimmed city fails, so "Paris 2" is rejected; the same rule
        // applies to both names below.
        if (city.matches(".*\\d.*")) {
            etCity.setError(getString(R.string.error_no_numbers_allowed));
            focusView = etCity;
            isValid = false;
        }

        if (TextUtils.isEmpty(address1)) {
            etAddress1.setError(getString(R.string.error_invalid_street_address));
            focusView = etAddress1;
            isValid = false;
        }

        if (TextUtils.isEmpty(lastName)) {
            etLastName.setError(getString(R.string.error_invalid_last_name));
            focusView = etLastName;
            isValid = false;
        }

        if (lastName.matches(".*\\d.*")) {
            etLastName.setError(getString(R.string.error_no_numbers_allowed));
            focusView = etLastName;
            isValid = false;
        }

        if (TextUtils.isEmpty(firstName)) {
            etFirstName.setError(getString(R.string.error_invalid_first_name));
            focusView = etFirstName;
            isValid = false;
        }

        if (firstName.matches(".*\\d.*")) {
            etFirstName.setError(getString(R.string.error_no_numbers_allowed));
            focusView = etFirstName;
            isValid = false;
        }

        // Every branch that clears isValid also sets focusView, so it is non-null here.
        if (!isValid) {
            focusView.requestFocus();
        } 

        return isValid;
    }

    /**
     * The permission is checked against the application context; without it, the request is made
     * through the activity under REQUEST_CONTACT_PERMISSION, and with it the picker opens at once.
     */
    private void tryPickContacts() {
        int hasPermission = ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.READ_CONTACTS);
        if(hasPermission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACT_PERMISSION);
        } else {
            goPickContacts();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with a returned intent is read; cancel results and other request
        // codes are ignored.
        switch (requestCode) {
            case REQUEST_CONTACT:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            readContact(data.getData());
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_CONTACT_PERMISSION:
                // Only the first result is checked because a single permission was requested; a
                // denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goPickContacts();
                }
                break;
        }
    }

    private void goPickContacts() {
        // The picker returns the chosen contact's URI, which onActivityResult passes to
        // readContact.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    /**
     * Fills the form from one contact: the name from the contact row, then email, postal address
     * and phones from separate queries keyed by the contact's _ID. Fields with no match in the
     * contact keep their current text, and the contact cursor stays open until the end.
     */
    public void readContact(Uri contact) {
        ContentResolver bookData = getActivity().getContentResolver();
        Cursor cur = bookData.query(contact, null, null, null, null);

        if (cur == null || !cur.moveToFirst()) {
            if (cur != null) cur.close();
            return;
        }

        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
        String displayName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        // The first space-separated word becomes the first name and the last word the last name,
        // so "A B C" gives "A" and "C"; a single word leaves the last name as it was.
        String[] nameArry = displayName.split(" ");

        etFirstName.setText(nameArry[0]);

        if (nameArry.length > 1)
            etLastName.setText(nameArry[nameArry.length - 1]);
        String email = "";
        String primaryEmail = "";
        Cursor emailCur = bookData.query(CommonDataKinds.Email.CONTENT_URI,
                        null,
                        CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);
        // Scans every email row; a row flagged primary wins, otherwise the last email seen is
        // used.
        while (emailCur != null && emailCur.moveToNext()) {
            email = emailCur.getString(emailCur
                            .getColumnIndex(CommonDataKinds.Email.DATA));
            int defaultType = emailCur.getInt(emailCur
                            .getColumnIndex(CommonDataKinds.Email.IS_PRIMARY));
            if (defaultType != 0) {
                primaryEmail = emailCur.getString(emailCur
                                .getColumnIndex(CommonDataKinds.Email.DATA));
            }
        }
        emailCur.close();

        if (!primaryEmail.equals(""))
            etEmail.setText(primaryEmail);
        else if (!email.equals(""))
            etEmail.setText(email);

        // Rows are sorted with the primary address first, and only that first row is used.
        Cursor addrCur = bookData.query(StructuredPostal.CONTENT_URI, null,
                        StructuredPostal.CONTACT_ID + " = ?",
                        new String[] { id }, StructuredPostal.IS_PRIMARY + " desc");

        if (addrCur != null && addrCur.moveToFirst()) {
            setCountry(addrCur.getString(addrCur.getColumnIndex(StructuredPostal.COUNTRY)));
            etAddress3.setText(addrCur.getString(addrCur.getColumnIndex(StructuredPostal.POBOX)));
            etAddress2.setText(addrCur.getString(addrCur.getColumnIndex(StructuredPostal.NEIGHBORHOOD)));
            etAddress1.setText(addrCur.getString(addrCur.getColumnIndex(StructuredPostal.STREET)));
            etCity.setText(addrCur.getString(addrCur.getColumnIndex(StructuredPostal.CITY)));
            etZip.setText(addrCur.getString(addrCur.getColumnIndex(StructuredPostal.POSTCODE)));
            setTerritory(addrCur.getString(addrCur.getColumnIndex(StructuredPostal.REGION)));
        }
        addrCur.close();

        Cursor phoneCur = bookData.query(CommonDataKinds.Phone.CONTENT_URI, null,
                        CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);

        String workNumber = "";
        String primaryWorkNumber = "";
        String homeNumber = "";
        String primaryHomeNumber = "";
        String phoneNumber = "";

        // phoneNumber ends as the last number of any type, home and work numbers keep the last of
        // their type, and primary rows are also kept separately. Email.IS_PRIMARY names the
        // is_primary data column that phone rows share.
        while (phoneCur != null && phoneCur.moveToNext()) {
            phoneNumber = phoneCur.getString(phoneCur.getColumnIndex(CommonDataKinds.Phone.NUMBER));
            int type = phoneCur.getInt(phoneCur.getColumnIndex(CommonDataKinds.Phone.TYPE));
            switch (type) {
                case CommonDataKinds.Phone.TYPE_HOME:
                    homeNumber = phoneCur.getString(phoneCur
                                    .getColumnIndex(CommonDataKinds.Phone.NUMBER));
                    int defaultHomeType = phoneCur.getInt(phoneCur
                                    .getColumnIndex(CommonDataKinds.Email.IS_PRIMARY));
                    if (defaultHomeType != 0) {
                        primaryHomeNumber = phoneCur
                                        .getString(phoneCur
                                                        .getColumnIndex(CommonDataKinds.Phone.NUMBER));
                    }
                    break;
                case CommonDataKinds.Phone.TYPE_WORK:
                    workNumber = phoneCur.getString(phoneCur
                                    .getColumnIndex(CommonDataKinds.Phone.NUMBER));
                    int defaultWorkType = phoneCur.getInt(phoneCur
                                    .getColumnIndex(CommonDataKinds.Email.IS_PRIMARY));
                    if (defaultWorkType != 0) {
                        primaryWorkNumber = phoneCur
                                        .getString(phoneCur
                                                        .getColumnIndex(CommonDataKinds.Phone.NUMBER));
                    }
                    break;
            }
        }
        phoneCur.close();

        // Home prefers the primary home number, then the last home number, then the last number of
        // any type; work uses only work-typed numbers and is left unchanged when there are none.
        if (!primaryHomeNumber.equals(""))
            setHomeNumberFields(primaryHomeNumber);
        else if (!homeNumber.equals(""))
            setHomeNumberFields(homeNumber);
        else if (!phoneNumber.equals(""))
            setHomeNumberFields(phoneNumber);
        if (!primaryWorkNumber.equals(""))
            setWorkNumberFields(primaryWorkNumber);
        else if (!workNumber.equals(""))
            setWorkNumberFields(workNumber);
        cur.close();
    }

    /**
     * Keeps only digits, then takes the last 7 as the number, the 3 before them as the area code
     * and the rest as the country code. "+1 (555) 123-4567" becomes "15551234567" and splits into
     * "1234567", "555" and "1". With fewer digits the substring throws and that field keeps its
     * old text; exactly 10 digits give an empty country code.
     */
    private void setHomeNumberFields(String phoneNumber) {
        String formattedPhoneNumber = phoneNumber.replaceAll("[^0-9]", "");
        try {
            etHomePhoneNumber.setText(formattedPhoneNumber.substring(
                            formattedPhoneNumber.length() - 7, formattedPhoneNumber.length()));
        } catch (Exception e) {
        }
        try {
            etHomePhoneArea.setText(formattedPhoneNumber.substring(
                            formattedPhoneNumber.length() - 10, formattedPhoneNumber.length() - 7));
        } catch (Exception e) {
        }
        try {
            etHomePhoneCountry.setText(formattedPhoneNumber.substring(0,
                            formattedPhoneNumber.length() - 10));
        } catch (Exception e) {
        }
    }

    /**
     * Same split as setHomeNumberFields, written into the work fields.
     */
    private void setWorkNumberFields(String phoneNumber) {
        String formatedPhoneNumber = phoneNumber.replaceAll("[^0-9]", "");
        try {
            etWorkPhoneNumber.setText(formatedPhoneNumber.substring(
                            formatedPhoneNumber.length() - 7, formatedPhoneNumber.length()));
        } catch (Exception e) {
        }
        try {
            etWorkPhoneArea.setText(formatedPhoneNumber.substring(
                            formatedPhoneNumber.length() - 10, formatedPhoneNumber.length() - 7));
        } catch (Exception e) {
        }
        try {
            etWorkPhoneCountry.setText(formatedPhoneNumber.substring(0,
                            formatedPhoneNumber.length() - 10));
        } catch (Exception e) {
        }
    }

    /**
     * Countries come from the local database; this must run before anything indexes countryData or
     * searches countryAdapter.
     */
    private void getCountry() {
        countryData = db.getCountries();
        countryAdapter = new MyCountrySpinnerAdapter(this, R.layout.simple_spinner_item, countryData);
        spnCountry.setAdapter(countryAdapter);
    }

    /**
     * The name "UNITED STATES" is mapped to the longer form before matching. Each entry is
     * compared case-insensitively first by value and then by display text, and the first match
     * wins; with no match, the selection and countrySelected stay unchanged.
     */
    private void setCountry(String country) {
        if ("UNITED STATES".equalsIgnoreCase(country)) {
            country = "UNITED STATES OF AMERICA";
        }

        for (SpinnerData c : countryData) {
            if (c.getValue().equalsIgnoreCase(country)) {
                // Clears firstSelected only when the position actually changes, so the callback
                // that setSelection triggers skips its own territory reload and cannot discard the
                // territory that setTerritory picks next.
                if (spnCountry.getSelectedItemPosition() != countryAdapter.getPosition(c)) firstSelected = false;
                spnCountry.setSelection(countryAdapter.getPosition(c), true);
                countrySelected = true;
                countryAdapter.notifyDataSetChanged();
                
                getTerritory(c.getValue());

                break;
            }

            if (c.getSpinnerText().equalsIgnoreCase(country)) {
                if (spnCountry.getSelectedItemPosition() != countryAdapter.getPosition(c)) firstSelected = false;
                spnCountry.setSelection(countryAdapter.getPosition(c), true);
                countrySelected = true;
                countryAdapter.notifyDataSetChanged();
                getTerritory(c.getValue());
                break;
            }
        }
    }

    /**
     * Each call builds a new adapter, whose constructor clears territorySelected, so a new country
     * always requires the territory to be chosen again before doValidate passes.
     */
    private void getTerritory(String countryCode) {
        territoryData = db.getTerritories(countryCode);
        territoryAdapter = new MyTerritorySpinnerAdapter(getActivity(), R.layout.simple_spinner_item,
                        territoryData);
        spnTerritory.setAdapter(territoryAdapter);
    }

    /**
     * Searches only the current territoryData, so it must follow getTerritory for the matching
     * country. It matches value first, then display text, ignoring case; with no match
     * territorySelected stays false.
     */
    private void setTerritory(String region) {

        for (SpinnerData c : territoryData) {
            if (c.getValue().equalsIgnoreCase(region)) {
                spnTerritory.setSelection(territoryAdapter.getPosition(c), true);
                territorySelected = true;
                territoryAdapter.notifyDataSetChanged();
                break;
            }

            if (c.getSpinnerText().equalsIgnoreCase(region)) {
                spnTerritory.setSelection(territoryAdapter.getPosition(c), true);
                territorySelected = true;
                territoryAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Any touch on the country spinner counts as a selection. It reloads the territories of the
     * current country before the selection callback reloads the list for a newly chosen country.
     */
    class MyCountryOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch to the spinner so its dropdown still opens.
            countrySelected = true;
            countryAdapter.notifyDataSetChanged();
            getTerritory(countryData.get(spnCountry.getSelectedItemPosition()).getValue());
            return false;
        }
    }

    /**
     * Any touch marks the territory as chosen and refreshes the adapter, so the closed spinner
     * switches from the hint to the item text; returning false lets the dropdown open.
     */
    class MyTerritoryOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            territorySelected = true;
            territoryAdapter.notifyDataSetChanged();
            return false;
        }
    }

    /**
     * ibtn_prev and tv_prev share the cancel path; ibtn_next starts the contact-permission check.
     */
    @Override
    public void onClick(View _view) {
        switch (_view.getId()) {
            case R.id.btnSave:
                doSave();
                break;
            case R.id.ibtn_prev:
            case R.id.tv_prev:
                doCancel();
                break;
            case R.id.ibtn_next:
                tryPickContacts();
                break;
            default:
                break;
        }
    }

    /**
     * When the fragment is registered under its simple class name, it is removed by a fragment
     * transaction; otherwise only its dialog is dismissed.
     */
    private void dismissDialogFragment() {
        DialogFragmentGuestCertificate dialogGuest =
                        (DialogFragmentGuestCertificate) getActivity().getSupportFragmentManager()
                                        .findFragmentByTag(
                                                        DialogFragmentGuestCertificate.class.getSimpleName());
        if (dialogGuest != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(dialogGuest)
                            .commit();
        } else {
            getDialog().dismiss();
        }
    }

    /**
     * Serves territoryData to the territory spinner and shows a hint in the closed view until a
     * territory counts as chosen.
     */
    class MyTerritorySpinnerAdapter extends ArrayAdapter<SpinnerData> {
        private LayoutInflater        mInflator;
        private TextView            tv;
        private SpinnerData[]        territoryspinnerDate;

        public MyTerritorySpinnerAdapter(Context context, int textViewResourceId,
                        SpinnerData[] objects) {
            super(context, textViewResourceId, objects);
            // Clears the outer flag whenever the adapter is built, so every territory reload
            // starts as not chosen.
            territorySelected = false;
            territoryspinnerDate = objects;
            mInflator = (LayoutInflater) this.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return territoryspinnerDate.length;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown rows always show the territory text, whatever the selection flag.
            if (convertView == null)
                convertView = mInflator.inflate(android.R.layout.simple_spinner_item, null);

            tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(territoryspinnerDate[position].getSpinnerText());

            return convertView;
        }

        @Override
        public SpinnerData getItem(int position) {
            return territoryspinnerDate[position];
        }

        @Override
        public long getItemId(int position) {
            // The row position is its id, because the array has no ids of its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = mInflator.inflate(R.layout.row_spinner, null);

            tv = (TextView) convertView.findViewById(R.id.spinnerTarget);
            // The closed view shows the "State/Province" hint while no territory is chosen, even
            // though position 0 is already selected underneath.
            if (territorySelected == false) {
                tv.setHint("State/Province");
            } else {
                tv.setText(territoryspinnerDate[position].getSpinnerText());
            }

            return convertView;
        }
    }

}
