/*
 * Rows come from compareEntity's compares list, one per position. progress gives a status per
 * position, and "2" shows the done mark. A tap stores the position as a string under "position"
 * and opens IpaCompareActivity with the compare as extra Key_Entity_Now. Each title joins the
 * sounds of both sides, looked up by proID in the application's phonetics tree.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.iap_entitiy.CompareIpaEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.RenrabexApplication;
import com.zalravia.universal.others.yinbiao.ui.activity.IpaCompareActivity;

/**
 * The phonetics compare groups: each row shows the two sounds compared and whether the group was
 * finished; a tap opens the group, remembering its position for the finish step.
 */
public class CompareAdapter extends BaseListAdapter {
    private final Context context;
    private final CompareIpaEntity compareEntity;
    private final AppUpdater progress;

    public CompareAdapter(Context context, CompareIpaEntity compareEntity) {
        this.context = context;
        this.compareEntity = compareEntity;
        this.progress = new AppUpdater(context);
    }

    @Override
    public int getCount() {
        return compareEntity.getCompares().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so each later step must set all of its state.
        if (convertView == null) convertView = View.inflate(context, R.layout.item_ipa_compare_group, null);
        CompareIpaEntity.ComparesEntity compare = compareEntity.getCompares().get(position);
        ((TextView) convertView.findViewById(R.id.tv_compare_group_title)).setText(
                pronunciation(compare.getValue().getSelf().getProID()) + " - " + pronunciation(compare.getValue().getTarget().getProID()));
        // Visibility is set both ways, so a recycled row doesn't keep an earlier row's done mark.
        convertView.findViewById(R.id.tv_compare_group_done).setVisibility("2".equals(progress.getStatus(position)) ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind, so it captures this position and compare.
        convertView.setOnClickListener(v -> {
            PrefsHelper.putString("position", context, String.valueOf(position));
            context.startActivity(new Intent(context, IpaCompareActivity.class).putExtra("Key_Entity_Now", compare));
        });
        return convertView;
    }

    /** The sound of the entry whose four-digit id indexes the phonetics tree. */
    private String pronunciation(String proID) {
        char[] c = proID.toCharArray();
        BaseIpaEntity entity = RenrabexApplication.getInstance().getBaseIpaEntity();
        if (entity == null) {
            RenrabexApplication.getInstance().initIpa();
            entity = RenrabexApplication.getInstance().getBaseIpaEntity();
        }
        // Subtracting 48 turns an ASCII digit into its value, so proID "1203" walks A[1], B[2],
        // C[0], D[3]. proID needs at least four digit characters.
        return entity.getA().get(c[0] - 48).getB().get(c[1] - 48).getC().get(c[2] - 48).getD().get(c[3] - 48).getPronunciation();
    }
}
