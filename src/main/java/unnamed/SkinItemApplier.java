package unnamed;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

 /**
 * The applier is used to control how to apply the certain skin attr to the view of viewholder which specify in manual.
 */
public interface SkinItemApplier {
    /**
     * Set the attr value of the view
     * @param viewHolder the ViewHolder which contains the target view
     * @param view  The target view will set this attr value
     * @param currentTheme the current theme
     * @param attrName The name of the attr which is ready to apply to the view
     * @param index the index of the attr
     */
    void applySkin(@NonNull SkinViewHolder viewHolder, @NonNull View view, @NonNull Resources.Theme currentTheme, @NonNull String  attrName, int index);

}
