/*
 * Holds a single status message string, which is null until setStatusMessage is called.
 */
package com.altefen.bean;

public class NibssFundTransferResponse {
private String StatusMessage;

public String getStatusMessage() {
	return StatusMessage;
}

public void setStatusMessage(String statusMessage) {
	this.StatusMessage = statusMessage;
}

}
