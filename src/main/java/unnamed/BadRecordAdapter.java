/*
 * List adapter that shows one row per TestBean, with the span as title and the score as text. Each
 * row also has two clickable layouts that play the bean's original clip and its own recording
 * through the shared clip player, starting playback once the player is prepared. Rows are recycled
 * by keeping a view holder in each row view's tag.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.TestBean;
import com.zalravia.universal.R;

import java.util.List;

public class BadRecordAdapter extends BaseListAdapter {
    public Context context;
    public List<TestBean> beans;
    /**
     * The list is kept by reference, so getCount and getView see later changes to it once the
     * adapter is refreshed.
     */
    public BadRecordAdapter(Context context, List<TestBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // beans must not be null, or this call throws.
        return beans.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view= null;
        final TestBean bean=beans.get(position);
        BadRecordViewHolder holder=null;
        // A new row inflates the layout and stores its holder in the tag; a recycled row must
        // carry a BadRecordViewHolder in its tag, or the cast fails.
        if (convertView==null){
            view= View.inflate(context, R.layout.item_course_score_star_badrecord_item,null);
            holder=new BadRecordViewHolder(view);
            view.setTag(holder);
        }else{
            view=convertView;
            holder= (BadRecordViewHolder) convertView.getTag();
        }
        holder.getTitleView().setText(bean.getSpan());
        // The score becomes a String first, because setText with an int would treat it as a string
        // resource id.
        String text=bean.getScore()+"";
        holder.getScoreView().setText(text);
        // Listeners are set again on every call and replace those of a recycled row, so a click
        // always plays the clip of the bean now at this position.
        holder.getSpeakLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the bean's original-audio path; onPrepared starts playback and onFinished
                // does nothing.
                SharedClipPlayer.getInstance().playFile(context, bean.getPath_origin(), new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }
                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        holder.getRecordLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the speak button, but for the bean's own recorded path.
                SharedClipPlayer.getInstance().playFile(context, bean.getPath_own(), new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }
                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        return view;
    }
    /**
     * Looks up the row's four views once per inflated row so that getView can reuse them.
     */
    public class BadRecordViewHolder{
        public TextView titleView;
        public TextView scoreView;
        public LinearLayout speakLayout;
        public LinearLayout recordLayout;

        public BadRecordViewHolder(View view) {
            // The title id comes from the kidcourse R class; the other three ids come from the
            // imported universal R.
            titleView= (TextView) view.findViewById(com.zalravia.kidcourse.R.id.tv_title);
            scoreView= (TextView) view.findViewById(R.id.tv_score);
            speakLayout= (LinearLayout) view.findViewById(R.id.ll_speak);
            recordLayout= (LinearLayout) view.findViewById(R.id.ll_record);
        }

        public LinearLayout getRecordLayout() {
            return recordLayout;
        }

        public LinearLayout getSpeakLayout() {
            return speakLayout;
        }

        public TextView getScoreView() {
            return scoreView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
