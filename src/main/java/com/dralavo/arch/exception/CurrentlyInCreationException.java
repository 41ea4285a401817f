package com.dralavo.arch.exception;

/**
 * Thrown by ComponentRegistry when a component is asked for while its own factory is still
 * creating it.
 */
public class CurrentlyInCreationException extends RuntimeException {
    public CurrentlyInCreationException(Class<?> clz) {
        super("Component is currently in creation: " + clz.getCanonicalName());
    }
}
