/*
 * Answers application catalogue queries on top of ApplicationDAO. Each list method reads rows from
 * the DAO, asks AppUtils.isApplicationInstalled about the applications it keeps, and records the
 * answer on each application object. Methods without an isInstalled argument return every match,
 * with installed applications first. Methods that take isInstalled keep only the applications
 * whose current state matches it. The car-model query filters by compatibility and then sorts with
 * ApplicationComparator. Null carmaker or category arguments are rejected with
 * IllegalArgumentException before the DAO is queried. Icons are found by treating an application's
 * icon string as a drawable resource name in this package.
 */
package com.peldeto.hubapp.standalone.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.peldeto.hubapp.interfaces.bo.ApplicationBO;
import com.peldeto.hubapp.interfaces.bo.EnumCarCompatibility;
import com.peldeto.hubapp.interfaces.bo.EnumCarMaker;
import com.peldeto.hubapp.interfaces.service.HubApplicationInterface;
import com.peldeto.hubapp.interfaces.util.AppUtils;
import com.peldeto.hubapp.standalone.R;
import com.peldeto.hubapp.standalone.dao.ApplicationDAO;
import com.peldeto.hubapp.standalone.util.ApplicationComparator;
import com.peldeto.hubapp.standalone.util.HubAppJSONFileParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @see HubApplicationInterface
 *
 */
public class HubApplicationService implements HubApplicationInterface {

    private static final int APPS_JSON_RESOURCE_ID = R.raw.hub_apps;

    private ApplicationDAO applicationDAO;
    private Context context;


    /**
     * The DAO is built from the given context, while the service keeps only the application
     * context for installation checks and resource lookups.
     */
    public HubApplicationService(final Context context) {
        this.applicationDAO = new ApplicationDAO(context);
        this.context = context.getApplicationContext();
    }

    @Override
    public void reloadApplications() {
        // Re-reads the bundled JSON on each call. If the file cannot be read or parsed, the DAO
        // receives an empty list.
        HubAppJSONFileParser jsonFileParser = new HubAppJSONFileParser(context,APPS_JSON_RESOURCE_ID);
        applicationDAO.reloadApplications(jsonFileParser.parse(),false);
    }

    @Override
    public List<ApplicationBO> listApplications() {
        return orderByInstallationState(this.applicationDAO.getAllApplications());
    }

    @Override
    public List<ApplicationBO> listApplicationsByCarModel(String carModel){
        // Filtering comes first, so only compatible applications are checked for installation and
        // sorted. The sort then replaces the installed-first order used by the other list methods
        // with ApplicationComparator's carmaker and name order.
        List<ApplicationBO> result = filterByInstallationCarModel(this.applicationDAO.getAllApplications(),
                carModel);
        Collections.sort(result, new ApplicationComparator());
        return result;
    }

    @Override
    public List<ApplicationBO> listApplicationsInstalled(final boolean isInstalled) {
        // Example: of three applications with one installed, true returns that one and false
        // returns the other two.
        return filterByInstallationState(this.applicationDAO.getAllApplications(), isInstalled);
    }

    /**
     * @see HubApplicationInterface#listApplicationsByCarmaker(EnumCarMaker)
     */
    @Override
    public List<ApplicationBO> listApplicationsByCarmaker(final EnumCarMaker carmaker) {

        // Fails before any database access when no carmaker is given; the same check is repeated
        // in each carmaker method below.
        if (carmaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }

        return orderByInstallationState(this.applicationDAO.getAllApplicationsByCarMaker(carmaker));
    }

    /**
     * @see HubApplicationInterface#listApplicationsInstalledByCarmaker(EnumCarMaker, boolean)
     */
    @Override
    public List<ApplicationBO> listApplicationsInstalledByCarmaker(final EnumCarMaker carmaker, final boolean isInstalled) {

        if (carmaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }

        return filterByInstallationState(
                this.applicationDAO.getAllApplicationsByCarMaker(carmaker), isInstalled);
    }

    /**
     * @see HubApplicationInterface#listApplicationsByCarmakerAndCategory(EnumCarMaker, String)
     */
    @Override
    public List<ApplicationBO> listApplicationsByCarmakerAndCategory(final EnumCarMaker carmaker, final String category) {

        if (carmaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }

        // Category is required as well, since the DAO query filters on both values.
        if (category == null) {
            throw new IllegalArgumentException("Category param cannot be NULL !!");
        }

        return orderByInstallationState(
                this.applicationDAO.getAllApplicationsByCarMakerAndCategory(carmaker, category));
    }

    /**
     * @see HubApplicationInterface#listApplicationsInstalledByCarmakerAndCategory(EnumCarMaker, String, boolean)
     */
    @Override
    public List<ApplicationBO> listApplicationsInstalledByCarmakerAndCategory(final EnumCarMaker carmaker, final String category, final boolean isInstalled) {

        if (carmaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }

        if (category == null) {
            throw new IllegalArgumentException("Category param cannot be NULL !!");
        }
        return filterByInstallationState(
                this.applicationDAO.getAllApplicationsByCarMakerAndCategory(carmaker, category), isInstalled);
    }

    /**
     * @see HubApplicationInterface#listMLApplicationsInstalled(boolean)
     */
    @Override
    public List<ApplicationBO> listMLApplicationsInstalled(final boolean isInstalled) {
        // Same filtering as listApplicationsInstalled, but over the DAO's ML application set
        // instead of all applications.
        return filterByInstallationState(this.applicationDAO.getAllMLApplications(), isInstalled);
    }

    /**
     * @see HubApplicationInterface#listMLApplicationsByCarmaker(EnumCarMaker)
     */
    @Override
    public List<ApplicationBO> listMLApplicationsByCarmaker(final EnumCarMaker carmaker) {

        if (carmaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }

        return orderByInstallationState(this.applicationDAO.getAllMLApplicationsByCarMaker(carmaker));
    }

    /**
     * @see HubApplicationInterface#listMLApplicationsInstalledByCarmaker(EnumCarMaker, boolean)
     */
    @Override
    public List<ApplicationBO> listMLApplicationsInstalledByCarmaker(final EnumCarMaker carmaker, final boolean isInstalled) {

        if (carmaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }

        return filterByInstallationState(
                this.applicationDAO.getAllMLApplicationsByCarMaker(carmaker), isInstalled);
    }

    /**
     * @see HubApplicationInterface#listMLApplicationsByCarmakerAndCategory(EnumCarMaker, String)
     */
    @Override
    public List<ApplicationBO> listMLApplicationsByCarmakerAndCategory(final EnumCarMaker carmaker, final String category) {

        if (carmaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }

        if (category == null) {
            throw new IllegalArgumentException("Category param cannot be NULL !!");
        }

        return orderByInstallationState(
                this.applicationDAO.getAllMLApplicationsByCarMakerAndCategory(carmaker, category));
    }

    /**
     * @see HubApplicationInterface#listMLApplicationsInstalledByCarmakerAndCategory(EnumCarMaker, String, boolean)
     */
    @Override
    public List<ApplicationBO> listMLApplicationsInstalledByCarmakerAndCategory(final EnumCarMaker carmaker, final String category, final boolean isInstalled) {

        if (carmaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }

        if (category == null) {
            throw new IllegalArgumentException("Category param cannot be NULL !!");
        }
        return filterByInstallationState(
                this.applicationDAO.getAllMLApplicationsByCarMakerAndCategory(carmaker, category), isInstalled);
    }

    /**
     * Order the application list by installation status.
     *
     * @param allApps a list of applications
     * @return an ordered list of applications
     */
    private List<ApplicationBO> orderByInstallationState(final List<ApplicationBO> allApps) {
        // Installed applications go straight into the result in DAO order, while uninstalled ones
        // wait in a second list that is appended at the end, so each group keeps its relative
        // order. Example: [A not installed, B installed, C not installed] gives [B, A, C].
        List<ApplicationBO> resultListOrdered = new ArrayList<ApplicationBO>(allApps.size());
        List<ApplicationBO> tmpListUninstalled = new ArrayList<ApplicationBO>();

        for (ApplicationBO app : allApps) {
            if (AppUtils.isApplicationInstalled(context, app)) {
                // The state is written onto the DAO's objects so callers can read it without
                // asking AppUtils again.
                app.setInstalled(true);
                resultListOrdered.add(app);
            } else {
                app.setInstalled(false);
                tmpListUninstalled.add(app);
            }
        }
        resultListOrdered.addAll(tmpListUninstalled);
        return resultListOrdered;
    }

    /**
     * Filter the list of applications by the installation status.
     *
     * @param allApps   an application list
     * @param installed TRUE to get installed applications, FALSE otherwise
     * @return a filtered list
     */
    private List<ApplicationBO> filterByInstallationState(final List<ApplicationBO> allApps, final boolean installed) {
        List<ApplicationBO> resultListFiltered = new ArrayList<ApplicationBO>(allApps.size());

        for (ApplicationBO app : allApps) {
            // The state is recomputed on every call rather than read from the application's stored
            // flag.
            final boolean tmpIsInstalled = AppUtils.isApplicationInstalled(context, app);

            // Only the two matching cases add to the result. Applications whose state differs from
            // the requested one are dropped, and their installed flag is left as it was.
            if (tmpIsInstalled && installed) {
                app.setInstalled(true);
                resultListFiltered.add(app);
            } else if (!tmpIsInstalled && !installed) {
                app.setInstalled(false);
                resultListFiltered.add(app);
            }
        }
        return resultListFiltered;
    }

    /**
     * Filter the list of applications by the car model.
     *
     * @param allApps
     * @param carModel
     * @return a filtered list
     */
    private List<ApplicationBO> filterByInstallationCarModel(final List<ApplicationBO> allApps, final String carModel) {
        final List<ApplicationBO> resultListFiltered = new ArrayList<ApplicationBO>(allApps.size());

        for (final ApplicationBO app : allApps) {

            // An application is kept when its compatibility is set and either equals carModel
            // ignoring case or is DS. A DS application therefore passes even for a null or empty
            // carModel, and an application with no compatibility is always dropped.
            final boolean isCompatible = app.getCarCompatibility() != null &&
                    (!TextUtils.isEmpty(carModel) && carModel.equalsIgnoreCase(app.getCarCompatibility().name()) ||
                    app.getCarCompatibility().equals(EnumCarCompatibility.DS));

            if (isCompatible) {
                // The installed state is recorded here but does not affect whether the application
                // is kept.
                app.setInstalled(AppUtils.isApplicationInstalled(context, app));
                resultListFiltered.add(app);
            }
        }
        return resultListFiltered;
    }

    @Override
    public Drawable getApplicationIcon(ApplicationBO app) {
        // Can return null when the icon string names no drawable.
        return getIconDrawable(context, app);
    }

    /**
     * Retrieve the application Icon.
     *
     * @param context     The current Context or Activity that this method is called from.
     * @param application the application source
     * @return the icon, or null if no drawable resource matches
     */
    private Drawable getIconDrawable(Context context, ApplicationBO application) {
        Drawable icon = null;

        // getIdentifier returns 0 when no drawable with that name exists, so 0 means there is no
        // icon and null is returned.
        int resId = getIconDrawableResourceId(context, application);
        if (resId != 0) {
            // The two-argument getDrawable applies the context's theme to the drawable.
            icon = context.getResources().getDrawable(resId, context.getTheme());
        }
        return icon;
    }

    /**
     * Retrieve the application drawable resource id.
     *
     * @param context     The current Context or Activity that this method is called from.
     * @param application the application source
     * @return the int drawable resource id
     */
    private int getIconDrawableResourceId(Context context, ApplicationBO application) {
        // Looks up the icon string as a resource name of type drawable in this application's
        // package.
        return context.getResources().getIdentifier(application.getIcon(),
                "drawable", context.getPackageName());
    }
}
