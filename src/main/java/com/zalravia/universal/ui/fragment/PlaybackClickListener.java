/*
 * Handles a row's play button: it requests playback from the sentence start, marks the row playing
 * and pauses the recording player if it is running.
 */
package com.zalravia.universal.ui.fragment;

import android.view.View;

import com.zalravia.library_model.renrabex_entity.LrcEntity;

import unnamed.EventBus;
import unnamed.MessageSelectEvent;
import unnamed.SoundPlayer;
import unnamed.TimeUtils;

public class PlaybackClickListener implements View.OnClickListener {
    public final int position;
    public final LrcEntity.BaseMessageEntity entity;
    public final RecordItemAdapter adapter;

    public PlaybackClickListener(RecordItemAdapter adapter, LrcEntity.BaseMessageEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }


    @Override
    public void onClick(View view) {
        // Type 1 carries the start in milliseconds, the same event a row click posts in the
        // fragment.
        EventBus.getDefault().post(new MessageSelectEvent(1, TimeUtils.toMillis(entity.getTime_start())));
        entity.setPlaying(true);
        // Payload 1 refreshes only this row.
        adapter.notifyItemChanged(position, 1);
        if (SoundPlayer.getInstance().isPlaying()) {
            SoundPlayer.getInstance().pause();
        }
    }
}
