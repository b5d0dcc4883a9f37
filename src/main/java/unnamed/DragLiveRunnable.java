package unnamed;

import com.zalravia.universal.view.DragLiveView;

public final class DragLiveRunnable implements Runnable {

    public final DragLiveView view;

    public DragLiveRunnable(DragLiveView view, DragLiveView.Builder info) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        // Clears the view's info by passing null to invokeSetInfo.
        DragLiveView.invokeSetInfo(this.view, null);
    }
}
