/*
 * Shows the lesson PDF of the program the AudioService is currently playing, together with that
 * program's title, and lets a tap on the title open the program's detail page. The PDF and title
 * are loaded when the view is created and reloaded whenever a PlayStateEvent with state 1 arrives
 * on the event bus. The event subscription is kept in a field, registered with
 * SubscriptionManager, and released in onDestroy.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.view.MyScrollHandle;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.EventBus;
import rx.Subscription;
import unnamed.LessonFiles;
import unnamed.PlayStateEvent;
import unnamed.ProgramCacheHolder;
import unnamed.ProgramLauncher;
import unnamed.Rx1SchedulerProvider;
import unnamed.SubscriptionManager;
import unnamed.ToastUtil;

@ContentView(R.layout.fragment_listening_drawable)
public class ListeningMainDrawableFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.pdfView)
    public PDFView pdfView;
    @ViewInject(R.id.rl_programe)
    public RelativeLayout programLayout;
    @ViewInject(R.id.tv_programe)
    public TextView programText;

    /**
     * Play-state event subscription; replaced on each subscribeEvents call.
     */
    public Subscription subscription;
    /**
     * Refreshed by loadPdf from the AudioService; showTitle and onClick read it.
     */
    public CategoryProgramItemEntity.DatasBean currentProgram;
    public AudioService audioService;
    public Context context;
    /**
     * Recreated for every PDF load and detached before the old document is recycled.
     */
    public MyScrollHandle scrollHandle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        audioService = AudioService.getInstance();
        subscribeEvents();
        // loadPdf runs before showTitle because it is what sets currentProgram.
        loadPdf();
        showTitle();
        return view;
    }

    public final void subscribeEvents() {
        // Drops any earlier subscription first so repeated calls do not deliver each event twice.
        SubscriptionManager.unsubscribe(subscription);
        subscription = EventBus.getDefault()
                .ofType(PlayStateEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(e -> onPlayStateEvent(e));

        SubscriptionManager.add(subscription);
        programLayout.setOnClickListener(this);
    }

    public final void showTitle() {
        if (currentProgram != null) {
            programText.setText(currentProgram.getProgram_title());
        }
    }

    private void onPlayStateEvent(PlayStateEvent e) {
        // Only state 1 triggers a reload; other states are ignored.
        if (e.getState() == 1) {
            loadPdf();
            showTitle();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_programe && currentProgram != null) {
            // Looks the program up in the cached content by its prefix; with no match the tap does
            // nothing.
            CategoryProgramContentEntity.DatasBean value = ProgramCacheHolder.getInstance().getCache().findByPrefix(currentProgram.getPrefix());
            if (value == null) {
                return;
            }
            ProgramLauncher.openProgramDetail(context, value, true);
            ToastUtil.showToast(context, context.getString(R.string.count_listening_programe));
        }
    }

    /**
     * Returns early, leaving any earlier document displayed, when nothing is playing or the lesson
     * file is not on disk.
     */
    public final void loadPdf() {
        currentProgram = audioService.getCurrentProgram();
        if (currentProgram == null) {
            return;
        }
        // The file path is built from the program's prefix, filename and lrc values.
        String lrcPath = LessonFiles.getLessonPath(currentProgram.getPrefix(), currentProgram.getFilename(), currentProgram.getLrc());
        File file = new File(lrcPath);
        if (!file.exists()) {
            return;
        }
        if (pdfView != null) {
            // The previous scroll handle is hidden and detached and the view recycled before a new
            // document is loaded into it.
            if (!pdfView.isRecycled()) {
                if (scrollHandle != null) {
                    scrollHandle.hide();
                    scrollHandle.detach();
                    scrollHandle = null;
                }
                pdfView.recycle();
            }
            scrollHandle = new MyScrollHandle(getActivity());
            // Loads vertically scrolling pages from the first page, with double-tap zoom,
            // antialiasing and annotation rendering, and no password.
            pdfView.fromFile(file)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .enableAntialiasing(true)
                    .password(null)
                    .scrollHandle(scrollHandle)
                    .enableAnnotationRendering(true)
                    .load();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the event subscription so events no longer reach a destroyed fragment.
        SubscriptionManager.unsubscribe(subscription);
        super.onDestroy();
    }
}
