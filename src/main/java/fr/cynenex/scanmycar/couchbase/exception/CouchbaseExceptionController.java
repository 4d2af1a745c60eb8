/*
 * Exception holding a CouchbaseExceptionType, whose text getMessage returns in place of a
 * constructor message.
 */
package fr.cynenex.scanmycar.couchbase.exception;

public class CouchbaseExceptionController extends Exception {
    private CouchbaseExceptionType type;

    public CouchbaseExceptionController(CouchbaseExceptionType type) {
        this.type = type;
    }

    @Override
    public String getMessage() {
        return type.getMessage();
    }
}
