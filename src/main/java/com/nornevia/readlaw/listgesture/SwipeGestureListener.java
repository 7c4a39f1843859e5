/*
 * Turns gestures reported by a GestureDetector into list-item callbacks on its owning
 * SwipeTouchListener. A long, fast, mostly horizontal fling becomes onSwipeLeft or onSwipeRight,
 * and a long press becomes onItemLongPress. Each callback gets the list position under the touch.
 */
package com.nornevia.readlaw.listgesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final SwipeTouchListener owner;
    SwipeGestureListener(SwipeTouchListener owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY)
    {
        boolean result = false;
        float deltaY = event2.getY() - event1.getY();
        float deltaX = event2.getX() - event1.getX();

        // Only a mostly horizontal, long and fast enough fling counts as a swipe
        if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > 100 && Math.abs(velocityX) > 100)
        {
            float startX = event1.getX();
            float startY = event1.getY();
            // The position comes from where the fling started, not where it ended; when no row is
            // at that point, pointToPosition returns ListView.INVALID_POSITION and that value is
            // passed on unchanged.
            int startPosition = owner.listView.pointToPosition((int) startX, (int) startY);

            // Dragging from x=50 to x=200 gives deltaX 150, which is above 0, so it counts as a
            // right swipe.
            if (deltaX > 0)
                owner.onSwipeRight(startPosition);
            else
                owner.onSwipeLeft(startPosition);

            // Returning true reports the fling as consumed; flings that fail the test return
            // false.
            result = true;
        }

        return result;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        int position = owner.listView.pointToPosition((int)e.getX(), (int)e.getY());
        owner.onItemLongPress(position);
    }
}
