/*
 * Shows the current destination, date and bedroom choices as text, and passes taps on each field
 * and on the search button to the parent FragmentGetawaySearch; onClick casts getParentFragment(),
 * so the parent must be of that type. The setters and getters use the text views found in
 * onCreateView, so they work only after the view is created.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belsanor.android.R;

/**
 * This fragment provide a view
 * with all the search arguments
 */
public class FragmentGetawaySearchConditions extends GetawayBaseFragment implements View.OnClickListener{
	
	/**
	 * Kept as a field so the inflated layout stays reachable after onCreateView returns.
	 */
	View rootView;
	private View destinationLayout;
	private View dateLayout;
	private View bedroomsLayout;
	private Button btnSearch;
	private TextView tvDestination;
	private TextView tvDate;
	private TextView tvBedrooms;

	public FragmentGetawaySearchConditions(){
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_getaway_search_conditions, container, false);
        
        destinationLayout = rootView.findViewById(R.id.destination);
        destinationLayout.setOnClickListener(this);
        
        dateLayout = rootView.findViewById(R.id.date);
        dateLayout.setOnClickListener(this);
        
        bedroomsLayout = rootView.findViewById(R.id.bedrooms);
        bedroomsLayout.setOnClickListener(this);
        
        btnSearch = (Button)rootView.findViewById(R.id.search);
        btnSearch.setOnClickListener(this);
        
        tvDestination = (TextView)rootView.findViewById(R.id.textViewDestination);
        tvDate = (TextView)rootView.findViewById(R.id.textViewDate);
        tvBedrooms = (TextView)rootView.findViewById(R.id.textViewBedrooms);
        
        return rootView;		
	}
	
	@Override
public void onClick(View view) {
	// Each tapped view is compared by identity with the stored fields, so only the handler for
	// that view is called.
	FragmentGetawaySearch fragmentGetawaySearch =(FragmentGetawaySearch) getParentFragment();
	if(view == destinationLayout) 
		fragmentGetawaySearch.onDestinationClicked();
	
	if(view == dateLayout)
		fragmentGetawaySearch.onDateClicked(dateLayout);
	
	if(view == bedroomsLayout)
		fragmentGetawaySearch.onBedroomClicked(bedroomsLayout);
	
	if(view == btnSearch)
		fragmentGetawaySearch.onSearchBtnChicked();
			
}
	
/**
 * Writes straight to the text view, which the getters below read back as the current value.
 */
public void setDestinationStr(String strDestination)
{
	tvDestination.setText(strDestination);
}

public void setDateStr(String strDate)
{
	tvDate.setText(strDate);
}

public void setBedroomsStr(String strBedrooms)
{
	tvBedrooms.setText(strBedrooms);
}

public String getDestinationStr()
{
	return tvDestination.getText().toString()!=null?tvDestination.getText().toString():"";	
}

public String getDateStr()
{
	return tvDate.getText().toString()!=null?tvDate.getText().toString():"";
}

public String getBedroomsStr()
{
	return tvBedrooms.getText().toString()!=null?tvBedrooms.getText().toString():"";
}

}
