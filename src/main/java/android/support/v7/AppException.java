/*
 * Checked exception with an optional message and no added state.
 */
package android.support.v7;

/**
 * Custom exception
 */
public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

}
