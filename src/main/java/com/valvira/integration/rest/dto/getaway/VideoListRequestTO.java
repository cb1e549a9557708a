/*
 * Request object that adds one video-type string to whatever AbstractRequestTO already carries;
 * the setter stores its argument as given.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

public class VideoListRequestTO extends AbstractRequestTO {

    private static final long serialVersionUID = 8848513780150305226L;

    /**
     * Protected rather than private, so subclasses and classes in this package can reach it
     * without going through the accessors.
     */
    protected String videoType;

    /**
     * @return the videoType
     */
    public String getVideoType() {
        return videoType;
    }

    /**
     * @param videoType
     *            the videoType to set
     */
    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

}
