/*
 * Type of an account owner's HomeBranch field; nothing reads into it.
 */
package com.altefen.bean;

public class HomeBranch {
}
