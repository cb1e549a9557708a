/*
 * Turns JsonParser lookups into the response objects used by the resort screens: keyword search,
 * paged search, region and area lists, resort details, version checks, and GPS-based nearby
 * search. Most methods swallow JSONException and return an empty, partial or null result instead
 * of throwing. Several methods build two lists for the same resorts: ResortDetails objects and
 * string maps keyed "resort_title", "resort_label" and so on. Nearby search first picks the
 * device's most accurate last known location, then queries resorts within 100 miles.
 */
package com.valvira.integration.rest;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.valvira.integration.rest.dto.android.BrowseItemResponseTO;
import com.valvira.integration.rest.dto.android.BrowseResponseTO;
import com.valvira.integration.rest.dto.android.NearResortResponseTO;
import com.valvira.integration.rest.dto.android.SearchResortResponseTO;
import com.belsanor.android.dao.GpsResort;
import com.belsanor.android.dao.Region;
import com.belsanor.android.dao.Resort;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.json.JsonParser;
import com.belsanor.android.util.LogUtils;
import com.belsanor.getaways.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ResortDirectoryService {

    private static final String TAG = ResortDirectoryService.class.getSimpleName();

    /**
     * The first five methods use this shared parser; the later ones create a fresh JsonParser on
     * each call.
     */
    JsonParser jsp = new JsonParser();


    /**
     * On JSONException the partly filled response is replaced by a fresh one with no callback id
     * and a null list.
     */
    public ResortDirectoryResponseTO getKeywordResorts(ResortDirectoryRequestTO request) {
        ResortDirectoryResponseTO response = null;
        try {
            response = new ResortDirectoryResponseTO();
            response.setCallBackId(request.getCallBackId());
            List<Resort> list = jsp.getKeywordResorts(request.getKeywords());
            response.setListResort(list);
        } catch (JSONException e) {
            Log.e(TAG, "JSON error");
            response = new ResortDirectoryResponseTO();
        }
        return response;
    }

    /**
     * Works like getKeywordResorts but passes page size and page number through. On error it
     * returns the same blank response.
     */
    public ResortDirectoryResponseTO getKeywordResortsByPage(ResortDirectoryRequestTO request) {
        ResortDirectoryResponseTO response = null;
        try {
            response = new ResortDirectoryResponseTO();
            response.setCallBackId(request.getCallBackId());
            List<Resort> list = jsp.getKeywordResortsByPage(request.getKeywords(),
                    request.getPageSize(), request.getPageNum());
            response.setListResort(list);
        } catch (JSONException e) {
            Log.e(TAG, "JSON error");
            response = new ResortDirectoryResponseTO();
        }
        return response;
    }

    /**
     * On JSONException the result is an empty list rather than null.
     */
    public List<Region> getRegionList() {
        List<Region> list = null;
        try {
            list = jsp.getRegionList();
        } catch (JSONException e) {
            Log.e(TAG, "JSON error");
            list = new ArrayList<Region>();
        }
        return list;
    }

    public ResortDirectoryResponseTO getResortListByAreaCode(ResortDirectoryRequestTO request){
        ResortDirectoryResponseTO responseTO = null;
        try {
            responseTO = new ResortDirectoryResponseTO();
            responseTO.setCallBackId(request.getCallBackId());
            List<Resort> list = jsp.getResortListByAreaCode(request.getAreaCode());
            responseTO.setListResort(list);
        } catch (JSONException e) {
            Log.e(TAG, "JSON error");
            responseTO = new ResortDirectoryResponseTO();
        }

        return responseTO;
    }

    /**
     * Returns null when the parser throws JSONException.
     */
    public ResortDetails getResortByResortCode(ResortDirectoryRequestTO request) {
        ResortDetails resDetails = null;
        try {
            resDetails = jsp.getResortByResortCode(request.getResortCode());
        } catch (JSONException e) {
            Log.e(TAG, "JSON error");
        }

        return resDetails;
    }
    
    
    /**
     * The callback id is set after getVersion, so a JSONException leaves it unset along with the
     * version.
     */
    public BrowseResponseTO getUpdateVersion(ResortDirectoryRequestTO request){
    	BrowseResponseTO responseTO = new BrowseResponseTO();
    	try {
			JsonParser js = new JsonParser();
			int version = js.getVersion();
			responseTO.setVersion(version);
			responseTO.setCallBackId(request.getCallBackId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return responseTO;
    }
    
    
    /**
     * Both lists are filled in one pass, so index i in mapList and in resortMapList describe the
     * same resort. The callback id is set after the try, so even a failed parse returns the id
     * with whatever was added before the error.
     */
    public BrowseItemResponseTO getStartItemList(ResortDirectoryRequestTO request) {
    	BrowseItemResponseTO responseTO = new BrowseItemResponseTO();

        List<ResortDetails> mapList = new ArrayList<ResortDetails>();
        List <HashMap<String, String>> resortMapList = new ArrayList <HashMap<String, String>>();
        try {
        	JsonParser js = new JsonParser();
			List<Resort> list = js.getResortListByAreaCode(request.getAreaCode());
			for (Resort item: list){
				ResortDetails  rd = new ResortDetails();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("resort_title", item.getResortName());
				map.put("resort_label", item.getResortCode());
				map.put("resort_instruction", item.getCity());
				map.put("resort_image", item.getThumbnailUrl());
				map.put("resort_tier", item.getTier());
				resortMapList.add(map);
				
				rd.setCode(item.getResortCode());
				rd.setName(item.getResortName());
				// Country is always blank here because Resort supplies no country to copy.
				rd.setCountry("");
				rd.setUrl(item.getThumbnailUrl());
				rd.setLatitude(item.getLatitude());
				rd.setLongitude(item.getLongitude());
				rd.setCity(item.getCity());
				mapList.add(rd);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        responseTO.setCallBackId(request.getCallBackId());
		responseTO.setMapList(mapList);
		responseTO.setResortMapList(resortMapList);
        return responseTO;
	}
    

    /**
     * A JSONException leaves the result null, and the callback id is then not set.
     */
    public ResortDetails getResortDetailsByResortCode(ResortDirectoryRequestTO request) {
        ResortDetails resDels = null;

        try {
            JsonParser js = new JsonParser();
            resDels = js.getResortByResortCode(request.getResortCode());
            resDels.setCallBackId(request.getCallBackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resDels;
    }   

    
    /**
     * Paged keyword search that returns display maps, ResortDetails and a total page count
     * together. When parsing fails, list stays null, and the reply carries empty lists and a null
     * page count.
     */
    public SearchResortResponseTO getSearchItemList(ResortDirectoryRequestTO request) {
    	SearchResortResponseTO responseTO = new SearchResortResponseTO();
      
        String totalPages = null;
        List <HashMap<String, String>> resortMapList = new ArrayList <HashMap<String, String>>();
        List<ResortDetails> mapList = new ArrayList<ResortDetails>();
        JsonParser js = new JsonParser();
        List<Resort> list = null;
        try {
            list = js.getKeywordResortsByPage(request.getKeywords(), request.getPageSize(), request.getPageNum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list != null) {
        for (Resort item : list){
        	// Each resort overwrites this value, so the last item's page count is the one
        	// reported. With no results it stays null.
        	totalPages = item.getTotalNumberOfPages();
        	ResortDetails  rd = new ResortDetails();
        	HashMap<String, String> map = new HashMap<String, String>();
        	map.put("resort_title", item.getResortName());
        	map.put("resort_label", item.getResortCode());
        	map.put("resort_instruction", item.getCity());
        	map.put("resort_image", item.getThumbnailUrl());
        	map.put("resort_tier", item.getTier());
        	// Unlike getStartItemList, the search maps also carry region and area codes.
        	map.put("resort_regionCode", item.getRegionCode());
            map.put("resort_areaCode", item.getAreaCode());
        	resortMapList.add(map);
			
        	rd.setCode(item.getResortCode());
			rd.setName(item.getResortName());
            rd.setAreaCode(item.getAreaCode());
            rd.setReligionCode(item.getRegionCode());
            rd.setCountry("");
			rd.setUrl(item.getThumbnailUrl());
			rd.setLatitude(item.getLatitude());
			rd.setLongitude(item.getLongitude());
			rd.setCity(item.getCity());
			mapList.add(rd);
        }
        }
        
        
        responseTO.setCallBackId(request.getCallBackId());
        responseTO.setResortMapList(resortMapList );
        responseTO.setTotalNumberOfPages(totalPages);
		responseTO.setMapList(mapList);
        return responseTO;
    }   
    
    /**
     * Finds resorts near the device. It takes the most accurate last known fix from the enabled
     * providers, falls back to fixed coordinates when there is none, and searches a 100-mile
     * radius. It returns null when the search fails.
     */
    public NearResortResponseTO getNearByItemList(ResortDirectoryRequestTO request) {
    	NearResortResponseTO responseTO = new NearResortResponseTO();
    	List<GpsResort> list = null;

    	Location location = null;
        Criteria cri = new Criteria();
        cri.setAccuracy(Criteria.ACCURACY_FINE);
        cri.setAltitudeRequired(false);
        cri.setBearingRequired(false);
        cri.setCostAllowed(true);
        cri.setPowerRequirement(Criteria.POWER_LOW);
        
        // Either coarse or fine permission is enough. With neither granted, location stays null
        // and the fallback coordinates are used.
        if (ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			try {
				LocationManager mLocationManager = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
				List<String> providers = mLocationManager.getProviders(true);
				Location bestLocation = null;
				// pick the most accurate last known location among enabled providers
				for (String provider : providers) {
					Location l = mLocationManager.getLastKnownLocation(provider);
					if (l == null) {
						continue;
					}
					// A smaller getAccuracy value is a tighter fix. For example, with fixes of 30
					// m and 12 m, the 12 m fix is kept.
					if (bestLocation == null
							|| l.getAccuracy() < bestLocation.getAccuracy()) {
						bestLocation = l;
					}
				}
				location = bestLocation;
			}catch (Exception e){e.printStackTrace();}

		}
        
        LogUtils.d("location:"+location);
        String latitude = null;
        String longitude = null;
        // A null location (no permission, no provider fix, or an exception) leads to these fixed
        // fallback coordinate strings.
        if (location == null) {
            latitude = "25.701";
            longitude = "-80.2993";
        }else {
            double lati = location.getLatitude();
			double longi = location.getLongitude();
			// Concatenation uses Double.toString, so a latitude of 25.5 becomes "25.5".
			latitude = lati + "";
			
			longitude = longi + "";
        }
        

        String radiusInMiles = "100";
        List <HashMap<String, String>> resortMapList = new ArrayList <HashMap<String, String>>();

        JsonParser js = new JsonParser();
        try {
            list = js.getGpsResort(latitude, longitude, radiusInMiles);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed search gives a null response, not an empty one, so callers must check for null.
        if (list == null) {
            responseTO = null;
        }else {
            for (GpsResort item : list) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("resort_title", item.getResortName());
                map.put("resort_label", item.getResortCode());
                // City and distance are joined for display. For example, city "Town" with distance
                // 4.5 gives "Town(4.5 miles)".
                map.put("resort_instruction", item.getCity()+"("+item.getDistanceInMiles()+" miles)");
                map.put("resort_image", item.getThumbnailUrl());
                map.put("resort_tier", item.getTier());
                resortMapList.add(map);
            }
            
            responseTO.setCallBackId(request.getCallBackId());
            responseTO.setListGps(list);
            responseTO.setResortMapList(resortMapList);
            // The coordinates actually searched are returned, including the fallback ones, so the
            // caller can see which point was used.
            responseTO.setLatitude(latitude);
            responseTO.setLongitude(longitude);
        }
        
        return responseTO;
    }

    /**
     * Always returns null, whatever the request.
     */
    public ResortDirectoryResponseTO unhandledCallbackId(ResortDirectoryRequestTO request) {
        return null;
    }
}
