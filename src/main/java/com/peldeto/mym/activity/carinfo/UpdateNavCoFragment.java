/*
 * Builds the navigation and map update screen for the selected car. For each update service listed
 * in the car's protocol eligibility (mapcare, update_software_rcc, update_software_nac,
 * update_carto_nac), it fetches update records from BOUserService, inflates a card per record and
 * adds it to the matching expandable group in the root layout. Groups the car is not eligible for,
 * or whose record status is SERVICE_DISABLED, are hidden. Brand update settings are loaded into
 * fields first, because card text and email bodies branch on them. Download buttons open an email
 * chooser with links addressed to the user, and expanding a group stores the last seen version as
 * a user preference.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractBTASuccessEvent;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.view.ConnectivityServiceExpandableViewGroup;

import java.text.DateFormat;
import java.util.List;

public class UpdateNavCoFragment extends BaseFragment {

    /**
     * Compared case-insensitively with a MapCare record's region. A match shows
     * MAPCARE_REGION_FRANCE_VALUE; otherwise the Europe label is shown only when exactly two
     * records came back.
     */
    private static final String MAPCARE_REGION_FRANCE_KEY = "Fr";
    private static final String MAPCARE_REGION_FRANCE_VALUE = "France";
    private static final String MAPCARE_REGION_EUROPE_VALUE = "Europe";

    /**
     * Root view kept from onCreateView. Every group is looked up in it, and update cards use it as
     * their inflation parent without being attached to it.
     */
    private ViewGroup container;

    /**
     * Device date format, set in onActivityCreated before the first refreshData, because
     * initCommonUpdateView formats update dates with it.
     */
    private DateFormat dateFormat;

    /**
     * Loaded by initBrandUpdate. Brand update text and email templates are used only when this
     * flag is true and both URLs below are non-null; otherwise the default texts are used.
     */
    private boolean isBrandUpdateEnable;
    private String brandUpdateWindowsURL;
    private String brandUpdateMacURL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires. Keeping the view in the field lets
        // later refreshes find the groups.
        this.container = (ViewGroup) inflater.inflate(R.layout.layout_connectivity_coonectnav_mapcare, container, false);
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before refreshData, since cards built there format their update date with
        // it.
        dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        refreshData(getSelectedCar());
    }

    /**
     * Rebuilds every update group for the given car; each set method either fills its group or
     * hides it. initBrandUpdate runs first because messageCommonUpdateView and the email listeners
     * read the brand update fields. The same method runs again after a successful BTA code result
     * or event.
     */
    private void refreshData(UserCarBO userCarBO) {
        initBrandUpdate();
        setMapCarView(userCarBO);
        setRccView(userCarBO);
        setNacSoftwareView(userCarBO);
        setNacMappingView(userCarBO);
    }

    /**
     * Inflates one update card for RCC, NAC software or NAC maps. Only a non-null record whose
     * status equals UpdateAvailable, ignoring case, gets the version and date line, the supplied
     * message and the download listener. The help button is shown only when the record has a
     * non-empty help URL. A null record or any other status hides the version and info area and
     * shows the no update text. The update date is expected to be set in the available case, since
     * its time is formatted directly.
     */
    private ViewGroup initCommonUpdateView(final CarUpdateInfoBO carUpdateInfo, View.OnClickListener download, View.OnClickListener help, String messageUpdate) {
        // The parent is passed only so layout params resolve; the caller attaches the card through
        // addContent.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_rcc_update, this.container, false);

        ViewGroup infoLayout = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.infoLayout);
        final TextView versionDate = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.versionDate);
        TextView help_button = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.help);

        TextView tvDesc = layout.findViewById(R.id.description);

        // Example: status "updateavailable" matches here. SERVICE_DISABLED records never arrive,
        // because callers hide the group and return first.
        if (carUpdateInfo != null && "UpdateAvailable".equalsIgnoreCase(carUpdateInfo.getStatus())) {

            // Example: version 2.1 gives the RCC_MAJ_Version text filled with 2.1, then " - ",
            // then the update date in the device's short date format.
            versionDate.setText(getString(R.string.RCC_MAJ_Version, carUpdateInfo.getUpdateVersion()) + " - " + dateFormat.format(carUpdateInfo.getUpdateDate().getTime()));
            tvDesc.setText(messageUpdate);

            TextView sendEmail = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.sendEmail);
            sendEmail.setOnClickListener(download);

            if (TextUtils.isEmpty(carUpdateInfo.getUrlHelp())) {
                help_button.setVisibility(View.GONE);
            } else {
                help_button.setVisibility(View.VISIBLE);
                help_button.setOnClickListener(help);
            }
        } else {
            versionDate.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            tvDesc.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));
        }
        return layout;
    }

    /**
     * Fills or hides the RCC group. Eligibility is the update_software_rcc entry in the protocol
     * list. A record with status SERVICE_DISABLED hides the group and stops. A null record still
     * yields a card showing the no update text, with no download listener attached.
     */
    private void setRccView(UserCarBO userCarBO) {

        if (userCarBO.getProtocolsEligibility().contains("update_software_rcc")) {

            final String vin = userCarBO.getVin();

            // Fetched with the user's email, the VIN and the type RCC; the result may be null, and
            // every later use checks for that.
            final CarUpdateInfoBO carUpdateInfo = BOUserService.getInstance(getActivity()).getCarUpdateInfo(getUserEmail(), vin, "RCC");

            if (carUpdateInfo != null
                    && "SERVICE_DISABLED".equalsIgnoreCase(carUpdateInfo.getStatus())) {
                // Returns before any card or seen-version listener is set up for this group.
                container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_rcc).setVisibility(View.GONE);
                return;
            }

            ViewGroup view = initCommonUpdateView(carUpdateInfo,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Send email

                            if (carUpdateInfo != null) {

                                // The click is tagged before the email body is built.
                                taggingRepository.pushClickEvent("RCC", "CLICK_DOWNLOAD",
                                        "RCC_UPDATE_DOWNLOAD", "");

                                String linksText;
                                // Brand update body: the template filled with brand name and the
                                // Windows and Mac URLs, then the activation key link. The default
                                // body instead holds intro text, download link and activation key
                                // link.
                                if (isBrandUpdateEnable
                                        && brandUpdateWindowsURL != null
                                        && brandUpdateMacURL != null) {

                                    linksText = getString(R.string.RCC_EmailText_BrandUpdate,
                                            getString(R.string.brand_name),
                                            brandUpdateWindowsURL,
                                            brandUpdateMacURL);

                                    // The direct download link is added only when both inherited
                                    // brand checks are false.
                                    if (!isDS() && !isPeugeot())
                                        linksText += "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + carUpdateInfo.getUrlDownload();

                                    linksText += "\n\n" + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + carUpdateInfo.getUrlLicense();

                                } else {

                                    linksText = getString(R.string.RCC_EmailText) + "\n\n" +
                                            getString(R.string.MapCare_Downdload_Link) + " : " + carUpdateInfo.getUrlDownload() + "\n\n" +
                                            getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + carUpdateInfo.getUrlLicense();
                                }
                                // Help link only when non-empty; the app name always closes the
                                // body.
                                if (!TextUtils.isEmpty(carUpdateInfo.getUrlHelp())) {
                                    linksText += "\n\n" + getString(R.string.MapCare_User_Help) + " : " + carUpdateInfo.getUrlHelp();
                                }

                                linksText += "\n\n" + getString(R.string.app_name);

                                sendUrlEmail(getString(R.string.RCC_MailObject), linksText);
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Open help page
                            if (carUpdateInfo != null) {
                                taggingRepository.pushClickEvent("RCC", "CLICK_HELP_BUTTON",
                                        "RCC_UPDATE_HELP", "");

                                // Only reached from the help button, which initCommonUpdateView
                                // shows only when the help URL is non-empty.
                                openLink(carUpdateInfo.getUrlHelp());
                            }
                        }
                    },
                    messageCommonUpdateView());
            // Add the view to the RCC group
            ConnectivityServiceExpandableViewGroup rccGroup = (ConnectivityServiceExpandableViewGroup) container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_rcc);
            // Status argument is 1 when MMXCarHelper reports a new RCC update for the selected
            // car's VIN, else 0. The fourth argument is the expansion flag, which setMapCarView
            // passes as isExpand; here it is always true.
            if (MMXCarHelper.hasRCCNewUpdate(getSelectedCar().getVin(), carUpdateInfo)) {
                rccGroup.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, view, true, 1);
            } else {
                rccGroup.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, view, true, 0);
            }
            // Called after addContent so the expanded check inside sees the group as filled. The
            // preference key is this prefix followed by the VIN.
            initCommonExpandableGroup(rccGroup, carUpdateInfo, vin, "PREF_LAST_SEEN_RCC_VERSION_");

        } else {
            // Remove the RCC group
            container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_rcc).setVisibility(View.GONE);
        }
    }

    /**
     * Stores the record's update version through UserProfileService under prefKey + vin. It stores
     * at once if the group is already expanded, and again on each later expansion. Example: prefix
     * PREF_LAST_SEEN_RCC_VERSION_ and VIN V1 give the key PREF_LAST_SEEN_RCC_VERSION_V1. A null
     * record stores nothing in either path.
     */
    private void initCommonExpandableGroup(ConnectivityServiceExpandableViewGroup group, final CarUpdateInfoBO carUpdateInfo, final String vin, final String prefKey) {
        // Save last version seen when the group is already expanded
        if (group.isExpanded() && carUpdateInfo != null) {
            String updateVersion = carUpdateInfo.getUpdateVersion();
            // Covers a group that is already open when its content is set, as no expansion event
            // is needed for the user to see it.
            UserProfileService.getInstance().updateUserPreference(getUserEmail(), prefKey + vin, updateVersion);
        }

        // The listener captures this record, VIN and key, so each expansion writes the version of
        // the record the card was built from.
        group.setListener(new ConnectivityServiceExpandableViewGroup.ConnectivityServiceExpandableViewGroupListener() {
            @Override
            public void onExpanded() {
                // Save last version seen
                if (carUpdateInfo != null) {
                    String updateVersion = carUpdateInfo.getUpdateVersion();
                    UserProfileService.getInstance().updateUserPreference(getUserEmail(), prefKey + vin, updateVersion);
                }
            }

            // Collapsing leaves the stored seen version unchanged.
            @Override
            public void onCollapsed() {

            }
        });
    }

    /**
     * Same flow as setRccView, keyed on update_software_nac with NAC_SOFT records. It uses
     * NAC_SOFTWARE tagging and its own seen-version key prefix, and adds its card with the
     * expansion flag false.
     */
    private void setNacSoftwareView(UserCarBO userCarBO) {

        if (userCarBO.getProtocolsEligibility().contains("update_software_nac")) {

            final String vin = userCarBO.getVin();

            // May return null; the card then shows the no update text.
            final CarUpdateInfoBO carUpdateInfo = BOUserService.getInstance(getActivity()).getCarUpdateInfo(getUserEmail(), vin, "NAC_SOFT");

            if (carUpdateInfo != null
                    && "SERVICE_DISABLED".equalsIgnoreCase(carUpdateInfo.getStatus())) {
                container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_nac_software).setVisibility(View.GONE);
                return;
            }

            ViewGroup view = initCommonUpdateView(carUpdateInfo,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Send email

                            if (carUpdateInfo != null) {

                                taggingRepository.pushClickEvent("NAC_SOFTWARE", "CLICK_DOWNLOAD",
                                        "NACSOFT_UPDATE_DOWNLOAD", "");

                                String linksText;
                                // Uses the same brand update or default templates, activation key
                                // link and help link as the RCC email, and the same RCC subject.
                                if (isBrandUpdateEnable
                                        && brandUpdateWindowsURL != null
                                        && brandUpdateMacURL != null) {

                                    linksText = getString(R.string.RCC_EmailText_BrandUpdate,
                                            getString(R.string.brand_name),
                                            brandUpdateWindowsURL,
                                            brandUpdateMacURL);

                                    // The direct download link is added only when both inherited
                                    // brand checks are false.
                                    if (!isDS() && !isPeugeot())
                                        linksText += "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + carUpdateInfo.getUrlDownload();

                                    linksText += "\n\n" + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + carUpdateInfo.getUrlLicense();
                                } else {

                                    linksText = getString(R.string.RCC_EmailText) + "\n\n" +
                                            getString(R.string.MapCare_Downdload_Link) + " : " + carUpdateInfo.getUrlDownload() + "\n\n" +
                                            getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + carUpdateInfo.getUrlLicense();
                                }

                                if (!TextUtils.isEmpty(carUpdateInfo.getUrlHelp())) {
                                    linksText += "\n\n" + getString(R.string.MapCare_User_Help) + " : " + carUpdateInfo.getUrlHelp();
                                }

                                linksText += "\n\n" + getString(R.string.app_name);

                                sendUrlEmail(getString(R.string.RCC_MailObject), linksText);
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Open help page
                            if (carUpdateInfo != null) {

                                taggingRepository.pushClickEvent("NAC_SOFTWARE", "CLICK_HELP_BUTTON",
                                        "NACSOFT_UPDATE_HELP", "");

                                openLink(carUpdateInfo.getUrlHelp());
                            }
                        }
                    },
                    messageCommonUpdateView());

            // Add the view to the NAC software group
            ConnectivityServiceExpandableViewGroup nacSoftwareGroup = (ConnectivityServiceExpandableViewGroup) container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_nac_software);
            // 1 flags a new NAC software update for the selected car's VIN; 0 otherwise.
            if (MMXCarHelper.hasNacSoftwareNewUpdate(getSelectedCar().getVin(), carUpdateInfo)) {
                nacSoftwareGroup.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, view, false, 1);
            } else {
                nacSoftwareGroup.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, view, false, 0);
            }
            // Separate key prefix, so the seen version is tracked apart from RCC and maps.
            initCommonExpandableGroup(nacSoftwareGroup, carUpdateInfo, vin, "PREF_LAST_SEEN_NAC_SOFTWARE_VERSION_");


        } else {
            // Remove the NAC software group
            container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_nac_software).setVisibility(View.GONE);
        }
    }

    /**
     * Fills or hides the NAC maps group from a list of NAC_MAPS records, fetched through the same
     * list call MapCare uses. Each record gets its own card, added with addContent, and its own
     * seen-version setup. A record with SERVICE_DISABLED hides the whole group and returns, even
     * if cards for earlier records were already added. A null or empty list adds one container
     * holding the no update text.
     */
    private void setNacMappingView(UserCarBO userCarBO) {

        if (userCarBO.getProtocolsEligibility().contains("update_carto_nac")) {

            final String vin = userCarBO.getVin();

            List<CarUpdateInfoBO> carUpdateInfosList = BOUserService.getInstance(getActivity()).getCarUpdateInfoForMapcare(getUserEmail(), vin, "NAC_MAPS");

            // The container is added to the group only in the empty-list branch; with records,
            // each card is added directly.
            final LinearLayout groupNacMappingContainer = new LinearLayout(getContext());
            groupNacMappingContainer.setOrientation(LinearLayout.VERTICAL);
            groupNacMappingContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Inflated without a parent, so the container supplies its layout params when it is
            // added.
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.textview_mapcare_description, null);
            groupNacMappingContainer.addView(textView);

            if (carUpdateInfosList != null && carUpdateInfosList.size() > 0) {

                for (final CarUpdateInfoBO carUpdateInfo : carUpdateInfosList) {
                    // Checked per record, so a disabled record anywhere in the list hides the
                    // group.
                    if (carUpdateInfo != null
                            && "SERVICE_DISABLED".equalsIgnoreCase(carUpdateInfo.getStatus())) {
                        container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_nac_maps).setVisibility(View.GONE);
                        return;
                    }

                    ViewGroup convertView = initCommonUpdateView(carUpdateInfo,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Send email
                                    if (carUpdateInfo != null) {
                                        String linksText;

                                        // Map body: the maps brand update template with brand name
                                        // and both URLs, plus the download link when both brand
                                        // checks are false; otherwise the maps intro and download
                                        // link. Unlike the RCC and NAC software bodies, there is
                                        // no activation key link.
                                        if (isBrandUpdateEnable
                                                && brandUpdateWindowsURL != null
                                                && brandUpdateMacURL != null) {

                                            linksText = getString(R.string.NAC_Carto_MAJ_EmailText_BrandUpdate,
                                                    getString(R.string.brand_name),
                                                    brandUpdateWindowsURL,
                                                    brandUpdateMacURL);

                                            if (!isDS() && !isPeugeot())
                                                linksText += "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + carUpdateInfo.getUrlDownload();

                                        } else {
                                            linksText = getString(R.string.NAC_Carto_MAJ_EmailText) + "\n\n" +
                                                    getString(R.string.MapCare_Downdload_Link) + " : " + carUpdateInfo.getUrlDownload();
                                        }

                                        if (!TextUtils.isEmpty(carUpdateInfo.getUrlHelp())) {
                                            linksText += "\n\n" + getString(R.string.MapCare_User_Help) + " : " + carUpdateInfo.getUrlHelp();
                                        }

                                        linksText += "\n\n" + getString(R.string.app_name);

                                        sendUrlEmail(getString(R.string.NAC_Carto_MAJ_mail_object), linksText);
                                    }
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Open help page
                                    if (carUpdateInfo != null) {
                                        // In this group, help clicks are tagged; the download
                                        // listener above sends no tagging event.
                                        taggingRepository.pushClickEvent("NAC_MAPPING", "CLICK_HELP_BUTTON",
                                                "NACMAP_UPDATE_HELP", "");
                                        openLink(carUpdateInfo.getUrlHelp());
                                    }
                                }
                            },
                            messageCommonUpdateView());

                    // Add the view to the NAC maps group
                    ConnectivityServiceExpandableViewGroup nacMapGroup = (ConnectivityServiceExpandableViewGroup) container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_nac_maps);
                    // Status is decided per card from that record; each card is added to the same
                    // group separately.
                    if (MMXCarHelper.hasNacMappingNewUpdate(getSelectedCar().getVin(), carUpdateInfo)) {
                        nacMapGroup.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_maj_carto, convertView, false, 1);
                    } else {
                        nacMapGroup.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_maj_carto, convertView, false, 0);
                    }
                    // Runs once per record on the same group, each time with that record's
                    // version.
                    initCommonExpandableGroup(nacMapGroup, carUpdateInfo, vin, "PREF_LAST_SEEN_NAC_MAPS_VERSION_");
                }
            } else {

                // Shown when the list is null or empty, using the container's description view.
                textView.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));

                // Add the view to the NAC maps group
                ConnectivityServiceExpandableViewGroup nacMapGroup = container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_nac_maps);
                nacMapGroup.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_maj_carto, groupNacMappingContainer, false, 0);
            }

        } else {
            // Remove the NAC maps group
            container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_nac_maps).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the MapCare group from MAPCARE records. There is one layout_mapcare card per record,
     * stacked in a vertical container that is added once after the loop. A card shows no update
     * for a null record, the expired text and region for SubscriptionExpired, and no update when
     * DRM code, update date or download URL is missing. Otherwise it shows region, dates, DRM
     * code, a download email and help. The group is expanded only when records exist and the car
     * has no other navigation update service, and its status is 1 if any record has a new update.
     */
    private void setMapCarView(UserCarBO userCarBO) {

        if (userCarBO.getProtocolsEligibility().contains("mapcare")) {

            final String vin = userCarBO.getVin();

            List<CarUpdateInfoBO> carUpdateInfosList = BOUserService.getInstance(getActivity()).getCarUpdateInfoForMapcare(getUserEmail(), vin, "MAPCARE");

            final LinearLayout groupMapCareContainer = new LinearLayout(getContext());
            groupMapCareContainer.setOrientation(LinearLayout.VERTICAL);
            groupMapCareContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Used only when the list is null; an empty list leaves the container with no
            // children.
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.textview_mapcare_description, null);

            // Both values accumulate over all records: any record can set them and nothing resets
            // them.
            boolean isExpand = false;
            int mapCareStatusForDisplay = 0;
            if (carUpdateInfosList != null) {

                for (final CarUpdateInfoBO mapCareUpdateInfoBO : carUpdateInfosList) {
                    ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_mapcare, container, false);

                    ViewGroup infoLayout = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.infoLayout);
                    final TextView region = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.region);
                    final TextView versionDate = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.versionDate);
                    final TextView codeDRM = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.codeDRM);
                    final TextView dateEnd = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.endDownloadDate);
                    final TextView help_button = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.help);
                    TextView description_new = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.description_new);

                    // A null entry still gets a card, with only the no update text visible.
                    if (mapCareUpdateInfoBO == null) {
                        region.setVisibility(View.GONE);
                        versionDate.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.GONE);

                        description_new.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));
                    } else if (mapCareUpdateInfoBO.getStatus().equals("SubscriptionExpired")) {
                        versionDate.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.GONE);

                        description_new.setText(getString(R.string.MapCare_Text_Subscription_EXPIRED));

                        // Example: region "fr" shows France; region "DE" shows Europe with two
                        // records, and no label with one or three.
                        region.setText(MAPCARE_REGION_FRANCE_KEY.equalsIgnoreCase(mapCareUpdateInfoBO.getRegion()) ?
                                MAPCARE_REGION_FRANCE_VALUE :
                                (carUpdateInfosList.size() == 2 ? MAPCARE_REGION_EUROPE_VALUE : ""));
                    } else if (mapCareUpdateInfoBO.getDrm() == null || mapCareUpdateInfoBO.getDrm().isEmpty()
                            || mapCareUpdateInfoBO.getUpdateDate() == null
                            || mapCareUpdateInfoBO.getUrlDownload() == null || mapCareUpdateInfoBO.getUrlDownload().isEmpty()) {
                        // Reached when the DRM code, update date or download URL is null or empty,
                        // since the date text and email both need them.
                        versionDate.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.GONE);

                        description_new.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));
                    } else {

                        region.setText(MAPCARE_REGION_FRANCE_KEY.equalsIgnoreCase(mapCareUpdateInfoBO.getRegion()) ?
                                MAPCARE_REGION_FRANCE_VALUE :
                                (carUpdateInfosList.size() == 2 ? MAPCARE_REGION_EUROPE_VALUE : ""));

                        // The update date is formatted with year and date flags, as a localized
                        // calendar date, inside the MapCare_MAJ_Version text.
                        versionDate.setText(getString(R.string.MapCare_MAJ_Version, DateUtils.formatDateTime(getContext(), mapCareUpdateInfoBO.getUpdateDate().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE)));

                        // The end date line is left unset when the record has no end date.
                        if (mapCareUpdateInfoBO.getDateEnd() != null)
                            dateEnd.setText(DateUtils.formatDateTime(getContext(), mapCareUpdateInfoBO.getDateEnd().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
                        codeDRM.setText(mapCareUpdateInfoBO.getDrm());

                        description_new.setText(getString(R.string.MapCare_Text_Update_Download));

                        TextView sendEmail = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.sendEmail);
                        sendEmail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Send email

                                taggingRepository.pushClickEvent("MAPCARE", "CLICK_DOWNLOAD",
                                        "MAPCARE_UPDATE_DOWNLOAD", "");

                                // MapCare body: intro, download link and DRM code, then the help
                                // link if present and the app name. It has no brand update
                                // variant.
                                String linksText = getString(R.string.MapCare_EmailText) + "\n\n" +
                                        getString(R.string.MapCare_Downdload_Link) + " : " + mapCareUpdateInfoBO.getUrlDownload() + "\n\n" +
                                        getString(R.string.MapCare_Info_DRM) + " : " + mapCareUpdateInfoBO.getDrm();

                                if (!TextUtils.isEmpty(mapCareUpdateInfoBO.getUrlHelp())) {
                                    linksText += "\n\n" + getString(R.string.MapCare_User_Help) + " : " + mapCareUpdateInfoBO.getUrlHelp();
                                }

                                linksText += "\n\n" + getString(R.string.app_name);

                                sendUrlEmail(getString(R.string.MapCare_mail_object), linksText);
                            }
                        });

                        // The help button is hidden when the URL is empty, so openLink never
                        // receives an empty help URL from this card.
                        if (TextUtils.isEmpty(mapCareUpdateInfoBO.getUrlHelp())) {
                            help_button.setVisibility(View.GONE);
                        } else {
                            help_button.setVisibility(View.VISIBLE);
                            help_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Open help page
                                    taggingRepository.pushClickEvent("MAPCARE", "CLICK_HELP_BUTTON",
                                            "MAPCARE_UPDATE_HELP", "");

                                    openLink(mapCareUpdateInfoBO.getUrlHelp());
                                }
                            });
                        }
                    }
                    // Expand the group when the car has no other navigation update service
                    if (!userCarBO.hasNac()
                            && !userCarBO.getProtocolsEligibility().contains("update_carto_nac")
                            && !userCarBO.getProtocolsEligibility().contains("device_nac")
                            && !userCarBO.getProtocolsEligibility().contains("update_software_nac")
                            && !userCarBO.getProtocolsEligibility().contains("update_software_rcc"))
                        isExpand = true;

                    // Once any record reports a new update, the status stays 1. Example: three
                    // records with only the second new give status 1.
                    if (MMXCarHelper.hasMapCareNewUpdate(getSelectedCar().getVin(), mapCareUpdateInfoBO)) {
                        mapCareStatusForDisplay = 1;
                    }

                    // Every card, whatever its state, is stacked in the shared container.
                    groupMapCareContainer.addView(layout);
                }
            } else {
                groupMapCareContainer.addView(textView);
                textView.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));

            }

            // Add the view to the mapcare group
            ConnectivityServiceExpandableViewGroup mapCareGroup = (ConnectivityServiceExpandableViewGroup) container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_mapCare);
            // Added once, after all records, so the expansion flag and status reflect the whole
            // list. No seen-version listener is set for this group.
            mapCareGroup.addContent(getString(R.string.MapCare_Title), R.drawable.ic_maj_carto, groupMapCareContainer, isExpand, mapCareStatusForDisplay);
        } else {
            // Remove the mapcare group
            container.findViewById(com.peldeto.mym.mypeugeot.R.id.group_mapCare).setVisibility(View.GONE);
        }
    }

    /**
     * Opens a chooser for an ACTION_SEND message to the user's own email address, with the given
     * subject and body text. The second setType call replaces the first, so the type sent is
     * message/rfc822.
     */
    private void sendUrlEmail(String subject, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getUserEmail()});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, "Send Email"));
    }

    /**
     * Chooses the card description. It returns the brand update text with the brand name only when
     * the flag is true and both URLs are non-null, the same test the email listeners use;
     * otherwise it returns RCC_Text. It reads the fields initBrandUpdate sets.
     */
    private String messageCommonUpdateView() {
        if (!isBrandUpdateEnable
                || brandUpdateWindowsURL == null
                || brandUpdateMacURL == null) {
            return getString(R.string.RCC_Text);
        } else {
            return getString(R.string.RCC_Text_BrandUpdate, getString(R.string.brand_name));
        }
    }

    /**
     * Copies the brand update settings from SharedPreferencesHelper on each refresh. Click
     * listeners read these fields when clicked, so they use the values from the latest refresh.
     */
    private void initBrandUpdate() {
        SharedPreferencesHelper spHelper = SharedPreferencesHelper.getInstance(getContext());
        isBrandUpdateEnable = spHelper.isBrandUpdateEnable();
        brandUpdateWindowsURL = spHelper.getBrandUpdateWindowsURL();
        brandUpdateMacURL = spHelper.getBrandUpdateMacURL();
    }

    /**
     * Opens the URL with ACTION_VIEW; the only callers pass a record's help URL.
     */
    private void openLink(String url) {
        Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intentLink);
    }

    /**
     * Rebuilds the groups only when the BTA code secure activity returns RESULT_OK for its request
     * code; other request codes and results are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (BTACodeSecureActivity.REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            refreshData(getSelectedCar());
        }
    }

    /**
     * Handles a successful BTA contract. It first records the code secure success for the event's
     * VIN through BTACodeSecureUtils, then rebuilds the screen for the currently selected car, not
     * for the event's VIN.
     */
    public void onEvent(UserContractBTASuccessEvent event) {
        BTACodeSecureUtils.setCodeSecureSuccess(getContext(), event.getVin());
        refreshData(getSelectedCar());
    }
}
