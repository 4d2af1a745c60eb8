package com.peldeto.mmx.userprofile.iuserprofile.event;

import java.util.List;

/**
 * Base for events that can carry warning codes alongside their result.
 */
public abstract class AbstractEvent {


    protected List<Integer> warningCodes;

    /**
     * Liste de codes d'avertissement, auquel l'appelant peut (s'il le souhaite) réagir.
     *
     * <p>Par défaut, il n'y a pas de liste.</p>
     */
    public List<Integer> getWarningCodes() {
        return warningCodes;
    }

    /**
     * Liste de codes d'avertissement, auquel l'appelant peut (s'il le souhaite) réagir.
     *
     * <p>Par défaut, il n'y a pas de liste.</p>
     */
    public void setWarningCodes(List<Integer> warningCodes) {
        this.warningCodes = warningCodes;
    }


    /**
     * A null list counts as "no warnings" and returns false instead of throwing; the int is boxed
     * for the lookup.
     */
    public boolean containsWarningCode(int code) {
        return (null != warningCodes) && warningCodes.contains(code);
    }
}
