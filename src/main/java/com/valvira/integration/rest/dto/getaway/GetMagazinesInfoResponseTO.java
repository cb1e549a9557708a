/*
 * Response holding the list of magazine info entries under infoDataList, the key
 * GetMagazinesInfoRequestTO wraps a bare JSON array in; the list stays null until set.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.util.List;

public class GetMagazinesInfoResponseTO extends AbstractResponseTO {

    private static final long serialVersionUID = -9179532515449550945L;
    
    private List<MagazinesInfoData> infoDataList;

    public List<MagazinesInfoData> getInfoDataList() {
        return infoDataList;
    }

    public void setInfoDataList(List<MagazinesInfoData> infoDataList) {
        this.infoDataList = infoDataList;
    }
}
