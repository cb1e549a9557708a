/*
 * Collects a credit card and its billing address, either pre-filled from a card passed in the
 * arguments under "mNewCard" or from the app's contact and first saved address. Country choices
 * come from DatabaseHandler; choosing a country reloads the territory spinner, and territoryData
 * and countryData stay indexed in step with their spinners because saving reads them by selected
 * position. On save the form is validated, a GetawaysCreditCard is filled in, and, if the CVV2
 * also passes, the card is handed to the host's OnAddNewCardListener in a Bundle. The host must
 * implement that interface, and the back and next controls cast it to ActivityBook.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvira.integration.rest.dto.common.Address;
import com.valvira.integration.rest.dto.common.Country;
import com.valvira.integration.rest.dto.common.CreditCardType;
import com.valvira.integration.rest.dto.getaway.GetawaysCreditCard;
import com.belsanor.android.BaseDialogFragment;
import com.belsanor.android.R;
import com.belsanor.view.ClearableEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DialogFragmentAddNewCreditCard extends BaseDialogFragment {

    private static final String TAG = DialogFragmentAddNewCreditCard.class.getSimpleName();

    /**
     * doValidate accepts card numbers from 4 to 20 characters inclusive; doSave's last-four-digits
     * substring relies on the lower bound.
     */
    private static final int MAX_CARD_NUMBER_LENGTH = 20;
    private static final int MIN_CARD_NUMBER_LENGTH = 4;

    /**
     * Set in onAttach; receives the finished card from doSave.
     */
    OnAddNewCardListener mListener;
    private DatabaseHandler db;
    private ClearableEditText etName;
    private ClearableEditText etCardNumber;
    private Spinner spnExpMonth, spnExpYear;
    private ClearableEditText etCvv2;
    private Spinner spnCountry, spnTerritory;
    private ClearableEditText etAddress1;
    private ClearableEditText etAddress2;
    private ClearableEditText etAddress3;
    private ClearableEditText etCity;
    private ClearableEditText etZip;
    private Button btnSave;
    private CheckBox xbRemember;
    /**
     * While false, TypeSpinnerAdapter shows the card-type hint instead of the selected item's
     * text; its constructor resets it to false.
     */
    private boolean selected;

    private List<CreditCardType> allowedCreditCardTypes;

    private ArrayAdapter<SpinnerData> countryAdapter, territoryAdapter,
            monthAdapter, yearAdapter;
    /**
     * territoryData must always be the array behind spnTerritory's current adapter, because doSave
     * and setTerritory index and scan it by spinner position. getTerritory replaces both together.
     */
    private SpinnerData[] monthData, territoryData, yearData;
    /**
     * Same order as the country spinner, with USA at position 0, as returned by
     * DatabaseHandler.getCountries.
     */
    private ArrayList<SpinnerData> countryData;

    /**
     * Card being edited. It is null for a new card until doSave creates one.
     */
    private GetawaysCreditCard mNewCard;

	/**
	 * onCreateView calls getArguments() without a null check, so callers must pass a bundle. It
	 * may carry "mNewCard" and "allowedCreditCardTypes".
	 */
	public static DialogFragmentAddNewCreditCard newInstance(Bundle bundle) {

		DialogFragmentAddNewCreditCard mDialog = new DialogFragmentAddNewCreditCard();

		mDialog.setArguments(bundle);

		return mDialog;
	}

    /**
     * Rethrows with a clearer message when the host activity does not implement
     * OnAddNewCardListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnAddNewCardListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAddNewCardListener");
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style has to be set here, before the dialog is created, for it to apply.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.dialog_add_new_creditcard,
				container, false);

		db = new DatabaseHandler(getActivity());

		Bundle b = getArguments();
		if (b.getSerializable("mNewCard") != null) {
			mNewCard = (GetawaysCreditCard) b.getSerializable("mNewCard");
		}

		allowedCreditCardTypes = (List<CreditCardType>)b.getSerializable("allowedCreditCardTypes");

        // initView binds the view fields that all the spinner setup below uses, so it must run
        // first.
        initView(rootView);

        // Init Month Spinner & Adapter
        String[] months = getResources().getStringArray(R.array.months);
        // Spinner position i carries value i, which lines up with Calendar.MONTH (0 = January).
        // initData selects by that index and doSave writes the position straight into the
        // Calendar, so the resource array is read in calendar order.
        monthData = new SpinnerData[months.length];
        for (int i = 0; i < monthData.length; i++) {
            monthData[i] = new SpinnerData(months[i], i + "");

        }
        monthAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.simple_spinner_item, monthData);
        spnExpMonth.setAdapter(monthAdapter);

        // Init Year Spinner & Adapter
        yearData = new SpinnerData[10];
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < yearData.length; i++) {
            // year + i is evaluated as an int sum before the string is appended, giving for
            // example "Y+3" as one number and not two joined digits.
            String s = year + i + "";
            yearData[i] = new SpinnerData(s, s);
        }
        yearAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.simple_spinner_item, yearData);
        spnExpYear.setAdapter(yearAdapter);

        // Init Country Spinner & Adapter
        getCountry();

        // Init Data
        initData();


        return rootView;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // resize the window when the keyboard is shown
        dialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    private void initView(View v) {

        setTitleBarWithBack(v, "Add a Credit Card");

        etName = (ClearableEditText) v.findViewById(R.id.etName);
        etCardNumber = (ClearableEditText) v.findViewById(R.id.etCardNumber);
        spnExpMonth = (Spinner) v.findViewById(R.id.spnExpMonth);
        spnExpYear = (Spinner) v.findViewById(R.id.spnExpYear);
        etCvv2 = (ClearableEditText) v.findViewById(R.id.etCvv2);
        spnCountry = (Spinner) v.findViewById(R.id.spnCountry);
        etAddress1 = (ClearableEditText) v.findViewById(R.id.etAddress1);
        etAddress2 = (ClearableEditText) v.findViewById(R.id.etAddress2);
        etAddress3 = (ClearableEditText) v.findViewById(R.id.etAddress3);
        etCity = (ClearableEditText) v.findViewById(R.id.etCity);
        spnTerritory = (Spinner) v.findViewById(R.id.spnState);
        etZip = (ClearableEditText) v.findViewById(R.id.etZip);
        xbRemember = (CheckBox) v.findViewById(R.id.xbRemember);
        btnSave = (Button) v.findViewById(R.id.btnSave);
        // Clicks on save, back and next all go to this fragment's onClick.
        btnSave.setOnClickListener(this);

        // Fires for user choices and for setSelection calls alike. Each time it rebuilds the
        // territory list for the chosen country's code, which resets the territory selection to
        // position 0.
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                getTerritory(countryData.get(pos).value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Until a country is chosen, the territory spinner holds only the placeholder with value
        // "", the same entry getTerritories returns when there is no country.
        territoryData = new SpinnerData[]{new SpinnerData("Not Applicable", "")};
        territoryAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.simple_spinner_item, territoryData);
        territoryAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, territoryData);
        spnTerritory.setAdapter(territoryAdapter);

        v.findViewById(R.id.tv_next).setOnClickListener(this);
        v.findViewById(R.id.ibtn_prev).setOnClickListener(this);

    }

    private void initData() {

        // Editing fills every field from mNewCard; otherwise defaults come from the app's contact
        // data.
        if (mNewCard != null) {
            Log.d(TAG, "mNewCard " + mNewCard.getAddress().getStateOrTerritory());
            // The country goes first because it replaces the territory list that the later
            // territory selection scans.
            setCountry(mNewCard.getAddress().getCountry().getCode());
            etName.setText(mNewCard.getCardHolderName());
            etCardNumber.setText(mNewCard.getCardNumber());
            spnExpMonth.setSelection(mNewCard.getExpirationDate().get(Calendar.MONTH));
            // Position is the offset from the current year; an expiry three years ahead selects
            // position 3.
            spnExpYear.setSelection(mNewCard.getExpirationDate().get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
            etCvv2.setText(mNewCard.getCvv2());
            etAddress1.setText(mNewCard.getAddress().getAddrLine1());
            etAddress2.setText(mNewCard.getAddress().getAddrLine2());
            etAddress3.setText(mNewCard.getAddress().getAddrLine3());
            etCity.setText(mNewCard.getAddress().getCity());
            etZip.setText(mNewCard.getAddress().getPostalCode());
            xbRemember.setChecked(mNewCard.isSaveCardIndicator());
            // select the territory once the territory spinner has been filled
            Message message = new Message();
            message.what = 0;
            myHandler.sendMessageDelayed(message, 500);

        } else {
            setDefaultValue();
        }

    }

    /**
     * Handles only what == 0, which reads mNewCard; initData posts it only when mNewCard is
     * non-null.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setTerritory(mNewCard.getAddress().getStateOrTerritory());
                    break;
            }
        }
    };

    private void setDefaultValue() {

        String contactName = "";

        String firstName = "";
        if (app.getContact().getFirstName() != null) {
            firstName = app.getContact().getFirstName();
        }

        String lastName = "";
        if (app.getContact().getLastName() != null) {
            lastName = app.getContact().getLastName();
        }

        // Missing names become empty strings, so a contact with only a last name "Smith" gives "
        // Smith".
        contactName = firstName + " " + lastName;

        etName.setText(contactName);

        // Only the first saved address is used, and each field is copied only when it is non-null.
        if (!app.getAdresses().isEmpty()) {
            Address address = app.getAdresses().get(0);
            if (address != null) {
                if (address.getCountry() != null)
                    setCountry(address.getCountry().getCode());
                if (address.getAddrLine1() != null)
                    etAddress1.setText(address.getAddrLine1());
                if (address.getAddrLine2() != null)
                    etAddress2.setText(address.getAddrLine2());
                if (address.getAddrLine3() != null)
                    etAddress3.setText(address.getAddrLine3());
                if (address.getCity() != null)
                    etCity.setText(address.getCity());
                if (address.getStateOrTerritory() != null)
                    setTerritory(address.getStateOrTerritory());
                if (address.getPostalCode() != null)
                    etZip.setText(address.getPostalCode());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                doSave();
                break;
            case R.id.ibtn_prev:
            case R.id.tv_next:
                // The host is cast to ActivityBook here, so this dialog only closes this way
                // inside that activity.
                if (mListener != null)
                    ((ActivityBook)mListener).dismissAddNewDialog();
                break;
        }

    }

    /**
     * doValidate gates all of the field copying. doValidateCvv runs only after mNewCard has been
     * updated, so a CVV2 failure still leaves the new values on the card, but the listener is not
     * called.
     */
    private void doSave() {
        if (doValidate()) {
            if (mNewCard == null) {
                mNewCard = new GetawaysCreditCard();
            }
            mNewCard.setCardHolderName(etName.getText().toString());
            mNewCard.setCardNumber(etCardNumber.getText().toString());
            // doValidate has ensured at least 4 characters, so the substring cannot fail. For
            // example, "4111111111111111" gives "1111".
            mNewCard.setLastFourDigits(mNewCard.getCardNumber().substring(mNewCard.getCardNumber().length() - 4));

            // The day becomes the 1st, so that a shorter month does not roll over, and the month
            // and year are replaced; the other Calendar fields keep the current time.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, spnExpMonth.getSelectedItemPosition());
            // The year is parsed from the chosen entry's value string, so position 2 gives the
            // current year plus 2.
            c.set(Calendar.YEAR, Integer.parseInt(yearData[spnExpYear.getSelectedItemPosition()].getValue()));
            mNewCard.setExpirationDate(c);
            mNewCard.setCvv2(etCvv2.getText().toString());

            Address address = new Address();
            address.setAddrLine1(etAddress1.getText().toString());
            address.setAddrLine2(etAddress2.getText().toString());
            address.setCity(etCity.getText().toString());
            Country country = new Country();
            country.setCode(countryData.get(spnCountry.getSelectedItemPosition()).getValue());
            country.setName(countryData.get(spnCountry.getSelectedItemPosition()).getSpinnerText());
            address.setCountry(country);
            address.setPostalCode(etZip.getText().toString());
            // The placeholder at position 0 stores "" as the state or territory.
            address.setStateOrTerritory(territoryData[spnTerritory.getSelectedItemPosition()].getValue());
            mNewCard.setAddress(address);
            mNewCard.setSaveCardIndicator(xbRemember.isChecked());

            if (doValidateCvv()) {
                Bundle b = new Bundle();
                b.putSerializable("mNewCard", mNewCard);
                // Uses the same "mNewCard" key that onCreateView reads, so the host can reopen the
                // dialog with this card to edit it.
                mListener.onCreditCardAdded(b);
            }
        }
    }

    /**
     * Every failing check overwrites focusView, so focus goes to the failing field checked last.
     * Checks run from zip up to name, which leaves focus on the topmost failing text field. A
     * territory failure sets focusView to null, clearing any focus chosen by the checks before it.
     */
    private boolean doValidate() {

        // Reset errors.
        etName.setError(null);
        etCardNumber.setError(null);
        etAddress1.setError(null);
        etCity.setError(null);
        etZip.setError(null);

        // Store values at the time of the save attempt.
        String firstName = etName.getText().toString();
        String country = countryData.get(spnCountry.getSelectedItemPosition()).getValue();
        String cardNumber = etCardNumber.getText().toString();
        String address1 = etAddress1.getText().toString();
        String city = etCity.getText().toString();
        String zip = etZip.getText().toString();

        // Local variables
        boolean validationError = false;
        View focusView = null;

        // A postal code is required, at least 2 characters long, only for these country codes;
        // others may leave it empty.
        List<String> needZipCountryList = Arrays.asList("USA", "PUR", "VIR", "PRI");

        // Check for a valid postal code.
        if (needZipCountryList.contains(country) && TextUtils.isEmpty(zip)) {
            etZip.setError(getString(R.string.error_field_required));
            focusView = etZip;
            validationError = true;
        } else if (needZipCountryList.contains(country) && zip.length() < 2) {
            etZip.setError(getString(R.string.error_entry_too_short));
            focusView = etZip;
            validationError = true;
        }

        // check city
        if (TextUtils.isEmpty(city)) {
            etCity.setError(getString(R.string.error_field_required));
            focusView = etCity;
            validationError = true;
        }

        // check address 1
        if (TextUtils.isEmpty(address1)) {
            etAddress1.setError(getString(R.string.error_field_required));
            focusView = etAddress1;
            validationError = true;
        }

        // check territory
        if (spnTerritory.getSelectedItemPosition() == 0 && spnTerritory.getCount() > 1) {
            showError("Please select a state/territory");
            focusView = null;
            validationError = true;
        }

        // check credit card
        if (TextUtils.isEmpty(cardNumber)) {
            etCardNumber.setError(getString(R.string.error_field_required));
            focusView = etCardNumber;
            validationError = true;
        } else if (cardNumber.length() < MIN_CARD_NUMBER_LENGTH ||
                cardNumber.length() > MAX_CARD_NUMBER_LENGTH) {
            etCardNumber.setError(getString(R.string.error_entry_too_short));
            focusView = etCardNumber;
            validationError = true;
        }

        // Check for a valid name.
        if (TextUtils.isEmpty(firstName)) {
            etName.setError(getString(R.string.error_field_required));
            focusView = etName;
            validationError = true;
        }

        if (validationError) {
            // There was an error; don't attempt to save and focus the first
            // form field with an error.
            if (focusView != null)
                focusView.requestFocus();

            return false;
        }

        return true;
    }

    /**
     * Runs only after doValidate has passed. An empty CVV2 or one shorter than 3 characters fails,
     * and there is no upper limit.
     */
    private boolean doValidateCvv() {

        // Reset errors.
        etCvv2.setError(null);

        // Store values at the time of the save attempt.
        String cvv2 = etCvv2.getText().toString();

        // Local variables
        boolean validationError = false;
        View focusView = null;

        // check cvv2
        if (TextUtils.isEmpty(cvv2)) {
            etCvv2.setError(getString(R.string.error_field_required));
            focusView = etCvv2;
            validationError = true;
        } else if (cvv2.length() < 3) {
            etCvv2.setError(getString(R.string.error_entry_too_short));
            focusView = etCvv2;
            validationError = true;
        }

        if (validationError) {
            // There was an error; don't attempt to save and focus the
            // form field with an error.
            if (focusView != null)
                focusView.requestFocus();

            return false;
        }

        return true;
    }

    private void getCountry() {
        countryData = db.getCountries();
        countryAdapter = new MyCountrySpinnerAdapter(this, R.layout.simple_spinner_item, countryData);
        spnCountry.setAdapter(countryAdapter);
    }

    /**
     * Matches the argument against each country's code first and its display name second, ignoring
     * case for the name. The first match selects that country and loads its territories. After the
     * loop, getTerritory runs again with the raw argument, so the territory list left in place is
     * the one loaded for that string taken as a country code.
     */
    private void setCountry(String country) {

        // check pre-selected country
        for (SpinnerData d : countryData) {
            if (d.getValue().equals(country)) {
                spnCountry.setSelection(countryAdapter.getPosition(d), true);
                getTerritory(d.getValue());
                break;
            } else {
                if (d.getSpinnerText().equalsIgnoreCase(country)) {
                    spnCountry.setSelection(countryAdapter.getPosition(d), true);
                    getTerritory(d.getValue());
                    break;
                }
            }
        }


        getTerritory(country);
    }

    /**
     * Replaces territoryData and the adapter together, keeping them in step, and the spinner
     * returns to position 0.
     */
    private void getTerritory(String countryCode) {

        territoryData = db.getTerritories(countryCode);
        territoryAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, territoryData);
        spnTerritory.setAdapter(territoryAdapter);
    }

    /**
     * Compares against each territory's code, then its description ignoring case; with no match
     * the current selection is kept. An empty code matches the placeholder at position 0.
     */
    private void setTerritory(String terrCode) {

        // check pre-selected territory
        for (SpinnerData d : territoryData) {
            if (d.getValue().equals(terrCode)) {
                spnTerritory.setSelection(territoryAdapter.getPosition(d), true);
                break;
            } else {
                if (d.getSpinnerText().equalsIgnoreCase(terrCode)) {
                    spnTerritory.setSelection(territoryAdapter.getPosition(d), true);
                    break;
                }
            }
        }
    }

    /**
     * Serves an array of SpinnerData. The drop-down rows show each item's text, while the closed
     * spinner row shows the card-type hint until selected is true.
     */
    class TypeSpinnerAdapter extends ArrayAdapter<SpinnerData> {

        private TextView tv;
        private SpinnerData[] spinnerDate;
        private LayoutInflater mInflator;


        public TypeSpinnerAdapter(final Context context, final int textViewResourceId, final SpinnerData[] objects) {
            super(context, textViewResourceId, objects);
            selected = false;
            spinnerDate = objects;
            mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return spinnerDate.length;
        }

        @Override
        public View getDropDownView(final int position, final View cnvtView, final ViewGroup prnt) {
            View view = cnvtView;
            // Reuses the recycled row when given one and inflates only on first use.
            if (view == null) {
                view = mInflator.inflate(android.R.layout.simple_spinner_item, null);
            }
            tv = (TextView) view.findViewById(android.R.id.text1);
            tv.setText(spinnerDate[position].getSpinnerText());
            return view;
        }

        @Override
        public SpinnerData getItem(final int position) {
            return spinnerDate[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View cnvtView, final ViewGroup prnt) {
            View view = cnvtView;
            if (view == null) {
                view = mInflator.inflate(R.layout.row_spinner, null);

            }
            tv = (TextView) view.findViewById(R.id.spinnerTarget);
            if (!selected) {
                tv.setHint(getResources().getString(R.string.card_type));
            } else {
                tv.setText(spinnerDate[position].getSpinnerText());
            }

            return view;
        }
    }

    /**
     * Implemented by the host activity. The bundle holds the finished card under "mNewCard".
     */
    interface OnAddNewCardListener {
        void onCreditCardAdded(Bundle bundle);
    }
}
