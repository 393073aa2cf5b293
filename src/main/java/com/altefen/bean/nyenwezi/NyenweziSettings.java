/*
 * Holds four rental setting values as a mutable bean. Its getters and setters store and return the
 * values unchanged, and toString prints all four in brackets.
 */
package com.altefen.bean.nyenwezi;

public class NyenweziSettings
{
    private double MonthlyRent;
    private int RentalPaymentDuration;
    private double WithoutRentalDiscount;
    private String SettingId;

    public double getMonthlyRent()
    {
        return MonthlyRent;
    }

    public void setMonthlyRent(double MonthlyRent)
    {
        // The parameter shares the field's name, so this. is needed; a bare MonthlyRent =
        // MonthlyRent would assign the parameter to itself and leave the field unchanged.
        this.MonthlyRent = MonthlyRent;
    }

    public int getRentalPaymentDuration()
    {
        return RentalPaymentDuration;
    }

    public void setRentalPaymentDuration(int RentalPaymentDuration)
    {
        this.RentalPaymentDuration = RentalPaymentDuration;
    }

    public double getWithoutRentalDiscount() {
        return WithoutRentalDiscount;
    }

    public void setWithoutRentalDiscount(double withoutRentalDiscount) {
        WithoutRentalDiscount = withoutRentalDiscount;
    }

    public String getSettingId() {
        return SettingId;
    }

    public void setSettingId(String settingId) {
        SettingId = settingId;
    }

    @Override
    public String toString() {
        return "[MonthlyRent = " + MonthlyRent +
                ", RentalPaymentDuration = " + RentalPaymentDuration +
                ", WithoutRentalDiscount = " + WithoutRentalDiscount +
                ", SettingId = " + SettingId +
                "]";
    }
}
