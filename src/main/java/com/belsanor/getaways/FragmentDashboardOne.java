/*
 * Dashboard panel that shows a badge with the notified alert count read from the default shared
 * preferences and, on tablets, shows the account button only when the user is logged in. Views are
 * looked up in onCreateView, and onResume refreshes both.
 */
package com.belsanor.getaways;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.android.util.PreferenceManagerUtils;

public class FragmentDashboardOne extends Fragment {

	
	TextView tvAlertIndicatorNum;
	View tvAccount; 
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.setAlertIndicator();
		// tvAccount is looked up only on tablets, so on phones it stays null.
		if (getResources().getBoolean(R.bool.is_tablet) && tvAccount != null) {
			if (((BaseApplication) getActivity()
					.getApplication()).isLoggedIn()) {
				tvAccount.setVisibility(View.VISIBLE);
			} else {
				tvAccount.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// With no container, no view is created, tvAlertIndicatorNum stays null and
		// setAlertIndicator does nothing.
		if (container == null) {
			return null;
		}
		v = inflater.inflate(R.layout.dashboard_fragment_one, container, false);
		tvAlertIndicatorNum = (TextView) v.findViewById(R.id.tv_alert_indicator_num);
		if (getResources().getBoolean(R.bool.is_tablet)) {
			tvAccount = v.findViewById(R.id.btn_my_account);
		}
		return v;
	}

	/**
	 * Hides the badge at zero and otherwise shows the count; it does nothing when detached or
	 * before the view exists.
	 */
	public void setAlertIndicator(){
		if(getActivity() != null && tvAlertIndicatorNum != null){
			SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			int alertNum = PreferenceManagerUtils.getNotifiedAlertCount(_prefs);
			if(alertNum == 0){
				tvAlertIndicatorNum.setVisibility(View.GONE);
			}else {
				tvAlertIndicatorNum.setText(""+alertNum);
				tvAlertIndicatorNum.setVisibility(View.VISIBLE);
			}
		}
	}
}
