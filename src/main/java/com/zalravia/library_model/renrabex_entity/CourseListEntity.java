/*
 * Holds a message, a status code and a list of course entries; each entry carries display text,
 * three price strings, rules, banners, a type code and an order state. Only the inner DatasBean is
 * Parcelable: writeToParcel writes twelve strings and two ints in a fixed order and the Parcel
 * constructor reads the same sequence back, so a course entry can pass between Android components.
 * The outer wrapper is not Parcelable and hands out its list by reference.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseListEntity {

    private String message;


    /**
     * getDatas returns this same list; changes by a caller are visible through the entity.
     */
    private List<DatasBean> datas;
    private int status;

    public String getMessage() {
        return message;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DatasBean implements Parcelable {

        private String course_banners;
        private String description;
        private String icon;
        private String id;
        private String prefix;
        /**
         * Prices are strings, so any sum or comparison needs parsing first; price, price_des and
         * price_normal are independent and none is computed from another.
         */
        private String price;
        private String rules;
        private String subtitle;
        private String title;
        private String total_score;

        /**
         * These constants sit beside type but nothing in this class compares type with them; type
         * starts at 0, which equals Type_Course_Old, so an entry whose type was never set reads as
         * that value.
         */
        public static final int Type_Course_Old = 0;
        public static final int Type_Course_Nce = 1;
        private int type;
        private String price_des;
        private String price_normal;

        /**
         * Carried through the parcel as an int like type; stays 0 until set.
         */
        private int orderState;

        /**
         * Kept explicitly because the Parcel constructor would otherwise remove the implicit
         * no-argument one.
         */
        public DatasBean() {
        }


        public String getCourse_banners() {
            return course_banners;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public int getOrderState() {
            return orderState;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice_des() {
            return price_des;
        }

        public String getPrice_normal() {
            return price_normal;
        }

        public String getRules() {
            return rules;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal_score() {
            return total_score;
        }

        public int getType() {
            return type;
        }

        public void setCourse_banners(String course_banners) {
            this.course_banners = course_banners;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPrice_des(String price_des) {
            this.price_des = price_des;
        }

        public void setPrice_normal(String price_normal) {
            this.price_normal = price_normal;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal_score(String total_score) {
            this.total_score = total_score;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            // Zero: no file descriptors in the written data.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (id, title, prefix, icon, subtitle, description, price, total_score,
            // rules, course_banners, type, price_des, price_normal, orderState) is not the field
            // order and must match DatasBean(Parcel) exactly; moving the type write after
            // price_des, for instance, would make the reader take an int from a string slot and
            // misalign everything after it.
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.prefix);
            dest.writeString(this.icon);
            dest.writeString(this.subtitle);
            dest.writeString(this.description);
            dest.writeString(this.price);
            dest.writeString(this.total_score);
            dest.writeString(this.rules);
            dest.writeString(this.course_banners);
            // type and orderState are the only int slots; reading either with readString, or a
            // string slot with readInt, would shift every later field.
            dest.writeInt(this.type);
            dest.writeString(this.price_des);
            dest.writeString(this.price_normal);
            dest.writeInt(this.orderState);
        }

        /**
         * Reads in the same order writeToParcel wrote; null strings come back as null.
         */
        public DatasBean(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.prefix = in.readString();
            this.icon = in.readString();
            this.subtitle = in.readString();
            this.description = in.readString();
            this.price = in.readString();
            this.total_score = in.readString();
            this.rules = in.readString();
            this.course_banners = in.readString();
            this.type = in.readInt();
            this.price_des = in.readString();
            this.price_normal = in.readString();
            this.orderState = in.readInt();
        }

        /**
         * The Android framework finds this field by name to recreate entries; newArray leaves
         * every slot null.
         */
        public static final Creator<DatasBean> CREATOR = new Creator<DatasBean>() {
            @Override
            public DatasBean createFromParcel(Parcel source) {
                return new DatasBean(source);
            }

            @Override
            public DatasBean[] newArray(int size) {
                return new DatasBean[size];
            }
        };
    }
}
