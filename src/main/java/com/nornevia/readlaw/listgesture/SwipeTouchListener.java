/*
 * Serves as a view's touch listener and feeds each event into a GestureDetector whose listener
 * calls back into this object with the touched list position. The three callbacks do nothing here,
 * so subclasses override the ones they need.
 */
package com.nornevia.readlaw.listgesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SwipeTouchListener implements View.OnTouchListener
{
    private final GestureDetector gestureDetector;
    /**
     * Package-private so SwipeGestureListener can map touch coordinates to list positions.
     */
    final ListView listView;

    public SwipeTouchListener(Context context, ListView listView)
    {
        // The detector is built before listView is assigned; that works because the gesture
        // listener reads listView only when gestures arrive.
        gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
        this.listView = listView;
    }


    public void onSwipeLeft(final int position)
    {
    }

    public void onSwipeRight(final int position)
    {
    }

    public void onItemLongPress(int position)
    {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
