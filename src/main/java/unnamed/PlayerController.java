/*
 * Contract for a show/hide media control overlay bound to a MediaPlayerControl and an anchor view.
 */
package unnamed;

import android.view.View;
import android.widget.MediaController;

public interface PlayerController {

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);


    void setEnabled(boolean enabled);

    void show(int timeout);

    void show();

    void hide();

    boolean isShowing();
}
