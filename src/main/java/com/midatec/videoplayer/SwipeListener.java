/*
 * Callbacks for left or right swipes carrying an increase flag, and for swipe end.
 */
package com.midatec.videoplayer;

public interface SwipeListener {
    void onLeftSwipe(boolean increase);

    void onRightSwipe(boolean increase);

    void onSwipeEnded();
}
