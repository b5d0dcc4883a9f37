package unnamed;

import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/** One player engine of its own, kept under a key by PlayerRegistry. */
public class PlayerManager extends GSYVideoManager {
    public void init(Context context) {
        initContext(context);
    }
}
