/*
 * Describes a land product on offer and can be passed between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must stay in step: writeToParcel writes the ten fields
 * in a fixed order, and the constructor reads them back in that same order. CREATOR calls the
 * constructor whenever a parcel is unpacked.
 */
package com.altefen.bean.nyenwezi;

import android.os.Parcel;
import android.os.Parcelable;

public class NyenweziProduct implements Parcelable
{
    private int OfferingId;
    private int ProductId;
    private String Description;
    private String LandUse;
    private String Designation;
    private double Price;
    private double Discount;
    private int SquareMeter;
    private boolean AllowRenting;
    private boolean IsAvailable;

    public NyenweziProduct()
    {

    }

    protected NyenweziProduct(Parcel in)
    {
        // Reads in the exact order writeToParcel writes, ProductId before OfferingId; reordering
        // either side, or adding a field to only one of them, shifts every later value.
        ProductId = in.readInt();
        OfferingId = in.readInt();
        Description = in.readString();
        LandUse = in.readString();
        Designation = in.readString();
        Price = in.readDouble();
        Discount = in.readDouble();
        SquareMeter = in.readInt();
        // Booleans travel as one byte each, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        AllowRenting = in.readByte() != 0;
        IsAvailable = in.readByte() != 0;
    }

    public static final Creator<NyenweziProduct> CREATOR = new Creator<NyenweziProduct>() {
        @Override
        public NyenweziProduct createFromParcel(Parcel in) {
            return new NyenweziProduct(in);
        }

        @Override
        public NyenweziProduct[] newArray(int size) {
            return new NyenweziProduct[size];
        }
    };

    public int getOfferingId() {
        return OfferingId;
    }

    public void setOfferingId(int offeringId) {
        OfferingId = offeringId;
    }

    public String getDescription() {return Description; }

    public void setDescription(String description) { Description = description; }

    public String getLandUse() {
        return LandUse;
    }

    public void setLandUse(String landUse) { LandUse = landUse; }

    public String getDesignation() { return Designation; }

    public void setDesignation(String designation) { Designation = designation; }

    public double getPrice() { return Price; }

    public void setPrice(double price) { Price = price; }

    public double getDiscount() { return Discount; }

    public void setDiscount(double discount) { Discount = discount; }

    /**
     * Returns the int field widened to double, so a stored 450 comes back as 450.0, while the
     * setter still takes an int.
     */
    public double getSquareMeter() {
        return SquareMeter;
    }

    public void setSquareMeter(int squareMeter) { SquareMeter = squareMeter; }

    public boolean isAllowRenting() { return AllowRenting; }

    public void setAllowRenting(boolean allowRenting) { AllowRenting = allowRenting; }

    public boolean isAvailable() { return IsAvailable; }

    public void setAvailable(boolean available) { IsAvailable = available; }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ProductId);
        dest.writeInt(this.OfferingId);
        dest.writeString(this.Description);
        dest.writeString(this.LandUse);
        dest.writeString(this.Designation);
        dest.writeDouble(this.Price);
        dest.writeDouble(this.Discount);
        dest.writeInt(this.SquareMeter);
        dest.writeByte((byte) (this.AllowRenting ? 1 : 0));
        dest.writeByte((byte) (this.IsAvailable ? 1 : 0));
    }
}
