/*
 * Controller error kinds, each carrying the fixed message text that
 * CouchbaseExceptionController.getMessage reports.
 */
package fr.cynenex.scanmycar.couchbase.exception;

public enum CouchbaseExceptionType {
    CONTEXT_MAY_NOT_BE_NULL("Context may not be null!");

    private String message;

    CouchbaseExceptionType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
