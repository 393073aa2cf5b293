/*
 * Titles offered on the new-account form. Each constant's name is shown as is, with '_' read as a
 * space.
 */
package com.altefen.bean.Enum;

public enum Salutations {
	Mr,
	Mrs,
	Miss,
	Ms,
	Dr,
	Chief
}
