/*
 * Handles an intent routed to "/app/scheme" by reading its data URI and logging the scheme, host,
 * path and PlaybackFlags.PARAM_KEY query value. When the scheme equals PlaybackFlags.SCHEME and a
 * path is present, it picks a name from that query value and formats a path string from it, then
 * switches on the URI path.
 */
package com.zalravia.universal.others.flipped.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Locale;

import unnamed.MutedLog;
import unnamed.PlaybackFlags;

@Deprecated
@Route(path = "/app/scheme")
public class SchemeActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        MutedLog.INSTANCE.debug("SchemeActivity", "uri: " + uri + ", scheme: " + uri.getScheme() + ", host: " + uri.getHost() + ", path: " + uri.getPath() + ", query: " + uri.getQueryParameter(PlaybackFlags.PARAM_KEY));
        String name = null;
        if (uri.getScheme() != null && uri.getScheme().equals(PlaybackFlags.SCHEME) && uri.getPath() != null) {
            // If the query parameter is missing, the fixed name "HaHa" is used instead.
            name = uri.getQueryParameter(PlaybackFlags.PARAM_KEY) != null ? uri.getQueryParameter(PlaybackFlags.PARAM_KEY) : "HaHa";
            // The name becomes the first argument, ahead of "?path=...", and the comma-separated
            // part list is the second argument.
            String path = String.format(Locale.CHINA, "%1$s?path=/storage/emulated/0/flipped_english/unit1/&unit=TRUI10000001&part=TRPD10001&partList=%2$s", name, "TRPD10001,TRPD10002,TRPD10003,TRPD10004,TRPD10005,TRPD10006");
            // Despite its name, this holds the URI path, for example "/flutter/pageView".
            String host = uri.getPath();
            switch (host) {
                case "/flutter/pageView":
                default:
            }
        }
    }
}
