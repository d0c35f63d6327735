/*
 * A checked exception that carries only a message, such as one naming the missing resource and its
 * data set.
 */
package com.genexus.performance.os.common;

/**
 * Raised when a resource name or ID is not one of the resources a data class lists.
 */
public class NoSuchResourceException extends Exception {
    public NoSuchResourceException(String message) {
        super(message);
    }
}
