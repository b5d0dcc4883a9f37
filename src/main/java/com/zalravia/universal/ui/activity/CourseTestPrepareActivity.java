/*
 * Makes sure a section's unpacked test content is on local storage and up to date, then hands off
 * to CourseTestActivity. onCreate derives storage paths from the two entities in the launching
 * intent and calls checkResources. That check deletes a copy that lacks version.txt or whose
 * stored version is below the section's, downloads the zip once if the folder is missing, and
 * re-runs itself after unzipping and writing version.txt. When a current copy has save.txt, the
 * start and restart buttons fade the options out and open the test with or without the save;
 * otherwise the test opens directly.
 */
package com.zalravia.universal.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressBar;
import com.zalravia.library_model.renrabex_entity.CourseListEntity;
import com.zalravia.library_model.renrabex_entity.CourseSectionEntity;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.service.AudioService;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import unnamed.Rx1SchedulerProvider;
import unnamed.AnimationStopListener;
import unnamed.NetworkUtils;
import unnamed.LessonFiles;
import unnamed.FileStorage;
import unnamed.FileFunction;
import unnamed.ObservableFactory;
import unnamed.Rx1IoScheduler;
import unnamed.ViewAnimator;
import unnamed.HttpHelper;

@ContentView(com.zalravia.universal.R.layout.activity_course_test_prepare)
public class CourseTestPrepareActivity extends BaseUI implements View.OnClickListener {

    @ViewInject(com.zalravia.universal.R.id.progress)
    public MagicProgressBar progress;
    @ViewInject(com.zalravia.universal.R.id.tv_loading)
    public TextView tvLoading;
    @ViewInject(com.zalravia.universal.R.id.ll_load)
    public LinearLayout llLoad;
    @ViewInject(com.zalravia.universal.R.id.ll_save)
    public LinearLayout llSave;
    @ViewInject(com.zalravia.universal.R.id.tv_restart)
    public TextView tvRestart;
    @ViewInject(com.zalravia.universal.R.id.tv_start)
    public TextView tvStart;

    public String courseUrl;
    public String versionFilePath;
    public String savePath;
    public String resourceUrl;
    /**
     * Advanced before each update by startDotAnimation; only its value modulo 3 matters.
     */
    public int dotCount = 0;
    public CourseListEntity.DatasBean courseEntity;
    public CourseSectionEntity.DatasBean sectionEntity;
    /**
     * Set before the first download, so if checkResources finds the folder missing a second time
     * it shows an error instead of downloading again; nothing in this class resets it.
     */
    public boolean retried = false;

    public final void parseIntent() {
        courseEntity = getIntent().getParcelableExtra("Key_Course_Entity");
        sectionEntity = getIntent().getParcelableExtra("Key_Section_Entity");
        // The section folder is <storage>/ap_course/<course prefix>/<lesson prefix>/<section
        // prefix>. The zip is saved and unpacked one level up, in the lesson folder, so the
        // archive must produce this folder for the next check to find it.
        courseUrl = FileStorage.INSTANCE.getStorageChildPath(context, "ap_course/" + courseEntity.getPrefix() + "/" + sectionEntity.getLesson_prefix() + "/" + sectionEntity.getPrefix());
        versionFilePath = courseUrl + "/version.txt";
        savePath = courseUrl + "/save.txt";
        resourceUrl = sectionEntity.getResource();
    }

    /**
     * Calls itself again after every delete and after every successful unzip, so each run ends in
     * openTest, showSaveOptions, a download or an error toast; the deletes are what send the next
     * pass into the missing-folder branch.
     */
    public final void checkResources() {
        if (new File(courseUrl).exists()) {
            File versionFile = new File(versionFilePath);
            if (!versionFile.exists()) {
                // Without version.txt the copy's freshness cannot be judged, so it is handled the
                // same as a stale copy.
                LessonFiles.deleteDir(courseUrl);
                checkResources();
                return;
            }
            String version = NetworkUtils.readFile(versionFile);
            int localVer = 0;
            try {
                // Text that does not parse leaves localVer at 0, so any section version above 0
                // forces a fresh download.
                localVer = Integer.parseInt(version);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // local copy is outdated: drop it and fetch again
            if (localVer < sectionEntity.getVersion()) {
                // Example: version.txt holding "3" against a section version of 4 gives 3 < 4, so
                // the folder is deleted and the recursive call takes the download branch.
                LessonFiles.deleteDir(courseUrl);
                checkResources();
                return;
            }
            File saveFile = new File(savePath);
            if (saveFile.exists()) {
                showSaveOptions();
                return;
            }
            // There is no save, so the test opens from the start right away and the save choice is
            // skipped.
            openTest(false);
        } else {
            if (!retried) {
                retried = true;
                String folderUrl = FileStorage.INSTANCE.getStorageChildPath(context, "ap_course/" + courseEntity.getPrefix() + "/" + sectionEntity.getLesson_prefix());
                // Passes the lesson folder rather than the section folder; downloadPackage saves
                // the zip there, and unzipPackage extracts into it.
                downloadPackage(folderUrl);
            } else showToast5("下载文件失败");
        }
    }

    public final void animateAndStartTest(final boolean loadSave) {
        // Fades the save options from opaque to transparent over 300 ms and opens the test only
        // when the animation stops, carrying the tapped button's choice into openTest.
        ViewAnimator.animate(llSave).alpha(1f, 0).accelerate().duration(300L).onStop(new AnimationStopListener() {
            @Override
            public void onStop() {
                openTest(loadSave);
            }
        }).start();
    }

    public final void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Together with the layout flags above, this lets content draw behind a transparent status
        // bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public final void setClickListeners() {
        tvRestart.setOnClickListener(this);
        tvStart.setOnClickListener(this);
    }

    public final void showSaveOptions() {
        llLoad.setVisibility(View.GONE);
        llSave.setVisibility(View.VISIBLE);
    }

    public final void downloadPackage(final String path) {
        // Example: lesson folder .../L1 and section prefix S2 give .../L1/S2.zip, next to the S2
        // folder the archive is expected to create.
        final String packagePath = path + "/" + sectionEntity.getPrefix() + ".zip";
        RequestParams params = new RequestParams(resourceUrl);
        params.setSaveFilePath(packagePath);
        // Limits progress callbacks to one every 150 ms, so onLoading does not redraw the bar for
        // every chunk.
        params.setLoadingUpdateMaxTimeSpan(150);
        HttpHelper.getInstance().get2(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                unzipPackage(result, path);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast5("下载文件失败");
                // A failed download closes the screen, while a failed unzip leaves it open.
                finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Multiplying by 1f makes this a float division; a long division would give 0
                // until the download completed.
                progress.setPercent(current * 1f / total);
            }
        });
    }

    public final void unzipPackage(final File sourceFile, final String targetPath) {
        ObservableFactory.from(sourceFile).map(new FileFunction<File, Boolean>() {
            @Override
            public Boolean call(File file) {
                boolean ok;
                try {
                    LessonFiles.unzip(file, targetPath);
                    ok = true;
                } catch (IOException e) {
                    ok = false;
                    e.printStackTrace();
                }
                // The zip is deleted whether or not unzipping worked, so another attempt needs a
                // new download.
                file.delete();
                return ok;
            }
        }).subscribeOn(Rx1SchedulerProvider.getScheduler())
                .observeOn(Rx1IoScheduler.getScheduler())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean res) {
                        if (res) {
                            File versionFile = new File(versionFilePath);
                            try {
                                // Stores the section version as decimal text, the same form
                                // checkResources parses back with Integer.parseInt.
                                NetworkUtils.writeFile(sectionEntity.getVersion() + "", versionFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // This second pass finds the folder with a current version.txt and
                            // goes to the save choice or straight to the test.
                            checkResources();
                        } else {
                            // Removes a partly extracted section folder; retried is already true,
                            // so nothing here starts another download.
                            LessonFiles.deleteDir(courseUrl);
                            showToast5("解压失败");
                        }
                    }
                });
    }

    public final void openTest(boolean load) {
        // intent is the inherited Intent object, which onCreate also reuses afterwards to stop
        // AudioService; setClass only retargets it, so the extras put here stay on it.
        intent.setClass(context, CourseTestActivity.class);
        intent.putExtra("key_Url", courseUrl);
        intent.putExtra("key_Title", sectionEntity.getTitle());
        intent.putExtra("key_Course_Entity", courseEntity);
        intent.putExtra("key_Section_Entity", sectionEntity);
        intent.putExtra("key_Load_Save", load);
        openActivity(intent);
        // Finishing here keeps this screen off the back stack once the test is open.
        finish();
    }

    public final void startDotAnimation() {
        tvLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count is incremented before the modulo, so the first text shown is ".  ",
                // then ".. ", then "...", repeating every 300 ms because the runnable posts itself
                // again at the end of each run.
                dotCount++;
                String dots = "";
                switch (dotCount % 3) {
                    case 0:
                        dots = "...";
                        break;
                    case 1:
                        dots = ".  ";
                        break;
                    case 2:
                        dots = ".. ";
                        break;
                }
                tvLoading.setText(dots);
                startDotAnimation();
            }
        }, 300L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restart opens the test without loading the save; start, below, loads it.
            case com.zalravia.universal.R.id.tv_restart:
                animateAndStartTest(false);
                break;
            case com.zalravia.universal.R.id.tv_start:
                animateAndStartTest(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so it runs before the base class's own creation steps.
        this.init2();
        super.onCreate(savedInstanceState);
        setFullScreen();
        setClickListeners();
        parseIntent();
        // Must follow parseIntent, which sets the paths and entities it reads; this call can
        // already reach openTest and finish before onCreate returns.
        checkResources();
        startDotAnimation();
        // Reuses the same intent field; if openTest already ran, the intent still carries the test
        // extras, with only its target switched to AudioService.
        intent.setClass(context, AudioService.class);
        context.stopService(intent);
    }
}
