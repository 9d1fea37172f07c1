/*
 * Empty marker interface; KeyboardContext holds a DefaultCallback through this type.
 */
package com.renvavan.emoji.session;

public interface Callback {
}
