package com.peldeto.mym;

/**
 * This interface represents a method allowing to update de current ui
 */
public interface UpdatableUI {
    
    /**
     * This method is called to notify that the UI should be refreshed
     */
    void updateUI();
}
