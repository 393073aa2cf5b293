/*
 * Carries an individual customer's identity, contact, employment and address details, plus a
 * branch number and a specimen string, as private fields behind getters and setters. It holds
 * largely the same data as LightWeightCustomer, but stores the branch as an int and adds
 * SpecimenBase64String. All getters are grouped before all setters, and each setter assigns
 * directly with no checks, so unset Strings read as null and unset ints as 0. No toString is
 * defined, so printing an instance gives Object's default class-name-and-hash text.
 */
package com.altefen.bean;

public class LightWeightIndividualCustomerInfo {
	/**
	 * An unset id reads back as 0, the same default as StateID and HomeBranch.
	 */
	private int CustomerId;
	private String Salutation;
	private String FirstName;
	private String MiddleName;
	private String LastName;
	private String MotherMaidenName;
	/**
	 * Date of birth is kept as text with no parsing, as is CustomerSince.
	 */
	private String DateOfBirth;
	private String Occupation;
	private String HomeTelephone;
	private String MobileTelephone;
	private String WorkTelephone;
	private String Gender;
	private String NameOfSpouse;
	private String NameOfNextOfKin;
	private String EmailAddress;
	private String NameOfCurrentEmployer;
	private String AddressOfCurrentEmployer;
	private String Relationship;
	private String PoBox;
	private String Street;
	private String City;
	private int StateID;
	private String ZipCode;
	private String CustomerSince;
	private String Comments;
	/**
	 * Branch number as an int, where LightWeightCustomer uses a String, so moving values between
	 * the two classes needs parsing one way and formatting the other.
	 */
	private int HomeBranch;
	private String IdNumber;
	/**
	 * Stored and returned as the exact string given; nothing in this class encodes, decodes or
	 * checks its length, so the whole value stays held on the instance.
	 */
	private String SpecimenBase64String;
	
	public int getCustomerId() {
		return CustomerId;
	}
	public String getSalutation() {
		return Salutation;
	}
	public String getFirstName() {
		return FirstName;
	}
	public String getMiddleName() {
		return MiddleName;
	}
	public String getLastName() {
		return LastName;
	}
	public String getMotherMaidenName() {
		return MotherMaidenName;
	}
	public String getDateOfBirth() {
		return DateOfBirth;
	}
	public String getOccupation() {
		return Occupation;
	}
	public String getHomeTelephone() {
		return HomeTelephone;
	}
	public String getMobileTelephone() {
		return MobileTelephone;
	}
	public String getWorkTelephone() {
		return WorkTelephone;
	}
	public String getGender() {
		return Gender;
	}
	public String getNameOfSpouse() {
		return NameOfSpouse;
	}
	public String getNameOfNextOfKin() {
		return NameOfNextOfKin;
	}
	public String getEmailAddress() {
		return EmailAddress;
	}
	public String getNameOfCurrentEmployer() {
		return NameOfCurrentEmployer;
	}
	public String getAddressOfCurrentEmployer() {
		return AddressOfCurrentEmployer;
	}
	public String getRelationship() {
		return Relationship;
	}
	public String getPoBox() {
		return PoBox;
	}
	public String getStreet() {
		return Street;
	}
	public String getCity() {
		return City;
	}
	public int getStateID() {
		return StateID;
	}
	public String getZipCode() {
		return ZipCode;
	}
	public String getCustomerSince() {
		return CustomerSince;
	}
	public String getComments() {
		return Comments;
	}
	public int getHomeBranch() {
		return HomeBranch;
	}
	public String getIdNumber() {
		return IdNumber;
	}
	public String getSpecimenBase64String() {
		return SpecimenBase64String;
	}
	/**
	 * Setters start here and mirror the getters above one for one, each overwriting its field
	 * outright.
	 */
	public void setCustomerId(int customerId) {
		CustomerId = customerId;
	}
	public void setSalutation(String salutation) {
		Salutation = salutation;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public void setMiddleName(String middleName) {
		MiddleName = middleName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	public void setMotherMaidenName(String motherMaidenName) {
		MotherMaidenName = motherMaidenName;
	}
	public void setDateOfBirth(String dateOfBirth) {
		DateOfBirth = dateOfBirth;
	}
	public void setOccupation(String occupation) {
		Occupation = occupation;
	}
	public void setHomeTelephone(String homeTelephone) {
		HomeTelephone = homeTelephone;
	}
	public void setMobileTelephone(String mobileTelephone) {
		MobileTelephone = mobileTelephone;
	}
	public void setWorkTelephone(String workTelephone) {
		WorkTelephone = workTelephone;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public void setNameOfSpouse(String nameOfSpouse) {
		NameOfSpouse = nameOfSpouse;
	}
	public void setNameOfNextOfKin(String nameOfNextOfKin) {
		NameOfNextOfKin = nameOfNextOfKin;
	}
	public void setEmailAddress(String emailAddress) {
		EmailAddress = emailAddress;
	}
	public void setNameOfCurrentEmployer(String nameOfCurrentEmployer) {
		NameOfCurrentEmployer = nameOfCurrentEmployer;
	}
	public void setAddressOfCurrentEmployer(String addressOfCurrentEmployer) {
		AddressOfCurrentEmployer = addressOfCurrentEmployer;
	}
	public void setRelationship(String relationship) {
		Relationship = relationship;
	}
	public void setPoBox(String poBox) {
		PoBox = poBox;
	}
	public void setStreet(String street) {
		Street = street;
	}
	public void setCity(String city) {
		City = city;
	}
	public void setStateID(int stateID) {
		StateID = stateID;
	}
	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}
	public void setCustomerSince(String customerSince) {
		CustomerSince = customerSince;
	}
	public void setComments(String comments) {
		Comments = comments;
	}
	public void setHomeBranch(int homeBranch) {
		HomeBranch = homeBranch;
	}
	public void setIdNumber(String idNumber) {
		IdNumber = idNumber;
	}
	public void setSpecimenBase64String(String specimenBase64String) {
		SpecimenBase64String = specimenBase64String;
	}
	
}
