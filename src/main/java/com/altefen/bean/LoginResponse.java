/*
 * Holds what a login returns: the person and customer ids, name parts, username, roles, session id
 * and whether the password is temporary. Values are set one by one through setters and read back
 * unchanged, and toString prints them all in one bracketed line.
 */
package com.altefen.bean;

public class LoginResponse {
	private boolean IsTemporaryPassword;
	private int PersonId; // integer($int32 )
	private String Username;
	private String FirstName;
	/**
	 * The setter keeps the caller's array itself, not a copy, so later edits to that array show
	 * through getRoles.
	 */
	private Role[] Roles;
	private int CustomerId;
	private String LastName;
	private String SessionId;
	
	/**
	 * Reads false until setIsTemporaryPassword(true) is called, since false is the boolean
	 * default.
	 */
	public boolean getIsTemporaryPassword() {
		return IsTemporaryPassword;
	}
	public void setIsTemporaryPassword(boolean isTemporaryPassword) {
		IsTemporaryPassword = isTemporaryPassword;
	}
	public int getPersonId() {
		return PersonId;
	}
	public void setPersonId(int personId) {
		PersonId = personId;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public Role[] getRoles() {
		return Roles;
	}
	public void setRoles(Role[] roles) {
		Roles = roles;
	}
	public int getCustomerId() {
		return CustomerId;
	}
	public void setCustomerId(int customerId) {
		CustomerId = customerId;
	}
	public String getLastName() {
		return LastName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	
	public String getSessionId() {
		return SessionId;
	}
	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}
	@Override
	public String toString() {
		return "[IsTemporaryPassword = " + IsTemporaryPassword
				+ ", PersonId = " + PersonId + ", Username = " + Username
				+ ", FirstName = " + FirstName + ", Roles = " + Roles
				+ ", CustomerId = " + CustomerId + ", LastName = " + LastName
				+ ", SessionId = " + SessionId + "]";
	}	
	
}
