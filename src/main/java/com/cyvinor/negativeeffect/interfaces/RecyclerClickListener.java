/*
 * Callback for a recycler item click, given the view, its position and an integer id.
 */
package com.cyvinor.negativeeffect.interfaces;

import android.view.View;

public interface RecyclerClickListener {
    void onItemClickListener(View view,int position,int id);
}
