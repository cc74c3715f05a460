/*
 * Holds sample texts for label2 to label18 and moves them between screens as a Parcelable.
 * writeToParcel writes the seventeen strings in field order, and the Parcel constructor reads them
 * back in that same order through CREATOR.
 */
package com.melrelix.esl.client.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sample values a template is previewed with. Parcelable, so it goes into a Bundle; label2 to
 * label18 are written and read in the same order.
 */
public class PreviewingBean implements Parcelable {

    private String label2;
    private String label3;
    private String label4;
    private String label5;
    private String label6;
    private String label7;
    private String label8;
    private String label9;
    private String label10;
    private String label11;
    private String label12;
    private String label13;
    private String label14;
    private String label15;
    private String label16;
    private String label17;
    private String label18;

    /**
     * Every label starts null; this class has no setters.
     */
    public PreviewingBean() {
    }

    /**
     * The reads must mirror writeToParcel one for one. A swapped or skipped line shifts every
     * later label into the wrong field without any error.
     */
    protected PreviewingBean(Parcel in) {
        // A null written by writeString reads back as null.
        label2 = in.readString();
        label3 = in.readString();
        label4 = in.readString();
        label5 = in.readString();
        label6 = in.readString();
        label7 = in.readString();
        label8 = in.readString();
        label9 = in.readString();
        label10 = in.readString();
        label11 = in.readString();
        label12 = in.readString();
        label13 = in.readString();
        label14 = in.readString();
        label15 = in.readString();
        label16 = in.readString();
        label17 = in.readString();
        label18 = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name when unparceling; without it, reading
     * the object from a Bundle fails.
     */
    public static final Creator<PreviewingBean> CREATOR = new Creator<PreviewingBean>() {
        @Override
        public PreviewingBean createFromParcel(Parcel in) {
            return new PreviewingBean(in);
        }

        @Override
        public PreviewingBean[] newArray(int size) {
            // This only allocates the array; the framework fills it.
            return new PreviewingBean[size];
        }
    };

    public String getLabel2() {
        return label2;
    }

    public String getLabel3() {
        return label3;
    }

    public String getLabel4() {
        return label4;
    }

    public String getLabel5() {
        return label5;
    }

    public String getLabel6() {
        return label6;
    }

    public String getLabel7() {
        return label7;
    }

    public String getLabel8() {
        return label8;
    }

    public String getLabel9() {
        return label9;
    }

    public String getLabel10() {
        return label10;
    }

    public String getLabel11() {
        return label11;
    }

    public String getLabel12() {
        return label12;
    }

    public String getLabel13() {
        return label13;
    }

    public String getLabel14() {
        return label14;
    }

    public String getLabel15() {
        return label15;
    }

    public String getLabel16() {
        return label16;
    }

    public String getLabel17() {
        return label17;
    }

    public String getLabel18() {
        return label18;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new label must go in here and in the Parcel constructor at the same position.
        dest.writeString(label2);
        dest.writeString(label3);
        dest.writeString(label4);
        dest.writeString(label5);
        dest.writeString(label6);
        dest.writeString(label7);
        dest.writeString(label8);
        dest.writeString(label9);
        dest.writeString(label10);
        dest.writeString(label11);
        dest.writeString(label12);
        dest.writeString(label13);
        dest.writeString(label14);
        dest.writeString(label15);
        dest.writeString(label16);
        dest.writeString(label17);
        dest.writeString(label18);
    }
}
