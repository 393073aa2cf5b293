/*
 * Raised by RestServiceClient when a request cannot be made or its answer cannot be read, for
 * example when the server is unreachable. An answer with an error status is not an exception: its
 * body is handed back to the caller.
 */
package com.altefen.rest;

public class RestException extends Exception {
    public RestException(String message, Throwable cause) {
        super(message, cause);
    }
}
