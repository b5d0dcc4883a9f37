/*
 * Binds each sentence row. Its display comes from the entity's selected, playing, score and
 * record-path fields, which the fragment changes before notifying. Each bind sets the texts and
 * counter, shows the extended area only for the selected row, colors the score badges through the
 * fragment, picks the play icon, attaches three click listeners and loads the current user's
 * avatar.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import unnamed.CircleCropTransform;
import unnamed.UserDaoProvider;

public class RecordItemAdapter extends CommonAdapter<LrcEntity.BaseMessageEntity> {
    public final ListeningMainMediaRecordFragment fragment;

    public RecordItemAdapter(ListeningMainMediaRecordFragment fragment, Context context,
                             int layoutId, List<LrcEntity.BaseMessageEntity> datas) {
        super(context, layoutId, datas);
        this.fragment = fragment;
    }

    /**
     * Static accessor for the base adapter's mContext, used by PlayClickListener to start a
     * recording.
     */
    public static Context contextOf(RecordItemAdapter adapter) {
        return adapter.mContext;
    }

    @Override
    public void convert(ViewHolder holder, LrcEntity.BaseMessageEntity entity, int position) {
        holder.setText(R.id.tv_en, entity.getEnglish())
                .setText(R.id.tv_cn, entity.getChinese())
                .setText(R.id.tv_num, (position + 1) + "")
                .setText(R.id.tv_total, "/" + fragment.messageList.size());
        holder.setVisible(R.id.rl_extend, entity.isSelected());
        boolean isShowScoreViews = !TextUtils.isEmpty(entity.getPath_record());
        // bindScore makes tv_score visible, so the visibility lines after it must stay below to
        // hide score views for rows without a recording.
        fragment.bindScore(holder, entity.getScore());
        fragment.bindScoreTop(holder, entity.getScore());
        holder.setVisible(R.id.tv_score, isShowScoreViews);
        holder.setVisible(R.id.tv_playback_back, isShowScoreViews);
        // The top badge shows only for unselected rows that have a recording.
        holder.setVisible(R.id.tv_score_top, isShowScoreViews && !entity.isSelected());
        // A non-null span replaces the plain English text set above.
        if (entity.getSpan() != null)
            ((TextView) holder.getView(R.id.tv_en)).setText(entity.getSpan());
        holder.setBackgroundRes(R.id.tv_play, entity.isPlaying() ?
                R.drawable.read_btn_voice_stop :
                R.drawable.read_btn_voice_start);
        // Listeners are recreated on every bind so they capture the current entity, position and
        // holder.
        holder.setOnClickListener(R.id.tv_play, new PlaybackClickListener(this, entity, position))
                .setOnClickListener(R.id.tv_record, new RecordClickListener(this))
                .setOnClickListener(R.id.rl_playback, new PlayClickListener(this, entity, holder));

        ImageView imgv_head = holder.getView(R.id.imgv_head);
        UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao()
                .getUser();
        // With no stored user, no avatar load is started.
        if (user != null) {
            Glide.with(mContext).load(user.getHeadPortrait())
                    .placeholder(R.drawable.my_pic_favicon)
                    .transform(new CircleCropTransform()).into(imgv_head);
        }
    }
}
