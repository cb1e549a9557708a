/*
 * Response object carrying a list of maps from string keys to Video objects; the getter and setter
 * pass the caller's list reference straight through without copying it.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.belsanor.android.dao.Video;

import java.util.HashMap;
import java.util.List;

public class VideoListResponseTO extends AbstractResponseTO {
    /**
     * Stays null until setVideoList runs, so getVideoList can return null.
     */
    protected List<HashMap<String, Video>> videoList;

    /**
     * @return the videoList
     */
    public List<HashMap<String, Video>> getVideoList() {
        return videoList;
    }

    /**
     * @param videoList
     *            the videoList to set
     */
    public void setVideoList(List<HashMap<String, Video>> videoList) {
        this.videoList = videoList;
    }
}
