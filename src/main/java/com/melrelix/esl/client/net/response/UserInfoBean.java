/*
 * Holds a user-info response: an integer error code plus a body with the account's fields. The
 * body can travel between Android components as a Parcelable, which is how StoreActivity receives
 * it as the "userInfo" Intent extra. writeToParcel writes the fields in one fixed order, and the
 * Parcel constructor reads them back in that same order.
 */
package com.melrelix.esl.client.net.response;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoBean {

    private BodyBean body;
    /**
     * Defaults to 0 when setErrcode is never called.
     */
    private int errcode;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * Account fields of the response. It is Parcelable so it can be put in an Intent and rebuilt
     * on the other side by CREATOR.
     */
    public static class BodyBean implements Parcelable {

        private String uuid;
        private String password;
        private boolean active;
        private String email;
        private int storeId;
        private String image;
        private String nickName;
        private String name;
        private long loginTime;
        private long createTime;
        private long updateTime;
        private String role;

        public BodyBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field in one method but not the other shifts every later read; for example,
         * an extra string written before storeId would make readInt consume the wrong bytes.
         */
        protected BodyBean(Parcel in) {
            uuid = in.readString();
            password = in.readString();
            // Any nonzero byte means true, matching the 1 or 0 byte written by writeToParcel.
            active = in.readByte() != 0;
            email = in.readString();
            storeId = in.readInt();
            image = in.readString();
            nickName = in.readString();
            name = in.readString();
            loginTime = in.readLong();
            createTime = in.readLong();
            updateTime = in.readLong();
            role = in.readString();
        }

        /**
         * Used by Parcel and Intent.getParcelableExtra to rebuild a body from parcel data;
         * newArray supplies typed arrays of bodies.
         */
        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel in) {
                return new BodyBean(in);
            }

            @Override
            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(long loginTime) {
            this.loginTime = loginTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uuid);
            dest.writeString(password);
            // active is packed as a single byte, 1 for true and 0 for false, which the constructor
            // turns back into a boolean.
            dest.writeByte((byte) (active ? 1 : 0));
            dest.writeString(email);
            dest.writeInt(storeId);
            dest.writeString(image);
            dest.writeString(nickName);
            dest.writeString(name);
            dest.writeLong(loginTime);
            dest.writeLong(createTime);
            dest.writeLong(updateTime);
            dest.writeString(role);
        }
    }
}
