/*
 * Singleton helper that shuffles lists, checks whether a course prefix matches exactly one stored
 * VIP course, and plays right or wrong sound cues through the shared clip player.
 */
package unnamed;

import android.content.Context;

import com.zalravia.common.R;
import com.zalravia.library_model.renrabex_entity.CourseListEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CourseHelper {
    public static CourseHelper instance = new CourseHelper();

    public static CourseHelper getInstance() {
        return instance;
    }

    /**
     * Empties the input list, moving a random remaining element into a new list on each pass; for
     * example, [a,b,c] drains in three passes. A null or empty input is returned unchanged.
     */
    public static <V> List<V> shuffle(List<V> inlist) {
        if (inlist == null || inlist.size() == 0) {
            return inlist;
        }
        List<V> outlist = new ArrayList<>(inlist.size());
        do {
            outlist.add(inlist.remove(Math.abs(new Random().nextInt(inlist.size()))));
        } while (inlist.size() > 0);
        return outlist;
    }

    public boolean isUniquePrefix(CourseListEntity.DatasBean data) {
        // True only when exactly one VIP course has this prefix; zero or several matches give
        // false.
        return 1 == VipCourseDaoProvider.getInstance().getVipCourseDao().getVipCoursesByPrefix(data.getPrefix()).size();
    }


    public void playRightSound(Context context) {
        // Passes a null listener, so nothing is notified when playback ends.
        SharedClipPlayer.getInstance().play(context, R.raw.course_right, null);
    }

    public void playWrongSound(Context context) {
        SharedClipPlayer.getInstance().play(context, R.raw.course_wrong, null);
    }
}
