/*
 * Holds four strings from an account validation, Name, KYCLevel, BVN and NameEnquiryRef, each with
 * a getter and setter.
 */
package com.altefen.bean;

public class NibssAccountValidationBean {
/**
 * These are package-private fields, so classes in com.altefen.bean can read and write them without
 * the accessors.
 */
String Name,KYCLevel,BVN,NameEnquiryRef;
public String getName() {
	return Name;
}
public void setName(String name) {
	this.Name = name;
}
public String getKYCLevel() {
	return KYCLevel;
}
public void setKYCLevel(String kycLevel) {
	this.KYCLevel = kycLevel;
}
public String getBVN() {
	return BVN;
}
public void setBVN(String bvn) {
	this.BVN = bvn;
}
public String getNameEnquiryRef() {
	return NameEnquiryRef;
}
public void setNameEnquiryRef(String nameEnquiryRef) {
	this.NameEnquiryRef = nameEnquiryRef;
}

}
