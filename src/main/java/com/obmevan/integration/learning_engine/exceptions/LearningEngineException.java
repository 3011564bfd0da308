/*
 * Base checked exception for learning engine failures, built from a message, a cause, or both.
 */
package com.obmevan.integration.learning_engine.exceptions;

public class LearningEngineException extends Exception {
    public LearningEngineException(String message) {
        super(message);
    }

    public LearningEngineException(Throwable cause) {
        super(cause);
    }

    public LearningEngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
