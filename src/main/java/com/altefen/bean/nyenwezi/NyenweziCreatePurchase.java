/*
 * Carries the values for a new plot purchase as a mutable bean, with no validation and no Android
 * parceling. It can be filled field by field through the no-argument constructor and the setters,
 * or mostly at once through the ten-argument constructor; either way the getters return exactly
 * what was stored.
 */
package com.altefen.bean.nyenwezi;

public class NyenweziCreatePurchase
{
    private int PurchaseId;
    private int ProductId;
    private String WalletAccountNumber;
    private String ProductAccountNumber;
    private double Amount;
    private double Discount;
    private int NumberofPlots;
    /**
     * PurchaseDate is the one field the full constructor does not take, so it stays null unless
     * setPurchaseDate is called afterwards.
     */
    private String PurchaseDate;
    private boolean ApplyRenting;
    private double MonthlyRent;
    private String PlotNumber;

    /**
     * Leaves every field at its default: 0 for the ints, 0.0 for the doubles, false for
     * ApplyRenting and null for the Strings.
     */
    public NyenweziCreatePurchase()
    {

    }

    /**
     * Assigns its ten arguments to the matching fields in order. The two account numbers are both
     * Strings, and amount, discount and monthlyRent are all doubles, so arguments of the same type
     * placed in each other's slots still compile.
     */
    public NyenweziCreatePurchase(int purchaseId, int productId, String walletAccountNumber,
                                  String productAccountNumber, double amount, double discount, int numberofPlots, boolean applyRenting, double monthlyRent, String plotNumber)
    {
        PurchaseId = purchaseId;
        ProductId = productId;
        WalletAccountNumber = walletAccountNumber;
        ProductAccountNumber = productAccountNumber;
        Amount = amount;
        Discount = discount;
        NumberofPlots = numberofPlots;
        ApplyRenting = applyRenting;
        MonthlyRent = monthlyRent;
        PlotNumber = plotNumber;
    }

    public int getPurchaseId() {
        return PurchaseId;
    }

    public void setPurchaseId(int purchaseId) {
        PurchaseId = purchaseId;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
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

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public int getNumberofPlots() {
        return NumberofPlots;
    }

    public void setNumberofPlots(int numberofPlots) {
        NumberofPlots = numberofPlots;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        PurchaseDate = purchaseDate;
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

    public String getProductAccountNumber() {
        return ProductAccountNumber;
    }

    public void setProductAccountNumber(String productAccountNumber) {
        ProductAccountNumber = productAccountNumber;
    }

    public String getPlotNumber() {
        return PlotNumber;
    }

    public void setPlotNumber(String plotNumber) {
        PlotNumber = plotNumber;
    }
}
