/*
 * Plays a row's saved recording when its playback area is tapped, using the shared SoundPlayer. It
 * first stops the fragment's current sentence. A new source then starts with a PlaybackCallback
 * bound to this row, and the same source toggles between pause and resume.
 */
package com.zalravia.universal.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import unnamed.SoundPlayer;

public class PlayClickListener implements View.OnClickListener {
    public final LrcEntity.BaseMessageEntity entity;
    public final ViewHolder holder;
    public final RecordItemAdapter adapter;

    public PlayClickListener(RecordItemAdapter adapter, LrcEntity.BaseMessageEntity entity, ViewHolder holder) {
        this.adapter = adapter;
        this.entity = entity;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Rows without a recording path ignore the tap, so the current sentence is not stopped
        // either.
        if (TextUtils.isEmpty(entity.getPath_record())) return;
        adapter.fragment.stopCurrentPlayback();
        final String path = entity.getPath_record();
        if (SoundPlayer.getInstance().isNewSource(path)) {
            SoundPlayer.getInstance().playUri(RecordItemAdapter.contextOf(adapter), path, new PlaybackCallback(this));
        } else {
            if (SoundPlayer.getInstance().isPlaying()) {
                SoundPlayer.getInstance().pause();
            } else {
                SoundPlayer.getInstance().start();
            }
        }
    }
}
