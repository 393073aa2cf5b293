/*
 * Kind of transfer a receipt is for; its name followed by " Transfer" is the receipt's title.
 */
package com.altefen.bean.Enum;

public enum TransactionReceiptType {
	IntraBank,
	Magtipon,
	NIP
}
