/*
 * Holds one goods record as exchanged with the server and passed between Android components. Gson
 * fills and serializes it through its fields. The Parcel constructor and writeToParcel carry it
 * across Parcels in one fixed order. clone, equals and hashCode treat all 29 fields as its value,
 * and the getters and setters are plain field access with no checks.
 */
package com.melrelix.esl.client.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class GoodsDetailBean implements Parcelable, Cloneable{
    /**
     * Every text field is a String that Gson fills from the JSON key of the same name. A key
     * missing from the JSON leaves the field null.
     */
    private String  id;
    private String  barcode;
    private String  qrcode;
    /**
     * label1 to label18 are slots whose meaning this class does not fix. All of them are compared,
     * hashed, parcelled and printed like the other fields.
     */
    private String  label1;
    private String  label2;
    private String  label3;
    private String  label4;
    private String  label5;
    private String  label6;
    private String  label7;
    private String  label8;
    private String  label9;
    private String  label10;
    private String  label11;
    private String  label12;
    private String  label13;
    private String  label14;
    private String  label15;
    private String  label16;
    private String  label17;
    private String  label18;
    /**
     * photo1 to photo5 are plain strings; nothing here checks their form.
     */
    private String  photo1;
    private String  photo2;
    private String  photo3;
    private String  photo4;
    private String  photo5;
    private String  status;


    /**
     * These stay 0 when the JSON has no such key, because Gson creates the object through the
     * no-arg constructor and then sets only the keys present.
     */
    private long createTime;
    private long updateTime;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: 27 strings, then the two
     * longs. Adding, removing or moving a field on one side without the other shifts every later
     * read, so the following values land in the wrong fields.
     */
    protected GoodsDetailBean(Parcel in) {
        id = in.readString();
        barcode = in.readString();
        qrcode = in.readString();
        label1 = in.readString();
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
        photo1 = in.readString();
        photo2 = in.readString();
        photo3 = in.readString();
        photo4 = in.readString();
        photo5 = in.readString();
        status = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    /**
     * Lets Parcel and Bundle code rebuild the object through the Parcel constructor. newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<GoodsDetailBean> CREATOR = new Creator<GoodsDetailBean>() {
        @Override
        public GoodsDetailBean createFromParcel(Parcel in) {
            return new GoodsDetailBean(in);
        }

        @Override
        public GoodsDetailBean[] newArray(int size) {
            return new GoodsDetailBean[size];
        }
    };

    /**
     * super.clone() already makes a field-by-field shallow copy, so a field added later is copied
     * even without a line here. The copy shares the same String references, and since Strings are
     * immutable, neither object can alter them through the other. The method is protected, so only
     * this package and subclasses can call it. CloneNotSupportedException does not arise because
     * the class implements Cloneable.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        GoodsDetailBean clone = (GoodsDetailBean) super.clone();
        clone.id = id ;
        clone.label1 = label1 ;
        clone.label2 = label2 ;
        clone.label3 = label3 ;
        clone.label4 = label4 ;
        clone.label5 = label5 ;
        clone.label6 = label6 ;
        clone.label7 = label7 ;
        clone.label8 = label8 ;
        clone.label9 = label9 ;
        clone.label10 = label10 ;
        clone.label11 = label11 ;
        clone.label12 = label12 ;
        clone.label13 = label13 ;
        clone.label14 = label14 ;
        clone.label15 = label15 ;
        clone.label16 = label16 ;
        clone.label17 = label17 ;
        clone.label18 = label18 ;
        clone.barcode = barcode ;
        clone.qrcode = qrcode ;
        clone.photo1 = photo1 ;
        clone.photo2 = photo2 ;
        clone.photo3 = photo3 ;
        clone.photo4 = photo4 ;
        clone.status = status;
        clone.createTime = createTime;
        clone.updateTime = updateTime;
        return clone;
    }
    /**
     * Gson uses this constructor to create instances before setting fields, and code can also use
     * it to build a record by hand.
     */
    public GoodsDetailBean() {
    }

    public String getBarcode() {
        return barcode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getLabel1() {
        return label1;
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

    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public String getPhoto4() {
        return photo4;
    }

    public String getPhoto5() {
        return photo5;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Hashes the same 29 fields that equals compares, so equal objects always hash alike;
     * Objects.hash boxes the two longs. Any setter call changes the hash, so an instance that is
     * mutated while held as a HashMap key or HashSet member can no longer be found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, barcode, qrcode, label1, label2, label3, label4, label5, label6, label7, label8, label9, label10, label11, label12, label13, label14, label15, label16, label17, label18, photo1, photo2, photo3, photo4, photo5, status, createTime, updateTime);
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeString accepts null and readString gives it back, so null fields survive the
     * round trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(barcode);
        dest.writeString(qrcode);
        dest.writeString(label1);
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
        dest.writeString(photo1);
        dest.writeString(photo2);
        dest.writeString(photo3);
        dest.writeString(photo4);
        dest.writeString(photo5);
        dest.writeString(status);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }

    /**
     * The getClass() comparison means a subclass instance never equals a GoodsDetailBean, which
     * keeps equals symmetric. The longs are compared first with ==, then every String with
     * Objects.equals, where two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        GoodsDetailBean that = (GoodsDetailBean) obj;
        return createTime == that.createTime &&
                updateTime == that.updateTime &&
                Objects.equals(id, that.id) &&
                Objects.equals(barcode, that.barcode) &&
                Objects.equals(qrcode, that.qrcode) &&
                Objects.equals(label1, that.label1) &&
                Objects.equals(label2, that.label2) &&
                Objects.equals(label3, that.label3) &&
                Objects.equals(label4, that.label4) &&
                Objects.equals(label5, that.label5) &&
                Objects.equals(label6, that.label6) &&
                Objects.equals(label7, that.label7) &&
                Objects.equals(label8, that.label8) &&
                Objects.equals(label9, that.label9) &&
                Objects.equals(label10, that.label10) &&
                Objects.equals(label11, that.label11) &&
                Objects.equals(label12, that.label12) &&
                Objects.equals(label13, that.label13) &&
                Objects.equals(label14, that.label14) &&
                Objects.equals(label15, that.label15) &&
                Objects.equals(label16, that.label16) &&
                Objects.equals(label17, that.label17) &&
                Objects.equals(label18, that.label18) &&
                Objects.equals(photo1, that.photo1) &&
                Objects.equals(photo2, that.photo2) &&
                Objects.equals(photo3, that.photo3) &&
                Objects.equals(photo4, that.photo4) &&
                Objects.equals(photo5, that.photo5) &&
                Objects.equals(status, that.status);
    }

    /**
     * Setters overwrite without checks and accept null. Because equals and hashCode read these
     * fields, each setter can change both results.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public void setLabel10(String label10) {
        this.label10 = label10;
    }

    public void setLabel11(String label11) {
        this.label11 = label11;
    }

    public void setLabel12(String label12) {
        this.label12 = label12;
    }

    public void setLabel13(String label13) {
        this.label13 = label13;
    }

    public void setLabel14(String label14) {
        this.label14 = label14;
    }

    public void setLabel15(String label15) {
        this.label15 = label15;
    }

    public void setLabel16(String label16) {
        this.label16 = label16;
    }

    public void setLabel17(String label17) {
        this.label17 = label17;
    }

    public void setLabel18(String label18) {
        this.label18 = label18;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
    }

    public void setLabel4(String label4) {
        this.label4 = label4;
    }

    public void setLabel5(String label5) {
        this.label5 = label5;
    }

    public void setLabel6(String label6) {
        this.label6 = label6;
    }

    public void setLabel7(String label7) {
        this.label7 = label7;
    }

    public void setLabel8(String label8) {
        this.label8 = label8;
    }

    public void setLabel9(String label9) {
        this.label9 = label9;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }

    public void setPhoto5(String photo5) {
        this.photo5 = photo5;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Every String is wrapped in single quotes and a null prints as the word null. An empty label
     * therefore shows as '' and a missing one as 'null'.
     */
    @Override
    public String toString() {
        return "GoodsDetailBean{" +
                "id='" + id + '\'' +
                ", barcode='" + barcode + '\'' +
                ", qrcode='" + qrcode + '\'' +
                ", label1='" + label1 + '\'' +
                ", label2='" + label2 + '\'' +
                ", label3='" + label3 + '\'' +
                ", label4='" + label4 + '\'' +
                ", label5='" + label5 + '\'' +
                ", label6='" + label6 + '\'' +
                ", label7='" + label7 + '\'' +
                ", label8='" + label8 + '\'' +
                ", label9='" + label9 + '\'' +
                ", label10='" + label10 + '\'' +
                ", label11='" + label11 + '\'' +
                ", label12='" + label12 + '\'' +
                ", label13='" + label13 + '\'' +
                ", label14='" + label14 + '\'' +
                ", label15='" + label15 + '\'' +
                ", label16='" + label16 + '\'' +
                ", label17='" + label17 + '\'' +
                ", label18='" + label18 + '\'' +
                ", photo1='" + photo1 + '\'' +
                ", photo2='" + photo2 + '\'' +
                ", photo3='" + photo3 + '\'' +
                ", photo4='" + photo4 + '\'' +
                ", photo5='" + photo5 + '\'' +
                ", status='" + status + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
