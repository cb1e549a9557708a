/*
 * Edits the alert name in a ClearableEditText prefilled from the parent's mStrAlertName. Every
 * text change copies the full text to the parent and calls onAlertNameChanged. When the text goes
 * over the length limit, it is cut back, an error is shown and an analytics event is sent.
 * Pressing Enter clears focus, hides the clear icon and closes the soft keyboard.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.belsanor.android.R;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.getaways.GetawayBaseFragment;
import com.belsanor.view.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

public class FragmentAlertsEditRightSaveName extends GetawayBaseFragment
{
   private FragmentAlertsEdit parAlertsEdit;
   
   private View rootView;
   
   private ClearableEditText alertName;
   
   private int maxLengthOfAlertName;
   
   public static FragmentAlertsEditRightSaveName newInstance(FragmentAlertsEdit parAlertsEdit)
   {
      FragmentAlertsEditRightSaveName fragment = new FragmentAlertsEditRightSaveName();
      fragment.parAlertsEdit = parAlertsEdit;
      return fragment;
   }
   
   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
   }
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      super.onCreateView(inflater, container, savedInstanceState);
      rootView = inflater.inflate(R.layout.fragment_alert_edit_right_save, container, false);
      // The limit is the numeric string resource minus one, so a resource of "30" allows 29
      // characters. A non-numeric resource makes parseInt throw.
      maxLengthOfAlertName = Integer.parseInt(getResources().getString(R.string.max_length_of_alert_name)) - 1;
      alertName = (ClearableEditText) rootView.findViewById(R.id.alert_save_et);
      if (parAlertsEdit == null && getParentFragment() instanceof FragmentAlertsEdit)
      {
         parAlertsEdit = (FragmentAlertsEdit) getParentFragment();
      }
      alertName.setText(parAlertsEdit.mStrAlertName);
      alertName.addTextChangedListener(new TextWatcher()
      {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after)
         {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count)
         {
            // The text is read from the view rather than from s. Both hold the same content at
            // this point.
            parAlertsEdit.mStrAlertName =  alertName.getText().toString();
            parAlertsEdit.onAlertNameChanged();
         }

         @Override
         public void afterTextChanged(Editable s)
         {
            if (s.toString().length() > maxLengthOfAlertName)
            {
               // Truncating inside afterTextChanged fires the watcher again, which syncs the
               // shortened text to the parent. On that second pass the length equals the limit, so
               // it does not truncate again.
               s.replace(maxLengthOfAlertName, s.length(), "");
               showError(String.format(getResources().getString(R.string.alert_name_limit), maxLengthOfAlertName), "limit");
               omnitureNameError();
            }
         }

      });

      View.OnKeyListener onKeyListener = new View.OnKeyListener()
      {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event)
         {
            boolean handled = false;
            // Only the down action of Enter is consumed. Other keys and events return false and
            // keep their default handling.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_ENTER == keyCode))
            {
               alertName.clearFocus();
               alertName.setClearIconVisible(Boolean.FALSE);
               // hide the soft keyboard
               InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(alertName.getWindowToken(), 0);
               handled = true;
            }
            return handled;
         }
      };
      alertName.setOnKeyListener(onKeyListener);
      
      return rootView;
   }
   
   /**
    * Sends event20 with eVar41 set to "Alerts" and eVar44 set to "Alert Name Error" through
    * OmnitureUtils.
    */
   private void omnitureNameError()
   {
      Map<String, String> mValue = new HashMap<String, String>();
      mValue.put("eVar41", "Alerts");
      mValue.put("eVar44", "Alert Name Error");
      
      OmnitureUtils.sendEveryPageOmnitureInfo(getEvents(), mValue, getActivity());
   }
   
   protected String getEvents()
   {   
      return "event20";
   }
}
