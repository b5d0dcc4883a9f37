/*
 * Feeds DiffUtil the old and new SysQuestionListReply lists so it can work out what changed
 * between them. Both lists are public fields that must be set before the diff runs.
 */
package com.zalravia.universal.others.flipped.util;

import androidx.recyclerview.widget.DiffUtil;

import com.zalravia.universal.others.flipped.bean.SysQuestionListReply;

import java.util.List;

public class DiffCallBack extends DiffUtil.Callback{
    public List<SysQuestionListReply> oldList;
    public List<SysQuestionListReply> newList;

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so a missing old list makes every new item an insertion.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // 老集合中的Item 和 新集合中的Item 是否代表同一个对象
        return oldList.get(oldItemPosition).getId().equals(newList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // 如果areItemsTheSame(int oldItemPosition, int newItemPosition) 返回ture，该方法才会调用
        SysQuestionListReply oldBean = oldList.get(oldItemPosition);
        SysQuestionListReply newBean = newList.get(newItemPosition);
        // Only the prefix is compared, so items with the same id and prefix count as unchanged
        // even if other fields differ.
        if (!oldBean.getPrefix().equals(newBean.getPrefix())) {
            return false;//如果有内容不同，就返回false
        }
        return true;//默认两个data内容是相同的
    }
}
