/*
 * Holds a list of items with a message and an integer status. Only the inner DatasBean is
 * Parcelable, so a single item can be passed between Android components while the outer wrapper
 * cannot. writeToParcel and the Parcel constructor move the ten fields in one shared order, and
 * CREATOR rebuilds items through that constructor. programItem travels through Java serialization
 * rather than field-by-field parceling.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DiscoverBannerEntity {

    private String message;
    private int status;
    private List<DatasBean> datas;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean implements Parcelable {

        private String prefix;
        private String img_url;
        private int type;
        private String ad_url;
        private int category;
        /**
         * The only field that is neither a string nor an int, and the only one written with
         * writeSerializable.
         */
        private CategoryProgramItemEntity.DatasBean programItem;
        private String title;
        private String description;
        private String parent_title;
        private String label;

        public String getAd_url() {
            return ad_url;
        }

        public int getCategory() {
            return category;
        }

        public String getDescription() {
            return description;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getLabel() {
            return label;
        }

        public String getParent_title() {
            return parent_title;
        }

        public String getPrefix() {
            return prefix;
        }

        public CategoryProgramItemEntity.DatasBean getProgramItem() {
            return programItem;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setAd_url(String ad_url) {
            this.ad_url = ad_url;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setParent_title(String parent_title) {
            this.parent_title = parent_title;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setProgramItem(CategoryProgramItemEntity.DatasBean programItem) {
            this.programItem = programItem;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Returns 0, meaning the flattened form holds no file descriptors.
         */
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads prefix, img_url, type, ad_url, category, programItem,
            // title, description, parent_title and label in exactly this sequence; a mismatch
            // shifts every later read.
            dest.writeString(this.prefix);
            dest.writeString(this.img_url);
            dest.writeInt(this.type);
            dest.writeString(this.ad_url);
            dest.writeInt(this.category);
            // writeSerializable takes a Serializable, so this compiles only because the item type
            // implements that interface; a null programItem is written as null and read back as
            // null.
            dest.writeSerializable(this.programItem);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.parent_title);
            dest.writeString(this.label);
        }

        /**
         * Leaves every field at its default so that setters can fill it in; it has to be declared
         * because the Parcel constructor would otherwise be the only one.
         */
        public DatasBean() {
        }

        public DatasBean(Parcel in) {
            this.prefix = in.readString();
            this.img_url = in.readString();
            this.type = in.readInt();
            this.ad_url = in.readString();
            this.category = in.readInt();
            // readSerializable returns a Serializable, hence the cast; the bytes must come from
            // the matching write in writeToParcel.
            this.programItem = (CategoryProgramItemEntity.DatasBean) in.readSerializable();
            this.title = in.readString();
            this.description = in.readString();
            this.parent_title = in.readString();
            this.label = in.readString();
        }

        /**
         * Static factory Android uses to rebuild items from a parcel; newArray returns a
         * null-filled array of the requested size.
         */
        public static final Creator<DatasBean> CREATOR = new Creator<DatasBean>() {
            public DatasBean createFromParcel(Parcel source) {
                return new DatasBean(source);
            }

            public DatasBean[] newArray(int size) {
                return new DatasBean[size];
            }
        };
    }
}
