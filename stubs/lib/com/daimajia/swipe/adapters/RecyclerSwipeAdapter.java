/*
 * Replacement for AndroidSwipeLayout's RecyclerSwipeAdapter (com.daimajia.swipe, served by no
 * registry): a RecyclerView adapter whose rows hold a SwipeLayout (found by
 * getSwipeLayoutResourceId). Its item manager keeps one row open at a time and gives a recycled
 * row the open or closed state of the position it now shows.
 */
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public class ItemManager {

        /** The rows shown, with the position each shows now. */
        private final Map<SwipeLayout, Integer> mShownLayouts = new HashMap<>();
        private int mOpenPosition = RecyclerView.NO_POSITION;

        public void bindView(View view, int position) {
            SwipeLayout layout = view.findViewById(getSwipeLayoutResourceId(position));
            if (layout == null) {
                return;
            }
            if (!mShownLayouts.containsKey(layout)) {
                layout.addSwipeListener(new OpenStateListener());
            }
            mShownLayouts.put(layout, position);
            if (position == mOpenPosition) {
                layout.open();
            } else {
                layout.close();
            }
        }

        public void removeShownLayouts(SwipeLayout layout) {
            mShownLayouts.remove(layout);
        }

        public void closeAllItems() {
            mOpenPosition = RecyclerView.NO_POSITION;
            for (SwipeLayout layout : mShownLayouts.keySet()) {
                layout.close();
            }
        }

        private class OpenStateListener implements SwipeLayout.SwipeListener {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                for (SwipeLayout other : mShownLayouts.keySet()) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                Integer position = mShownLayouts.get(layout);
                if (position != null) {
                    mOpenPosition = position;
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                Integer position = mShownLayouts.get(layout);
                if (position != null && position == mOpenPosition) {
                    mOpenPosition = RecyclerView.NO_POSITION;
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        }
    }
}
