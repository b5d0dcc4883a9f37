// Stand-in for GSYVideoPlayer's LockClickListener (not served): told when the full-screen lock
// button locks or unlocks the player controls.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
