/*
 * Shows a list of cached program items passed in through the fragment arguments, labelling each
 * row with its subtitle kind, media kind and size, and marking the row whose filename matches the
 * remembered one. onCreateView injects the views, reads the arguments, subscribes to status events
 * and then builds the adapter. The event handler, the delete button and row taps all work on the
 * same `datas` list. Tapping a row runs a network check and opens the program list, while the
 * delete button removes the lesson and its row. The bus subscription is dropped in onDestroy.
 */
package com.zalravia.universal.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.base.BaseUI;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.LessonFiles;
import unnamed.FileSizeFormatter;
import unnamed.ProgramLauncher;
import unnamed.NetworkChecker;
import unnamed.DownloadConfirmDialog;
import unnamed.PrefsHelper;
import unnamed.StatusRecord;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;

@ContentView(R.layout.fragment_category_program_item)
public class CategoryProgramItemCacheFragment extends BaseFragment {
    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;
    @ViewInject(R.id.tv_loading)
    public TextView loadingText;
    public String prefix;
    public String subCategory;
    public int type;
    public List<CategoryProgramItemEntity.DatasBean> datas = new ArrayList<>();
    public CommonAdapter adapter;
    public Subscription busSubscriber;
    /**
     * Filename read from preferences under prefix + "_memory_filename"; a row whose filename
     * equals it is shown as last listened.
     */
    public String memoryFilename;
    /**
     * Order flag last applied to datas; a status event with a different isEnabled value reverses
     * the list and updates this.
     */
    public boolean reversed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        readArguments();
        subscribeEvents();
        // Builds the adapter, which needs the recyclerView injected above, so injection must come
        // first.
        initList();
        loadingText.setVisibility(View.GONE);
        return view;
    }


    public final void subscribeEvents() {
        // Drops any earlier subscription so that a second onCreateView does not leave two handlers
        // reversing the same list.
        SubscriptionManager.unsubscribe(busSubscriber);
        busSubscriber = EventBus.getDefault().toObservable(StatusRecord.class).subscribe(statusRecord -> {
            if (!statusRecord.getText().equals(subCategory))
                return;    //其他音频播放 的记忆状态 不用更新

            // Only records with count 1 change the order or refresh the list; all others are
            // ignored.
            if (statusRecord.getCount() == 1) {
                boolean r = statusRecord.isEnabled();
                // Reversing only on a change keeps repeated identical events from flipping the
                // list back, e.g. reversed true, enabled false reverses once and sets false, and a
                // second enabled false does nothing.
                if (r != reversed) {
                    reversed = r;
                    Collections.reverse(datas);
                }
                // Events can arrive before initList has created the adapter, since the
                // subscription is made first.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
        SubscriptionManager.register(busSubscriber);
    }


    public final void readArguments() {
        prefix = getArguments().getString("key_Intent_Prefix");
        // With an empty prefix the method returns here, leaving subCategory, type and
        // memoryFilename at null, 0 and null, so no row is marked last and every row reads as
        // audio.
        if (TextUtils.isEmpty(prefix)) {
            return;
        }
        prefix = prefix.trim();
        subCategory = getArguments().getString("key_Intent_SubCategory");
        type = getArguments().getInt("key_Intent_Type", 0);
        memoryFilename = PrefsHelper.getString(prefix + "_memory_filename", getActivity());
    }

    /**
     * Linear search by filename that returns the first match, or -1 when no item has that
     * filename.
     */
    public final int indexOfItem(CategoryProgramItemEntity.DatasBean item) {
        for (int i = 0; i < datas.size(); i++) {
            if (item.getFilename().equals(datas.get(i).getFilename())) {
                return i;
            }
        }
        return -1;
    }


    public void selectItem(int idx) {
        try {
            if (idx < datas.size() && datas.size() != 0) {
                List<CategoryProgramItemEntity.DatasBean> temp = new ArrayList<>();
                // temp holds the same item objects, so setting their selected flags marks only
                // position idx in datas itself.
                temp.addAll(datas);
                for (int i = 0; i < temp.size(); i++) {
                    temp.get(i).setSelected(i == idx);
                }
                // When the check returns true the list opens at once; otherwise the listener opens
                // it after the user confirms.
                boolean r = NetworkChecker.checkNetworkForDownload(getActivity(), datas.get(idx), new DownloadConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ProgramLauncher.openProgramList(getActivity(), type, datas, false);
                    }
                });
                if (r) {
                    ProgramLauncher.openProgramList(getActivity(), type, datas, false);
                }
            } else {
                showToast3(getString(R.string.hazy_error_notice_refresh));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            showToast3(getString(R.string.hazy_error_notice_refresh));
        }
    }

    public final void initList() {
        initAdapter();
    }

    public final void initAdapter() {
        // Replaces the empty default list with the list from the arguments; later reverses and
        // removals change this list in place and only notify the adapter.
        datas = getArguments().getParcelableArrayList("Key_Intent_List");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        (adapter = new CommonAdapter<CategoryProgramItemEntity.DatasBean>(getActivity(), R.layout.item_programe_item_cache_extend, datas) {
            @Override
            public void convert(ViewHolder holder, CategoryProgramItemEntity.DatasBean o, int position) {
                String name = o.getTitle();
                String type = "";
                // Type 1 gets the "double" label, 0 the "none" label and any other value the
                // "single" label.
                switch (o.getType()) {
                    case 1:
                        type = getActivity().getResources().getString(R.string.elrivio_programe_item_double);
                        break;
                    case 0:
                        type = getActivity().getResources().getString(R.string.elrivio_programe_item_none);
                        break;
                    default:
                        type = getActivity().getResources().getString(R.string.elrivio_programe_item_single);
                        break;
                }
                // Uses the fragment's type field, hidden by the local of the same name: 0 gives
                // audio, anything else video.
                String mediaType = CategoryProgramItemCacheFragment.this.type == 0 ? "音频" : "视频";

                holder.setText(R.id.tv_type_lrc, type);
                holder.setText(R.id.tv_type_mp3, mediaType);
                holder.setText(R.id.tv_content, name);
                // Size is multiplied by 1000 before formatting, e.g. 2048 is passed as 2,048,000.
                holder.setText(R.id.tv_size, FileSizeFormatter.format(o.getSize() * 1000));
                // Recomputed on each bind, so the marker follows the current memoryFilename.
                o.setLastListen(o.getFilename().equals(memoryFilename));
                holder.setVisible(R.id.tv_last, o.isLastListen());

                // The item is stored on the view so that the delete click reads the row's own item
                // rather than a position that may have shifted.
                holder.setTag(R.id.rl_del, datas.get(position));
                holder.setOnClickListener(R.id.rl_del, v -> {
                    CategoryProgramItemEntity.DatasBean t = (CategoryProgramItemEntity.DatasBean) v.getTag();
                    LessonFiles.deleteLesson(t);
                    // The index is looked up before removal; afterwards the item is gone and a
                    // full refresh would be needed.
                    int idx = indexOfItem(t);
                    datas.remove(t);
                    BaseUI.showDefaultTag("找到的删除位置为 " + idx);
                    if (-1 != idx) {
                        adapter.notifyItemRemoved(idx);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        }).setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                selectItem(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses are not consumed.
                return false;
            }
        });

        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        // Stops the handler so that it no longer reverses datas or notifies the adapter after the
        // fragment is gone.
        SubscriptionManager.unsubscribe(busSubscriber);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row from the current items when the fragment returns to view.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }
}
