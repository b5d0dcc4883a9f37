/*
 * Puts a folder ListView in a full-screen, focusable popup with a transparent background. Row taps
 * go to the one listener set through setOnItemClickListener, and taps on the mask dismiss the
 * popup. The caller owns the adapter and updates it; the popup itself only scrolls to a row and
 * can shrink its height to leave a footer visible.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrivio.takephoto.R;

/**
 * Folder list over a dimmed mask, covering the window above the footer; tapping the mask closes it.
 */
public class FolderPopup extends PopupWindow {
    public interface ItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    public final Context context;
    public final ListView listView;
    public ItemClickListener itemClickListener;

    public FolderPopup(Context context, FolderAdapter adapter) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_take_photo_folder, null);
        listView = view.findViewById(R.id.lv_take_photo_folder);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // The listener is read at click time, so it can be set or replaced after construction;
            // with none set, row taps do nothing.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, v, position, id);
            }
        });
        view.findViewById(R.id.view_take_photo_folder_mask).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent, so only the layout's own mask dims the screen.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        // Only scrolls the list to that row; the check mark comes from FolderAdapter's selected
        // position.
        listView.setSelection(position);
    }

    /**
     * Leaves the bottom footerHeight pixels of the screen uncovered.
     */
    public void setFooterHeight(int footerHeight) {
        // Example: a 1920-pixel-high display with a 150-pixel footer gives a 1770-pixel popup,
        // replacing the full height set in the constructor.
        setHeight(context.getResources().getDisplayMetrics().heightPixels - footerHeight);
    }
}
