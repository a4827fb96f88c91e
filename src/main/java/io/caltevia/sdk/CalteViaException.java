/*
 * A checked exception that carries an error message, also passed to Exception, and an error code
 * the setter can replace after construction.
 */
package io.caltevia.sdk;

import java.io.Serializable;

public class CalteViaException extends Exception implements Serializable {
    private String errorCode;
    private String errorMessage;

    public CalteViaException(String errorMessage, String errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
