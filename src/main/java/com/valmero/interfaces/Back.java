/*
 * Callback contract with one no-argument click method.
 */
package com.valmero.interfaces;

public interface Back {
    public void onClickBack();
}
