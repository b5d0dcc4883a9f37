/*
 * Models a user response with a status code, a message and a DatasBean that carries the account's
 * profile fields. Only the nested DatasBean is Parcelable, so the profile can be handed between
 * Android components while the wrapper cannot. Its writeToParcel and Parcel constructor move
 * fourteen fields in the same order, and CREATOR rebuilds it through that constructor.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * UserEntity itself is not Parcelable; the Parcel imports serve the nested DatasBean.
 */
public class UserEntity {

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

    public static class DatasBean implements Parcelable {

        private String id;
        private String gender;
        private String password;
        private String username;
        private String name;
        private String mobile;
        private String mail;
        private String headPortrait;
        private String type;
        /**
         * login_time is a boxed Long and may be null, while register_time is a primitive long that
         * is 0 when unset; that is why the two use different Parcel calls.
         */
        private Long login_time;
        private long register_time;
        private String weixin_unionid;
        private String weixin_name;
        /**
         * vipFlag starts at 0 for beans made with the no-arg constructor; the Parcel constructor
         * overwrites it with the stored value.
         */
        private int vipFlag = 0;

        public String getGender() {
            return gender;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getId() {
            return id;
        }

        public Long getLogin_time() {
            return login_time;
        }

        public String getMail() {
            return mail;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getPassword() {
            return password;
        }

        public long getRegister_time() {
            return register_time;
        }

        public String getType() {
            return type;
        }

        public String getUsername() {
            return username;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        public String getWeixin_name() {
            return weixin_name;
        }

        public String getWeixin_unionid() {
            return weixin_unionid;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLogin_time(Long login_time) {
            this.login_time = login_time;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setRegister_time(long register_time) {
            this.register_time = register_time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVipFlag(int vipFlag) {
            this.vipFlag = vipFlag;
        }

        public void setWeixin_name(String weixin_name) {
            this.weixin_name = weixin_name;
        }

        public void setWeixin_unionid(String weixin_unionid) {
            this.weixin_unionid = weixin_unionid;
        }

        /**
         * 0 declares that the bean holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The fourteen writes map one-to-one onto the reads in DatasBean(Parcel), with no
            // field names stored, so any added field must go in at the same position on both
            // sides.
            dest.writeString(this.id);
            dest.writeString(this.gender);
            dest.writeString(this.password);
            dest.writeString(this.username);
            dest.writeString(this.name);
            dest.writeString(this.mobile);
            dest.writeString(this.mail);
            dest.writeString(this.headPortrait);
            dest.writeString(this.type);
            // writeValue stores a type tag before the number and a separate tag for null, so a
            // missing login time survives the round trip; the readValue call must stay at this
            // same position.
            dest.writeValue(this.login_time);
            dest.writeLong(this.register_time);
            dest.writeString(this.weixin_unionid);
            dest.writeString(this.weixin_name);
            dest.writeInt(this.vipFlag);
        }

        /**
         * Needed because declaring DatasBean(Parcel) removes Java's implicit no-arg constructor.
         */
        public DatasBean() {}
        public DatasBean(Parcel in) {
            this.id = in.readString();
            this.gender = in.readString();
            this.password = in.readString();
            this.username = in.readString();
            this.name = in.readString();
            this.mobile = in.readString();
            this.mail = in.readString();
            this.headPortrait = in.readString();
            this.type = in.readString();
            // readValue returns Object, so the result is cast back to Long; it is null when null
            // was written.
            this.login_time = (Long) in.readValue(Long.class.getClassLoader());
            this.register_time = in.readLong();
            this.weixin_unionid = in.readString();
            this.weixin_name = in.readString();
            this.vipFlag = in.readInt();
        }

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
