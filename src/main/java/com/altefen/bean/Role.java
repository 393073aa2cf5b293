/*
 * Describes a role by name, id, priority, description and permission array, with plain accessors
 * and a bracketed toString. priority and RoleID are strings, so comparing priorities with
 * String.compareTo puts "10" before "9".
 */
package com.altefen.bean;

public class Role {
	private String roleName;
	/**
	 * The setter stores the caller's array reference, so changes to that array are seen through
	 * getPermissions.
	 */
	private Permission[] Permissions;
	private String priority;
	private String RoleID;
	private String roleDescription;

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Permission[] getPermissions() {
		return Permissions;
	}

	public void setPermissions(Permission[] permissions) {
		Permissions = permissions;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}


	public String getRoleID() {
		return RoleID;
	}

	public void setRoleID(String roleID) {
		RoleID = roleID;
	}

	public String getRoleDescription() {
		return roleDescription;
	}

	public void setRoleDescription(String roleDescription) {
		this.roleDescription = roleDescription;
	}

	@Override
	public String toString() {
		return "[roleName = " + roleName + ", Permissions = " + Permissions
				+ ", priority = " + priority + ", RoleID = " + RoleID
				+ ", roleDescription = " + roleDescription + "]";
	}

}
