/*
 * Subtype that makeAPICall throws when the error message contains "Not authorized", so auth
 * failures can be caught apart.
 */
package com.obmevan.integration.learning_engine.exceptions;

public class LearningEngineNotAuthorizedException extends LearningEngineException {
    public LearningEngineNotAuthorizedException(String message) {
        super(message);
    }

    public LearningEngineNotAuthorizedException(Throwable cause) {
        super(cause);
    }

    public LearningEngineNotAuthorizedException(String message, Throwable cause) {
        super(message, cause);
    }
}
