/*
 * Binds each course to a row. It sets the study label and subtitle, attaches a
 * CourseItemClickListener to the whole row, and loads the icon with Glide. It keeps the owning
 * CourseListActivity so that the listener can launch pages and show toasts through it.
 */
package com.zalravia.universal.ui.activity;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.CourseListEntity;
import com.zalravia.universal.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import unnamed.CenterCropTransform;
import unnamed.CourseHelper;
import unnamed.RoundedCornersTransform;

public class CourseListAdapter extends CommonAdapter<CourseListEntity.DatasBean> {

    public final CourseListActivity activity;

    public CourseListAdapter(CourseListActivity activity, Context context, int layoutId, List<CourseListEntity.DatasBean> datas) {
        super(context, layoutId, datas);

        this.activity = activity;
    }

    //供点击监听访问
    public static Context getAdapterContext(CourseListAdapter adapter) {
        // Both context getters return the context given to the constructor, which
        // CourseListActivity passes as itself.
        return adapter.mContext;
    }

    public static Context getListContext(CourseListAdapter adapter) {
        return adapter.mContext;
    }

    @Override
    public void convert(ViewHolder holder, final CourseListEntity.DatasBean bean, int position) {
        // The same CourseHelper check also decides whether CourseItemClickListener shows its trial
        // toast.
        String strStudy = CourseHelper.getInstance().isUniquePrefix(bean) ? "继续学习" : "免费试学";
        holder.setText(R.id.tv_study, strStudy).setText(R.id.tv_subtitle, bean.getSubtitle()).setOnClickListener(R.id.ll_total, new CourseItemClickListener(this, bean));

        ImageView img_learn = holder.getView(R.id.imgv);
        // Passing the activity to Glide.with ties the image load to that activity's lifecycle.
        Glide.with(CourseListActivity.getActivity(activity)).load(bean.getIcon()).transform(new CenterCropTransform(), new RoundedCornersTransform(mContext, 0)).into(img_learn);
    }
}
