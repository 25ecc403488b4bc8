/*
 * Declares a single callback, onRepeat, that receives a view, a start time and a repeat count.
 */
package org.braravik.dress.dressingRoom;

import android.view.View;

public interface RepeatListener {

    void onRepeat(View view, long mStartTime, int mRepeatCount);
    
    
    }
