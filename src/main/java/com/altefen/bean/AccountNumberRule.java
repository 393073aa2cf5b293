/*
 * Describes an account-number rule linked to an offering id, with a max length, a series and a
 * code. Every field except OfferingId is a String, and toString lists the four fields in
 * declaration order.
 */
package com.altefen.bean;

public class AccountNumberRule {

    /**
     * Stored as text, so any numeric use has to parse it first.
     */
    private String MaxLength;
    private int OfferingId;
    private String Series;
    private String Code;

    public String getMaxLength() {
        return MaxLength;
    }

    public void setMaxLength(String maxLength) {
        MaxLength = maxLength;
    }

    public int getOfferingId() {
        return OfferingId;
    }

    public void setOfferingId(int offeringId) {
        OfferingId = offeringId;
    }

    public String getSeries() {
        return Series;
    }

    public void setSeries(String series) {
        Series = series;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    @Override
    public String toString() {
        return
                "MaxLength = " + MaxLength + ", " +
                        "OfferingId = " + OfferingId + ", " +
                        "Series = " + Series + ", " +
                        "Code = " + Code;
    }
}
