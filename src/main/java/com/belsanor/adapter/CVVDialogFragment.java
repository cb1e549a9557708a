/*
 * Shows a dialog that asks for the security code of one stored card and hands the card back to the
 * hosting activity once a code of the right length is entered. The card and the list of allowed
 * card types come in the fragment arguments. The type list supplies the display name, and the
 * card's type code sets the required length. The hosting activity must implement
 * CVVDialogListener, which receives the card with its code filled in.
 */
package com.belsanor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.integration.rest.dto.common.CreditCardType;
import com.valvira.integration.rest.dto.getaway.GetawaysCreditCard;
import com.belsanor.android.R;
import com.belsanor.android.util.InputTools;
import com.belsanor.getaways.CVVDialogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CVVDialogFragment extends DialogFragment {

	private final String TAG = CVVDialogFragment.class.getSimpleName();
	CVVDialogListener mListener;
	private AlertDialog dialog;
	EditText etCCV;
	private int maxLength = 3;
	private GetawaysCreditCard mCreditCard;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails unless the activity implements CVVDialogListener; the error is logged
			// and rethrown, so attaching stops there.
			mListener = (CVVDialogListener) activity;
		} catch (ClassCastException e) {
			Log.e(TAG, activity.toString() + " must implement Cvv2DialogListener", e);
			throw new ClassCastException(activity.toString() + " must implement Cvv2DialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		mCreditCard = getArguments() != null ? (GetawaysCreditCard) getArguments().getSerializable("GetawaysCreditCard") : new GetawaysCreditCard();
		List<CreditCardType> allowedCreditCardTypes = getArguments() != null ? (List<CreditCardType>) getArguments().getSerializable("allowedCreditCardTypes") : new ArrayList<CreditCardType>();		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_cvv, null);

		TextView tvCardDetails = (TextView) v.findViewById(R.id.tvCardDetails);
		String typeCode = mCreditCard.getTypeCode();
		String cardTypeName = "";
		// Each allowed type whose code equals the card's code is taken, so the last match wins;
		// with no match the name stays empty.
		for (Iterator<CreditCardType> iterator = allowedCreditCardTypes.iterator(); iterator.hasNext();) {
			CreditCardType cardType = iterator.next();
			if(cardType.getTypeCode().equals(typeCode))	{
				cardTypeName = cardType.getName();
			}
			
			
		}
		
		tvCardDetails.setText(String.format(getResources().getString(R.string.card_details), cardTypeName,
				mCreditCard.getLastFourDigits()));

		etCCV = (EditText) v.findViewById(R.id.etCCV);

		// valueOf throws IllegalArgumentException unless typeCode names a TypeCode constant. AX
		// raises the required length from 3 to 4 and caps input at 4 characters; every other type
		// keeps the required length of 3.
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

		// The empty listener only makes the Done button appear; its real handler is attached in
		// onShow below.
		dialog = builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setNegativeButton("Cancel", null).setView(v).create();

	

		// The button's handler is replaced once the dialog is shown because a builder listener
		// always closes the dialog. With the replacement, the dialog stays open until
		// validateDialog passes.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {

				Button postiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

				postiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (validateDialog()) {
							mCreditCard.setCvv2(etCCV.getText().toString());
							mListener.onCvv2Selection(mCreditCard);
							InputTools.hideKeyBoardView(etCCV);
							CVVDialogFragment.this.dialog.dismiss();
						}
					}
				});
			}
		});

		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();

		InputTools.KeyBoard(etCCV, "open", Long.parseLong("300"));
	}

	/**
	 * Valid only when the text has exactly maxLength characters: with maxLength 4, "123" fails and
	 * shows the length error on the field, which also takes focus.
	 */
	protected boolean validateDialog() {
		// Reset errors.
		etCCV.setError(null);

		boolean isValid = false;

		if (etCCV.getText().length() == maxLength) {
			isValid = true;
		} else {
			etCCV.setError(getString(R.string.error_cvv2_length));
			etCCV.requestFocus();
			isValid = false;
		}

		return isValid;
	}
}
