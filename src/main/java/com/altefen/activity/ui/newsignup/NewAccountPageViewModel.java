/*
 * Shared state of the sign-up wizard. Each page writes what it collects (contact details, BVN,
 * personal details) and SignupAccountFragment reads all of it to create the customer, the account
 * and the internet-banking user. Clear empties it when the wizard starts.
 */
package com.altefen.activity.ui.newsignup;

import androidx.lifecycle.ViewModel;

/**
 * A plain value holder with no checks of its own: each setter stores exactly what it is given. A
 * getter returns null, or 0 for the two ids, until the page that fills it has run. Pages write in
 * wizard order, and the final page reads every field at once, so a skipped page leaves its fields
 * at those defaults.
 */
public class NewAccountPageViewModel extends ViewModel {

    private String emailAddress;
    private String phoneNumber;
    /**
     * 0 when the applicant named no account officer.
     */
    private int originatingUserId;
    private String bvn;
    private String firstName;
    private String lastName;
    private String gender;
    /**
     * Date of birth in the server's form, yyyy-MM-dd.
     */
    private String dob;
    private String street;
    private String city;
    /**
     * Taken from the state spinner's item id; 0 until the basic-details page stores a choice.
     */
    private int stateId;
    /**
     * Occupation as typed, spelled as the accessor names spell it.
     */
    private String ocupation;

    /**
     * Resets every field to the value a new instance starts with, so details from an earlier
     * attempt cannot reach a new customer record.
     */
    public void Clear() {
        emailAddress = null;
        phoneNumber = null;
        // Zero is the no-account-officer value, matching the field's default.
        originatingUserId = 0;
        bvn = null;
        firstName = null;
        lastName = null;
        gender = null;
        dob = null;
        street = null;
        city = null;
        stateId = 0;
        ocupation = null;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getOriginatingUserId() {
        return originatingUserId;
    }

    public void setOriginatingUserId(int originatingUserId) {
        this.originatingUserId = originatingUserId;
    }

    public String getBvn() {
        return bvn;
    }

    public void setBvn(String bvn) {
        this.bvn = bvn;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getOcupation() {
        return ocupation;
    }

    public void setOcupation(String ocupation) {
        this.ocupation = ocupation;
    }
}
