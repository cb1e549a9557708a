/*
 * Shows one location on a map screen. onCreate sets the header title from the mapTitle extra,
 * merges saved state and intent extras into one bundle, and adds a FragmentDetailsGoogleMap built
 * from it into fl_unit_map. onClick finishes the activity when the back image is clicked.
 */
package com.belsanor.map;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.getaways.GetawayBaseActivity;

public class ActivityDetailsGoogleMap extends GetawayBaseActivity{

    private TextView tvTitle;
    private ImageView imgBack;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_map);
        tvTitle = (TextView) findViewById(R.id.tv_map_title);
        imgBack = (ImageView) findViewById(R.id.img_map_back);
        
        Bundle bundle = new Bundle();
        // Saved state goes in first and intent extras second, so an extra overwrites a saved value
        // under the same key.
        if (savedInstanceState != null)
            bundle.putAll(savedInstanceState);
        bundle.putAll(getIntent().getExtras());
        
        // Stays empty when the intent has no mapTitle extra, so the title shows blank text.
        String mStrTitle = "";
        if(getIntent().getExtras().getString("mapTitle")!=null)
        {
            mStrTitle = getIntent().getExtras().getString("mapTitle");
        }
        tvTitle.setText(mStrTitle);
        
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The fragment reads mMapParams, resortData and zoomSmall from this merged bundle.
        FragmentDetailsGoogleMap map = FragmentDetailsGoogleMap.newInstance(bundle);
        ft.add(R.id.fl_unit_map, map);
        ft.commit();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_map_back:
                finish();
                break;

            default:
                break;
        }
    }
 
}
