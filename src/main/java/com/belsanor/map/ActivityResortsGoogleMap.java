/*
 * Hosts the resort map screen. onCreate unpacks favourites, inventories, resorts, the GPS resort
 * list, source flags and selected resort codes from the intent extras. On a fresh start it
 * forwards them under the same keys to a new FragmentResortsGoogleMap placed in
 * container_map_fragment. Leaving goes through onClick, which sets RESULT_OK first when the screen
 * came from favourites or destinations.
 */
package com.belsanor.map;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.valvira.integration.rest.dto.common.Inventory;
import com.valvira.integration.rest.dto.getaway.ResortData;
import com.belsanor.android.R;
import com.belsanor.android.dao.GpsResort;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.util.LogUtils;
import com.belsanor.getaways.GetawayBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({"NewApi", "CommitTransaction"})
public class ActivityResortsGoogleMap extends GetawayBaseActivity implements
        View.OnClickListener {
    
    private List<ResortDetails> mResortDetails;
    // These empty lists are only starting values: onCreate overwrites them with getSerializable,
    // which returns null when the extra is missing.
    private List<Inventory> mInventories = new ArrayList<Inventory>();
    private List<ResortData> mResorts = new ArrayList<ResortData>();
    private Boolean isFromFavorite=false;
    private List<GpsResort> resortList;
    
    private boolean isFromDestination = false;
    private int numSelectedFromDestination = 0;
    private List<String> mSelectResortCodesNotFavorite;

    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interval_googlemap);
        Bundle bundle = getIntent().getExtras();
        mResortDetails= (List<ResortDetails>) bundle.getSerializable("mFavorites");
        mInventories = (List<Inventory>) bundle.getSerializable("mInventories");
        mResorts = (List<ResortData>)bundle.getSerializable("mResorts");
        // getBoolean returns a primitive, so this Boolean field is never null when onClick unboxes
        // it.
        isFromFavorite = bundle.getBoolean("isFromFavorite",false); 
        resortList = (List<GpsResort>) bundle.getSerializable("resortList");
        isFromDestination = bundle.getBoolean("isFromDestination", false);
        // With no default given, a missing extra reads as 0.
        numSelectedFromDestination = bundle.getInt("numSelectedFromDestination");
        mSelectResortCodesNotFavorite = (List<String>)bundle.getSerializable("selectedResortCodes");
        
        // Logs only the count of selected codes; the list itself is forwarded to the fragment
        // below.
        if (mSelectResortCodesNotFavorite != null) {
			LogUtils.e(mSelectResortCodesNotFavorite.size() + " not favorite");
		}
        
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and building a new one here would replace it and lose its state.
        if (savedInstanceState == null) {
            FragmentResortsGoogleMap fragment = new FragmentResortsGoogleMap();
            Bundle bundleFrag = new Bundle();
            bundleFrag.putSerializable("mFavorites",
                    (Serializable) mResortDetails);
            bundleFrag.putSerializable("mInventories",
                    (Serializable) mInventories);
            bundleFrag.putSerializable("mResorts",
            		(Serializable)mResorts);
            bundleFrag.putSerializable("isFromFavorite", isFromFavorite);
            bundleFrag.putSerializable("resortList", (Serializable)resortList);
            bundleFrag.putBoolean("isFromDestination", isFromDestination);
            bundleFrag.putInt("numSelectedFromDestination", numSelectedFromDestination);
            bundleFrag.putSerializable("selectedResortCodes", (Serializable)mSelectResortCodesNotFavorite);
            
            if (mSelectResortCodesNotFavorite != null) {
    			LogUtils.e(mSelectResortCodesNotFavorite.size() + " not favorite");
        	}
            
            fragment.setArguments(bundleFrag);
            
            // replace removes any fragment already in container_map_fragment before adding this
            // one.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_map_fragment, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
    	// Simulates a click on the header image, so the back key takes the same exit as that
    	// image's click listener, including any result it sets.
    	findViewById(R.id.map_headerbar_imageview).performClick();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.map_headerbar_imageview:
            // The result Intent is empty, so the caller learns only RESULT_OK; from other entry
            // points no result is set and the caller gets Android's default RESULT_CANCELED.
            if(isFromFavorite||isFromDestination){
                Intent data = new Intent();
                setResult(RESULT_OK, data);
            }
            finish();
            break;
            default:
                break;
        }
    }

}
