// Stand-in for the SkEgn speech evaluation SDK (not served): the options of one recording.
package com.stkouyu.setting;

import java.util.ArrayList;
import java.util.List;

public class RecordSetting {
    private String coreType;
    private String refText;
    private String coreProvideType = "cloud";
    private String dict_type;
    private String recordName;
    private String recordFilePath;
    private String audioType = "wav";
    private int slack;
    /**
     * serverTimeout, autoRetry, errIds and coreProvideType are only stored. This stub engine
     * contacts no server, so none of them changes how a recording behaves.
     */
    private int serverTimeout;
    private int duration;
    private int durationInterval;
    private boolean autoRetry;
    private List<String> errIds = new ArrayList<>();

    public RecordSetting() {
    }

    public RecordSetting(String coreType, String refText) {
        this.coreType = coreType;
        this.refText = refText;
    }

    public String getCoreType() { return coreType; }
    public void setCoreType(String coreType) { this.coreType = coreType; }
    public String getRefText() { return refText; }
    public void setRefText(String refText) { this.refText = refText; }
    public String getCoreProvideType() { return coreProvideType; }
    public void setCoreProvideType(String coreProvideType) { this.coreProvideType = coreProvideType; }
    public String getDict_type() { return dict_type; }
    public void setDict_type(String dict_type) { this.dict_type = dict_type; }
    public String getRecordName() { return recordName; }
    public void setRecordName(String recordName) { this.recordName = recordName; }
    public String getRecordFilePath() { return recordFilePath; }
    public void setRecordFilePath(String recordFilePath) { this.recordFilePath = recordFilePath; }
    public String getAudioType() { return audioType; }
    public void setAudioType(String audioType) { this.audioType = audioType; }
    public int getSlack() { return slack; }
    public void setSlack(int slack) { this.slack = slack; }
    public int getServerTimeout() { return serverTimeout; }
    public void setServerTimeout(int serverTimeout) { this.serverTimeout = serverTimeout; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getDurationInterval() { return durationInterval; }
    public void setDurationInterval(int durationInterval) { this.durationInterval = durationInterval; }
    public boolean isAutoRetry() { return autoRetry; }
    public void setAutoRetry(boolean autoRetry) { this.autoRetry = autoRetry; }
    public List<String> getErrIds() { return errIds; }
    public void setErrIds(List<String> errIds) { this.errIds = errIds; }
}
