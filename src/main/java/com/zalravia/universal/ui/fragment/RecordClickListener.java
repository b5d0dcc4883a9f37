/*
 * Handles the record button by checking the fragment's audio and storage permissions against the
 * host activity and requesting them through it when any is missing. When all are held, this
 * handler does nothing more.
 */
package com.zalravia.universal.ui.fragment;

import unnamed.PermissionUtilsKt;
import java.util.Arrays;
import java.util.ArrayList;
import android.view.View;

public class RecordClickListener implements View.OnClickListener {
    public final RecordItemAdapter adapter;

    public RecordClickListener(RecordItemAdapter recordItemAdapter) {
        adapter = recordItemAdapter;
    }

    @Override
    public void onClick(View view) {
        if (!PermissionUtilsKt.hasPermissions(ListeningMainMediaRecordFragment.hostActivityOf(adapter.fragment), new ArrayList<>(Arrays.asList(adapter.fragment.permissions)))) {
            ListeningMainMediaRecordFragment.activityOf(adapter.fragment).requestPermissions(adapter.fragment.permissions, (int) Math.random());
        }
    }
}
