package com.peldeto.mmx.user.iuser.event;

import java.util.List;

/**
 * Root success event
 */
public abstract class AbstractEvent {

    /**
     * Stays null until set; callers should prefer containsWarningCode over reading the list
     * directly.
     */
    protected List<Integer> warningCodes;

    /**
     * Get the warnings
     * @return List<Integer>
     */
    public List<Integer> getWarningCodes() {
        return warningCodes;
    }

    /**
     * Set API warnings
     * @param warningCodes List<Integer>
     */
    public void setWarningCodes(List<Integer> warningCodes) {
        this.warningCodes = warningCodes;
    }

    /**
     * Check if the warnings contain the following code
     * @param code int
     * @return boolean
     */
    public boolean containsWarningCode(int code) {
        // The null check makes a missing list read as "no warnings"; the int is boxed before
        // contains compares it.
        return warningCodes != null && warningCodes.contains(code);
    }
}
