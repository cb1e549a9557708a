/*
 * Lets the user pick a payment card from a list passed in the fragment arguments, collect its CVV
 * in a nested dialog, and hand the choice back to the host activity. onCreateView reads the
 * arguments and builds the list with a header row. Done is enabled only when the selected card
 * already carries a CVV. Tapping a card clears its CVV and opens CVVDialogFragment in the child
 * fragment manager; that dialog's Done reports the CVV to the activity, while its Cancel restores
 * the previously selected card here. Done in this fragment validates the selection and sends the
 * selected card and the full card list to the host through OnCreditCardSelectListner.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvira.integration.rest.dto.common.CreditCardType;
import com.valvira.integration.rest.dto.getaway.GetawaysCreditCard;
import com.belsanor.android.BaseDialogFragment;
import com.belsanor.android.R;
import com.belsanor.android.util.ErrorDialogFragment;
import com.belsanor.android.util.FastClickUtils;
import com.belsanor.android.util.InputTools;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.SharedPreferencesUtils;
import com.belsanor.view.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Select from a credit card. display a list of credit card for customer to
 * select and display add credit card view.
 * 
 */
public class DialogFragmentSelectCreditCard extends BaseDialogFragment {
	private final static String TAG = DialogFragmentSelectCreditCard.class
			.getSimpleName();
	private ListViewForScrollView lvCreditCard;
	private TextView txtAddCreditCard;
	private View llAddCreditCard;
	private Button btnDoneCreditCard;
	/**
	 * Card list shared with the adapter and returned to the host on Done under the key
	 * mCreditCardsNew.
	 */
	private List<GetawaysCreditCard> mCreditCards;
	/**
	 * Current choice. The adapter reads it to decide which row is checked, and Done requires it to
	 * be non-null with a non-empty CVV.
	 */
	private GetawaysCreditCard mCreditCardSelected;
	/**
	 * Choice held before the latest row tap, restored by the CVV dialog's Cancel button so an
	 * abandoned CVV entry leaves the earlier card selected.
	 */
	private GetawaysCreditCard mCreditCardLastSelected;

	private OnCreditCardSelectListner mListener;
	private AdapterListCreditCards adapter;

	private List<CreditCardType> allowedCreditCardTypes;

	/**
	 * Read from the argument isCreditCardAdd. When true, the add row's label switches to the edit
	 * text and Done is enabled even without a CVV.
	 */
	private boolean isCreditCardAdd = Boolean.FALSE;

	/**
	 * Callers pass a bundle with allowedCreditCardTypes, mCreditCards, mSelectedCreditCard and
	 * isCreditCardAdd, which onCreateView reads back under those same keys.
	 */
	public static DialogFragmentSelectCreditCard newInstance(Bundle bundle) {
		DialogFragmentSelectCreditCard mDialog = new DialogFragmentSelectCreditCard();
		mDialog.setArguments(bundle);
		return mDialog;
	}

	interface OnCreditCardSelectListner {
		void onCreditCardSelected(Bundle bundle);
	}

	/**
	 * Throws ClassCastException when the host activity does not implement
	 * OnCreditCardSelectListner, so a wrong host fails at attach rather than at the first Done.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnCreditCardSelectListner) activity;
		} catch (ClassCastException e) {
			Log.e(TAG, activity.toString()
					+ " must implement onCreditCardSelectListner", e);
			throw new ClassCastException(activity.toString()
					+ " must implement onCreditCardSelectListner");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_select_creditcards,
				null, false);
		// get the credit card parameter from activity
		Bundle arguments = getArguments();
        allowedCreditCardTypes = (List<CreditCardType>) arguments.getSerializable("allowedCreditCardTypes");
		mCreditCards = (List<GetawaysCreditCard>) arguments
				.getSerializable("mCreditCards");
		mCreditCardSelected = (GetawaysCreditCard) arguments
				.getSerializable("mSelectedCreditCard");
		isCreditCardAdd = arguments
				.getBoolean("isCreditCardAdd");
		// initView must run before initData because initData uses lvCreditCard found there. The
		// isCreditCardAdd block comes after initView so it overrides initView's CVV-based enabling
		// of Done.
		initView(rootView);
		initData();
		if (isCreditCardAdd) {
			txtAddCreditCard.setText(R.string.button_edit_credit_card);
			btnDoneCreditCard.setEnabled(true);
		}
		return rootView;
	}

	private void initView(View v) {
		setTitleBarWithBack(v, "Select a Payment Method");
		lvCreditCard = (ListViewForScrollView) v
				.findViewById(R.id.lvCreditCard);
		txtAddCreditCard = (TextView) v.findViewById(R.id.txtAddCreditCard);
		btnDoneCreditCard = (Button) v.findViewById(R.id.btnDoneCreditCard);
		// Done starts enabled only when a card is preselected and already has a CVV; otherwise the
		// user must pick a card and enter a CVV first.
		if (mCreditCardSelected == null
				|| TextUtils.isEmpty(mCreditCardSelected.getCvv2())) {
			btnDoneCreditCard.setEnabled(false);
		} else {
			btnDoneCreditCard.setEnabled(true);
		}
		btnDoneCreditCard.setOnClickListener(this);
		llAddCreditCard = v.findViewById(R.id.rlayoutAddCreditCard);
		llAddCreditCard.setOnClickListener(this);
		// tv_next and ibtn_prev share one case in onClick, and both dismiss through the host.
		v.findViewById(R.id.tv_next).setOnClickListener(this);
		v.findViewById(R.id.ibtn_prev).setOnClickListener(this);
	}

	private void initData() {
		lvCreditCard.setDividerHeight(0);
		ViewGroup headerView = (ViewGroup) getActivity().getLayoutInflater()
				.inflate(R.layout.activity_book_selected_creditcard_headview,
						lvCreditCard, false);
		// The header is added before setAdapter, so the list wraps the adapter and every row
		// position is shifted by the header count, which the item click listener accounts for.
		lvCreditCard.addHeaderView(headerView);
		adapter = new AdapterListCreditCards(getActivity(), mCreditCards);
		lvCreditCard.setAdapter(adapter);
		lvCreditCard.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvCreditCard.setOnItemClickListener(new LvCreditCardItemClickListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayoutAddCreditCard:

			// FastClickUtils debounces repeated taps so a quick double tap does not start the
			// add-card flow twice.
			if (!FastClickUtils.isFastClick()) {
				((ActivityBook) getActivity()).addCreditCard();
			}
			break;
		case R.id.btnDoneCreditCard:
			doComplete();
			break;
		case R.id.ibtn_prev:
		case R.id.tv_next:
			// Closing goes through the host activity's dismissSelectDialog rather than calling
			// dismiss on this fragment.
			if (mListener != null) {
				((ActivityBook) mListener).dismissSelectDialog();
			}
			break;
		}
	}

	/**
	 * do complete for edit book page.
	 */
	private void doComplete() {
		// When validation fails, validatePage has already shown either the CVV dialog or an error
		// dialog, so nothing is sent to the host.
		if (validatePage()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("mSelectedCreditCard", mCreditCardSelected);
			bundle.putSerializable("mCreditCardsNew",
					(Serializable) mCreditCards);
			mListener.onCreditCardSelected(bundle);
		}
	}

	private class ViewHolder {
		private RadioButton rbListCard;
		private TextView tvCreditCardName;
		private TextView tvCreditEndindCode;
		private TextView tvCreditHolerName;
		private TextView tvCreditDate;
	}

	private class LvCreditCardItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps on the header row have positions below the header count and are ignored.
			if (position < lvCreditCard.getHeaderViewsCount()) {
				return;
			}
			// The previous choice is saved before it is overwritten so Cancel in the CVV dialog
			// can roll back to it.
			mCreditCardLastSelected = mCreditCardSelected;
			btnDoneCreditCard.setEnabled(true);
			// The list's adapter wraps the header, so getItem takes the raw list position and maps
			// it past the header; with one header, position 3 returns the card at index 2.
			mCreditCardSelected = (GetawaysCreditCard) lvCreditCard.getAdapter()
					.getItem(position);
			// A newly tapped card always needs a fresh CVV, so any earlier value is cleared before
			// the dialog opens.
			mCreditCardSelected.setCvv2("");
			// Subtracting one assumes exactly one header row, matching the single header added in
			// initData.
			adapter.setSelectItem(position - 1);
			showCVVDialog();
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Uses the child fragment manager so CVVDialogFragment can reach this fragment through
	 * getParentFragment. After showing the dialog, it reports an Enter CVV page event through
	 * OmnitureUtils.
	 */
	public void showCVVDialog() {
		DialogFragment dialog = new CVVDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("GetawaysCreditCard", mCreditCardSelected);
		bundle.putSerializable("allowedCreditCardTypes",
				(Serializable) allowedCreditCardTypes);
		dialog.setArguments(bundle);
		dialog.show(getChildFragmentManager(), "CVVDialogFragment");
		// set omniture for this dialog
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Getaway");
		mValue.put("eVar44", "Getaway Enter CVV");
		OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, getActivity());
	}

	/**
	 * Shown in the child fragment manager. Its Cancel handler reads and writes the parent
	 * fragment's selection, adapter and Done button.
	 */
	@SuppressLint("ValidFragment")
	public static class CVVDialogFragment extends DialogFragment {
		/**
		 * Set in onAttach from getParentFragment. Cancel writes this fragment's selection and Done
		 * button through it.
		 */
		private DialogFragmentSelectCreditCard outer;
		CVVDialogListener mListener;
		private final String TAG = CVVDialogFragment.class.getSimpleName();
		private GetawaysCreditCard mCreditCard;
		private AlertDialog dialog;
		/**
		 * Required CVV length. It is 3 by default and raised to 4 for type code AX in
		 * onCreateDialog.
		 */
		private int maxLength = 3;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			outer = (DialogFragmentSelectCreditCard) getParentFragment();
			try {
				mListener = (CVVDialogListener) activity;
			} catch (ClassCastException e) {
				Log.e(TAG, activity.toString()
						+ " must implement Cvv2DialogListener", e);
				throw new ClassCastException(activity.toString()
						+ " must implement Cvv2DialogListener");
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Without arguments, an empty card and an empty type list are used.
			mCreditCard = (GetawaysCreditCard) (getArguments() != null ? getArguments()
					.getSerializable("GetawaysCreditCard") : new GetawaysCreditCard());
			List<CreditCardType> allowedCreditCardTypes = (getArguments() != null ? (List<CreditCardType>) getArguments()
					.getSerializable("allowedCreditCardTypes") : new ArrayList<CreditCardType>());
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final View view = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_cvv, null);
			TextView tvCardDetails = (TextView) view
					.findViewById(R.id.tvCardDetails);
			String typeCode = mCreditCard.getTypeCode();
			String displayName = "";
			// Looks up the display name by type code. With no match it stays empty, and with
			// several matches the last one wins.
			for (CreditCardType allowedCreditCardType: allowedCreditCardTypes) {
				if (allowedCreditCardType.getTypeCode().equals(typeCode)) {
					displayName = allowedCreditCardType.getName();
				}
			}
			tvCardDetails.setText(String.format(getResources().getString(
					R.string.card_details), displayName, mCreditCard
					.getLastFourDigits()));
			etCCV = (EditText) view.findViewById(R.id.etCCV);
			// valueOf throws IllegalArgumentException when typeCode names no TypeCode constant,
			// and NullPointerException when it is null, so the card must carry a valid code. Only
			// AX gets an input length filter here.
			switch (GetawaysCreditCard.TypeCode.valueOf(typeCode)) {
			case AX:
				maxLength = 4;
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				etCCV.setFilters(FilterArray);
				break;
			default:
				break;
			}
			// These builder listeners only make the buttons exist; onShow swaps in the real click
			// handling.
			builder.setPositiveButton("Done",
					new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setNegativeButton("Cancel",
							new Dialog.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									InputTools.hideKeyBoardView(etCCV);
								}
							}).setView(view);
			dialog = builder.create();
			// replace the default button handlers so the dialog stays open on invalid input
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					Button postiveButton = dialog
							.getButton(DialogInterface.BUTTON_POSITIVE);
					postiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On success, the CVV goes into the card, the activity receives the
							// card through CVVDialogListener, and the dialog closes. On failure,
							// validateDialog leaves an error on the field and the dialog stays up.
							if (validateDialog()) {
								mCreditCard.setCvv2(etCCV
										.getText().toString());
								mListener.onCvv2Selection(mCreditCard);
								InputTools.hideKeyBoardView(etCCV);
								dialog.dismiss();
							}
						}
					});
					
					Button negativeButton = dialog
							.getButton(DialogInterface.BUTTON_NEGATIVE);
					negativeButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Rolls back to the card chosen before this tap. The tapped card keeps
							// the empty CVV set by the item click listener.
							outer.mCreditCardSelected = outer.mCreditCardLastSelected;
							outer.adapter.notifyDataSetInvalidated();
							InputTools.hideKeyBoardView(etCCV);
							dialog.dismiss();
							// The parent's Done stays enabled only if the restored card already
							// has a CVV.
							if (outer.mCreditCardSelected == null
									|| TextUtils.isEmpty(outer.mCreditCardSelected
											.getCvv2())) {
								outer.btnDoneCreditCard.setEnabled(false);
							}
						}
					});
				}
			});
			return dialog;
		}

		/**
		 * Assigned in onCreateDialog and used by the button handlers, onResume and validateDialog.
		 */
		EditText etCCV;
		
		@Override
		public void onResume() {
			super.onResume();
			// Opens the soft keyboard on the CVV field each time the dialog resumes, passing 300
			// to InputTools.
			InputTools.KeyBoard(etCCV, "open", Long.parseLong("300"));
		}

		/**
		 * Length must equal maxLength exactly. For AX, "123" fails and "1234" passes; for other
		 * types only three characters pass. The characters themselves are not checked here.
		 */
		protected boolean validateDialog() {
			boolean valid = true;
			// Reset errors.
			etCCV.setError(null);
			if (etCCV.getText().length() == maxLength) {
				valid = true;
			} else {
				etCCV.setError(getString(R.string.error_cvv2_length));
				etCCV.requestFocus();
				valid = false;
			}
			return valid;
		}
	}

	/**
	 * validate the credit card info.
	 */
	private boolean validatePage() {
		boolean valid = true;
		// There are three outcomes. No card shows an error dialog, a card without a CVV reopens
		// the CVV dialog, and a card with a CVV records haveSelectCard as true in shared
		// preferences and passes.
		if (mCreditCardSelected != null) {
			if (TextUtils.isEmpty(mCreditCardSelected.getCvv2())) {
				valid = false;
				showCVVDialog();
			} else {
				SharedPreferencesUtils
						.setParam(
								"haveSelectCard",
								getActivity(), "boolean", true);
			}
		} else {
			valid = false;
			mErrorDialog = ErrorDialogFragment
					.newInstance("Please select a card or add a new card.");
			mErrorDialog.show(getChildFragmentManager(), TAG);
		}
		return valid;
	}

	/**
	 * Returns the raw string stored under creditCard in the creditCard preferences file, or null
	 * when none is stored; mode 0 is private mode.
	 */
	String getObject() {
		return getActivity().getSharedPreferences("creditCard", 0).getString(
				"creditCard", null);
	}

	/**
	 * Returns the raw string stored under creditCards in the creditCards preferences file, or null
	 * when absent.
	 */
	String getList() {
		return getActivity().getSharedPreferences("creditCards", 0).getString(
				"creditCards", null);
	}

	/**
	 * Row adapter over the same list instance read from the arguments; getCount and getItem read
	 * that list directly.
	 */
	class AdapterListCreditCards extends ArrayAdapter<GetawaysCreditCard> {
		private List<GetawaysCreditCard> mCreditCards;
		private Context mContext;
		private int selectItem = -1;

		public AdapterListCreditCards(Context context,
				List<GetawaysCreditCard> creditCards) {
			super(context, R.layout.listview_creditcard, creditCards);
			mCreditCards = creditCards;
			mContext = context;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public int getCount() {
			return mCreditCards.size();
		}

		@Override
		public GetawaysCreditCard getItem(int position) {
			return mCreditCards.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views. The holder is created once per inflated row and kept as
			// the row's tag.
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.listview_creditcard,
						null);
				viewHolder = new ViewHolder();
				viewHolder.rbListCard = (RadioButton) convertView
						.findViewById(R.id.rbListCard);
				viewHolder.tvCreditCardName = (TextView) convertView
						.findViewById(R.id.tvCreditCardName);
				viewHolder.tvCreditEndindCode = (TextView) convertView
						.findViewById(R.id.tvCreditEndindCode);
				viewHolder.tvCreditHolerName = (TextView) convertView
						.findViewById(R.id.tvCreditHolerName);
				viewHolder.tvCreditDate = (TextView) convertView
						.findViewById(R.id.tvCreditDate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GetawaysCreditCard creditCard = mCreditCards.get(position);
			String savedCardId = null;
			if (null != mCreditCardSelected) {
				savedCardId = mCreditCardSelected.getSavedCardId();
			}
			// Cards are matched by saved id; when the selected card has no id, only the
			// selected card itself shows as checked and bold.
			boolean checked = savedCardId != null ? TextUtils.equals(savedCardId,
					creditCard.getSavedCardId()) : creditCard == mCreditCardSelected;
			viewHolder.rbListCard.setChecked(checked);

			if (viewHolder == null || creditCard == null) {
				return convertView;
			}
			// Checked rows set every field as bold HTML, and unchecked rows set plain text, so a
			// recycled row loses its bold when it is rebound to an unchecked card.
			if (checked) {
				viewHolder.tvCreditCardName.setText(Html.fromHtml("<b>"
						+ creditCard.getCardTypeName() + "</b>"));
				viewHolder.tvCreditEndindCode.setText(Html.fromHtml("<b>**** "
						+ creditCard.getLastFourDigits() + "</b>"));
				viewHolder.tvCreditHolerName.setText(Html.fromHtml("<b>"
						+ creditCard.getCardHolderName() + "</b>"));
				viewHolder.tvCreditDate.setText(Html.fromHtml("<b>"
						+ getDisplayCreditDate(creditCard.getExpirationDate())
						+ "</b>"));
			} else {
				viewHolder.tvCreditCardName.setText(creditCard.getCardTypeName());
				viewHolder.tvCreditEndindCode.setText("**** "
						+ creditCard.getLastFourDigits());
				viewHolder.tvCreditHolerName.setText(creditCard.getCardHolderName());
				viewHolder.tvCreditDate.setText(getDisplayCreditDate(creditCard
						.getExpirationDate()));
			}
			return convertView;
		}
	}

	/**
	 * Calendar.MONTH is zero-based, hence the plus one. Months below 10 get a leading zero, so
	 * MONTH 2 yields "03/" followed by the year, and MONTH 10 yields "11/".
	 */
	private String getDisplayCreditDate(Calendar expirationDate) {
		String strDate = "";
		int year = expirationDate.get(Calendar.YEAR);
		int month = expirationDate.get(Calendar.MONTH) + 1;
		if (month < 10) {
			strDate = strDate + "0";
		}
		strDate = strDate + month + "/" + year;
		return strDate;
	}
}
