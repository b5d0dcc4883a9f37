/*
 * Wraps one DatasBean payload with a message and an integer status. The payload holds several
 * string fields and two lists, vipCourses and vipInfos, that share the element type VipInfosBean.
 * Each entry in either list therefore has the same shape: class and term numbers, start and end
 * times as longs, a duration, a label and two string lists. Everything is stored as set, with no
 * checks, copies or derived values.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

public class ExtendUpdateEntity {

    private DatasBean datas;
    private String message;
    private int status;

    public DatasBean getDatas() {
        return datas;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DatasBean {

        /**
         * collection, history and subscribe are held as strings rather than numbers or lists; this
         * class does not parse them.
         */
        private String collection;
        private String history;
        private String id;
        private String subscribe;
        private String usersid;
        /**
         * Both lists use VipInfosBean; nothing here stops one entry from appearing in both lists
         * or keeps either list in any order.
         */
        private List<VipInfosBean> vipCourses;
        private List<VipInfosBean> vipInfos;

        public String getCollection() {
            return collection;
        }

        public String getHistory() {
            return history;
        }

        public String getId() {
            return id;
        }

        public String getSubscribe() {
            return subscribe;
        }

        public String getUsersid() {
            return usersid;
        }

        public List<VipInfosBean> getVipCourses() {
            return vipCourses;
        }

        public List<VipInfosBean> getVipInfos() {
            return vipInfos;
        }

        public void setCollection(String collection) {
            this.collection = collection;
        }

        public void setHistory(String history) {
            this.history = history;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSubscribe(String subscribe) {
            this.subscribe = subscribe;
        }

        public void setUsersid(String usersid) {
            this.usersid = usersid;
        }

        public void setVipCourses(List<VipInfosBean> vipCourses) {
            this.vipCourses = vipCourses;
        }

        public void setVipInfos(List<VipInfosBean> vipInfos) {
            this.vipInfos = vipInfos;
        }

        public static class VipInfosBean {

            private int classNo;
            private int term;
            /**
             * time_end and time_start are longs with no unit fixed by this class. Nothing checks
             * that the end comes after the start, and duration is stored separately rather than
             * computed from them.
             */
            private long time_end;
            private long time_start;
            private String vip_prefix;
            private int duration;
            /**
             * A text value kept beside time_end; this class never derives one from the other, so
             * the two can disagree.
             */
            private String time_end_label;
            /**
             * devices and deviceTimes are separate lists; nothing here keeps them the same length
             * or pairs their entries by index.
             */
            private List<String> devices;
            private List<String> deviceTimes;

            public int getClassNo() {
                return classNo;
            }

            public int getTerm() {
                return term;
            }

            public long getTime_end() {
                return time_end;
            }

            public long getTime_start() {
                return time_start;
            }

            public String getVip_prefix() {
                return vip_prefix;
            }

            public int getDuration() {
                return duration;
            }

            public String getTime_end_label() {
                return time_end_label;
            }

            public List<String> getDevices() {
                return devices;
            }

            public List<String> getDeviceTimes() {
                return deviceTimes;
            }

            public void setClassNo(int classNo) {
                this.classNo = classNo;
            }

            public void setTerm(int term) {
                this.term = term;
            }

            public void setTime_end(long time_end) {
                this.time_end = time_end;
            }

            public void setTime_start(long time_start) {
                this.time_start = time_start;
            }

            public void setVip_prefix(String vip_prefix) {
                this.vip_prefix = vip_prefix;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setTime_end_label(String time_end_label) {
                this.time_end_label = time_end_label;
            }

            public void setDevices(List<String> devices) {
                this.devices = devices;
            }

            public void setDeviceTimes(List<String> deviceTimes) {
                this.deviceTimes = deviceTimes;
            }

            /**
             * Prints only vip_prefix, time_end, devices and deviceTimes. classNo, term,
             * time_start, duration and time_end_label are left out, so two entries that differ
             * only in those fields print the same.
             */
            @Override
            public String toString() {
                return "VipInfosBean{" +
                        "vip_prefix='" + vip_prefix + '\'' +
                        ", time_end=" + time_end +
                        ", devices=" + devices +
                        ", deviceTimes=" + deviceTimes +
                        '}';
            }
        }
    }
}
