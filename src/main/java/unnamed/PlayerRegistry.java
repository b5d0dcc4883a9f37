package unnamed;

import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.zhujiayi.lanrenenglish.R;

import java.util.HashMap;
import java.util.Map;

/** Players of their own, one per key, so several videos can play side by side. */
public final class PlayerRegistry {
    public static final int smallId = R.id.custom_small_id;
    public static final int fullId = R.id.custom_full_id;
    private static final Map<String, PlayerManager> players = new HashMap<>();
    private static Class<?> engine;

    private PlayerRegistry() {
    }

    public static synchronized PlayerManager getPlayer(String key) {
        PlayerManager player = players.get(key);
        if (player == null) {
            player = new PlayerManager();
            players.put(key, player);
        }
        return player;
    }

    /** Leaves the full-screen player shown for key, if there is one. */
    public static boolean isCached(Context context, String key) {
        return GSYVideoManager.backFromFull(context, fullId);
    }

    /** Completes the key's player view and releases its engine. */
    public static synchronized void release(String key) {
        PlayerManager player = players.get(key);
        if (player == null) return;
        if (player.listener() != null) player.listener().onCompletion();
        player.releaseMediaPlayer();
    }

    /** The engine class the players are to use. */
    public static void register(Class<?> engineClass) {
        engine = engineClass;
    }
}
