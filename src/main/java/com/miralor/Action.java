package com.miralor;

/**
 * Something done with a value; true when it was done.
 */
public interface Action<T> {
    boolean execute(T data);
}
