/*
 * Element of MetaData's States array; nothing reads into it.
 */
package com.altefen.bean.MetaData;

public class States {
}
