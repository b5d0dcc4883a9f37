/*
 * Full-screen popup that lists four modes and marks the one stored in AppPrefs as selected.
 * Tapping a row makes it the only selected row, saves its 1-based number and posts a
 * ModeChangedEvent on the default EventBus. The constructor inflates the layout, finds the views,
 * wires the back area and only then fills the list, because the later steps use the views
 * findViews sets. show() wraps the inflated content in a separate PopupWindow, and onClick
 * dismisses that instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.library_model.renrabex_entity.SimpleSelectedEntity;
import com.zalravia.universal.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ModeSelectPopup extends PopupWindow implements View.OnClickListener {

    public Context context;
    public View anchorView;
    /**
     * Inflated once in the constructor; every window that show() creates reuses it as its content.
     */
    public View contentView;

    public RecyclerView typeList;
    public RelativeLayout backLayout;

    /**
     * Holds four entries in list-position order after initData; the adapter renders this same
     * list, so changes appear after notifyDataSetChanged.
     */
    public List<SimpleSelectedEntity> entities = new ArrayList<>();
    public CommonAdapter adapter;

    public ModeSelectPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        contentView = View.inflate(context, R.layout.pop_intensive_type_select, null);
        findViews();
        setBackClickListener();
        initData();
    }

    /**
     * Builds four unselected rows, then selects the one that matches the stored type. A stored
     * value outside 1 to 4 leaves every row unselected.
     */
    public final void initData() {
        for (int i = 0; i < 4; i++) {
            SimpleSelectedEntity simpleSelectedEntity = new SimpleSelectedEntity();
            switch (i) {
                case 0:
                    simpleSelectedEntity.setStr("选择模式");
                    simpleSelectedEntity.setSelected(false);
                    break;
                case 1:
                    simpleSelectedEntity.setStr("输入模式");
                    simpleSelectedEntity.setSelected(false);
                    break;
                case 2:
                    simpleSelectedEntity.setStr("纸笔模式");
                    simpleSelectedEntity.setSelected(false);
                    break;
                case 3:
                    simpleSelectedEntity.setStr("点显模式");
                    simpleSelectedEntity.setSelected(false);
                    break;

            }
            entities.add(simpleSelectedEntity);
        }

        // Stored types are 1-based, list positions are 0-based
        int intensiveType = AppPrefs.getIntensiveType(context);

        // For example, a stored type of 3 selects entities index 2, the third row.
        switch (intensiveType) {
            case 1:
                entities.get(0).setSelected(true);
                break;
            case 2:
                entities.get(1).setSelected(true);
                break;
            case 3:
                entities.get(2).setSelected(true);
                break;
            case 4:
                entities.get(3).setSelected(true);
                break;
        }

        typeList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<SimpleSelectedEntity>(context, R.layout.item_selecte_intensive, entities) {

            @Override
            public void convert(ViewHolder holder, SimpleSelectedEntity simpleSelectedEntity, int position) {
                holder.setText(R.id.tv_str, simpleSelectedEntity.getStr());
                holder.setTextColorRes(R.id.tv_str, simpleSelectedEntity.isSelected() ? com.zalravia.common.R.color.ranran_blue : com.zalravia.common.R.color.ranran_textcolor);
                holder.setVisible(R.id.tv_select, simpleSelectedEntity.isSelected());
                holder.setVisible(com.zalravia.fanzhuan.R.id.tv_line, position != entities.size() - 1);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // Clears all other rows so that at most one stays selected, then redraws the whole
                // list.
                for (int i = 0; i < entities.size(); i++) {
                    entities.get(i).setSelected(i == position);
                }
                adapter.notifyDataSetChanged();
                // Maps positions 0 to 3 to stored types 1 to 4, the inverse of the mapping in
                // initData.
                switch (position) {
                    case 0:
                        AppPrefs.setIntensiveType(context, 1);
                        break;
                    case 1:
                        AppPrefs.setIntensiveType(context, 2);
                        break;
                    case 2:
                        AppPrefs.setIntensiveType(context, 3);
                        break;
                    case 3:
                        AppPrefs.setIntensiveType(context, 4);
                        break;
                }
                // Posted only after the new type is saved, so a subscriber that reads AppPrefs
                // sees the new value.
                EventBus.getDefault().post(new ModeChangedEvent(0));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

        typeList.setAdapter(adapter);


    }

    public final void setBackClickListener() {
        backLayout.setOnClickListener(this);
    }

    public final void findViews() {
        typeList = contentView.findViewById(R.id.recy_type);
        // The back area id comes from the common module's resources, not this module's R.
        backLayout = contentView.findViewById(com.zalravia.common.R.id.rl_back);
    }


    public PopupWindow popupWindow;

    /**
     * Sizes the window to the full display in pixels and anchors it at bottom center, so it covers
     * the screen.
     */
    public void show() {
        prepareWindow();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setOutsideTouchable(true);
        // A focusable popup takes key input, so Back goes to the window first.
        popupWindow.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0x30000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // This call replaces the translucent drawable set just before, so the window ends up
        // transparent.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public final void prepareWindow() {

    }

    @Override
    public void onClick(View view) {
        // Both ids dismiss the window that show() created, not this PopupWindow object itself.
        int id = view.getId();
        if (id == com.zalravia.common.R.id.rl_back) {
            popupWindow.dismiss();
        } else if (id == R.id.rl_cancel) {
            popupWindow.dismiss();
        }
    }
}
