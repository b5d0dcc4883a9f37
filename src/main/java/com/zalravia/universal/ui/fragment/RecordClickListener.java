package com.zalravia.universal.ui.fragment;

import android.view.View;

public class RecordClickListener implements View.OnClickListener {
    public final RecordItemAdapter adapter;

    public RecordClickListener(RecordItemAdapter recordItemAdapter) {
        adapter = recordItemAdapter;
    }

    @Override
    public void onClick(View view) {
        // Permissions are only requested when some are missing. With all of them granted, the tap
        // does nothing here.
        if (!ListeningMainMediaRecordFragment.hostActivityOf(adapter.fragment).hasPermissions(adapter.fragment.permissions)) {
            ListeningMainMediaRecordFragment.activityOf(adapter.fragment).requestPermissions(adapter.fragment.permissions, (int) Math.random());
        }
    }
}
