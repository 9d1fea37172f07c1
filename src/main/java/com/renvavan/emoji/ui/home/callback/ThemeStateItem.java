/*
 * HomePresenter.isBackHandled treats a true start() result as consuming back.
 */
package com.renvavan.emoji.ui.home.callback;

public interface ThemeStateItem {
    boolean start();
}
