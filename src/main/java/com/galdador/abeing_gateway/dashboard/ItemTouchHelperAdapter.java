/*
 * Implemented by an adapter whose items can be dragged to a new position.
 */
package com.galdador.abeing_gateway.dashboard;

public interface ItemTouchHelperAdapter {

    /**
     * Moves the item at fromPosition to toPosition; returns whether it was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
