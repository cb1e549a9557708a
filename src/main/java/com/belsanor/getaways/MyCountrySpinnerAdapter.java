/*
 * Supplies SpinnerData items to a spinner, showing each item's getSpinnerText in the drop-down
 * rows and in the closed spinner. When the host is a DialogFragmentGuestCertificate, the
 * constructor resets that fragment's countrySelected flag. Until the flag is true, the closed
 * spinner shows a "Country" hint instead of an item.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsanor.android.R;

import java.util.ArrayList;

public class MyCountrySpinnerAdapter extends ArrayAdapter<SpinnerData> {

    private DialogFragment fragment;
    private LayoutInflater mInflator;
    private TextView tv;
    private ArrayList<SpinnerData> countrySpinnerDate;

    public MyCountrySpinnerAdapter(final DialogFragment fragment, final int txtViewResourceId, final ArrayList<SpinnerData> objects) {
        super(fragment.getContext(), txtViewResourceId, objects);
        this.fragment = fragment;
        // Building a new adapter clears any earlier selection, so the hint appears again.
        if(fragment instanceof DialogFragmentGuestCertificate){
            ((DialogFragmentGuestCertificate)fragment).countrySelected = false;
        }

        countrySpinnerDate = objects;
        mInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }//MyCountrySpinnerAdapter

    @Override
    public int getCount() {
        return countrySpinnerDate.size();
    }//getCount

    @Override
    public View getDropDownView(final int position, View convertView,
            final ViewGroup parent) {
        if (convertView == null) {
            // Drop-down rows use the platform's simple spinner item layout, while the closed view
            // uses row_spinner.
            convertView = mInflator.inflate(android.R.layout.simple_spinner_item, null);
        }

        // This field is overwritten on every call, so it only refers to the row being bound at
        // that moment.
        tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(countrySpinnerDate.get(position).getSpinnerText());

        return convertView;
    }//getDropDownView

    @Override
    public SpinnerData getItem(final int position) {
        return countrySpinnerDate.get(position);
    }//getItem

    @Override
    public long getItemId(final int position) {
        // Item ids are simply positions.
        return position;
    }//getItemId

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.row_spinner, null);
        }//if

        tv = (TextView) convertView.findViewById(R.id.spinnerTarget);
        if(fragment instanceof DialogFragmentGuestCertificate){
            if(!((DialogFragmentGuestCertificate)fragment).countrySelected){
                // A hint shows only while the text is empty.
                tv.setHint("Country");
            }else{
                tv.setText(countrySpinnerDate.get(position).getSpinnerText());
            }
        }else{
            tv.setText(countrySpinnerDate.get(position).getSpinnerText());
        }//if else
        return convertView;
    }//getView

}//MyCountrySpinnerAdapter
