/*
 * Shows image folders as rows whose name, count and check mark come from the folder and the one
 * selected index, with the cover loaded from its local path. Replacing the list or moving the
 * selection redraws every row through notifyDataSetChanged. Positions double as item ids.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivio.takephoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of image folders (cover, name, image count); the selected row shows a check mark.
 */
public class FolderAdapter extends BaseAdapter {
    public final Activity activity;
    public List<Folder> folders;
    /**
     * Starts at 0, so the first row shows the check mark until setSelectedPosition is called.
     */
    public int selectedPosition;

    public FolderAdapter(Activity activity, List<Folder> folders) {
        this.activity = activity;
        // A null list becomes an empty one here and in setFolders, so getCount does not meet a
        // null list from either path.
        this.folders = folders == null ? new ArrayList<>() : folders;
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders == null ? new ArrayList<>() : folders;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Folder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every view in it is set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_take_photo_folder, parent, false);
        Folder folder = getItem(position);
        ((TextView) view.findViewById(R.id.tv_folder_name)).setText(folder.name);
        // A folder with no image list shows a count of 0 instead of failing.
        int count = folder.images == null ? 0 : folder.images.size();
        ((TextView) view.findViewById(R.id.tv_folder_count)).setText(
                activity.getString(R.string.take_photo_folder_count, count));
        // INVISIBLE rather than GONE keeps the check mark's space, so selected and unselected rows
        // keep the same layout.
        view.findViewById(R.id.iv_folder_check).setVisibility(
                position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        ImageView cover = view.findViewById(R.id.iv_folder_cover);
        if (folder.cover != null) {
            int size = activity.getResources().getDimensionPixelSize(R.dimen.take_photo_folder_cover);
            ChainedImageLoader.with(activity).load("file://" + folder.cover.path)
                    .placeholder(R.drawable.image_placeholder).override(size, size).centerCrop()
                    .lifecycle(activity).into(cover);
        } else {
            // Setting the placeholder when there is no cover also replaces any cover left on a
            // recycled row.
            cover.setImageResource(R.drawable.image_placeholder);
        }
        return view;
    }
}
