/*
 * Holds one timed text document: a start and end time, the path of its source file, an ordered
 * list of lines (MessageBean), linked program info, a transform mode and a current line index.
 * Both the outer class and MessageBean implement Serializable so the whole object can be passed or
 * stored in one piece. Every field is set and read only through plain setters and getters; nothing
 * here checks that values agree with each other.
 */
package com.zalravia.common.bean;

import android.text.Spannable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalravia.library_model.db.ProgramInfoTable;

import java.io.Serializable;
import java.util.List;

import unnamed.TimeFormatter;
import unnamed.TransformMode;

public class LrcBean implements Serializable {
    private String start_time;
    private String end_time;
    private String lrcFilePath;
    private List<MessageBean> list_message;
    private ProgramInfoTable programInfo;
    /**
     * Defaults to TRANSFORM_DEFAULT, so getTransformMode returns that value until setTransformMode
     * is called.
     */
    private TransformMode mode = TransformMode.TRANSFORM_DEFAULT;
    /**
     * -1 means no line has been chosen yet; setCurrentPosition does not check the value against
     * the size of list_message, so callers must keep it in range.
     */
    private int currentPosition = -1;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public String getEnd_time() {
        return end_time;
    }


    public List<MessageBean> getList_message() {
        return list_message;
    }

    public String getLrcFilePath() {
        return lrcFilePath;
    }

    public ProgramInfoTable getProgramInfo() {
        return programInfo;
    }

    public String getStart_time() {
        return start_time;
    }

    public TransformMode getTransformMode() {
        return mode;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setList_message(List<MessageBean> list_message) {
        this.list_message = list_message;
    }

    public void setLrcFilePath(String lrcFilePath) {
        this.lrcFilePath = lrcFilePath;
    }

    public void setProgramInfo(ProgramInfoTable programInfo) {
        this.programInfo = programInfo;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTransformMode(TransformMode mode) {
        this.mode = mode;
    }

    /**
     * One entry of the list: start and end time strings, English and Chinese text, a selected
     * flag, a styled span and a record path.
     */
    public static class MessageBean implements Serializable{
        private String time_start;
        private String time_end;
        private String english;
        private String chinese;
        /**
         * transient, so Java serialization skips it and span is null after the object is read
         * back; callers must rebuild it from the text.
         */
        private transient Spannable span;
        private boolean isSelected = false;
        private String path_record;

        /**
         * Sets path_record to a non-null string so getPath_record does not return null unless
         * setPath_record(null) is called.
         */
        public MessageBean(){
            path_record = "";
        }

        public String getChinese() {
            return chinese;
        }

        public String getEnglish() {
            return english;
        }

        public String getPath_record() {
            return path_record;
        }

        public Spannable getSpan() {
            return span;
        }

        public String getTime_end() {
            return time_end;
        }

        public String getTime_start() {
            return time_start;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public void setPath_record(String path_record) {
            this.path_record = path_record;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSpan(Spannable span) {
            this.span = span;
        }

        public void setTime_end(String time_end) {
            this.time_end = time_end;
        }

        public void setTime_start(String time_start) {
            this.time_start = time_start;
        }

        @NonNull
        @Override
        public String toString() {
            // TextUtils.isEmpty is true for both null and zero-length strings, so either case
            // prints the word null; otherwise the time string is formatted through
            // TimeFormatter.parseTime.
            return "MessageBean{" +
                    "english ='" + english + '\'' +
                    ", chinese ='" + chinese + '\'' +
                    ", time_start ='" + ((TextUtils.isEmpty(time_start)) ? "null" : TimeFormatter.INSTANCE.parseTime(time_start)) + '\'' +
                    ", time_end ='" + ((TextUtils.isEmpty(time_end)) ? "null" : TimeFormatter.INSTANCE.parseTime(time_end)) + '\'' +
                    '}';
        }
    }
}
