/*
 * Holds one customer's personal, contact, employment and branch details as plain mutable fields,
 * each read and written through a matching getter and setter with no checks. Callers fill an
 * instance field by field and read it back the same way, and nothing depends on call order. Unset
 * String fields stay null and the two int fields stay 0. toString joins every field into one
 * comma-separated line.
 */
package com.altefen.bean;

public class LightWeightCustomer {
	/**
	 * Branch is kept as free text here, while LightWeightIndividualCustomerInfo holds the same
	 * detail as an int, so copying between the two needs an explicit conversion.
	 */
	private String HomeBranch;	
	private String Street;		
	private String IdNumber;	
	private String WorkTelephone;	
	private String LastName;	
	private String PoBox;	
	private String AddressOfCurrentEmployer;	
	private String HomeTelephone;	
	private String MobileTelephone;	
	/**
	 * Numeric key of the customer; an instance never given one reports 0, which a caller cannot
	 * tell apart from a real id of 0.
	 */
	private int CustomerId;	
	private String Occupation;	
	private String EmailAddress;	
	private String NameOfCurrentEmployer;	
	private String FirstName;	
	private String Comments;
	/**
	 * Kept as a raw string with no parsing or format check, like DateOfBirth below, so any date
	 * layout passes through unchanged.
	 */
	private String CustomerSince;
	private String Salutation;
	private String ZipCode;
	private String City;
	private String DateOfBirth ;
	private String NameOfSpouse;
	private String MiddleName;
	/**
	 * An int like CustomerId, so an unset state also reads back as 0 rather than null.
	 */
	private int StateID;
	private String Gender;
	private String Relationship;
	private String MotherMaidenName;
	private String NameOfNextOfKin;
	/**
	 * Every accessor from here on passes its value straight through: setters neither validate,
	 * trim nor copy, so null, empty or repeated values are stored exactly as given and returned
	 * the same way.
	 */
	public String getHomeBranch() {
		return HomeBranch;
	}
	public void setHomeBranch(String homeBranch) {
		HomeBranch = homeBranch;
	}
	public String getStreet() {
		return Street;
	}
	public void setStreet(String street) {
		Street = street;
	}
	public String getIdNumber() {
		return IdNumber;
	}
	public void setIdNumber(String idNumber) {
		IdNumber = idNumber;
	}
	public String getWorkTelephone() {
		return WorkTelephone;
	}
	public void setWorkTelephone(String workTelephone) {
		WorkTelephone = workTelephone;
	}
	public String getLastName() {
		return LastName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	public String getPoBox() {
		return PoBox;
	}
	public void setPoBox(String poBox) {
		PoBox = poBox;
	}
	public String getAddressOfCurrentEmployer() {
		return AddressOfCurrentEmployer;
	}
	public void setAddressOfCurrentEmployer(String addressOfCurrentEmployer) {
		AddressOfCurrentEmployer = addressOfCurrentEmployer;
	}
	public String getHomeTelephone() {
		return HomeTelephone;
	}
	public void setHomeTelephone(String homeTelephone) {
		HomeTelephone = homeTelephone;
	}
	public String getMobileTelephone() {
		return MobileTelephone;
	}
	public void setMobileTelephone(String mobileTelephone) {
		MobileTelephone = mobileTelephone;
	}
	public int getCustomerId() {
		return CustomerId;
	}
	public void setCustomerId(int customerId) {
		CustomerId = customerId;
	}
	public String getOccupation() {
		return Occupation;
	}
	public void setOccupation(String occupation) {
		Occupation = occupation;
	}
	public String getEmailAddress() {
		return EmailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		EmailAddress = emailAddress;
	}
	public String getNameOfCurrentEmployer() {
		return NameOfCurrentEmployer;
	}
	public void setNameOfCurrentEmployer(String nameOfCurrentEmployer) {
		NameOfCurrentEmployer = nameOfCurrentEmployer;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public String getComments() {
		return Comments;
	}
	public void setComments(String comments) {
		Comments = comments;
	}
	public String getCustomerSince() {
		return CustomerSince;
	}
	public void setCustomerSince(String customerSince) {
		CustomerSince = customerSince;
	}
	public String getSalutation() {
		return Salutation;
	}
	public void setSalutation(String salutation) {
		Salutation = salutation;
	}
	public String getZipCode() {
		return ZipCode;
	}
	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getDateOfBirth() {
		return DateOfBirth;
	}
	public void setDateOfBirth(String dateOfBirth) {
		DateOfBirth = dateOfBirth;
	}
	public String getNameOfSpouse() {
		return NameOfSpouse;
	}
	public void setNameOfSpouse(String nameOfSpouse) {
		NameOfSpouse = nameOfSpouse;
	}
	public String getMiddleName() {
		return MiddleName;
	}
	public void setMiddleName(String middleName) {
		MiddleName = middleName;
	}
	public int getStateID() {
		return StateID;
	}
	public void setStateID(int stateID) {
		StateID = stateID;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getRelationship() {
		return Relationship;
	}
	public void setRelationship(String relationship) {
		Relationship = relationship;
	}
	public String getMotherMaidenName() {
		return MotherMaidenName;
	}
	public void setMotherMaidenName(String motherMaidenName) {
		MotherMaidenName = motherMaidenName;
	}
	public String getNameOfNextOfKin() {
		return NameOfNextOfKin;
	}
	public void setNameOfNextOfKin(String nameOfNextOfKin) {
		NameOfNextOfKin = nameOfNextOfKin;
	}
	@Override
	public String toString() {
		// Plain string concatenation prints unset String fields as the text null and the int
		// fields as decimal numbers, in declaration order, and unlike LoginResponse and Role the
		// result has no surrounding brackets. For a fresh instance it begins "HomeBranch = null,
		// Street = null" and later shows "CustomerId = 0" and "StateID = 0".
		return "HomeBranch = " + HomeBranch + ", Street = " + Street
				+ ", IdNumber = " + IdNumber + ", WorkTelephone = "
				+ WorkTelephone + ", LastName = " + LastName + ", PoBox = "
				+ PoBox + ", AddressOfCurrentEmployer = "
				+ AddressOfCurrentEmployer + ", HomeTelephone = "
				+ HomeTelephone + ", MobileTelephone = " + MobileTelephone
				+ ", CustomerId = " + CustomerId + ", Occupation = "
				+ Occupation + ", EmailAddress = " + EmailAddress
				+ ", NameOfCurrentEmployer = " + NameOfCurrentEmployer
				+ ", FirstName = " + FirstName + ", Comments = " + Comments
				+ ", CustomerSince = " + CustomerSince + ", Salutation = "
				+ Salutation + ", ZipCode = " + ZipCode + ", City = " + City
				+ ", DateOfBirth = " + DateOfBirth + ", NameOfSpouse = "
				+ NameOfSpouse + ", MiddleName = " + MiddleName
				+ ", StateID = " + StateID + ", Gender = " + Gender
				+ ", Relationship = " + Relationship + ", MotherMaidenName = "
				+ MotherMaidenName + ", NameOfNextOfKin = " + NameOfNextOfKin;
	}

}
