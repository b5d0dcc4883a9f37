/*
 * Runs a single sorting exercise: the answer lines from the test entity are shuffled into a
 * draggable list, and the learner reorders them and taps submit. Each entity carries its correct
 * index and its current index. A drag or an automatic move renumbers the current index, and a
 * check compares the two. A correct check scores the test and fades in the joined answer text. It
 * then plays the explanation audio after a pause and slides the whole view away, posting a
 * LabelEntry. After two failed checks the items are moved into order automatically and checked
 * again.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.zalravia.library_model.renrabex_entity.CourseSortEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.library_model.renrabex_entity.TestBean;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnimStartListener;
import unnamed.AnimationStopListener;
import unnamed.LabelEntry;
import unnamed.CourseHelper;
import unnamed.SharedClipPlayer;
import unnamed.EventBus;
import unnamed.AppPrefs;
import unnamed.ViewAnimator;

/**
 * Layout inflation and the annotated view fields are filled by the xUtils injection in
 * onCreateView, so no field below is usable before that call.
 */
@ContentView(R.layout.fragment_course_sort)
public class CourseTestSortFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;
    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;
    @ViewInject(R.id.rl_normal)
    public RelativeLayout normalLayout;
    @ViewInject(R.id.rl_notice)
    public RelativeLayout noticeLayout;
    @ViewInject(com.renrabex.video.course.R.id.tv_submit)
    public TextView submitView;
    @ViewInject(R.id.tv_trans)
    public TextView transView;

    /**
     * Test data and audio base URL come from the fragment arguments; both stay null if the
     * argument entity is absent.
     */
    public TestBean test;
    public String baseUrl;
    public Context context;
    public LinearLayoutManager layoutManager;
    public CourseSortAdapter adapter;
    /**
     * Becomes true on detach or after the exit slide, and stops the delayed audio and a second
     * LabelEntry post.
     */
    public boolean detached = false;
    /**
     * Holds correct and current positions; rebuilt and shuffled by loadAnswers before the adapter
     * is created over it.
     */
    public List<CourseSortEntity> sortEntities = new ArrayList<>();
    public List<String> answers = new ArrayList<>();
    public int retryCount = 0;   //记录错误调整次数，2次后自动调整正确
    /**
     * Set on the first successful check so later checks cannot rescore or restart the exit
     * transition.
     */
    private boolean answered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection must come first because every later step touches injected views.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();

        // Arguments must be loaded before initView, since loadAnswers reads the test.
        loadArguments();
        setupClickListener();
        initView();

        animateSubmitButton();
        submitView.setOnClickListener(this);

        return view;
    }

    //提交按钮入场动画
    public final void animateSubmitButton() {
        // Grows from half scale and half opacity while sliding in from 100 px to the right,
        // slowing down over 500 ms.
        ViewAnimator.animate(submitView)
                .scaleX(0.5f, 1.0f)
                .alpha(0.5f, 1.0f)
                .decelerate()
                .translationX(100, 0)
                .duration(500)
                .start();

    }

    public final void reserved() {
    }

    public final void loadArguments() {
        // Reads the parcelable under the key used by whoever creates this fragment; if it is
        // missing, the method returns early and leaves test and baseUrl null.
        CourseTypeEntity entity = getArguments().getParcelable("Key_Entity");
        if (entity == null) return;

        test = entity.getTest();
        baseUrl = entity.getBaseUrl();
    }

    /**
     * Answers must be loaded and shuffled before setupDragSort builds the adapter over
     * sortEntities.
     */
    public final void initView() {
        loadAnswers();
        setupDragSort();
        reserved();

        // The first-use notice is shown only while the course-sort preference is false; tapping it
        // hides it again.
        if (AppPrefs.isCourseSort(context)) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setupClickListener() {
        noticeLayout.setOnClickListener(this);
    }

    public final void loadAnswers() {
        // Both lists are cleared so a repeated call does not append duplicates.
        sortEntities.clear();
        answers.clear();

        // The answers arrive in correct order, so each list index becomes position_right.
        answers.addAll(test.getAnswer());

        String text = "";
        for (int i = 0; i < answers.size(); i++) {
            String answer = answers.get(i);
            CourseSortEntity sortEntity = new CourseSortEntity();
            sortEntity.setPosition_right(i);
            sortEntity.setText(answer);
            // Builds the explanation text in correct order, each line ending in CRLF, e.g. answers
            // a, b give "a\r\nb\r\n".
            text = text + answer + "\r\n";

            sortEntities.add(sortEntity);
        }

        transView.setText(text);
        //乱序处理
        sortEntities = CourseHelper.shuffle(sortEntities);
        // After shuffling, position_now is the displayed index, e.g. the correct-first line
        // shuffled to index 2 has right 0, now 2.
        for (int i = 0; i < sortEntities.size(); i++) {
            sortEntities.get(i).setPosition_now(i);
        }
    }

    public final void setupDragSort() {
        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Marks the dragged row blue while it is held; drag end restores the normal
                // background.
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                holder.setBackgroundRes(R.id.rl_sort_back, R.drawable.corner_course_type_1_blue);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                holder.setBackgroundRes(R.id.rl_sort_back, R.drawable.corner_course_type_sort);

                //更新现在的位置now
                for (int i = 0; i < sortEntities.size(); i++) {
                    // After a drop, each entity's position_now is reset to its index in
                    // sortEntities, the list the adapter was built over.
                    sortEntities.get(i).setPosition_now(i);
                }
            }
        };

        // The drag helper is attached here, but dragging starts from the touch listener in
        // convert.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CourseSortAdapter(sortEntities);
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // The header occupies adapter position 0, which is why item indices are offset by one
        // elsewhere.
        View header = View.inflate(context, R.layout.item_course_sort_head, null);
        adapter.addHeaderView(header);

        adapter.enableDragItem(mItemTouchHelper);

        adapter.setOnItemDragListener(onItemDragListener);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The notice closes for this view only; nothing here writes the preference.
        if (id == R.id.rl_notice) {
            noticeLayout.setVisibility(View.GONE);
        } else if (id == com.renrabex.video.course.R.id.tv_submit) {
            checkAnswer();
        }
    }

    public final void checkAnswer() {
        boolean success = true;
        for (CourseSortEntity sortEntity : sortEntities) {
            // A row is right only when its current index equals its correct index; one wrong row
            // fails the whole check.
            boolean right = sortEntity.getPosition_now() == sortEntity.getPosition_right();
            if (!right) success = false;

            //+1 跳过header
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(sortEntity.getPosition_now() + 1);
            // Rows scrolled off screen have no holder; they still count toward success but get no
            // feedback animation.
            if (holder == null) continue;
            if (right) {
                highlightCorrect(holder.getView(R.id.rl_sort_back));
            } else {
                shakeView(holder.getView(R.id.rl_sort_back));
            }
        }

        if (success) {  //check正确
            // Later successful checks, such as repeated taps on submit, return here without sound,
            // scoring or transition.
            if (answered) return;
            answered = true;
            CourseHelper.getInstance().playRightSound(context);
            // Scoring reads retryCount before any increment, so a first-try success gives 100 and
            // any success after a failure, including the automatic fix, gives 0.
            updateScore();
            // The one-second delay lets the sound and highlight play before the list fades out.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transitionToTrans();
                }
            }, 1000);
        } else {        //check错误
            CourseHelper.getInstance().playWrongSound(context);
            retryCount++;
            //两次失败后自动移动到正确位置
            if (retryCount >= 2) {
                // From the second failure on, each wrong check schedules the automatic fix one
                // second later, after the shake ends.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveToRightPositions();
                    }
                }, 1000);
            }
        }
    }

    /**
     * 逐个移动到正确顺序
     */
    public final void moveToRightPositions() {
        // Walks the list by index; a row already in place is skipped, and the others start a chain
        // of moves in moveEntity.
        for (int i = 0; i < sortEntities.size(); i++) {
            CourseSortEntity sortEntity = sortEntities.get(i);
            int position_now = sortEntity.getPosition_now();
            int position_right = sortEntity.getPosition_right();
            if (position_now == position_right) continue;
            moveEntity(position_now, position_right);
        }

        // Re-checks after the moves so the now-correct rows highlight and the success path runs,
        // scoring 0 because retryCount is at least 2.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAnswer();
            }
        }, 300);
    }

    /**
     * 移动item
     * @param now  现在该移动到的position
     * @param tag  要移出的条目的position
     */
    public final void moveEntity(int now, int tag) {
        // The entity at index tag is pulled out and inserted at index now, the moved row's correct
        // slot; e.g. [C,A,B] with rights 2,0,1 first becomes [B,C,A] via moveEntity(0,2).
        CourseSortEntity entity = sortEntities.get(tag);
        // Removing by object rather than index is safe as long as each entity appears once in the
        // list.
        sortEntities.remove(entity);
        sortEntities.add(now, entity);
        //对所有的now进行赋值
        for (int i = 0; i < sortEntities.size(); i++) {
            sortEntities.get(i).setPosition_now(i);
        }
        // The adapter move is offset by one for the header row.
        adapter.notifyItemMoved(tag + 1, now + 1);

        //再次开始移动到正确
        CourseSortEntity entity1 = sortEntities.get(now);
        // The entity that just landed at index now is examined next, and if it is still misplaced
        // the method recurses for it.
        int position_now = entity1.getPosition_now();
        int position_right = entity1.getPosition_right();
        if (position_now == position_right) return;
        moveEntity(position_now, position_right);

    }

    public final void transitionToTrans() {
        // Fades the sorting area out over 300 ms and hides it, then shows and fades in the
        // explanation text, and starts audio when that fade ends.
        ViewAnimator.animate(normalLayout)
                .alpha(1.0f, 0.0f)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        normalLayout.setVisibility(View.GONE);
                    }
                })
                .duration(300)

                .thenAnimate(transView)

                .alpha(0.0f, 1.0f)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        transView.setVisibility(View.VISIBLE);
                    }
                })
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        playAudio();
                    }
                })
                .duration(300)

                .start();
    }

    /**
     * 错误条目抖动提示
     */
    public final void shakeView(View view) {
        // Damped vertical bounce between plus and minus 30 px, settling at 0 over one second.
        ViewAnimator.animate(view)
                .translationY(0, 30, -30, 30, -30, 20, -20, 10, -10, 5, -5, 1, 0)
                .duration(1000)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                    }
                })
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                    }
                })
                .start();
    }

    /**
     * 排序正确的条目高亮
     */
    public final void highlightCorrect(final View view) {
        // The scale animation from 1 to 1 changes nothing visible; it only times a one-second
        // green highlight before the normal background is restored.
        view.setBackgroundResource(R.drawable.corner_course_type_1_correct);
        ViewAnimator.animate(view)
                .scaleX(1f, 1f)
                .duration(1000)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {

                    }
                })
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        view.setBackgroundResource(R.drawable.corner_course_type_sort);
                    }
                })
                .start();
    }

    public final void playAudio() {
        // Waits 2.5 s after the explanation appears before starting audio.
        totalLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked inside the delayed task because the fragment may have been detached or
                // closed during the wait.
                if (detached) return;
                // The audio file URL is the base URL, the test's explain_audio name, and a fixed
                // ".mp3" suffix.
                String url = baseUrl + test.getExplain_audio() + ".mp3";
                SharedClipPlayer.getInstance().playFile(context,
                        url,
                        new SharedClipPlayer.PlaybackListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }

                            @Override
                            public void onFinished() {
                                // The view exits only once playback has finished, not when it
                                // starts.
                                slideOutTotal();
                            }
                        });
            }
        }, 2500);
    }

    /**
     * 退出component
     */
    public final void slideOutTotal() {
        // Slides the whole view up by 1000 px, speeding up over 300 ms.
        ViewAnimator.animate(totalLayout)
                .translationY(0, -1000)
                .accelerate()
                .duration(300)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // The LabelEntry(0) event is posted only if detached is still false, and
                        // setting it afterwards blocks a second post.
                        if (!detached) {
                            EventBus.getInstance().post(new LabelEntry(0));
                            detached = true;
                        }
                    }
                })
                .start();
    }

    /**
     * 更新测试分数
     */
    public final void updateScore() {
        //首次即答对得100分
        test.setScore(retryCount == 0 ? 100 : 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Marks the fragment detached before stopping the shared player, so pending delayed tasks
        // do nothing when they run.
        detached = true;
        SharedClipPlayer.getInstance().stop();
    }

    /**
     * Inner class, so it can reach the fragment's context and state; it binds each row's text and
     * entry animation.
     */
    public class CourseSortAdapter extends BaseItemDraggableAdapter<CourseSortEntity, BaseViewHolder> {

        public CourseSortAdapter(List<CourseSortEntity> data) {
            super(R.layout.item_course_sort, data);
        }

        @Override
        public void convert(final BaseViewHolder holder, CourseSortEntity item) {
            holder.setText(R.id.tv_text, item.getText());

            // Dragging starts on touch down instead of long press; returning false lets the touch
            // continue to other handlers.
            holder.setOnTouchListener(R.id.rl_main, new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mItemTouchHelper.startDrag(holder);
                    }
                    return false;
                }
            });

            final RelativeLayout view = (RelativeLayout) holder.getView(R.id.rl_main);

            // Each row is hidden at bind time and appears later, so the rows slide in one after
            // another.
            view.setVisibility(View.INVISIBLE);

            // The layout position includes the header, so the first answer row waits 100 ms and
            // the third waits 300 ms.
            final int position = holder.getLayoutPosition();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);

                    ViewAnimator.animate(view)
                            .alpha(0.5f, 1.0f)
                            .decelerate()
                            .translationY(300, 0)
                            .duration(300)
                            .start();
                }
            }, position * 100);
        }
    }
}
