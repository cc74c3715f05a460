/*
 * A Parcelable carrier for an ean13 string, a labelmac string, an int storeId and a demoId string,
 * built from values or rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor must handle the fields in the same order (ean13, labelmac, storeId, demoId) and with
 * the same types. Otherwise values land in the wrong fields or the read fails.
 */
package com.melrelix.esl.client.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanEntiy implements Parcelable {
    private String ean13;
    private String labelmac;
    private int storeId;
    /**
     * Set only by the constructors and has no getter or setter, yet it still travels through the
     * Parcel.
     */
    private String demoId;

    public ScanEntiy(String ean13, String labelmac, int storeId, String demoId) {
        this.ean13 = ean13;
        this.labelmac = labelmac;
        this.storeId = storeId;
        this.demoId = demoId;
    }

    /**
     * Reads strings and the int in exactly the order writeToParcel writes them.
     */
    protected ScanEntiy(Parcel in) {
        ean13 = in.readString();
        labelmac = in.readString();
        storeId = in.readInt();
        demoId = in.readString();
    }

    public static final Creator<ScanEntiy> CREATOR = new Creator<ScanEntiy>() {
        @Override
        public ScanEntiy createFromParcel(Parcel in) {
            return new ScanEntiy(in);
        }

        @Override
        public ScanEntiy[] newArray(int size) {
            return new ScanEntiy[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public String getEan13() {
        return ean13;
    }

    public String getLabelmac() {
        return labelmac;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setEan13(String ean13) {
        this.ean13 = ean13;
    }

    public void setLabelmac(String labelmac) {
        this.labelmac = labelmac;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ean13);
        dest.writeString(labelmac);
        dest.writeInt(storeId);
        dest.writeString(demoId);
    }
}
