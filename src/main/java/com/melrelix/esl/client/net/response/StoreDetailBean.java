/*
 * Holds one store's id, name, address, image and active flag. Equality covers all five fields, and
 * the Parcelable form writes and reads them in one fixed order.
 */
package com.melrelix.esl.client.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One store. Parcelable, so it travels as the "storeInfo" extra; writeToParcel and the Parcel
 * constructor use the same field order.
 */
public class StoreDetailBean implements Parcelable {

    private int id;
    private String name;
    private String address;
    private String image;
    private boolean active;

    public StoreDetailBean() {
    }

    protected StoreDetailBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        image = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        active = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild a store from a Parcel.
     */
    public static final Creator<StoreDetailBean> CREATOR = new Creator<StoreDetailBean>() {
        @Override
        public StoreDetailBean createFromParcel(Parcel in) {
            return new StoreDetailBean(in);
        }

        @Override
        public StoreDetailBean[] newArray(int size) {
            return new StoreDetailBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StoreDetailBean that = (StoreDetailBean) o;
        // Two stores are equal only if all five fields match, so the same id with a changed name
        // counts as a different store in contains or removeAll.
        return id == that.id && active == that.active && Objects.equals(name, that.name)
                && Objects.equals(address, that.address) && Objects.equals(image, that.image);
    }

    @Override
    public int hashCode() {
        // This uses the same fields as equals, so equal stores hash alike in sets and maps.
        return Objects.hash(id, name, address, image, active);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: an int, three strings, then the byte.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(image);
        dest.writeByte((byte) (active ? 1 : 0));
    }
}
