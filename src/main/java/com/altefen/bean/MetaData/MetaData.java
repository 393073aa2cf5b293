/*
 * Holds a States array, stored and returned by reference without copying.
 */
package com.altefen.bean.MetaData;

public class MetaData {
    private States[] States;

    public States[] getStates() {
        return States;
    }

    public void setStates(States[] states) {
        States = states;
    }
}
