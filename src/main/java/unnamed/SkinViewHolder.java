package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list item holder whose views take skin attributes.
 */
public class SkinViewHolder extends RecyclerView.ViewHolder {

    public SkinViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
