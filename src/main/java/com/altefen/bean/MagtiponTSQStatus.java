/*
 * Outcome of polling Magtipon for a transaction's status: confirmed, definitely failed, or no
 * answer from any attempt, which callers report as pending.
 */
package com.altefen.bean;

public enum MagtiponTSQStatus {
	SUCCESS,
	FAILED,
	HTTP_FAILURE
}
