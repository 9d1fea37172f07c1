/*
 * List item holding the load state that NetworkStateViewHolder renders: 1 means loading and 2
 * means failed.
 */
package com.renvavan.emoji.themenable.model;

import com.renvavan.emoji.base.holder.IntHolder;

public class NetworkStateItem extends IntHolder{
    private int state;

    public NetworkStateItem() {
        super(3);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
