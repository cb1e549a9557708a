package com.belsanor.getaways;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valvira.integration.rest.dto.common.Membership;
import com.belsanor.android.R;

public class MembershipDialogFragment extends DialogFragment 
{
    private static final String TAG = MembershipDialogFragment.class.getSimpleName();

	// Instance variables
	private BaseApplication app;
	private ImageButton mBtnMemberClose;
	private Intent mIntent;
	private ListView mListView;

	// Listener for the owning activity
	MembershipDialogListener mListener;

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);

		this.app =  (BaseApplication) activity.getApplication();
		// Verify that the owning activity implements the callback interface
		try 
		{
			this.mListener = (MembershipDialogListener) activity;
		} 
		catch (ClassCastException e) 
		{
		    // The activity doesn't implement the interface, throw exception
		    Log.e(TAG, activity.toString() + " must implement MembershipDialogListener", e);
			throw new ClassCastException(activity.toString()+ " must implement MembershipDialogListener");
		}
	}

	/**
	 * Container activity must implement this interface
	 */
	public interface MembershipDialogListener 
	{
    	/**
    	 * This is the method that interfaces back with implementing activity.
    	 */
		public void onMembershipSelection(Membership membership, Intent intent);
	}

	public void setIntent(Intent intent)
	{
		this.mIntent = intent;
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// Show the close button if they have made a membership
		// selection.
		if (this.app.getMembership() != null) 
		{
			mBtnMemberClose.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
	{
		//Don't let the user cancel this dialog using the back button
		this.setCancelable(false);
		return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_memberships, null);

		// Find the close button and the membership list
		mBtnMemberClose = (ImageButton) v.findViewById(R.id.membership_close_btn);
		mListView = (ListView) v.findViewById(R.id.listView);

		// adapter to display the memberships
		final AdapterListMemberships adapter = new AdapterListMemberships(app.getApplicationContext(),app.getMemberships(), app.getMembership());
		mListView.setAdapter(adapter);

		// Show the close button if a membership is already selected
		if ( app.getMembership() != null) 
		{
			mBtnMemberClose.setVisibility(View.VISIBLE);
		}

		final AlertDialog dialog = builder.setView(v).create();
		
		dialog.setCanceledOnTouchOutside(false);

		mBtnMemberClose.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				dialog.dismiss();
				mListener.onMembershipSelection(adapter.getItem(position), mIntent);
			}
		});

		return dialog;
	}
}
