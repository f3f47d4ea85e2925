/*
 * Stand-in for UltimateRecyclerView's view holder: told when a drag or swipe picks it up and when
 * it is let go.
 */
package com.marshalchen.ultimaterecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }

    public void onItemSelected() {
    }

    public void onItemClear() {
    }
}
