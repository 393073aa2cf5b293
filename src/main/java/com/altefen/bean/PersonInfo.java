/*
 * Type of an account owner's PersonInfo field; nothing reads into it.
 */
package com.altefen.bean;

public class PersonInfo {
}
