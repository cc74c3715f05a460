/*
 * A Parcelable screen size made of a diagonal inch value and integer width and height. The no-arg
 * constructor leaves all three at zero for the setters to fill. CREATOR rebuilds an instance by
 * reading one double and then two ints, in the order writeToParcel wrote them.
 */
package com.melrelix.esl.client.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenSizeBean implements Parcelable {

    private double inch;
    private int width;
    private int height;

    public int getHeight() {
        return height;
    }

    public double getInch() {
        return inch;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInch(double inch) {
        this.inch = inch;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public ScreenSizeBean() {
    }

    /**
     * Reads must follow the order used by writeToParcel: inch, then width, then height. Swapping
     * the two int reads would silently transpose the dimensions, with no error raised.
     */
    protected ScreenSizeBean(Parcel in) {
        inch = in.readDouble();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<ScreenSizeBean> CREATOR = new Creator<ScreenSizeBean>() {
        @Override
        public ScreenSizeBean createFromParcel(Parcel in) {
            return new ScreenSizeBean(in);
        }

        @Override
        public ScreenSizeBean[] newArray(int size) {
            return new ScreenSizeBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(inch);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
