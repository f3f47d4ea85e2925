/*
 * Stand-in for UltimateRecyclerView's touch-helper adapter: hears a row dragged or swiped away.
 */
package com.marshalchen.ultimaterecyclerview.itemTouchHelper;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
