package com.peldeto.hubapp.interfaces.service;

import android.graphics.drawable.Drawable;

import com.peldeto.hubapp.interfaces.bo.ApplicationBO;
import com.peldeto.hubapp.interfaces.bo.EnumCarMaker;

import java.util.List;

/**
 * Service contract for listing, launching and reloading the catalogue applications.
 */
public interface HubApplicationInterface {

    // APPLICATION LOADING

    /**
     * Load the list of available application for all car makers
     *
     * @return The list of available application
     */
    List<ApplicationBO> listApplications();

    /**
     * Load the list of available application for the given car model
     *
     * @return The list of available application
     */
    List<ApplicationBO> listApplicationsByCarModel(String carModel);

    /**
     * Load the list of available application for the given car maker
     *
     * @param carMaker
     *            The car maker
     * @return The list of available application
     */
    List<ApplicationBO> listApplicationsByCarmaker(EnumCarMaker carMaker);

    /**
     * Load the list of available application for the given car maker and the
     * given category
     *
     * @param carMaker
     *            The car maker
     * @param category
     *            The category of application
     * @return The list of available application
     */
    List<ApplicationBO> listApplicationsByCarmakerAndCategory(
            EnumCarMaker carMaker, String category);

    /**
     * The isMirrorlinkable flag selects which installed applications are returned.
     */
    List<ApplicationBO> listMLApplicationsInstalled(boolean isMirrorlinkable);

    List<ApplicationBO> listMLApplicationsInstalledByCarmaker(
            EnumCarMaker carMaker, boolean isMirrorlinkable);

    List<ApplicationBO> listMLApplicationsInstalledByCarmakerAndCategory(
            EnumCarMaker carMaker, String category, boolean isMirrorlinkable);

    List<ApplicationBO> listMLApplicationsByCarmaker(EnumCarMaker carMaker);

    List<ApplicationBO> listMLApplicationsByCarmakerAndCategory(
            EnumCarMaker carMaker, String category);

    /**
     * Resolves the drawable shown for an application.
     */
    Drawable getApplicationIcon(ApplicationBO application);

    /**
     * Filters to applications present on the device; isMirrorlinkable narrows the result further.
     */
    List<ApplicationBO> listApplicationsInstalled(boolean isMirrorlinkable);

    List<ApplicationBO> listApplicationsInstalledByCarmaker(
            EnumCarMaker carMaker, boolean isMirrorlinkable);

    List<ApplicationBO> listApplicationsInstalledByCarmakerAndCategory(
            EnumCarMaker carMaker, String category, boolean isMirrorlinkable);

    /**
     * Refreshes the stored catalogue from its source.
     */
    void reloadApplications();

}
