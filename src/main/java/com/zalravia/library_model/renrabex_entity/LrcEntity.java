/*
 * Holds a parsed list of timed subtitle lines plus an int status. Each line carries its text and
 * also mutable display state for a list row: a recording path, a score, two button status codes
 * and four flags. Both classes are Serializable, so they can be passed or stored whole, but the
 * span field is transient and drops out. Rows are changed in place through the setters, so every
 * holder of the same list sees the new flags.
 */
package com.zalravia.library_model.renrabex_entity;

import android.text.Spannable;

import java.io.Serializable;
import java.util.List;

/**
 * A parsed subtitle file: its lines and ECStatus, 1002 when enough lines carry Chinese, else 1001.
 */
public class LrcEntity implements Serializable {
    private List<BaseMessageEntity> list_message;
    /**
     * A plain int with no check here; it defaults to 0 when never set.
     */
    private int ECStatus;

    public List<BaseMessageEntity> getList_message() {
        return list_message;
    }

    public void setList_message(List<BaseMessageEntity> list_message) {
        this.list_message = list_message;
    }

    public int getECStatus() {
        return ECStatus;
    }

    public void setECStatus(int ECStatus) {
        this.ECStatus = ECStatus;
    }

    /**
     * One subtitle line with its times and texts, and the state of its row on the record screens.
     */
    public static class BaseMessageEntity implements Serializable {
        /**
         * Times are kept as strings, not numbers, so any comparison or seek needs the caller to
         * parse them first.
         */
        private String time_start;
        private String time_end;
        private String english;
        private String chinese;
        /**
         * Transient, so Java serialization skips the Spannable. After deserialization it is null,
         * and the reader must rebuild it.
         */
        private transient Spannable span;
        /**
         * Starts non-null, so length or equals calls on it need no null guard until a caller sets
         * null.
         */
        private String path_record = "";
        private int score;
        private int left_bt_status;
        private int right_bt_status;
        private boolean isSelected;
        private boolean isPlaying;
        private boolean isRecording;
        private boolean isRecorded;

        public String getTime_start() {
            return time_start;
        }

        public void setTime_start(String time_start) {
            this.time_start = time_start;
        }

        public String getTime_end() {
            return time_end;
        }

        public void setTime_end(String time_end) {
            this.time_end = time_end;
        }

        public String getEnglish() {
            return english;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public String getChinese() {
            return chinese;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public Spannable getSpan() {
            return span;
        }

        public String getPath_record() {
            return path_record;
        }

        public void setPath_record(String path_record) {
            this.path_record = path_record;
        }

        public int getScore() {
            return score;
        }

        public int getLeft_bt_status() {
            return left_bt_status;
        }

        public void setLeft_bt_status(int left_bt_status) {
            this.left_bt_status = left_bt_status;
        }

        public int getRight_bt_status() {
            return right_bt_status;
        }

        public void setRight_bt_status(int right_bt_status) {
            this.right_bt_status = right_bt_status;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }

        public boolean isRecording() {
            return isRecording;
        }

        public void setIsRecording(boolean isRecording) {
            this.isRecording = isRecording;
        }

        public boolean isRecorded() {
            return isRecorded;
        }

        public void setIsRecorded(boolean isRecorded) {
            this.isRecorded = isRecorded;
        }
    }
}
