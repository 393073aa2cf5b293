/*
 * Wraps a RestException for callers that report API failures under their own type, keeping the
 * message and the original cause.
 */
package com.altefen.rest;

public class ApiException extends Exception {
    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
