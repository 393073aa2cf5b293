/*
 * Ties an identity number held as text to an IdentityType and an int id; toString prints the
 * number and the id but not the type.
 */
package com.altefen.bean;

public class IdentityInfo {
    /**
     * Held as a String, the number keeps leading zeros and any letters exactly as set.
     */
    private String IDnumber;
    private IdentityType identityType;
    private int       identityID;

    public String getIDnumber() {
        return IDnumber;
    }

    public void setIDnumber(String IDnumber) {
        this.IDnumber = IDnumber;
    }

    public IdentityType getIdentityType() {
        return identityType;
    }

    public void setIdentityType(IdentityType identityType) {
        this.identityType = identityType;
    }

    public int getIdentityID() {
        return identityID;
    }

    public void setIdentityID(int identityID) {
        this.identityID = identityID;
    }

    @Override
    public String toString() {
        return "IDnumber = "+IDnumber+", identityID = "+identityID;
    }
}
