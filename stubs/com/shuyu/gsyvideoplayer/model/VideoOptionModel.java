// Stand-in for GSYVideoPlayer's VideoOptionModel (not served): one player option (category, name, value)
// handed to GSYVideoManager.setOptionModelList.
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {
    final int category;
    final String name;
    final int value;

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }
}
