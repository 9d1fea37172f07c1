/*
 * Empty state type; KeyboardContext creates one whenever it is given null.
 */
package com.renvavan.emoji.session;

public class EmptyState {
}
