/*
 * Holds a list of SceneBean dialogue entries and a position string, and makes them Parcelable. The
 * scene list is written as a typed list and read back through SceneBean's own CREATOR, so
 * SceneBean must itself be Parcelable, and its own write order governs its part of the stream.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A scene step of a course: its dialogue lines and the scene's number as text.
 */
public class CourseCommonSceneEntity implements Parcelable {
    private List<CourseGsonSceneEntity.SceneBean> scene;
    private String str_pos;

    public List<CourseGsonSceneEntity.SceneBean> getScene() {
        return scene;
    }

    public void setScene(List<CourseGsonSceneEntity.SceneBean> scene) {
        this.scene = scene;
    }

    public String getStr_pos() {
        return str_pos;
    }

    public void setStr_pos(String str_pos) {
        this.str_pos = str_pos;
    }

    public CourseCommonSceneEntity() {
    }

    protected CourseCommonSceneEntity(Parcel in) {
        // A null list written by writeTypedList comes back as null here, and an empty one comes
        // back as an empty ArrayList. The read order mirrors writeToParcel: the list first, then
        // str_pos.
        this.scene = in.createTypedArrayList(CourseGsonSceneEntity.SceneBean.CREATOR);
        this.str_pos = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.scene);
        dest.writeString(this.str_pos);
    }

    public static final Parcelable.Creator<CourseCommonSceneEntity> CREATOR = new Parcelable.Creator<CourseCommonSceneEntity>() {
        @Override
        public CourseCommonSceneEntity createFromParcel(Parcel source) {
            return new CourseCommonSceneEntity(source);
        }

        @Override
        public CourseCommonSceneEntity[] newArray(int size) {
            return new CourseCommonSceneEntity[size];
        }
    };
}
