/*
 * Callback for a tapped grid item, given the tapped view and the item's data.
 */
package com.jaltezo.lovevideomakersur.lav.LoveReq.adapters;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View v, T data);
}
