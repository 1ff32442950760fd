/*
 * Holds one receipt template: an id and name, a logo URL with its own position int, four "awal"
 * strings with a position int, and three "akhir" strings with a position int. Three constructors
 * fill different subsets of these fields, and plain getters and setters then read or change them.
 * Implementing Parcelable lets an instance travel in an Android Parcel. writeToParcel and the
 * Parcel constructor must handle the same eleven fields in the same order, and the static CREATOR
 * connects the two.
 */
package com.torvitra.strukpertamini.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateData implements Parcelable {

    private int id;
    private String namaTemp;
    private String logoUrl;

    private int spAwalPos;
    private String awal1;
    private String awal2;
    private String awal3;
    private String awal4;
    private int spAkhirPos;
    private String akhir1;
    private String akhir2;
    private String akhir3;

    private int spLogoPos;

    /**
     * Package-private, so only code in this package can call it. Only namaTemp is set, so every
     * int stays 0 and every other string stays null.
     */
    TemplateData(String namaTemp) {
        this.namaTemp = namaTemp;
    }

    /**
     * Package-private full constructor that sets every field, including id, which no other
     * constructor sets.
     */
    TemplateData(int id, String namaTemp, int spLogoPos,
                 int spAwalPos, String awal1, String awal2, String awal3, String awal4,
                 int spAkhirPos, String akhir1, String akhir2, String akhir3, String logoUrl) {
        this.id = id;
        this.namaTemp = namaTemp;

        this.spLogoPos = spLogoPos;

        this.spAwalPos = spAwalPos;
        this.awal1 = awal1;
        this.awal2 = awal2;
        this.awal3 = awal3;
        this.awal4 = awal4;

        this.spAkhirPos = spAkhirPos;
        this.akhir1 = akhir1;
        this.akhir2 = akhir2;
        this.akhir3 = akhir3;

        this.logoUrl = logoUrl;

    }
    
    /**
     * Sets everything except id and namaTemp, which stay 0 and null. The fields it sets are
     * exactly the eleven that writeToParcel stores.
     */
    public TemplateData(
            int spLogoPos, 
            int spAwalPos, String awal1, String awal2, String awal3, String awal4, 
            int spAkhirPos, String akhir1, String akhir2, String akhir3, String logoUrl
    ) {
        this.spLogoPos = spLogoPos;
        this.spAwalPos = spAwalPos;
        this.awal1 = awal1;
        this.awal2 = awal2;
        this.awal3 = awal3;
        this.awal4 = awal4;
        this.spAkhirPos = spAkhirPos;
        this.akhir1 = akhir1;
        this.akhir2 = akhir2;
        this.akhir3 = akhir3;
        this.logoUrl = logoUrl;
    }

    public int getSpLogoPos() {
        return spLogoPos;
    }

    public void setSpLogoPos(int spLogoPos) {
        this.spLogoPos = spLogoPos;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNamaTemp() {
        return namaTemp;
    }

    public void setNamaTemp(String namaTemp) {
        this.namaTemp = namaTemp;
    }

    public int getSpAwalPos() {
        return spAwalPos;
    }

    public void setSpAwalPos(int spAwalPos) {
        this.spAwalPos = spAwalPos;
    }

    public String getAwal1() {
        return awal1;
    }

    public void setAwal1(String awal1) {
        this.awal1 = awal1;
    }

    public String getAwal2() {
        return awal2;
    }

    public void setAwal2(String awal2) {
        this.awal2 = awal2;
    }

    public String getAwal3() {
        return awal3;
    }

    public void setAwal3(String awal3) {
        this.awal3 = awal3;
    }

    public String getAwal4() {
        return awal4;
    }

    public void setAwal4(String awal4) {
        this.awal4 = awal4;
    }

    public int getSpAkhirPos() {
        return spAkhirPos;
    }

    public void setSpAkhirPos(int spAkhirPos) {
        this.spAkhirPos = spAkhirPos;
    }

    public String getAkhir1() {
        return akhir1;
    }

    public void setAkhir1(String akhir1) {
        this.akhir1 = akhir1;
    }

    public String getAkhir2() {
        return akhir2;
    }

    public void setAkhir2(String akhir2) {
        this.akhir2 = akhir2;
    }

    public String getAkhir3() {
        return akhir3;
    }

    public void setAkhir3(String akhir3) {
        this.akhir3 = akhir3;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout: values are read back by position, not by name.
        // Adding, removing or reordering a write here must be mirrored in the Parcel constructor.
        // id and namaTemp are not written.
        dest.writeInt(this.spLogoPos);


        dest.writeInt(this.spAwalPos);
        dest.writeString(this.awal1);
        dest.writeString(this.awal2);
        dest.writeString(this.awal3);
        dest.writeString(this.awal4);

        dest.writeInt(this.spAkhirPos);
        dest.writeString(this.akhir1);
        dest.writeString(this.akhir2);
        dest.writeString(this.akhir3);

        dest.writeString(this.logoUrl);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, three ints and eight strings interleaved. A
     * mismatch would shift every later value into the wrong field. An instance rebuilt here has id
     * 0 and namaTemp null.
     */
    public TemplateData(Parcel in) {

        this.spLogoPos = in.readInt();

        this.spAwalPos = in.readInt();
        this.awal1 = in.readString();
        this.awal2 = in.readString();
        this.awal3 = in.readString();
        this.awal4 = in.readString();

        this.spAkhirPos = in.readInt();
        this.akhir1 = in.readString();
        this.akhir2 = in.readString();
        this.akhir3 = in.readString();

        this.logoUrl = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the Parcel constructor, and
     * newArray to allocate a typed array of the given size.
     */
    public static final Parcelable.Creator<TemplateData> CREATOR = new Parcelable.Creator<TemplateData>() {
        @Override
        public TemplateData createFromParcel(Parcel source) {
            return new TemplateData(source);
        }

        @Override
        public TemplateData[] newArray(int size) {
            return new TemplateData[size];
        }
    };
}
