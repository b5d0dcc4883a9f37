package unnamed;

import com.zalravia.universal.view.DragLiveView;

public final class DragLiveRunnable implements Runnable {

    public final DragLiveView view;

    private final DragLiveView.Builder info;

    public DragLiveRunnable(DragLiveView view, DragLiveView.Builder info) {
        super();
        this.view = view;
        this.info = info;
    }

    @Override
    public final void run() {
        // Sets the view's info by passing the supplied info to invokeSetInfo.
        DragLiveView.invokeSetInfo(this.view, this.info);
    }
}
