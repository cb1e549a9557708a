package com.belsanor.interfaces;

import com.belsanor.android.dao.ResortDetails;

import java.util.List;

/**
 * remove a favourite item in left view
 * 
 * */
public interface FavoriteItemListener {
    /**
     * Receives the updated favorite list that the left view is redrawn from.
     */
    public abstract void updateLeftView(List<ResortDetails> leftFavoriteResortList);
}
