/*
 * Represents a recorded plot purchase, adding the product description and total paid to the
 * purchase fields, and can cross Android component boundaries as a Parcelable. writeToParcel
 * writes all thirteen fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two must change together. Outside parceling
 * it is a plain getter-and-setter bean with no checks.
 */
package com.altefen.bean.nyenwezi;

import android.os.Parcel;
import android.os.Parcelable;

public class NyenweziPurchase implements Parcelable
{
    private int PurchaseId;
    private int ProductId;
    private String WalletAccountNumber;
    private String ProductAccountNumber;
    private double Amount;
    private double Discount;
    private int NumberofPlots;
    private String PlotNumber;
    private String PurchaseDate;
    private boolean ApplyRenting;
    private double MonthlyRent;
    private String ProductDescription;
    private double TotalPaid;

    /**
     * The empty constructor leaves numbers at zero, ApplyRenting false and Strings null, to be
     * filled in by the setters.
     */
    public NyenweziPurchase(){ }

    protected NyenweziPurchase(Parcel in)
    {
        // Each read must match the type and position of the matching write in writeToParcel:
        // reading PlotNumber before NumberofPlots, for example, would take bytes meant for another
        // field.
        PurchaseId = in.readInt();
        ProductId = in.readInt();
        WalletAccountNumber = in.readString();
        ProductAccountNumber = in.readString();
        Amount = in.readDouble();
        Discount = in.readDouble();
        NumberofPlots = in.readInt();
        PlotNumber = in.readString();
        PurchaseDate = in.readString();
        // ApplyRenting comes back true for any nonzero byte, matching the 1 or 0 written for it.
        ApplyRenting = in.readByte() != 0;
        MonthlyRent = in.readDouble();
        ProductDescription = in.readString();
        TotalPaid = in.readDouble();
    }

    /**
     * CREATOR builds each instance through the Parcel constructor, and newArray returns an array
     * of the given size with every slot null.
     */
    public static final Creator<NyenweziPurchase> CREATOR = new Creator<NyenweziPurchase>() {
        @Override
        public NyenweziPurchase createFromParcel(Parcel in) {
            return new NyenweziPurchase(in);
        }

        @Override
        public NyenweziPurchase[] newArray(int size) {
            return new NyenweziPurchase[size];
        }
    };

    public String getProductDescription() {
        return ProductDescription;
    }

    public void setProductDescription(String productDescription) {
        ProductDescription = productDescription;
    }

    public double getTotalPaid() {
        return TotalPaid;
    }

    public void setTotalPaid(double totalPaid) {
        TotalPaid = totalPaid;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the same sequence the Parcel constructor reads them and ignores
        // flags; String fields may be null, since writeString and readString carry null through.
        dest.writeInt(PurchaseId);
        dest.writeInt(ProductId);
        dest.writeString(WalletAccountNumber);
        dest.writeString(ProductAccountNumber);
        dest.writeDouble(Amount);
        dest.writeDouble(Discount);
        dest.writeInt(NumberofPlots);
        dest.writeString(PlotNumber);
        dest.writeString(PurchaseDate);
        // The boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (ApplyRenting ? 1 : 0));
        dest.writeDouble(MonthlyRent);
        dest.writeString(ProductDescription);
        dest.writeDouble(TotalPaid);
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public int getPurchaseId() {
        return PurchaseId;
    }

    public void setPurchaseId(int purchaseId) {
        PurchaseId = purchaseId;
    }

    public String getWalletAccountNumber() {
        return WalletAccountNumber;
    }

    public void setWalletAccountNumber(String walletAccountNumber) {
        WalletAccountNumber = walletAccountNumber;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getProductAccountNumber() {
        return ProductAccountNumber;
    }

    public void setProductAccountNumber(String productAccountNumber) {
        ProductAccountNumber = productAccountNumber;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        PurchaseDate = purchaseDate;
    }

    public int getNumberofPlots() {
        return NumberofPlots;
    }

    public void setNumberofPlots(int numberofPlots) {
        NumberofPlots = numberofPlots;
    }

    public boolean isApplyRenting() {
        return ApplyRenting;
    }

    public void setApplyRenting(boolean applyRenting) {
        ApplyRenting = applyRenting;
    }

    public double getMonthlyRent() {
        return MonthlyRent;
    }

    public void setMonthlyRent(double monthlyRent) {
        MonthlyRent = monthlyRent;
    }

    public String getPlotNumber() {
        return PlotNumber;
    }

    public void setPlotNumber(String plotNumber) {
        PlotNumber = plotNumber;
    }
}
