/*
 * Maps tier keys from resort data to the raw icon resource drawn for each tier. Spellings of a key
 * with and without an underscore point to the same icon.
 */
package com.belsanor.getaways;

import com.belsanor.android.R;

public enum TierType {
    premier("premier",R.raw.icon_premiere),
    select("select",R.raw.icon_select),
    elite("elite",R.raw.icon_elite),
    eliteboutique("eliteboutique",R.raw.icon_eliteboutique),
    elite_boutique("elite_boutique",R.raw.icon_eliteboutique),
    premierboutique("premierboutique",R.raw.icon_preboutique),
    premier_boutique("premier_boutique",R.raw.icon_preboutique),
    selectboutique("selectboutique",R.raw.icon_selboutique),
    select_boutique("select_boutique",R.raw.icon_selboutique),
    preferredresidences("preferredresidence", R.raw.preferred_pineapple),
    preferred_residences("preferred_residence", R.raw.preferred_pineapple);




    private String key;
    private int imgsrc;

    public int getImgsrc() {
        return imgsrc;
    }

    private TierType(String key,int imgsrc){
        this.key=key;
        this.imgsrc = imgsrc;

    }
    /**
     * Matches exactly and case-sensitively on key, not on the constant name, so
     * preferredresidences answers to "preferredresidence". A null or unknown key returns null.
     */
    public static TierType getTierTypeByKey(String key){

        TierType returnTertype = null;
        for(TierType t : TierType.values()){
            if(t.key.equals(key)){
                returnTertype = t;
                break;
            }
        }
        return returnTertype;
        }


    }
