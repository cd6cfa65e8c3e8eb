/*
 * Callback contract with one no-argument method and no data.
 */
package com.valmero.interfaces;

public interface TurnToActivity {
    public void turnToActivity();
}
