/*
 * Element of a role's Permissions array in the login reply; nothing reads into it.
 */
package com.altefen.bean;

public class Permission {
}
