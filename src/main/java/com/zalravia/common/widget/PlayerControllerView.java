/*
 * A compact audio player control bar that inflates its layout once, wires every button and the
 * seek bar to three internal listeners, and forwards user actions to three optional callback
 * interfaces. The click listeners flip local state (sentence mode, play/pause, expanded, transform
 * mode) before notifying callbacks, while the host pushes external state in through the setters
 * (loading, no-text, downloaded, failure, progress). The booleans are shared between the two
 * sides: isTracking, for example, lets the seek bar's own drag suppress incoming progress updates.
 * The inflation and binding order in the constructor must stay as it is, since every setter
 * dereferences views found during binding.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalravia.common.R;

import unnamed.ClickAction;
import unnamed.TimeFormatter;
import unnamed.TransformMode;
import unnamed.ViewUtils;

/**
 * Shadow and elevation calls below are inherited from this QMUI layout base class; the inner
 * layout gets its own smaller shadow in the constructor.
 */
public class PlayerControllerView extends com.qmuiteam.qmui.layout.QMUIRelativeLayout {

    public Context context;

    public AppCompatImageView sentenceModeButton;
    public AppCompatImageView playPreviousButton;
    public AppCompatImageView playButton;
    public AppCompatImageView playNextButton;
    public AppCompatImageView menusButton;
    public com.pnikosis.materialishprogress.ProgressWheel progressWheel;

    public LinearLayout expandedLayout;
    public LinearLayout sliderRangeLayout;

    public AppCompatSeekBar seekBar;
    public AppCompatTextView sliderStartText;
    public AppCompatTextView sliderEndText;

    public AppCompatTextView downloadButton;
    public AppCompatTextView enChButton;
    public AppCompatTextView speedButton;
    public AppCompatTextView repeatButton;

    /**
     * Upper bound shared by setProgress and setSeeBarText; it stays 0 until setMaxProgress runs,
     * so any earlier setProgress(30) is clamped to 0.
     */
    public int maxProgress;
    public boolean isSentenceMode = false;
    public boolean isPlaying = false;
    public boolean isLoading;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, while the user drags the
     * thumb.
     */
    public boolean isTracking = false;
    /**
     * Starts collapsed; the constructor applies this value so the expanded rows are hidden on
     * first layout.
     */
    public boolean isExpanded = false;
    public boolean isDownLoaded;
    // 默认原文
    public TransformMode transformMode = TransformMode.TRANSFORM_DEFAULT;

    // 默认音频倍速 1.0
    public double speed = 1.0;

    // 音频是否没有字幕
    public boolean isNoText = false;

    // 音频是否加载失败
    public boolean loadFailure = false;

    public ControllerClickListener controllerClickListener;
    public ExpandClickListener expandListener;
    public PlaybackSeekListener playbackSeekListener;
    public MultipleCheckDialog speedDialog;

    public PlayerControllerView(Context context) {
        this(context, null);
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflated with attachToRoot false so the returned view is the layout's root rather than
        // this container, which lets the instanceof check below see it before addView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_player_controller, this, false);
        if (view instanceof com.qmuiteam.qmui.layout.QMUILinearLayout) {
            ((com.qmuiteam.qmui.layout.QMUILinearLayout) view).setShadowElevation(4);
        }
        addView(view);

        // The three listener fields are instance initializers, which Java runs right after super()
        // and before this line, so they are already non-null when the bind methods attach them.
        bindControlViews(view);
        bindBottomViews(view);

        setExpandViewVisible(isExpanded);

        setShadowElevation(context.getResources().getDimensionPixelOffset(R.dimen.dp_50));
        setShadowAlpha(1.0f);
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same fast-click guard is used in controlClickListener, so rapid double taps on
            // any button are dropped before state is touched.
            if (ViewUtils.isFastClick()) return;
            int id = v.getId();
            // The mode is advanced first so the listener receives the new value, not the previous
            // one.
            if (id == R.id.tv_btn_en_ch) {
                toggleTransformMode();
                if (expandListener != null) {
                    expandListener.onTransformModeChanged(transformMode);
                }
            } else if (id == R.id.tv_btn_speed) {
                showSpeedDialog();
            } else if (id == R.id.tv_btn_repeat) {
                // The repeat button is only dimmed by setIsNoText, not disabled, so this check is
                // what actually blocks the click when there is no text.
                if (isNoText) return;
                if (expandListener != null) {
                    expandListener.onRepeatClick();
                }
            } else if (id == R.id.tv_btn_download) {
                // Clicks after setDownLoaded(true) are ignored, which prevents a second download
                // request for the same audio.
                if (expandListener != null && !isDownLoaded) {
                    expandListener.onDownloadClick();
                }
            }
        }
    };

    public View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ViewUtils.isFastClick()) return;
            // A load failure blocks only these transport buttons; the bottom tab buttons still
            // respond.
            if (loadFailure) return;
            int id = v.getId();
            if (id == R.id.iv_btn_sentence_mode) {
                // The icon is chosen from the value before the flip: when isSentenceMode is false
                // the "true" icon is shown and the flag then becomes true, so icon and state end
                // up matching.
                sentenceModeButton.setImageResource(isSentenceMode ? com.zalravia.library_res.R.drawable.svg_flip_single_sentence_false : com.zalravia.library_res.R.drawable.svg_flip_single_sentence_true);

                isSentenceMode = !isSentenceMode;
                if (controllerClickListener != null) {
                    controllerClickListener.onSentenceModeChanged(isSentenceMode);
                }
            } else if (id == R.id.iv_btn_play_previous) {
                if (controllerClickListener != null) {
                    controllerClickListener.onControlClick(ClickAction.CLICK_PREVIOUS);
                }
            } else if (id == R.id.iv_btn_play) {
                // Same before-flip pattern: while paused, the pause icon is set, isPlaying becomes
                // true and CLICK_PLAY is sent.
                playButton.setImageResource(isPlaying ? com.zalravia.library_res.R.drawable.svg_flip_play : com.zalravia.library_res.R.drawable.svg_flip_pause);
                isPlaying = !isPlaying;
                if (controllerClickListener != null) {
                    controllerClickListener.onControlClick(isPlaying ? ClickAction.CLICK_PLAY : ClickAction.CLICK_PAUSE);
                }
            } else if (id == R.id.iv_btn_play_next) {
                if (controllerClickListener != null) {
                    controllerClickListener.onControlClick(ClickAction.CLICK_NEXT);
                }
            } else if (id == R.id.iv_btn_menus) {
                // The menu button needs no callback; it only shows or hides the seek bar and the
                // expanded row locally.
                isExpanded = !isExpanded;

                setExpandViewVisible(isExpanded);
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (playbackSeekListener != null) {
                playbackSeekListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Raising the flag here makes setProgress ignore playback updates, so the thumb does
            // not jump back under the user's finger.
            isTracking = true;
            if (playbackSeekListener != null) {
                playbackSeekListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTracking = false;
            if (playbackSeekListener != null) {
                playbackSeekListener.onStopTrackingTouch(seekBar);
            }
        }
    };

    /**
     * Must run before any setter, because each one dereferences the views found here; a missing id
     * in the layout would fail at the setOnClickListener call right after it.
     */
    public final void bindControlViews(View view) {
        sentenceModeButton = view.findViewById(R.id.iv_btn_sentence_mode);
        sentenceModeButton.setOnClickListener(controlClickListener);
        playPreviousButton = view.findViewById(R.id.iv_btn_play_previous);
        playPreviousButton.setOnClickListener(controlClickListener);
        playButton = view.findViewById(R.id.iv_btn_play);
        playButton.setOnClickListener(controlClickListener);
        playNextButton = view.findViewById(R.id.iv_btn_play_next);
        playNextButton.setOnClickListener(controlClickListener);
        menusButton = view.findViewById(R.id.iv_btn_menus);
        menusButton.setOnClickListener(controlClickListener);
        progressWheel = view.findViewById(R.id.progress_wheel);
    }

    public final void bindBottomViews(View view) {
        downloadButton = view.findViewById(R.id.tv_btn_download);
        downloadButton.setOnClickListener(tabClickListener);
        expandedLayout = view.findViewById(R.id.ll_expanded);
        sliderRangeLayout = view.findViewById(R.id.ll_slider_range);
        enChButton = view.findViewById(R.id.tv_btn_en_ch);
        enChButton.setOnClickListener(tabClickListener);

        speedButton = view.findViewById(R.id.tv_btn_speed);
        speedButton.setOnClickListener(tabClickListener);

        repeatButton = view.findViewById(R.id.tv_btn_repeat);
        repeatButton.setOnClickListener(tabClickListener);

        seekBar = view.findViewById(R.id.seekBar);
        sliderStartText = view.findViewById(R.id.tv_slider_start);
        sliderEndText = view.findViewById(R.id.tv_slider_end);

        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * 获取进度条是否显示
     */
    public boolean getIsLoading() {
        return isLoading;
    }

    /**
     * 设置上一句/下一句按钮是否可用
     */
    public void setPreviousNextEnabled(boolean isPreviousEnabled, boolean isNextEnabled) {
        if (!isPreviousEnabled) {
            playPreviousButton.setEnabled(false);
            playPreviousButton.setAlpha(0.5f);
        } else {
            playPreviousButton.setEnabled(true);
            playPreviousButton.setAlpha(1.0f);

        }
        if (!isNextEnabled) {
            playNextButton.setEnabled(false);
            playNextButton.setAlpha(0.5f);
        } else {
            playNextButton.setEnabled(true);
            playNextButton.setAlpha(1.0f);
        }
    }

    /**
     * The dialog is created lazily on first use and then reused; selectSpeed(speed) is applied
     * only at creation, and the selection callback updates the icon and listener without writing
     * the speed field.
     */
    public final void showSpeedDialog() {
        if (speedDialog == null) {
            speedDialog = new MultipleCheckDialog(context);
            speedDialog.selectSpeed(speed);
            // Non-cancelable, so the dialog can only be closed through its own controls.
            speedDialog.setCancelable(false);
            speedDialog.setOnMultipleCheckedListener(new MultipleCheckDialog.OnMultipleCheckedListener() {
                @Override
                public void onSpeedSelected(int resId, double speed) {
                    speedButton.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
                    if (expandListener != null) {
                        expandListener.onSpeedChanged(speed);
                    }
                }
            });
        }
        // Guards against a second show() when the button is tapped while the dialog is already
        // open.
        if (!speedDialog.isShowing()) speedDialog.show();
    }

    /**
     * Cycles DEFAULT to ENGLISH to CHINESE and back to DEFAULT, updating the top drawable each
     * step; no listener is called here, the click handler does that after this returns.
     */
    public final void toggleTransformMode() {
        switch (transformMode) {
            case TRANSFORM_DEFAULT: {
                transformMode = TransformMode.TRANSFORM_ENGLISH;
                enChButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, com.zalravia.library_res.R.drawable.svg_flip_transform_en, 0, 0);
            }
            break;
            case TRANSFORM_ENGLISH: {
                transformMode = TransformMode.TRANSFORM_CHINESE;
                enChButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, com.zalravia.library_res.R.drawable.svg_flip_transform_cn, 0, 0);
            }
            break;
            case TRANSFORM_CHINESE: {
                transformMode = TransformMode.TRANSFORM_DEFAULT;
                enChButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, com.zalravia.library_res.R.drawable.svg_flip_transform_default, 0, 0);
            }
            break;
        }
    }

    public boolean getIsDownLoaded() {
        return isDownLoaded;
    }

    /**
     * Keeps the flag and the download icon in step; the flag is what the download click handler
     * checks.
     */
    public void setDownLoaded(boolean downLoaded) {
        isDownLoaded = downLoaded;
        downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, downLoaded ? com.zalravia.library_res.R.drawable.svg_flip_had_download : com.zalravia.library_res.R.drawable.svg_flip_dowload, 0, 0);
    }

    /**
     * 设置是否显示进度条
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        sentenceModeButton.setEnabled(!isLoading);
        sentenceModeButton.setAlpha(isLoading ? 0.5f : 1.0f);
        playPreviousButton.setEnabled(!isLoading);
        playPreviousButton.setAlpha(isLoading ? 0.5f : 1.0f);
        playButton.setVisibility(isLoading ? GONE : VISIBLE);
        progressWheel.setVisibility(isLoading ? VISIBLE : GONE);
        playNextButton.setEnabled(!isLoading);
        playNextButton.setAlpha(isLoading ? 0.5f : 1.0f);
        menusButton.setEnabled(!isLoading);
        menusButton.setAlpha(isLoading ? 0.5f : 1.0f);
    }

    /**
     * Sentence mode, previous and next are disabled because they rely on text; repeat is only
     * dimmed here and is blocked in tabClickListener instead.
     */
    public void setIsNoText(boolean isNoText) {
        this.isNoText = isNoText;
        sentenceModeButton.setEnabled(!isNoText);
        sentenceModeButton.setAlpha(isNoText ? 0.5f : 1.0f);
        playPreviousButton.setEnabled(!isNoText);
        playPreviousButton.setAlpha(isNoText ? 0.5f : 1.0f);
        playNextButton.setEnabled(!isNoText);
        playNextButton.setAlpha(isNoText ? 0.5f : 1.0f);
        repeatButton.setAlpha(isNoText ? 0.5f : 1.0f);
    }

    private void setExpandViewVisible(boolean expanded) {
        expandedLayout.setVisibility(expanded ? VISIBLE : GONE);
        sliderRangeLayout.setVisibility(expanded ? VISIBLE : GONE);
        seekBar.setVisibility(expanded ? VISIBLE : GONE);
    }

    /**
     * 设置音频播放状态
     */
    public void setIsPlay(boolean isPlay) {
        this.isPlaying = isPlay;
        playButton.setImageResource(isPlaying ? com.zalravia.library_res.R.drawable.svg_flip_pause : com.zalravia.library_res.R.drawable.svg_flip_play);
    }

    /**
     * 设置音频宣告失败
     */
    public void setLoadFailure(boolean loadFailure) {
        this.loadFailure = loadFailure;
    }

    public void setMaxProgress(int maxProgress) {
        // Kept in the field as well as the seek bar so the clamping in setProgress and
        // setSeeBarText uses the same bound.
        this.maxProgress = maxProgress;
        seekBar.setMax(maxProgress);
    }

    public void setOnControllerClickListener(ControllerClickListener listener) {
        controllerClickListener = listener;
    }

    public void setOnExpandClickListener(ExpandClickListener listener) {
        expandListener = listener;
    }

    public void setOnSeekBarChangeListener(PlaybackSeekListener listener) {
        playbackSeekListener = listener;
    }

    public void setProgress(int progress) {
        // Updates arriving during a drag are dropped, not queued; the next update after the drag
        // sets the position.
        if (isTracking) return;
        // Only the upper bound is clamped: with maxProgress 120, setProgress(150) moves the thumb
        // to 120.
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        seekBar.setProgress(progress);
    }

    /**
     * 设置进度条开始时间和结束时间
     */
    public void setSeeBarText(int progress) {
        // The end label shows time remaining. Example: maxProgress 120, progress 150 gives left
        // -30, so both are clamped and the labels show the formatted 120 and 0.
        int left = maxProgress - progress;
        if (left < 0) {
            progress = maxProgress;
            left = 0;
        }
        String start = TimeFormatter.INSTANCE.formatTime(progress);
        String end = TimeFormatter.INSTANCE.formatTime(left);

        sliderStartText.setText(start);
        sliderEndText.setText(end);
    }

    /**
     * 设置原文和中文翻译切换
     *
     * @param mode TRANSFORM_CHINESE 中文 TRANSFORM_ENGLISH 英文 TRANSFORM_DEFAULT 原文
     */
    public void setTransformMode(TransformMode mode) {
        // Unlike toggleTransformMode, this does not notify expandListener, so the host can restore
        // a saved mode without a callback loop.
        this.transformMode = mode;
        int resId = getResIdWithTransformMode();
        enChButton.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /**
     * Uses exact double equality, so speed must hold one of these five literals; 1.1, for example,
     * reaches the else branch and throws.
     */
    private int getResIdWithSpeed() {
        int resId;
        if (speed == 0.7) {
            resId = com.zalravia.library_res.R.drawable.svg_flip_speed_070x;
        } else if (speed == 1.0) {
            resId = com.zalravia.library_res.R.drawable.svg_flip_speed_100x;
        } else if (speed == 1.25) {
            resId = com.zalravia.library_res.R.drawable.svg_flip_speed_125x;
        } else if (speed == 1.5) {
            resId = com.zalravia.library_res.R.drawable.svg_flip_speed_150x;
        } else if (speed == 2.0) {
            resId = com.zalravia.library_res.R.drawable.svg_flip_speed_200x;
        } else {
            throw new IllegalArgumentException("Speed must be an element of an array -> [0.7,1.0,1.25,1.5,2.0]....");
        }
        return resId;
    }

    private int getResIdWithTransformMode() {
        // Any mode outside the three handled values falls back to the default drawable instead of
        // throwing.
        return (transformMode == TransformMode.TRANSFORM_DEFAULT) ? com.zalravia.library_res.R.drawable.svg_flip_transform_default : (transformMode == TransformMode.TRANSFORM_CHINESE) ? com.zalravia.library_res.R.drawable.svg_flip_transform_cn : (transformMode == TransformMode.TRANSFORM_ENGLISH) ? com.zalravia.library_res.R.drawable.svg_flip_transform_en : com.zalravia.library_res.R.drawable.svg_flip_transform_default;
    }

    /**
     * Callbacks for the bottom row; each is invoked only after the fast-click guard and its
     * button's own checks pass.
     */
    public interface ExpandClickListener {
        /**
         * 监听中英文切换
         */
        void onTransformModeChanged(TransformMode mode);

        /**
         * 速度
         */
        void onSpeedChanged(double speed);

        /**
         * 单句循环
         */
        void onRepeatClick();

        /**
         * 下载音频
         */
        void onDownloadClick();
    }

    /**
     * onControlClick receives CLICK_PREVIOUS, CLICK_NEXT, or CLICK_PLAY/CLICK_PAUSE according to
     * the play state after the flip.
     */
    public interface ControllerClickListener {
        /**
         * 多句播放/单句播放
         */
        void onSentenceModeChanged(boolean isSentence);

        /**
         * 左/播放/右
         */
        void onControlClick(ClickAction action);
    }

    /**
     * Receives the seek bar events unchanged; the start and stop calls follow the internal
     * isTracking update.
     */
    public interface PlaybackSeekListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
