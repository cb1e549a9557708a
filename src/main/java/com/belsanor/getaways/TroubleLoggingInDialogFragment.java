/*
 * Shows a dialog with three choices for someone who cannot sign in. One opens ActivityInfoWebView
 * on a help page, one opens the contact-us screen, and one simply closes. Each button dismisses
 * this dialog before it acts.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.belsanor.android.R;
import com.belsanor.android.util.ErrorDialogFragment;

public class TroubleLoggingInDialogFragment extends DialogFragment{

    protected ErrorDialogFragment mErrorDialog;
    
    
    /**
     * Set only when the help button is clicked.
     */
    Bundle b;
    Intent i;

    public interface LoginDialogListener {
        public void onLogin(Intent loginIntent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);  
    }   

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //No call for super().
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {  
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_trouble_login, null);

        v.findViewById(R.id.trouble_logging_in_help).setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // dismiss() commits the removal asynchronously, so getActivity() and
                // getResources() still work in the lines after it.
                dismiss();
                i = new Intent(getActivity(), ActivityInfoWebView.class);
                b = new Bundle();

                // The extras carry the localized title under "title" and the help page address
                // under "content".
                b.putString("title", TroubleLoggingInDialogFragment.this.getResources().getString(R.string.login_help));
                b.putString("content", "https://www.vacation-exchange.example/web/my/account/forgotSignInInfo");
                i.putExtras(b);

                startActivity(i);
            }
        });
        
        v.findViewById(R.id.trouble_logging_in_contact_us).setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                dismiss();
                showInfoDialogFragment();
            }
        });
        
        v.findViewById(R.id.trouble_logging_in_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                dismiss();
            }
        });
        
        builder.setView(v);
        return builder.create();
    }
    
    private void showInfoDialogFragment(){
        DialogFragmentContactUs mDialog = DialogFragmentContactUs.newInstance();

        // Tablets show the contact screen as a floating dialog. Other devices add it over the
        // activity's content view in a back-stack transaction, so the back key removes it.
        if( getResources().getBoolean(R.bool.is_tablet) ) {
            mDialog.show(getActivity().getSupportFragmentManager(), DialogFragmentContactUs.class.getSimpleName());
        } else {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, mDialog, DialogFragmentContactUs.class.getSimpleName())
                        .addToBackStack(null).commit();
        }        
    }
    
}
