/*
 * Fetches the video list for a video type from the getAllVideos endpoint, parses the JSON array
 * with the inherited Gson instance, and wraps each Video in its own single-entry map under the key
 * "video". It has two entry points: one returns only the list, the other returns a response object
 * carrying the request's callback id.
 */
package com.valvira.integration.rest;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.valvira.integration.rest.dto.getaway.VideoListRequestTO;
import com.valvira.integration.rest.dto.getaway.VideoListResponseTO;
import com.belsanor.android.dao.Video;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoHDManagerService extends BaseManagerService {
    private static final String MOBILE_SERVICES_GETALLVIDEOS = "/getAllVideos";
    private static final String TAG = VideoHDManagerService.class.getSimpleName();

    public List<HashMap<String, Video>> getVideoList(String videoType) {
        // The video type is appended to the path as "/videoType=" followed by the value, not as a
        // query parameter.
        String string = httpConnectionManager.sendGetRequest(GETAWAY_ENDPOINT + 
                MOBILE_SERVICES_GETALLVIDEOS + "/videoType=" + videoType);
        Log.i(TAG, string);

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Video
        // objects instead of untyped maps.
        Type listType = new TypeToken<ArrayList<Video>>() { }.getType();
        List<Video> listVO = (List<Video>) gson.fromJson(string, listType);

        List<HashMap<String, Video>> list = new ArrayList<HashMap<String, Video>>();

        // A null or empty parse result returns the empty list. For example, a body of "[]" gives
        // an empty list.
        if (listVO == null || listVO.isEmpty()) {
            return list;
        }
        
        // Each video gets its own map, so three videos give three maps, each with one "video"
        // entry.
        for(Video v : listVO){
        	  HashMap<String, Video> videoMap = new HashMap<String, Video>();
        	  videoMap.put("video", v);
        	  list.add(videoMap);
        }
      
        return list;
    }
    
    /**
     * Same fetch and wrapping as the String overload. The result is placed in a response that
     * carries the request's callback id, and it holds an empty list when nothing was parsed.
     */
    public VideoListResponseTO getVideoList(VideoListRequestTO to) {
    	VideoListResponseTO responseTO = new VideoListResponseTO();
        String string = httpConnectionManager.sendGetRequest(GETAWAY_ENDPOINT + "/getAllVideos/videoType=" + to.getVideoType());
        Log.d(TAG, string);

        Type listType = new TypeToken<ArrayList<Video>>() { }.getType();
        List<Video> listVO = (List<Video>) gson.fromJson(string, listType);
        List<HashMap<String, Video>> list = new ArrayList<HashMap<String, Video>>();

        if (listVO != null && !listVO.isEmpty()) {
            for(Video v : listVO){
            	  HashMap<String, Video> videoMap = new HashMap<String, Video>();
            	  videoMap.put("video", v);
            	  list.add(videoMap);
            }
        }
        
        responseTO.setCallbackId(to.getCallbackId());
        responseTO.setVideoList(list);
        return responseTO;
    }

    public class VideoListVO implements Serializable {
        private static final long serialVersionUID = 8343565374745714977L;

        public List<Video> videos;
    }
}
