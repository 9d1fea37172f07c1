/*
 * Empty Callback implementation that every KeyboardContext constructs for itself.
 */
package com.renvavan.emoji.session;

public class DefaultCallback implements Callback {
}
