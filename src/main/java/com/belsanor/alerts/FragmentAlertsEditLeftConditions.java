/*
 * Shows a summary of an alert's conditions (destination, travel dates, bedrooms, name and an
 * active switch), reading every value from the parent FragmentAlertsEdit and passing each row tap
 * back to it. onCreate takes the parent and the isFromAdd flag. onCreateView then inflates the
 * layout, forwards its arguments to the parent's onDestination, binds the views and fills them
 * from the parent's dates, seletedResorts, mUnitSizes, mStrAlertName and isSwitchOn. When adding,
 * it also marks all five unit flags. The save button checks that all four summary texts are
 * non-blank before calling onSaveAlert. The public setters let other code update the texts after
 * the views exist.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.getaways.GetawayBaseFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FragmentAlertsEditLeftConditions extends GetawayBaseFragment 
   implements View.OnClickListener
{
   
   private View destinationLayout;
   private View dateLayout;
   private View bedroomsLayout;
   private View alertLayout;
   private Button btnSaveGetawayAlert;
   private TextView tvDestination;
   private TextView tvDates;
   private TextView tvBedrooms;
   private TextView tvAlertName;
   private SwitchCompat swActive;
   View rootView;
   SimpleDateFormat sf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
   private FragmentAlertsEdit parAlertsCreate;
   private boolean isFromAdd;
   
   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      // The parent fragment must be a FragmentAlertsEdit, or this cast throws. The fragment must
      // also carry arguments, because getArguments() is dereferenced on the next line.
      parAlertsCreate = (FragmentAlertsEdit)getParentFragment();
      isFromAdd = getArguments().getBoolean("isFromAdd");
   }
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState)
   {
      rootView = inflater.inflate(R.layout.fragment_alerts_edit_left_conditions, container, false);
      // The fragment's own arguments go to the parent before any view here is bound or filled.
      parAlertsCreate.onDestination(getArguments());
      initView(rootView);
      initData();
      
      // A new alert starts with every unit size selected: indices 0 to 4 (studio through four
      // bedrooms) are set true, then the parent is told.
      if (isFromAdd)
      {
         for (int i = 0; i < 5; i++)
         {
            parAlertsCreate.mUnits[i] = true;
         }
         parAlertsCreate.onBedroomsSelected();
      }
      
      return rootView;
   }
   
   private void initView(View rtView)
   {
      destinationLayout = rtView.findViewById(R.id.destination);
      dateLayout = rtView.findViewById(R.id.date);
      bedroomsLayout = rtView.findViewById(R.id.bedrooms);
      alertLayout = rtView.findViewById(R.id.alerts_name);
      btnSaveGetawayAlert = (Button)rtView.findViewById(R.id.btn_save_getaway_alert);
      tvDestination = (TextView)rtView.findViewById(R.id.textViewDestination);   
      tvDates = (TextView)rtView.findViewById(R.id.textViewDate);   
      tvBedrooms = (TextView)rtView.findViewById(R.id.textViewBedrooms);
      tvAlertName = (TextView)rtView.findViewById(R.id.tvAlertName);
      swActive = (SwitchCompat)rtView.findViewById(R.id.toggle_active);   
      // The active switch has no meaning for an alert not yet saved, so its whole parent row is
      // hidden.
      if (isFromAdd)
      {
         ((LinearLayout)swActive.getParent()).setVisibility(View.GONE);
      }
   }
   
   private void initData()
   {
      destinationLayout.setOnClickListener(this);
      dateLayout.setOnClickListener(this);
      bedroomsLayout.setOnClickListener(this);
      alertLayout.setOnClickListener(this);
      
      // The summary texts are filled only when the parent holds at least one date. Otherwise they
      // keep the layout's defaults, which validation may then reject.
      if (parAlertsCreate.dates.size() > 0)
      {
         // For example, three entries in seletedResorts give "3 resorts selected".
         setDestinationStr(parAlertsCreate.seletedResorts.size() + " resorts selected");
         setBedroomsStr(getAlertsBedroomStr());
         // The range shown is the first and last entries of the list, each formatted as "MMM d,
         // yyyy". This assumes the list is in date order.
         setDateStr(sf.format(parAlertsCreate.dates.get(0)) + " to " + sf.format(parAlertsCreate.dates.get(parAlertsCreate.dates.size() - 1)));
         setAlertsName(parAlertsCreate.mStrAlertName);
      }
      // The initial state is set before the listener is attached, so filling the switch does not
      // fire onSwitchStatus.
      swActive.setChecked(parAlertsCreate.isSwitchOn);
      
      btnSaveGetawayAlert.setOnClickListener(this);
      
      swActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView,
               boolean isChecked)
         {
            // Only the event is forwarded; the new checked value is not passed to the parent.
            parAlertsCreate.onSwitchStatus();
         }
      });
   }
   
   /**
    * Builds the bedroom text from mUnitSizes. 0 becomes "Studio" and 1 to 4 become their digits,
    * each followed by ", ". Five matches give the search_all string. One to four matches drop the
    * trailing ", ", so {0,2,3} gives "Studio, 2, 3". No match leaves an empty string, which
    * doValidation rejects. Values outside 0 to 4 are ignored.
    */
   private String getAlertsBedroomStr()
   {
      String listBedroomString = "";
      int selectedNum = 0;
      List<Integer> mUnitSizes = this.parAlertsCreate.mUnitSizes;
      
      if (mUnitSizes.contains(0))
      {
         listBedroomString += "Studio, ";
         selectedNum++;
      }
      
      
      for (int i = 1; i < 5; i++)
      {
         if (mUnitSizes.contains(i))
         {
            listBedroomString += i + ", ";
            selectedNum++;
         }
      }
      
      if (selectedNum == 5)
      {
         listBedroomString = getResources().getString(R.string.search_all);
      }
      else if (selectedNum >= 2 && selectedNum < 5)
      {
         listBedroomString = listBedroomString.substring(0, listBedroomString.length() - 2);
      }
      else if (selectedNum == 1 && listBedroomString.length() > 2)
      {
         listBedroomString = listBedroomString.substring(0, listBedroomString.length() - 2);
      }
      
      return listBedroomString;
   }
   
   @Override
   public void onClick(View view)
   {
      switch (view.getId())
      {
         case R.id.destination:
            // Tapping the destination row sends a new bundle holding only isFromAdd, not the
            // fragment's original arguments.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromAdd", isFromAdd);
            parAlertsCreate.onDestination(bundle);
            break;
         case R.id.date:
            parAlertsCreate.onTravelDates();
            break;
         case R.id.bedrooms:
            parAlertsCreate.onBedrooms();
            break;
         case R.id.alerts_name:
            parAlertsCreate.onAlertName();
            break;
         case R.id.btn_save_getaway_alert:
            // Save reaches the parent only when every summary row has text.
            if (doValidation())
            {
               parAlertsCreate.onSaveAlert();
            }
            break;
      }
   }
   
   /**
    * Checks the rows in a fixed order: destination, dates, bedrooms, name. The first blank row
    * shows its error and stops the checks, so only one error appears at a time. Text holding only
    * whitespace counts as blank because it is trimmed first.
    */
   private boolean doValidation()
   {
      boolean valid = false;
      if (TextUtils.isEmpty(getDestionationStr()) || "".equalsIgnoreCase(getDestionationStr().trim()))
      {
         showError(getString(R.string.error_finish_search), getString(R.string.error_finish_edit_destination), "searchError");
      }
      else if (TextUtils.isEmpty(getDateStr()) || "".equalsIgnoreCase(getDateStr().trim()))
      {
         showError(getString(R.string.error_finish_search), getString(R.string.error_finish_edit_dates), "searchError");
      }
      else if (TextUtils.isEmpty(getBedroomStr()) || "".equalsIgnoreCase(getBedroomStr().trim()))
      {
         showError(getString(R.string.error_finish_search), getString(R.string.error_finish_edit_bedrooms), "searchError");
      }
      else if (TextUtils.isEmpty(getAlertsName()) || "".equalsIgnoreCase(getAlertsName().trim()))
      {
         showError(getString(R.string.error_finish_edit_alerts), getString(R.string.error_edit_title), "searchError");
      }
      else
      {
         valid = true;
      }
      
      return valid;
   }
   
   /**
    * These setters and getters use views bound in initView, so they work only after onCreateView
    * has run.
    */
   public void setDestinationStr(String strDestination)
   {
      tvDestination.setText(strDestination);
   }
   
   public void setDateStr(String strDate)
   {
      tvDates.setText(strDate);
   }
   
   public void setBedroomsStr(String strBedrooms)
   {
      tvBedrooms.setText(strBedrooms);
   }
   
   public void setAlertsName(String strAlerts)
   {
      tvAlertName.setText(strAlerts);
   }
   
   public String getAlertsName()
   {
      return tvAlertName.getText().toString();
   }
   
   public String getBedroomStr()
   {
      return tvBedrooms.getText().toString();
   }
   
   public String getDateStr()
   {
      return tvDates.getText().toString();
   }
   
   public String getDestionationStr()
   {
      return tvDestination.getText().toString() == null ? null : tvDestination.getText().toString();
   }
}
