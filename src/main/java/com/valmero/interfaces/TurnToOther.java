/*
 * Callback that passes a source index and a target index.
 */
package com.valmero.interfaces;

public interface TurnToOther {
    public void onClickTuruToOther(int fromIndex, int toIndex);
}
