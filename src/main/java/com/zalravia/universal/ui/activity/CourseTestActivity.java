/*
 * Runs one course section as an ordered list of study and test steps, held in entities, where each
 * step's end flag marks how far the learner has got. loadEntities fills the list off the main
 * thread, either from a saved save.txt or by walking numbered folders under baseUrl and turning
 * each data.json into steps through one of the add…Entries builders, which shuffle content and
 * split tests between inline and deferred positions. playNext then shows the first unfinished step
 * as a fragment in rl_course, and LabelEntry events on the event bus end or reopen steps and call
 * it again; once every step is ended, the course type picks a score activity or a result fragment.
 * A settings overlay pauses everything and offers continue, restart or save-and-exit, while a
 * once-a-second timer counts unpaused time and reports it in 120-second chunks.
 */
package com.zalravia.universal.ui.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.zalravia.common.base.mvvm.CommonViewModel;
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog;
import com.zalravia.library_model.bean.WordsTranslateData;
import com.zalravia.library_model.renrabex_entity.ElrivioSimpleEntity;
import com.zalravia.library_model.renrabex_entity.CourseCommonNceEntity;
import com.zalravia.library_model.renrabex_entity.CourseCommonSceneEntity;
import com.zalravia.library_model.renrabex_entity.CourseCommonSentenceEntity;
import com.zalravia.library_model.renrabex_entity.CourseCommonWordEntity;
import com.zalravia.library_model.renrabex_entity.CourseGsonNceCommonEntity;
import com.zalravia.library_model.renrabex_entity.CourseGsonSceneEntity;
import com.zalravia.library_model.renrabex_entity.CourseGsonSentenceEntity;
import com.zalravia.library_model.renrabex_entity.CourseGsonWordEntity;
import com.zalravia.library_model.renrabex_entity.CourseListEntity;
import com.zalravia.library_model.renrabex_entity.CourseSectionEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.library_model.renrabex_entity.TestBean;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.ui.fragment.course.CourseNceResultFragment;
import com.zalravia.universal.ui.fragment.course.CourseNceStudyGrammerFragment;
import com.zalravia.universal.ui.fragment.course.CourseNceStudyMediaFragment;
import com.zalravia.universal.ui.fragment.course.CourseNceStudyNoticeFragment;
import com.zalravia.universal.ui.fragment.course.CourseNceStudySentenceFragment;
import com.zalravia.universal.ui.fragment.course.CourseNceStudyTargrtFragment;
import com.zalravia.universal.ui.fragment.course.CourseNceStudyWordOneFragment;
import com.zalravia.universal.ui.fragment.course.CourseNceStudyWordTwoFragment;
import com.zalravia.universal.ui.fragment.course.CourseStudySceneFragment;
import com.zalravia.universal.ui.fragment.course.CourseStudySentenceFragment;
import com.zalravia.universal.ui.fragment.course.CourseStudyWordFragment;
import com.zalravia.universal.ui.fragment.course.CourseTestCompareFragment;
import com.zalravia.universal.ui.fragment.course.CourseTestFollowFragment;
import com.zalravia.universal.ui.fragment.course.CourseTestFollowTextFragment;
import com.zalravia.universal.ui.fragment.course.CourseTestInsertFragment;
import com.zalravia.universal.ui.fragment.course.CourseTestSelectType200Fragment;
import com.zalravia.universal.ui.fragment.course.CourseTestSelectType202Fragment;
import com.zalravia.universal.ui.fragment.course.CourseTestSelectType203Fragment;
import com.zalravia.universal.ui.fragment.course.CourseTestSelectTypeABCFragment;
import com.zalravia.universal.ui.fragment.course.CourseTestSortFragment;
import com.zalravia.universal.ui.fragment.course.CourseTestWordImageFragment;
import com.zalravia.universal.ui.fragment.course.CourseTestWordImageTwoFragment;
import com.zalravia.universal.ui.fragment.course.CourseTestWordSpellFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import unnamed.Rx1SchedulerProvider;
import unnamed.AnimStartListener;
import unnamed.AnimationStopListener;
import unnamed.NetworkUtils;
import unnamed.LabelEntry;
import unnamed.CourseHelper;
import unnamed.HtmlFormatter;
import unnamed.LessonFiles;
import unnamed.FileFunction;
import unnamed.JsonParser;
import unnamed.UserDaoProvider;
import unnamed.SharedClipPlayer;
import unnamed.ObservableFactory;
import unnamed.RecordAnalyzer;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import unnamed.Rx1IoScheduler;
import rx.Subscription;
import unnamed.ApiUrl;
import unnamed.ViewAnimator;
import unnamed.HttpHelper;

/**
 * The fields below are shared state for the whole step loop: entities and its end flags act as the
 * cursor, paused gates both the event handler and the timer, and finished2 switches off the
 * overlay and the timer once the last step is passed.
 */
@ContentView(R.layout.activity_course_test)
public class CourseTestActivity extends BaseUI implements View.OnClickListener {
    /**
     * The step list that playNext walks; the index of its first entry with isEnd() false is the
     * current step. Both load paths in loadEntities replace the list rather than mutate it, and it
     * is cast to ArrayList when handed to the end screens.
     */
    public List<CourseTypeEntity> entities = new ArrayList<>();

    /**
     * Set to this activity in onCreate and used as the source context when openScoreActivity sets
     * the intent's target class.
     */
    public Context context6;

    /**
     * Obtained in onCreate from ViewModelProvider; lookUpWord asks it to translate, and its
     * translate LiveData, observed in bindListeners, feeds showWordTranslation.
     */
    public CommonViewModel viewModel;

    /**
     * Handles the overlay buttons. Continue and restart hide the overlay first, so paused is
     * cleared before a step is shown again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting:
                showSettingLayout();
                break;
            case R.id.tv_continue:
                hideSettingLayout();
                // playNext builds a new fragment for the first unfinished step, so the current
                // step's fragment is created anew rather than resumed.
                playNext();
                break;
            case R.id.tv_rest:
                hideSettingLayout();
                // save.txt is deleted before reloading, so loadEntities cannot take its saved
                // branch and builds a freshly shuffled list with every step unfinished.
                deleteSaveFile();
                loadEntities();
                break;
            case com.zhujiayi.lanrenenglish.R.id.tv_exit:
                try {
                    // saveEntitiesToFile also finishes the activity; if writing throws, the trace
                    // is printed and the activity stays open on the overlay.
                    saveEntitiesToFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // backLayout is registered as well but has no case, so a tap on it does nothing.
            default:
                break;
        }
    }

    /**
     * Back never leaves directly. It only opens the overlay, and showSettingLayout ignores it once
     * finished2 is set or the overlay is already up.
     */
    @Override
    public void onBackPressed() {
        showSettingLayout();
    }

    /**
     * Views bound by id through xUtils view injection. bindListeners, the overlay methods and the
     * progress methods use them without null checks.
     */
    @ViewInject(R.id.rl_setting)
    public RelativeLayout settingLayout;
    @ViewInject(R.id.tv_continue)
    public TextView continueText;
    @ViewInject(R.id.tv_rest)
    public TextView restText;
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.tv_exit)
    public TextView exitText;
    /**
     * The overlay itself. Its visibility doubles as the "already shown" flag in showSettingLayout,
     * which is why hideSettingLayout sets it to GONE when its fade ends.
     */
    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout backLayout;
    /**
     * The bar moved by updateProgress, whose animated values are fractions of progressWidth.
     */
    @ViewInject(R.id.tv_progress)
    public TextView progressText;
    /**
     * Measured once after layout by readProgressWidth; its width is the full length of the bar.
     */
    @ViewInject(R.id.rl_progress)
    public RelativeLayout progressLayout;

    //储存在内部的暂存文件
    public String saveFilePath;
    /**
     * The course chosen by the caller, read from the key_Course_Entity extra. Its prefix is
     * reported with study time, and its type decides the end screen in playNext: 0 opens the score
     * activity, 1 shows the result fragment.
     */
    public CourseListEntity.DatasBean course;

    /**
     * The event-bus subscription made in bindListeners. It is unsubscribed before each new
     * registration and again in onDestroy.
     */
    public Subscription subscription;
    /**
     * Despite its name, baseUrl is used as a local directory: loadCourseEntities lists numbered
     * folders inside it and save.txt lives in it. The three prefixes are only passed on, to the
     * study-time upload and to the end screens.
     */
    public String baseUrl//资源的保存路径
            , lessonPrefix//课时的前缀
            , coursePrefix//课程的前缀
            , sectionPrefix;//课节的前缀

    //是否读取暂存文件
    public boolean loadSaved = false;

    //场景序号
    public int scenePosition = 0;
    /**
     * True while the overlay is shown. While it is set, LabelEntry events are dropped and the
     * timer does not count seconds.
     */
    public boolean paused = false;
    /**
     * Set once by playNext when no unfinished step remains. After that the overlay can no longer
     * open and the timer task returns without counting.
     */
    public boolean finished2 = false;
    /**
     * Set when the activity's enter animation has finished.
     */
    public boolean animationDone = false;
    /**
     * Handshake between the background load and the enter animation: whichever finishes second
     * calls playNext. If the load finishes first, this stays true until onEnterAnimationComplete
     * consumes it. If the animation finished first, the load callback plays at once.
     */
    public boolean pendingAdvance = false;

    /**
     * Unpaused seconds since the last upload. It is not reset on pause or resume, so a partial
     * count carries over. At 120 it resets to 0 and uploadProgress runs.
     */
    public int elapsedSeconds = 0;
    /**
     * Created anew in each startTimer and cancelled in stopTimer, which runs on pause, when the
     * course ends and before each new start.
     */
    public Timer timer;

    /**
     * Requested together in onCreate under request code 5684.
     */
    public String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Setup order matters: readIntentExtras sets baseUrl and saveFilePath before loadEntities
     * reads them. The progress width is read through post so it is taken after the first layout
     * pass, when getWidth no longer returns 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init2();
        super.onCreate(savedInstanceState);
        context6 = CourseTestActivity.this;
        viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        requestPermissions(permissions, 5684);
        enterFullscreen();
        readIntentExtras();
        bindListeners();
        loadEntities();
        keepScreenOn();
        progressLayout.post(this::readProgressWidth);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // A list that finished loading before the animation ended is shown now. pendingAdvance is
        // cleared first, so this runs only once per load.
        animationDone = true;
        if (pendingAdvance) {
            pendingAdvance = false;
            playNext();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startTimer cancels any earlier timer, so repeated resumes leave only one timer running.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer stops before the overlay check, so time spent in the background is never
        // counted. Unless the course is finished, the overlay is shown so the learner comes back
        // to a paused screen.
        stopTimer();
        if (!finished2) {
            showSettingLayout();
        }
    }

    @Override
    public void onDestroy() {
        // Tear-down undoes onCreate: the event-bus subscription is dropped, the recording
        // directory reported by RecordAnalyzer is deleted, and the keep-screen-on flag is cleared.
        SubscriptionManager.unsubscribe(subscription);
        //删除录音文件夹
        LessonFiles.deleteDir(RecordAnalyzer.getInstance().getRecordDir());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    public final void enterFullscreen() {
        // Lets content lay out under the status bar, which is made transparent; LAYOUT_STABLE asks
        // for insets that do not change as system bars show and hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Reads the launch extras. key_Course_Entity and key_Section_Entity must be present, since
     * their prefixes are read without null checks. key_Load_Save defaults to false, so without it
     * a fresh list is always built.
     */
    public final void readIntentExtras() {
        baseUrl = getIntent().getStringExtra("key_Url");
        loadSaved = getIntent().getBooleanExtra("key_Load_Save", false);
        saveFilePath = baseUrl + "/save.txt";
        course = getIntent().getParcelableExtra("key_Course_Entity");
        CourseSectionEntity.DatasBean sectionEntity = getIntent().getParcelableExtra("key_Section_Entity");
        coursePrefix = course.getPrefix();
        lessonPrefix = sectionEntity.getLesson_prefix();
        sectionPrefix = sectionEntity.getPrefix();
    }

    public final void keepScreenOn() {
        // Cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void readProgressWidth() {
        // Runs through post after layout. Until then progressWidth stays 0, and updateProgress
        // would animate between zero lengths.
        progressWidth = progressLayout.getWidth();
    }

    /**
     * Wrapper that lets the step list be written to and read from save.txt as one JSON object.
     * saveEntitiesToFile writes it and the saved branch of loadEntities reads it back, so both
     * must keep using this type.
     */
    public class EntityHolder {
        public List<CourseTypeEntity> items;

        public List<CourseTypeEntity> getItems() {
            return items;
        }

        public void setItems(List<CourseTypeEntity> items) {
            this.items = items;
        }
    }

    /**
     * Wires the overlay buttons and the event-bus listener. The old subscription is dropped before
     * a new one is made, so calling this again does not handle each event twice.
     */
    public final void bindListeners() {
        settingLayout.setOnClickListener(this);
        continueText.setOnClickListener(this);
        restText.setOnClickListener(this);
        exitText.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        SubscriptionManager.unsubscribe(subscription);
        // LabelEntry events are delivered on the scheduler from Rx1SchedulerProvider, the same one
        // loadEntities uses for its callback. Index 0 ends the current step, 1 reopens the
        // previous one, and 3 looks up the entry's label word. Index 2, which showSettingLayout
        // posts, has no case and is ignored.
        SubscriptionManager.register(subscription = EventBus.getDefault().ofType(LabelEntry.class).observeOn(Rx1SchedulerProvider.getInstance()).subscribe(new Action1<LabelEntry>() {
            @Override
            public void call(LabelEntry labelEntry) {
                // While the overlay is up, steps underneath cannot move the cursor or open the
                // word lookup.
                if (paused) {
                    return;
                }
                switch (labelEntry.getIndex()) {
                    case 0://跳至下一个
                        advanceEntity();
                        break;
                    case 1://返回上一个
                        rewindEntity();
                        break;
                    case 3://查询单词释义
                        String showWord = labelEntry.getLabel();
                        lookUpWord(showWord);
                        break;
                    default:
                        break;
                }
            }
        }));
        // Observed with this activity as lifecycle owner; each translation result opens the bottom
        // dialog.
        viewModel.getWordsTranslateLiveData().observe(this, this::showWordTranslation);

    }

    /**
     * Chooses the step source, then starts playback once both the list and the enter animation are
     * ready.
     */
    public final void loadEntities() {
        // File reading and parsing happen inside the map step, which is subscribed on
        // Rx1IoScheduler. The callback observed on Rx1SchedulerProvider then starts playback.
        ObservableFactory.just("").map(new FileFunction<String, String>() {
                    @Override
                    public String call(String value) {
                        File saveFile = new File(saveFilePath);
                        // The saved list is used only when save.txt exists and the caller asked
                        // for it with key_Load_Save. Otherwise any leftover save.txt is deleted,
                        // so a later launch with key_Load_Save cannot resume an older run.
                        if (saveFile.exists() && loadSaved) {
                            //读取暂存文件
                            String json = NetworkUtils.readText(saveFile);
                            // The saved list keeps every step's end flag, so playNext resumes at
                            // the first unfinished step. scenePosition is not touched on this
                            // path.
                            entities = new JsonParser().fromJson(json, EntityHolder.class).getItems();
                        } else {
                            //删除暂存文件
                            deleteSaveFile();
                            loadCourseEntities();
                        }
                        return "";
                    }
                }).subscribeOn(Rx1IoScheduler.getInstance())
                .observeOn(Rx1SchedulerProvider.getInstance())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String json) {
                        // Marks the list ready. If the enter animation has already ended, playback
                        // starts here; otherwise onEnterAnimationComplete starts it. On restart
                        // from the overlay the animation is long done, so playback starts at once.
                        pendingAdvance = true;
                        if (animationDone) {
                            playNext();
                        }
                    }
                });
    }

    /**
     * Builds a fresh list from the course folders. It fills a local list and assigns the field
     * only at the end, so entities never holds a half-built list. scenePosition is reset so scene
     * numbering starts at 1 on every rebuild.
     */
    public final void loadCourseEntities() {
        //清空数据
        List<CourseTypeEntity> entities = new ArrayList<>();
        scenePosition = 0;

        File courseDir = new File(baseUrl);
        //查看文件夹下的所有子文件
        List<File> folders = new ArrayList<>(Arrays.asList(courseDir.listFiles()));

        //只保留以数字命名的文件夹
        Iterator<File> iterator = folders.iterator();
        // Keeps only directories whose names parse as an int. For example "3" and "12" stay, while
        // "12a", "audio" or a plain file named "3" are removed; each non-numeric name prints a
        // stack trace from the failed parse.
        while (iterator.hasNext()) {
            File folder = iterator.next();
            String filename = folder.getName();
            boolean invalid = true;
            try {
                Integer.parseInt(filename);
                invalid = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!folder.isDirectory() || invalid) {
                iterator.remove();
            }
        }

        // Numeric order, so folder 10 comes after 9, where a string sort would put it before 2.
        // Every name here parses, since the loop above removed the rest.
        Collections.sort(folders, (a, b) -> Integer.compare(Integer.parseInt(a.getName()), Integer.parseInt(b.getName())));
        for (File folder5 : folders) {
            String dataPath = folder5.getPath() + "/data.json";
            // Each step built from this folder keeps this path, with its trailing slash, as its
            // base url.
            String mediaPath = folder5.getPath() + "/";

            File jsonFile = new File(dataPath);
            // Reading stops at the first numbered folder without data.json. With folders 1, 2 and
            // 3 where 2 lacks the file, only folder 1 is read, and 3 is skipped even if it has
            // one.
            if (jsonFile.exists()) {
                String content = NetworkUtils.readText(jsonFile);
                try {
                    // The top-level type field picks the parser and builder: 0 addWordEntries, 1
                    // addSentenceEntries, 2 addSceneEntries, 3 addNceGroupEntries, 4
                    // addNceMediaEntries, 5 addNcePhoneEntries, 6 addNceTestEntries. Other values
                    // add nothing, and a JSONException prints and skips only this folder.
                    int type = new JSONObject(content).getInt("type");
                    switch (type) {
                        case 0:
                            CourseGsonWordEntity wordEntity
                                    = new JsonParser().fromJson(content, CourseGsonWordEntity.class);
                            addWordEntries(wordEntity, entities, mediaPath);
                            break;
                        case 1:
                            CourseGsonSentenceEntity sentenceEntity
                                    = new JsonParser().fromJson(content, CourseGsonSentenceEntity.class);
                            addSentenceEntries(sentenceEntity, entities, mediaPath);
                            break;
                        case 2:
                            CourseGsonSceneEntity sceneEntity
                                    = new JsonParser().fromJson(content, CourseGsonSceneEntity.class);
                            addSceneEntries(sceneEntity, entities, mediaPath);
                            break;
                        case 3://nce分段
                            CourseGsonNceCommonEntity nceGroupEntity
                                    = new JsonParser().fromJson(content, CourseGsonNceCommonEntity.class);
                            addNceGroupEntries(nceGroupEntity, entities, mediaPath);
                            break;
                        case 4://nce视频
                            CourseGsonNceCommonEntity nceCommonEntity
                                    = new JsonParser().fromJson(content, CourseGsonNceCommonEntity.class);
                            addNceMediaEntries(nceCommonEntity, entities, mediaPath);
                            break;
                        case 5:
                            CourseGsonNceCommonEntity nceCommonEntity2
                                    = new JsonParser().fromJson(content, CourseGsonNceCommonEntity.class);
                            addNcePhoneEntries(nceCommonEntity2, entities, mediaPath);
                            break;
                        case 6:
                            CourseGsonNceCommonEntity nceCommonEntity3
                                    = new JsonParser().fromJson(content, CourseGsonNceCommonEntity.class);
                            addNceTestEntries(nceCommonEntity3, entities, mediaPath);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //缺少data.json时停止读取
                break;
            }
        }
        this.entities = entities;
    }

    /**
     * Shows the first unfinished step, or ends the course when none is left. Steps whose type has
     * no case are passed over without being marked ended, and the scan goes on to the next one.
     */
    public final void playNext() {
        for (int i = 0; i < entities.size(); i++) {
            CourseTypeEntity entity = entities.get(i);
            if (!entity.isEnd()) {
                //更新课程的进度条
                int progress = i;
                // Progress is based on the step's index, so rewinding moves the bar back as well.
                updateProgress(progress, entities.size());

                //显示相应的片段，未知类型则跳过
                int type = entity.getType();
                // Negative types are the tip steps added by the addNce builders: -2 for item
                // start, item end and finish tips, -1 for the target tip.
                if (type == -2) {//提示语
                    showNceNoticeFragment(entity);
                    return;
                } else if (type == -1) {//课程目标
                    showNceTargetFragment(entity);
                    return;
                } else {
                    // Type 1 is every test step. Types 2 to 4 come from the word, sentence and
                    // scene builders, and 10 to 14 from the addNce builders.
                    switch (type) {
                        case 1://测试题
                            showTestFragment(entity);
                            return;
                        case 2://单词
                            showWordFragment(entity);
                            return;
                        case 3://句子
                            showSentenceFragment(entity);
                            return;
                        case 4://场景语
                            showSceneFragment(entity);
                            return;
                        case 10://nce单词
                            showNceWordOneFragment(entity);
                            return;
                        case 11://nce单词
                            showNceWordTwoFragment(entity);
                            return;
                        case 12://nce语法
                            showNceGrammarFragment(entity);
                            return;
                        case 13://nce视频
                            showNceMediaFragment(entity);
                            return;
                        case 14://nce句子
                            showNceSentenceFragment(entity);
                            return;
                        default:
                            break;
                    }
                }
            }
        }

        // Reached only when every step is ended. finished2 is set first, so the timer task and the
        // overlay stop reacting and no more time is counted.
        finished2 = true;
        stopTimer();
        switch (course.getType()) {
            case 0:
                openScoreActivity();
                break;
            case 1:
                showResultFragment();
                break;
            default:
                // An unknown course type leaves the last step's fragment on screen with finished2
                // already set.
                showToast5("不支持的类型");
                break;
        }
    }

    /**
     * Ends the first unfinished step and shows the next. When neither the ended step nor the one
     * after it is a test, the two are linked with hasNext and hasLast. For [word, sentence, test],
     * advancing from the word sets word.hasNext and sentence.hasLast; advancing from the sentence
     * links nothing because the next step is a test. The last step never gets a link.
     */
    public final void advanceEntity() {
        for (int i = 0; i < entities.size(); i++) {
            CourseTypeEntity entity = entities.get(i);
            if (!entity.isEnd()) {
                entity.setEnd(true);
                if (i != entities.size() - 1 && entity.getType() != 1) {
                    CourseTypeEntity next = entities.get(i + 1);
                    if (next.getType() != 1) {
                        next.setHasLast(true);
                        entity.setHasNext(true);
                    }
                }
                break;
            }
        }
        playNext();
    }

    /**
     * Reopens the most recently ended step and shows it. advanceEntity ends the first unfinished
     * step and this reopens the last ended one, so ended steps stay a prefix of the list and the
     * reopened step is the one just before the current step. With nothing ended the list is
     * unchanged and the current step is redrawn. hasNext and hasLast are left as they were.
     */
    public final void rewindEntity() {
        for (int i = entities.size() - 1; i >= 0; i--) {
            CourseTypeEntity entity = entities.get(i);
            if (entity.isEnd()) {
                entity.setEnd(false);
                break;
            }
        }
        playNext();
    }

    //根据课程设计，找到每句话后面紧跟的测试题，然后打乱附加在后面
    public final void addSentenceEntries(CourseGsonSentenceEntity entity, List<CourseTypeEntity> result, String prefixPath) {
        //放到最后的测试题
        List<CourseTypeEntity> reserveTests = new ArrayList<>();

        // Sentences are taken in batches of up to three, flushed when the batch fills or at the
        // last sentence, so 7 sentences give batches of 3, 3 and 1. Only the order inside a batch
        // is shuffled, so batches keep their order.
        List<CourseGsonSentenceEntity.DatasBean> cacheEntities = new ArrayList<>();
        //每三句话作为一个单位，方便打乱顺序
        for (int i = 0; i < entity.getDatas().size(); i++) {
            CourseGsonSentenceEntity.DatasBean word = entity.getDatas().get(i);
            cacheEntities.add(word);
            if (cacheEntities.size() == 3 || i == entity.getDatas().size() - 1) {
                //学习环节
                cacheEntities = CourseHelper.shuffle(cacheEntities);
                for (CourseGsonSentenceEntity.DatasBean word2 : cacheEntities) {
                    CourseTypeEntity entry1 = new CourseTypeEntity();
                    entry1.setType(3);
                    CourseCommonSentenceEntity common1 = new CourseCommonSentenceEntity();
                    common1.setSentence(word2.getSentence());
                    common1.setSentence_audio(word2.getSentence_audio());
                    common1.setSentence_image(word2.getSentence_image());
                    common1.setExplain(word2.getExplain());
                    common1.setTips(word2.getTips());
                    entry1.setSentence(common1);
                    entry1.setBaseUrl(prefixPath);
                    result.add(entry1);
                }

                //每个句子后面应该有一个测试题，先随机，再乱序插入
                for (CourseGsonSentenceEntity.DatasBean word2 : cacheEntities) {
                    List<TestBean> tests = word2.getTest();
                    //根据课程的设计，|分隔的，从每几个类型中选其中一个放进去
                    for (TestBean test : tests) {
                        // A type listing alternatives separated by | is resolved to one of them
                        // first, so the selection and grouping below compare final types.
                        randomizeTestType(test);
                    }
                    //同一组题型，只选择一半
                    List<String> pickedTypes = collectTestTypes(tests);
                    List<TestBean> cacheTests = new ArrayList<>();
                    List<TestBean> pickedTests = new ArrayList<>();
                    for (TestBean test : tests) {
                        String type = test.getType();
                        boolean isPicked = containsString(type, pickedTypes);
                        if (isPicked) {//选中的题型
                            pickedTests.add(test);
                        } else {
                            CourseTypeEntity entry4 = new CourseTypeEntity();
                            entry4.setType(1);
                            entry4.setBaseUrl(prefixPath);
                            entry4.setTest(test);
                            reserveTests.add(entry4);
                        }
                    }
                    //遍历测试题
                    for (int j = 0; j < pickedTests.size(); j++) {
                        TestBean test = pickedTests.get(j);
                        cacheTests.add(test);
                        //题型变化或到达末尾时才处理
                        if (j != pickedTests.size() - 1 && pickedTests.get(j + 1).getType().equals(test.getType())) {
                            continue;
                        }

                        //打乱题型
                        cacheTests = CourseHelper.shuffle(cacheTests);
                        for (int k = 0; k < cacheTests.size(); k++) {
                            CourseTypeEntity entry2 = new CourseTypeEntity();
                            entry2.setType(1);
                            entry2.setBaseUrl(prefixPath);
                            entry2.setTest(cacheTests.get(k));
                            if (k == 0) {
                                result.add(entry2);
                            } else {
                                reserveTests.add(entry2);
                            }
                        }
                        cacheTests.clear();
                    }
                }
                cacheEntities.clear();
            }
        }
        //将剩余题型的题目放到最后
        reserveTests = CourseHelper.shuffle(reserveTests);
        for (CourseTypeEntity test : reserveTests) {
            result.add(test);
        }
    }


    //根据课程设计，找到每个单词后面紧跟的测试题，然后打乱附加在后面
    public final void addWordEntries(CourseGsonWordEntity entity, List<CourseTypeEntity> result, String prefixPath) {
        //放到最后的测试题
        List<CourseTypeEntity> reserveTests = new ArrayList<>();

        // Same batching as addSentenceEntries: batches of up to three words, shuffled only within
        // the batch.
        List<CourseGsonWordEntity.DatasBean> cacheEntities = new ArrayList<>();
        //每三个单词作为一个单位，方便打乱顺序
        for (int i = 0; i < entity.getDatas().size(); i++) {
            CourseGsonWordEntity.DatasBean word = entity.getDatas().get(i);
            cacheEntities.add(word);
            if (cacheEntities.size() == 3 || i == entity.getDatas().size() - 1) {
                //学习环节
                cacheEntities = CourseHelper.shuffle(cacheEntities);
                for (CourseGsonWordEntity.DatasBean word2 : cacheEntities) {
                    CourseTypeEntity entry1 = new CourseTypeEntity();
                    // Each word yields two steps in a row: the word itself as type 2 and its
                    // example sentence as type 3, whose explanation is taken from sentence_cn. A
                    // full batch therefore adds six study steps before its tests.
                    entry1.setType(2);
                    CourseCommonWordEntity common1 = new CourseCommonWordEntity();
                    common1.setWord(word2.getWord());
                    common1.setExplain(word2.getExplain());
                    common1.setWord_audio(word2.getWord_audio());
                    common1.setWord_image(word2.getWord_image());
                    entry1.setWord(common1);
                    entry1.setBaseUrl(prefixPath);
                    result.add(entry1);
                    //单词的例句
                    CourseTypeEntity entry2 = new CourseTypeEntity();
                    entry2.setType(3);
                    CourseCommonSentenceEntity common2 = new CourseCommonSentenceEntity();
                    common2.setSentence(word2.getSentence());
                    common2.setSentence_audio(word2.getSentence_audio());
                    common2.setSentence_image(word2.getSentence_image());
                    common2.setExplain(word2.getSentence_cn());
                    entry2.setSentence(common2);
                    entry2.setBaseUrl(prefixPath);
                    result.add(entry2);
                }

                //每个单词后面应该有一个测试题，先随机，再乱序插入
                for (CourseGsonWordEntity.DatasBean word2 : cacheEntities) {
                    // Test selection matches addSentenceEntries: resolve | alternatives, keep the
                    // tests of half the types, let the first of each shuffled run follow and defer
                    // the rest.
                    List<TestBean> tests = word2.getTest();
                    //根据课程的设计，|分隔的，从每几个类型中选其中一个放进去
                    for (TestBean test : tests) {
                        randomizeTestType(test);
                    }
                    //同一组题型，只选择一半
                    List<String> pickedTypes = collectTestTypes(tests);
                    List<TestBean> cacheTests = new ArrayList<>();
                    List<TestBean> pickedTests = new ArrayList<>();
                    for (TestBean test : tests) {
                        String type = test.getType();
                        boolean isPicked = containsString(type, pickedTypes);
                        if (isPicked) {//选中的题型
                            pickedTests.add(test);
                        } else {
                            CourseTypeEntity entry4 = new CourseTypeEntity();
                            entry4.setType(1);
                            entry4.setBaseUrl(prefixPath);
                            entry4.setTest(test);
                            reserveTests.add(entry4);
                        }
                    }
                    //遍历测试题
                    for (int j = 0; j < pickedTests.size(); j++) {
                        TestBean test = pickedTests.get(j);
                        cacheTests.add(test);
                        //题型变化或到达末尾时才处理
                        if (j == pickedTests.size() - 1 || !pickedTests.get(j + 1).getType().equals(test.getType())) {
                            //打乱题型
                            cacheTests = CourseHelper.shuffle(cacheTests);
                            for (int k = 0; k < cacheTests.size(); k++) {
                                CourseTypeEntity entry2 = new CourseTypeEntity();
                                entry2.setType(1);
                                entry2.setBaseUrl(prefixPath);
                                entry2.setTest(cacheTests.get(k));
                                if (k == 0) {
                                    result.add(entry2);
                                } else {
                                    reserveTests.add(entry2);
                                }
                            }
                            cacheTests.clear();
                        }
                    }
                }

                cacheEntities.clear();
            }
        }
        //将剩余题型的题目放到最后
        reserveTests = CourseHelper.shuffle(reserveTests);
        for (CourseTypeEntity test : reserveTests) {
            result.add(test);
        }
    }

    //找出所用的题型，然后随机从中选择一半
    public final List<String> collectTestTypes(List<TestBean> tests) {
        // Distinct types in first-seen order, found by linear comparison.
        List<String> types = new ArrayList<>();
        for (TestBean test : tests) {
            String type = test.getType();
            boolean used = false;
            for (String type2 : types) {
                if (type2.equals(type)) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                types.add(type);
            }
        }
        // Shuffled so which half survives varies from one build to the next.
        types = CourseHelper.shuffle(types);

        //只需要测试其中一半的内容
        int typeCount = types.size();
        if (typeCount % 2 != 0) {
            typeCount++;
        }
        typeCount /= 2;
        Iterator<String> iterator = types.iterator();
        List<String> droppedTypes = new ArrayList<>();
        // Every type from index typeCount onward in the shuffled list is dropped; with 3 types,
        // only the one at index 2.
        for (int i = 0; i < types.size(); i++) {
            if (i < typeCount) {
                continue;
            }
            droppedTypes.add(types.get(i));
        }
        // Removes the dropped types from the shuffled list by value. This works because the list
        // holds no duplicates, so each entry of droppedTypes matches exactly one element.
        while (iterator.hasNext()) {
            String type = iterator.next();
            for (String next : droppedTypes) {
                if (type.equals(next)) {
                    iterator.remove();
                    break;
                }
            }
        }
        return types;
    }

    //生成场景的内容
    public final void addSceneEntries(CourseGsonSceneEntity entity, List<CourseTypeEntity> result, String prefixPath) {
        //给场景编号
        scenePosition++;

        // One scene step per scene folder, numbered through str_pos by scenePosition as a string.
        // The count runs across all scene folders of the course, so the second scene folder gets
        // "2".
        CourseTypeEntity entry1 = new CourseTypeEntity();
        entry1.setType(4);
        CourseCommonSceneEntity common1 = new CourseCommonSceneEntity();
        common1.setScene(entity.getScene());
        common1.setStr_pos("" + scenePosition);
        entry1.setScene(common1);
        entry1.setBaseUrl(prefixPath);
        result.add(entry1);

        //先随机题型，再按类型分组
        List<TestBean> tests = entity.getTest();
        // Unlike the word and sentence builders, nothing is deferred here. Tests are grouped into
        // runs of consecutive equal type after resolving | alternatives, and one random test per
        // run is added right after the scene step; the others of each run are added nowhere. Types
        // [A, A, B, A] give runs AA, B and A, so three tests are added.
        List<TestBean> cacheTests = new ArrayList<>();
        //同类型的测试题中只取打乱后的第一个
        for (int i = 0; i < tests.size(); i++) {
            TestBean test = tests.get(i);
            randomizeTestType(test);
            // A test joins the current run when the run is empty or its first test has the same
            // type; otherwise the run is flushed and the test starts a new one.
            if (cacheTests.size() == 0 || cacheTests.get(0).getType().equals(test.getType())) {
                cacheTests.add(test);
            } else {
                cacheTests = CourseHelper.shuffle(cacheTests);
                for (int j = 0; j < cacheTests.size(); j++) {
                    CourseTypeEntity entry2 = new CourseTypeEntity();
                    entry2.setType(1);
                    entry2.setBaseUrl(prefixPath);
                    entry2.setTest(cacheTests.get(j));
                    if (j == 0) {
                        result.add(entry2);
                    }
                }
                cacheTests.clear();
                cacheTests.add(test);
            }

            //查验末尾
            if (i == tests.size() - 1) {
                // The last test's run has no later type change to flush it, so it is flushed here,
                // which also covers a single test. An empty test list adds no tests.
                cacheTests = CourseHelper.shuffle(cacheTests);
                for (int j = 0; j < cacheTests.size(); j++) {
                    CourseTypeEntity entry2 = new CourseTypeEntity();
                    entry2.setType(1);
                    entry2.setBaseUrl(prefixPath);
                    entry2.setTest(cacheTests.get(j));
                    if (j == 0) {
                        result.add(entry2);
                    }
                }
                cacheTests.clear();
            }
        }
    }

    //以tip_end为界分组，每组学习完后插入打乱的测试题
    public final void addNceGroupEntries(CourseGsonNceCommonEntity entity, List<CourseTypeEntity> result, String prefixPath) {
        //nce课程开始前的简要说明
        String targetText = entity.getTip_target();
        // The target tip becomes a type -1 step at the head of this folder's steps, only when it
        // is non-empty.
        if (!TextUtils.isEmpty(targetText)) {
            CourseTypeEntity entity4 = new CourseTypeEntity();
            entity4.setType(-1);
            entity4.setTip_target(targetText);
            entity4.setBaseUrl(prefixPath);
            result.add(entity4);
        }

        List<CourseGsonNceCommonEntity.DatasBean> cacheEntities = new ArrayList<>();
        // Items are grouped up to and including the first with a non-empty tip_end, or up to the
        // last item. Items a, b (with tip_end), c and d give groups [a, b] and [c, d].
        for (int i = 0; i < entity.getDatas().size(); i++) {
            CourseGsonNceCommonEntity.DatasBean word = entity.getDatas().get(i);
            cacheEntities.add(word);
            if (TextUtils.isEmpty(word.getTip_end()) && i != entity.getDatas().size() - 1) {
                continue;
            }
            //学习环节
            List<CourseTypeEntity> reserveTests = new ArrayList<>();

            // Per item: an optional tip_start notice, then two steps of types 10 and 11 that share
            // one CourseCommonNceEntity, then an optional tip_end notice.
            for (CourseGsonNceCommonEntity.DatasBean word2 : cacheEntities) {
                CourseCommonNceEntity common1 = new CourseCommonNceEntity();
                common1.setWord(word2.getWord());
                common1.setExplain(word2.getExplain());
                common1.setWord_audio(word2.getWord_audio());
                common1.setWord_image(word2.getWord_image());
                common1.setSentence_audio(word2.getSentence_audio());
                common1.setSentence_cn(word2.getSentence_cn());
                common1.setPhone(word2.getPhone());
                common1.setYinbiao(word2.getYinbiao());

                if (!TextUtils.isEmpty(word2.getTip_start())) {
                    CourseTypeEntity entity3 = new CourseTypeEntity();
                    entity3.setType(-2);
                    entity3.setTip_target(word2.getTip_start());
                    entity3.setBaseUrl(prefixPath);
                    result.add(entity3);
                }

                CourseTypeEntity entry1 = new CourseTypeEntity();
                entry1.setType(10);
                entry1.setNceEntity(common1);
                entry1.setBaseUrl(prefixPath);
                result.add(entry1);

                CourseTypeEntity entry2 = new CourseTypeEntity();
                entry2.setType(11);
                entry2.setNceEntity(common1);
                entry2.setBaseUrl(prefixPath);
                result.add(entry2);

                if (!TextUtils.isEmpty(word2.getTip_end())) {
                    CourseTypeEntity entity3 = new CourseTypeEntity();
                    entity3.setType(-2);
                    entity3.setTip_target(word2.getTip_end());
                    entity3.setBaseUrl(prefixPath);
                    result.add(entity3);
                }

                //测试题先收集，再乱序插入
                List<TestBean> tests = word2.getTest();
                // Tests are taken as stored, without resolving | alternatives, and all of them are
                // kept; they wait in reserveTests until the group ends.
                for (TestBean test : tests) {
                    CourseTypeEntity entry4 = new CourseTypeEntity();
                    entry4.setType(1);
                    entry4.setBaseUrl(prefixPath);
                    entry4.setTest(test);
                    reserveTests.add(entry4);
                }
            }

            //将本组的题目打乱后放到后面
            reserveTests = CourseHelper.shuffle(reserveTests);
            // Each group's tests are shuffled only among themselves and follow that group's study
            // steps before the next group begins.
            for (CourseTypeEntity test : reserveTests) {
                result.add(test);
            }

            cacheEntities.clear();
        }

        //结束语
        String finishText = entity.getTip_finish();
        // The finish tip, when non-empty, becomes the folder's last step as a type -2 notice, like
        // the item tips.
        if (!TextUtils.isEmpty(finishText)) {
            CourseTypeEntity entity4 = new CourseTypeEntity();
            entity4.setType(-2);
            entity4.setTip_target(finishText);
            entity4.setBaseUrl(prefixPath);
            result.add(entity4);
        }
    }

    //nce单词课程，测试题打乱后放在最后
    public final void addNcePhoneEntries(CourseGsonNceCommonEntity entity, List<CourseTypeEntity> result, String prefixPath) {
        //nce课程开始前的简要说明
        String targetText = entity.getTip_target();
        // Same target tip handling as addNceGroupEntries.
        if (!TextUtils.isEmpty(targetText)) {
            CourseTypeEntity entity4 = new CourseTypeEntity();
            entity4.setType(-1);
            entity4.setTip_target(targetText);
            entity4.setBaseUrl(prefixPath);
            result.add(entity4);
        }

        List<CourseTypeEntity> cacheTests = new ArrayList<>();
        // Each item gives a single type 10 step between its optional tip_start and tip_end
        // notices; unlike addNceGroupEntries there is no type 11 step and sentence_cn is not
        // copied.
        for (int i = 0; i < entity.getDatas().size(); i++) {
            CourseGsonNceCommonEntity.DatasBean word = entity.getDatas().get(i);
            CourseCommonNceEntity common1 = new CourseCommonNceEntity();
            common1.setWord(word.getWord());
            common1.setExplain(word.getExplain());
            common1.setWord_audio(word.getWord_audio());
            common1.setWord_image(word.getWord_image());
            common1.setSentence_audio(word.getSentence_audio());
            common1.setPhone(word.getPhone());
            common1.setYinbiao(word.getYinbiao());

            if (!TextUtils.isEmpty(word.getTip_start())) {
                CourseTypeEntity entity3 = new CourseTypeEntity();
                entity3.setType(-2);
                entity3.setTip_target(word.getTip_start());
                entity3.setBaseUrl(prefixPath);
                result.add(entity3);
            }

            CourseTypeEntity entry1 = new CourseTypeEntity();
            entry1.setType(10);
            entry1.setNceEntity(common1);
            entry1.setBaseUrl(prefixPath);
            result.add(entry1);

            if (!TextUtils.isEmpty(word.getTip_end())) {
                CourseTypeEntity entity3 = new CourseTypeEntity();
                entity3.setType(-2);
                entity3.setTip_target(word.getTip_end());
                entity3.setBaseUrl(prefixPath);
                result.add(entity3);
            }

            //测试题先收集，再乱序插入
            List<TestBean> tests = word.getTest();
            // Every item's tests are pooled across the whole folder, then shuffled once and placed
            // after the last item and before the finish tip.
            for (TestBean test : tests) {
                CourseTypeEntity entry4 = new CourseTypeEntity();
                entry4.setType(1);
                entry4.setBaseUrl(prefixPath);
                entry4.setTest(test);
                cacheTests.add(entry4);
            }
        }

        //将题目打乱后放到最后
        cacheTests = CourseHelper.shuffle(cacheTests);
        for (CourseTypeEntity test : cacheTests) {
            result.add(test);
        }

        //结束语
        String finishText = entity.getTip_finish();
        if (!TextUtils.isEmpty(finishText)) {
            CourseTypeEntity entity4 = new CourseTypeEntity();
            entity4.setType(-2);
            entity4.setTip_target(finishText);
            entity4.setBaseUrl(prefixPath);
            result.add(entity4);
        }
    }

    //nce音频课程，每项的测试题一半紧跟其后，其余放到最后
    public final void addNceTestEntries(CourseGsonNceCommonEntity entity, List<CourseTypeEntity> result, String prefixPath) {
        //nce课程开始前的简要说明
        String targetText = entity.getTip_target();

        if (!TextUtils.isEmpty(targetText)) {
            CourseTypeEntity entity4 = new CourseTypeEntity();
            entity4.setType(-1);
            entity4.setTip_target(targetText);
            entity4.setBaseUrl(prefixPath);
            result.add(entity4);
        }

        List<CourseTypeEntity> reserveTests = new ArrayList<>();
        // Each item becomes a type 12 step whose video is the item's sentence_audio, between its
        // optional tip notices.
        for (int i = 0; i < entity.getDatas().size(); i++) {
            CourseGsonNceCommonEntity.DatasBean word = entity.getDatas().get(i);
            CourseCommonNceEntity common1 = new CourseCommonNceEntity();
            common1.setWord(word.getWord());
            common1.setExplain(word.getExplain());
            common1.setWord_audio(word.getWord_audio());
            common1.setWord_image(word.getWord_image());
            common1.setSentence_audio(word.getSentence_audio());

            if (!TextUtils.isEmpty(word.getTip_start())) {
                CourseTypeEntity entity3 = new CourseTypeEntity();
                entity3.setType(-2);
                entity3.setTip_target(word.getTip_start());
                entity3.setBaseUrl(prefixPath);
                result.add(entity3);
            }

            CourseTypeEntity entry1 = new CourseTypeEntity();
            entry1.setType(12);
            entry1.setVideo(word.getSentence_audio());
            entry1.setBaseUrl(prefixPath);
            result.add(entry1);

            if (!TextUtils.isEmpty(word.getTip_end())) {
                CourseTypeEntity entity3 = new CourseTypeEntity();
                entity3.setType(-2);
                entity3.setTip_target(word.getTip_end());
                entity3.setBaseUrl(prefixPath);
                result.add(entity3);
            }

            //测试题打乱后，偶数位紧跟在后面，奇数位放到最后
            List<TestBean> tests = CourseHelper.shuffle(word.getTest());
            // Within each item's shuffled tests, even indices follow the item at once and odd ones
            // are deferred: 5 tests put 3 inline (indices 0, 2 and 4) and 2 at the end, and a
            // single test always stays inline.
            for (int j = 0; j < tests.size(); j++) {
                CourseTypeEntity entry4 = new CourseTypeEntity();
                entry4.setType(1);
                entry4.setBaseUrl(prefixPath);
                entry4.setTest(tests.get(j));
                if (j % 2 == 0) {
                    result.add(entry4);
                } else {
                    reserveTests.add(entry4);
                }
            }
        }

        //将剩余的题目放到最后
        reserveTests = CourseHelper.shuffle(reserveTests);
        // Deferred tests from all items come after the last item and before the finish tip,
        // shuffled once.
        for (CourseTypeEntity entry : reserveTests) {
            result.add(entry);
        }

        //结束语
        String finishText = entity.getTip_finish();

        if (!TextUtils.isEmpty(finishText)) {
            CourseTypeEntity entity4 = new CourseTypeEntity();
            entity4.setType(-2);
            entity4.setTip_target(finishText);
            entity4.setBaseUrl(prefixPath);
            result.add(entity4);
        }
    }

    //nce视频课程
    public final void addNceMediaEntries(CourseGsonNceCommonEntity entity, List<CourseTypeEntity> result, String prefixPath) {
        //nce课程开始前的简要说明
        String targetText = entity.getTip_target();
        if (!TextUtils.isEmpty(targetText)) {
            CourseTypeEntity entity4 = new CourseTypeEntity();
            entity4.setType(-1);
            entity4.setTip_target(targetText);
            entity4.setBaseUrl(prefixPath);
            result.add(entity4);
        }

        //开头，播放视频
        CourseTypeEntity video1 = new CourseTypeEntity();
        // The folder's video is played as a type 13 step both before the items and again after
        // them, with the same video value.
        video1.setType(13);
        video1.setVideo(entity.getVideo());
        video1.setBaseUrl(prefixPath);
        result.add(video1);

        List<CourseTypeEntity> reserveTests = new ArrayList<>();
        // Each item gives a type 14 step between its optional tip notices, and its tests are
        // pooled for the end.
        for (int i = 0; i < entity.getDatas().size(); i++) {
            CourseGsonNceCommonEntity.DatasBean word = entity.getDatas().get(i);
            CourseCommonNceEntity common1 = new CourseCommonNceEntity();
            common1.setWord(word.getWord());
            common1.setExplain(word.getExplain());
            common1.setWord_audio(word.getWord_audio());
            common1.setWord_image(word.getWord_image());
            common1.setSentence_cn(word.getSentence_cn());
            common1.setSentence_audio(word.getSentence_audio());

            if (!TextUtils.isEmpty(word.getTip_start())) {
                CourseTypeEntity entity3 = new CourseTypeEntity();
                entity3.setType(-2);
                entity3.setTip_target(word.getTip_start());
                entity3.setBaseUrl(prefixPath);
                result.add(entity3);
            }

            CourseTypeEntity entry1 = new CourseTypeEntity();
            entry1.setType(14);
            entry1.setNceEntity(common1);
            entry1.setBaseUrl(prefixPath);
            result.add(entry1);

            if (!TextUtils.isEmpty(word.getTip_end())) {
                CourseTypeEntity entity3 = new CourseTypeEntity();
                entity3.setType(-2);
                entity3.setTip_target(word.getTip_end());
                entity3.setBaseUrl(prefixPath);
                result.add(entity3);
            }

            //测试题先收集，再乱序插入
            List<TestBean> tests = word.getTest();
            for (TestBean test : tests) {
                CourseTypeEntity entry4 = new CourseTypeEntity();
                entry4.setType(1);
                entry4.setBaseUrl(prefixPath);
                entry4.setTest(test);
                reserveTests.add(entry4);
            }
        }

        //结尾，再次播放视频
        CourseTypeEntity video2 = new CourseTypeEntity();
        video2.setType(13);
        video2.setVideo(entity.getVideo());
        video2.setBaseUrl(prefixPath);
        result.add(video2);

        //将题目打乱后放到最后
        reserveTests = CourseHelper.shuffle(reserveTests);
        // The folder ends with the second video, then every item's tests shuffled together, then
        // the finish tip.
        for (CourseTypeEntity test : reserveTests) {
            result.add(test);
        }

        //结束语
        String finishText = entity.getTip_finish();
        if (!TextUtils.isEmpty(finishText)) {
            CourseTypeEntity entity4 = new CourseTypeEntity();
            entity4.setType(-2);
            entity4.setTip_target(finishText);
            entity4.setBaseUrl(prefixPath);
            result.add(entity4);
        }
    }

    /**
     * Exact, case-sensitive match by equals; an empty list returns false.
     */
    public final boolean containsString(String type, List<String> types) {
        for (String candidate : types) {
            if (candidate.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when save.txt is absent.
     */
    public final void deleteSaveFile() {
        File saveFile = new File(saveFilePath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
    }

    /**
     * Full bar length in pixels, 0 until readProgressWidth runs.
     */
    public int progressWidth = 0;
    /**
     * Fraction shown by the previous updateProgress call, used as the start of the next animation.
     */
    public float lastProgress = 0;

    /**
     * Animates the bar from the last fraction to (progress + 1) / count of progressWidth over 300
     * ms. The +1 makes the first step show a non-empty bar and the last a full one: with 10 steps
     * and a width of 600, index 4 gives 0.5 and animates to 300, and index 9 gives 1.0, or 600.
     */
    public final void updateProgress(int progress, int count) {
        // Held in a float so the division below is not integer division; with ints, 5 / 10 would
        // give 0.
        float fraction = progress + 1;
        fraction = fraction / (float) count;
        ViewAnimator.animate(progressText).floatValues(new float[]{progressWidth * lastProgress, progressWidth * fraction})
                .setDuration(300).withLayer().start();
        lastProgress = fraction;
    }

    /**
     * Replaces a type listing alternatives separated by | with one chosen uniformly at random and
     * returns true; a type without | is left alone and false is returned. "200|300" splits into
     * two parts and becomes "200" or "300".
     */
    public final boolean randomizeTestType(TestBean data) {
        String type = data.getType();
        if (!type.contains("|")) {
            return false;
        }
        // split takes a regular expression, so the pipe is escaped; unescaped it would match the
        // empty string.
        String[] types = type.split("\\|");
        Random random = new Random();
        int randValue = random.nextInt(types.length);
        // When splitting leaves one part, as with a trailing pipe like "200|" whose empty tail
        // split drops, the type is kept as is although true is still returned.
        if (types.length >= 2) {
            data.setType(types[randValue]);
        }
        return true;
    }

    /**
     * Opens the pause overlay. It returns early once the course is finished or while the overlay
     * is visible, which includes the fade-out started by hideSettingLayout, since the view becomes
     * GONE only when that fade ends.
     */
    public final void showSettingLayout() {
        if (finished2) {
            return;
        }

        //是否已经显示了
        if (backLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // paused is set before the fade starts, so events and timer ticks stop at once; shared
        // clip playback is stopped when the fade begins.
        paused = true;
        ViewAnimator.animate(backLayout).addStartListener(new AnimStartListener() {
            @Override
            public void onStart() {
                backLayout.setVisibility(View.VISIBLE);
                SharedClipPlayer.getInstance().stop();
            }
        }).alpha(0, 1).withLayer().duration(200).start();

        // Announces the pause on the event bus as LabelEntry index 2; this activity's own
        // subscriber has no case for it.
        EventBus.getDefault().post(new LabelEntry(2));

    }

    public final void hideSettingLayout() {
        // paused is cleared at once, so events and timer ticks resume while the overlay is still
        // fading out for 200 ms; GONE is set only when the fade stops.
        paused = false;
        ViewAnimator.animate(backLayout).alpha(1, 0).withStartLayer().duration(200).addStopListener(new AnimationStopListener() {
            @Override
            public void onStop() {
                backLayout.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Shows the result screen in rl_result, a container separate from the step container
     * rl_course, passing the full step list and the lesson and section prefixes.
     * commitAllowingStateLoss lets the commit go through even after the activity's state has been
     * saved.
     */
    public final void showResultFragment() {
        Bundle bundle = new Bundle();
        // The cast requires entities to be an ArrayList. The field starts as one, and
        // loadCourseEntities replaces it with a new ArrayList.
        bundle.putParcelableArrayList("Key_Entity", (ArrayList<CourseTypeEntity>) entities);
        bundle.putString("Key_Prefix_Lesson", lessonPrefix);
        bundle.putString("Key_Prefix_Section", sectionPrefix);
        Fragment fragment = new CourseNceResultFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_result, fragment).commitAllowingStateLoss();
    }


    /**
     * Hands the step list, the key_Title extra from the launching intent and the two prefixes to
     * CourseScoreActivity, then calls finishWithoutAnimation so this activity does not stay behind
     * it.
     */
    public final void openScoreActivity() {
        intent.setClass(context6, CourseScoreActivity.class);
        intent.putParcelableArrayListExtra("Key_Entity", (ArrayList<CourseTypeEntity>) entities);
        intent.putExtra("Key_Title", getIntent().getStringExtra("key_Title"));
        intent.putExtra("Key_Prefix_Lesson", lessonPrefix);
        intent.putExtra("Key_Prefix_Section", sectionPrefix);
        openActivity(intent);
        finishWithoutAnimation();
    }

    /**
     * Cancels any running timer, then ticks every second, starting one second from now, on the
     * Timer's own background thread. Each unpaused tick adds a second; on reaching 120 the count
     * resets to 0 and uploadProgress runs on that thread. Ticks after the course is finished do
     * nothing.
     */
    public final void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (finished2) {
                    return;
                }
                if (!paused) {
                    elapsedSeconds++;
                    if (elapsedSeconds >= 120) {
                        elapsedSeconds = 0;
                        //上传学习时长
                        uploadProgress();
                    }
                }
            }
        }, 1000L, 1000L);
    }

    /**
     * The field is not cleared, but Timer.cancel has no effect on an already cancelled timer, so
     * repeated stops change nothing.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Reports one 120-second chunk of study time for the course, lesson and section prefixes. It
     * does nothing when no user is stored.
     */
    public final void uploadProgress() {
        UserEntity.DatasBean userEntity = UserDaoProvider.getInstance().getUserDao().getUser();
        if (userEntity == null) {
            return;
        }

        String url = ApiUrl.getInstance().getSubmitSectionTimeUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        params.addParameter("user_id", userEntity.getId());
        params.addParameter("coursePrefix", coursePrefix);
        params.addParameter("lessonPrefix", lessonPrefix);
        params.addParameter("sectionPrefix", sectionPrefix);
        // Fixed at 120 to match the threshold in startTimer; the two must change together.
        params.addParameter("time", 120);

        HttpHelper.getInstance().post2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //解析json
                ElrivioSimpleEntity simpleEntity
                        = new JsonParser().fromJson(result, ElrivioSimpleEntity.class);
                // Only status 1001 shows a success tag. Other statuses, errors and cancellations
                // pass silently, and since the counter has already been reset, that chunk of time
                // is not sent again.
                if (simpleEntity.getStatus() == 1001) {
                    showDefaultTag("上传成功");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Writes the whole list, end flags included, to save.txt inside baseUrl and finishes. A later
     * launch with key_Load_Save set reads it back and resumes at the first unfinished step. The
     * JSON passes through HtmlFormatter before writing; if any step throws, finish is not reached
     * and the exception goes to the caller.
     */
    public final void saveEntitiesToFile() throws Exception {
        EntityHolder entityHolder = new EntityHolder();
        entityHolder.setItems(entities);
        String json = new JsonParser().toJson(entityHolder);
        HtmlFormatter formatter = new HtmlFormatter();
        json = formatter.format(json);
        NetworkUtils.writeText(json, new File(saveFilePath));
        finish();
    }

    //根据题型显示测试题
    public final void showTestFragment(CourseTypeEntity entity) {
        // Picks the fragment for the test's resolved type code, and each fragment gets the whole
        // step under Key_Entity. A type with no case, including one still holding | alternatives,
        // adds no fragment, so the previous step's fragment stays in rl_course.
        TestBean data = entity.getTest();
        String type = data.getType();
        Bundle bundle = new Bundle();
        switch (type) {
            case "200"://选择题
            {
                Fragment fragment200 = new CourseTestSelectType200Fragment();
                bundle.putParcelable("Key_Entity", entity);
                fragment200.setArguments(bundle);
                switchFragment(fragment200, "CourseTestSelectType200Fragment", false);
            }
            break;
            case "201"://选择题ABC
            {
                Fragment fragment201 = new CourseTestSelectTypeABCFragment();
                bundle.putParcelable("Key_Entity", entity);
                fragment201.setArguments(bundle);
                switchFragment(fragment201, "coursetype1", false);
            }
            break;
            case "202"://选择题
            {
                Fragment fragment202 = new CourseTestSelectType202Fragment();
                bundle.putParcelable("Key_Entity", entity);
                fragment202.setArguments(bundle);
                switchFragment(fragment202, "CourseTestSelectType202Fragment", false);
            }
            break;
            case "203"://选择题
            {
                Fragment fragment203 = new CourseTestSelectType203Fragment();
                bundle.putParcelable("Key_Entity", entity);
                fragment203.setArguments(bundle);
                switchFragment(fragment203, "CourseTestSelectType203Fragment", false);
            }
            break;
            case "300"://排序题
            {
                Fragment sortFragment = new CourseTestSortFragment();
                bundle.putParcelable("Key_Entity", entity);
                sortFragment.setArguments(bundle);
                switchFragment(sortFragment, "CourseTestSortFragment", false);
            }
            break;
            case "301"://选择插入
            {
                Fragment sortFragment = new CourseTestInsertFragment();
                bundle.putParcelable("Key_Entity", entity);
                sortFragment.setArguments(bundle);
                switchFragment(sortFragment, "CourseTestInsertFragment", false);
            }
            break;
            case "302"://比较题
            {
                Fragment sortFragment = new CourseTestCompareFragment();
                bundle.putParcelable("Key_Entity", entity);
                sortFragment.setArguments(bundle);
                switchFragment(sortFragment, "CourseTestInsertFragment", false);
            }
            break;
            case "400"://跟读文本
            {
                Fragment followFragment = new CourseTestFollowTextFragment();
                bundle.putParcelable("Key_Entity", entity);
                followFragment.setArguments(bundle);
                switchFragment(followFragment, "CourseTestFollowTextFragment", false);
            }
            break;
            case "401"://跟读
            {
                Fragment followFragment = new CourseTestFollowFragment();
                bundle.putParcelable("Key_Entity", entity);
                followFragment.setArguments(bundle);
                switchFragment(followFragment, "CourseTestInsertFragment", false);
            }
            break;
            case "502"://单词图片，两张图时用单独的布局
            {
                // Type 502 uses the two-image fragment only when exactly two images are present;
                // any other count uses the general one.
                if (entity.getTest().getImages().size() == 2) {
                    Fragment followFragment = new CourseTestWordImageTwoFragment();
                    bundle.putParcelable("Key_Entity", entity);
                    followFragment.setArguments(bundle);
                    switchFragment(followFragment, "CourseTestWordImageFragment", false);
                } else {
                    Fragment followFragment = new CourseTestWordImageFragment();
                    bundle.putParcelable("Key_Entity", entity);
                    followFragment.setArguments(bundle);
                    switchFragment(followFragment, "CourseTestWordImageFragment", false);
                }
            }
            break;
            case "503"://单词拼写
            {
                Fragment followFragment = new CourseTestWordSpellFragment();
                bundle.putParcelable("Key_Entity", entity);
                followFragment.setArguments(bundle);
                switchFragment(followFragment, "CourseTestWordSpellFragment", false);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Each show method below wraps the step in a Bundle under Key_Entity and replaces the content
     * of rl_course through switchFragment, without a back-stack entry.
     */
    public final void showSceneFragment(CourseTypeEntity entity) {
        Fragment fragment4 = new CourseStudySceneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Entity", entity);
        fragment4.setArguments(bundle);
        switchFragment(fragment4, "CourseStudySceneFragment", false);
    }

    /**
     * Shows type 2 steps from addWordEntries.
     */
    public final void showWordFragment(CourseTypeEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Entity", entity);
        Fragment fragment = new CourseStudyWordFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, "CourseStudyWordFragment", false);
    }

    /**
     * Shows type 3 steps, both standalone sentences and the example sentence that follows each
     * word.
     */
    public final void showSentenceFragment(CourseTypeEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Entity", entity);
        Fragment fragment = new CourseStudySentenceFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, "CourseStudySentenceFragment", false);
    }

    /**
     * Shows type 10 steps, built per item by addNceGroupEntries and addNcePhoneEntries.
     */
    public final void showNceWordOneFragment(CourseTypeEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Entity", entity);
        Fragment fragment = new CourseNceStudyWordOneFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, "CourseNceStudyWordOneFragment", false);
    }

    /**
     * Shows type 11 steps, which in addNceGroupEntries follow the type 10 step for the same item
     * and share its data.
     */
    public final void showNceWordTwoFragment(CourseTypeEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Entity", entity);
        Fragment fragment = new CourseNceStudyWordTwoFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, "CourseStudyWordFragment", false);
    }

    /**
     * Shows type 14 steps from addNceMediaEntries.
     */
    public final void showNceSentenceFragment(CourseTypeEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Entity", entity);
        Fragment fragment = new CourseNceStudySentenceFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, "CourseNceStudySentenceFragment", false);
    }

    /**
     * Shows the type -1 target tip that opens an addNce folder.
     */
    public final void showNceTargetFragment(CourseTypeEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Entity", entity);
        Fragment fragment = new CourseNceStudyTargrtFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, "CourseNceStudyTargrtFragment", false);
    }

    /**
     * Shows type -2 notices: item start tips, item end tips and the finish tip.
     */
    public final void showNceNoticeFragment(CourseTypeEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Entity", entity);
        Fragment fragment = new CourseNceStudyNoticeFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, "CourseNceStudyTargrtFragment", false);
    }

    /**
     * Shows type 13 video steps, placed at both ends of an addNceMediaEntries folder.
     */
    public final void showNceMediaFragment(CourseTypeEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Entity", entity);
        Fragment fragment = new CourseNceStudyMediaFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, "CourseNceStudyMediaFragment", false);
    }

    /**
     * Shows type 12 steps from addNceTestEntries, whose video is the item's sentence_audio.
     */
    public final void showNceGrammarFragment(CourseTypeEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Entity", entity);
        Fragment fragment = new CourseNceStudyGrammerFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, "CourseNceStudyMediaFragment", false);
    }

    /**
     * Replaces whatever is in rl_course. Every caller here passes false, so steps are never
     * stacked and back does not pop between them; onBackPressed opens the overlay instead.
     * commitAllowingStateLoss avoids an exception when a step changes after state is saved.
     */
    public final void switchFragment(Fragment fragment, String tag, boolean addBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addBackStack) {
            transaction.replace(R.id.rl_course, fragment).addToBackStack(tag).commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.rl_course, fragment).commitAllowingStateLoss();
        }
    }

    //查询单词释义
    public void lookUpWord(String word) {
        // Null or empty labels are ignored; the translation arrives later through the LiveData
        // observed in bindListeners.
        if (!TextUtils.isEmpty(word)) {
            viewModel.translateWord(word);
        }
    }

    //弹出单词释义对话框
    public final void showWordTranslation(WordsTranslateData data) {
        // Each result opens a new bottom dialog under the same tag.
        WordTranslateBottomFragmentDialog.Factory.newInstance(data, false).show(getSupportFragmentManager(), "wordTranslateBottomFragmentDialog");
    }

}
