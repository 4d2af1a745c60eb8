/*
 * Orders applications for the car-model listing. Two applications with the same carmaker other
 * than OTHER sort by name. Two OTHER applications sort paid before free, and then by name.
 * Applications with different carmakers are ordered by a fixed priority: DS, then PSA, then OTHER,
 * then any remaining carmaker.
 */
package com.peldeto.hubapp.standalone.util;

import com.peldeto.hubapp.interfaces.bo.ApplicationBO;
import com.peldeto.hubapp.interfaces.bo.EnumCarMaker;

import java.util.Comparator;

/**
 * Application comparator.
 *
 */
public class ApplicationComparator implements Comparator<ApplicationBO> {

    /**
     * A negative result places app1 before app2 and a positive one places app2 first, as
     * Comparator expects.
     */
    private static final int APP1_FIRST = -1;
    private static final int APP2_FIRST = 1;

    /**
     * A higher priority sorts earlier.
     */
    private static final int PRIORITY_DS = 3;
    private static final int PRIORITY_PSA = 2;
    private static final int PRIORITY_OTHER = 1;
    private static final int PRIORITY_ELSE = 0;

    /** @see Comparator#compare(Object, Object) */
    @Override
    public int compare(ApplicationBO app1, ApplicationBO app2) {
        int res = APP1_FIRST;

        if ((app1.getCarmaker() != EnumCarMaker.OTHER)
                && app1.getCarmaker().equals(app2.getCarmaker())) {
            // String.compareTo is case-sensitive, so the names are ordered by character code.
            res = app1.getName().compareTo(app2.getName());
        } else if ((app1.getCarmaker() == EnumCarMaker.OTHER)
                && app1.getCarmaker().equals(app2.getCarmaker())) {
            // Example: a paid and a free OTHER application give -1 when app1 is the paid one, so
            // paid applications come first.
            if (app1.isPaidApp() == app2.isPaidApp()) {
                res = app1.getName().compareTo(app2.getName());
            } else {
                if (app1.isPaidApp()) {
                    res = APP1_FIRST;
                } else {
                    res = APP2_FIRST;
                }
            }
        } else {
            int priorityApp1 = getPriority(app1.getCarmaker());
            int priorityApp2 = getPriority(app2.getCarmaker());

            // Example: app1 DS (priority 3) against app2 PSA (priority 2) gives -1, so DS comes
            // first.
            res = (priorityApp1 > priorityApp2) ? APP1_FIRST : APP2_FIRST;
        }
        return res;
    }

    /**
     * Retrieve the priority by the enum constant retrieved.<BR>
     * <ul>
     * <li>DS</li>
     * <li>PSA</li>
     * <li>OTHER</li>
     * <li>ELSE</li>
     * </ul>
     *
     * @param carMaker the carMaker
     *
     * @return the priority as integer
     */
    private int getPriority(EnumCarMaker carMaker) {
        int res;
        switch (carMaker) {
            case DS:
                res = PRIORITY_DS;
                break;
            case PSA:
                res = PRIORITY_PSA;
                break;
            case OTHER:
                res = PRIORITY_OTHER;
                break;
            // Carmakers without their own case get 0 and sort after OTHER.
            default:
                res = PRIORITY_ELSE;
        }
        return res;
    }

}
