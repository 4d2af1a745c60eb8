/*
 * Base activity for dealer screens that loads the user's preferred APV dealer and chooses map
 * marker drawables for dealers. getUserDealerAPVId asks UserProfileService for the user's
 * preferred dealers and caches the first one in two protected fields that subclasses read.
 * getMarkerIconResourceId starts from an icon chosen by the selected and favorite flags. When
 * isDS() holds it swaps in a per-business DS icon, and RI or ERCS dealers override both. The
 * static filterDSDealers keeps dealers that have a DS1–DS5 business or an H/L business.
 */
package com.peldeto.mym.activity.dealer;

import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.DealerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractDealerActivity extends BaseActivity {

    /**
     * Action and request code that DealerDetailsActivity uses when it is started for a
     * dealer-change result.
     */
    public static final String ACTION_USER_DEALER_CHANGE = "AbstractDealerActivity.ACTION_USER_DEALER_CHANGE";
    public static final String EXTRA_REQUEST_CODE = "requestCode";
    public static final int REQUEST_CODE_USER_DEALER_CHANGE = 50;

    // set PREF used to launch Dealers query in case of the user profile is available (DEFAULT WANTED APV).
    public static final EnumBusiness DEALER_PREF_TYPE = EnumBusiness.APV;

    /**
     * Exact codes matched by filterDSDealers, while the marker lookup accepts any code starting
     * with "DS".
     */
    protected static final List<String> DS_CODE_BUSINESSES = Arrays.asList("DS1", "DS2", "DS3", "DS4", "DS5");

    protected DealerBO userDealerAPV;
    protected String userDealerAPVId;

    /**
     * Get the stored APV dealer Id (if any in user preferred dealers)
     *
     * @return the stored APV dealer Id
     */
    public String getUserDealerAPVId() {
        List<DealerBO> dealerBOList = UserProfileService.getInstance()
                .listUserPrefererredDealers(getUserEmail(), DEALER_PREF_TYPE);
        // The first preferred dealer returned is the one taken as the APV dealer.
        if (dealerBOList != null && !dealerBOList.isEmpty()) {
            userDealerAPV = dealerBOList.get(0);
            userDealerAPVId = userDealerAPV.getId();
        } else {
            userDealerAPVId = null;
        }
        return userDealerAPVId;
    }

    /**
     * marker icon id related to the favorite / selected state plus business type (APV / DS)
     */
    public int getMarkerIconResourceId(DealerBO dealer, boolean isSelected, boolean isFavorite) {

        // Picks one of four base icons; selected and favorite together take precedence over either
        // flag alone.
        int markerId = isSelected && isFavorite ? R.drawable.ic_dealer_locator_favorite_selected :
                isSelected ? R.drawable.ic_dealer_locator_selected :
                        isFavorite ? R.drawable.ic_dealer_locator_favorite_unselected : R.drawable.ic_dealer_locator_unselected;
        if (isDS()) {
            // The first DS-prefixed business sets the icon and stops the loop, while an H/L
            // business sets it without stopping, so for businesses [H/L, DS3] the DS3 icon wins.
            for (BusinessBO business : dealer.getBusinesses()) {
                if (business.getCode().startsWith("DS")) {
                    markerId = getDSMarkerResId(business.getCode(), isSelected, isFavorite);
                    break;
                } else if ("H".equals(business.getCode()) && "L".equals(business.getType())) {
                    // HL dealer should get the DS marker
                    markerId = getDSMarkerResId(business.getCode(), isSelected, isFavorite);
                }
            }
        }
        // RI and ERCS dealers override any DS or favorite icon, and their icon depends only on the
        // selected flag.
        if (DealerHelper.isDealerRI(dealer)) {
            markerId = isSelected ? R.drawable.ic_dealer_locator_ri_selected : R.drawable.ic_dealer_locator_ri_unselected;
        } else if (DealerHelper.isDealerERCS(dealer)) {
            markerId = isSelected ? R.drawable.ic_dealer_locator_ercs_selected : R.drawable.ic_dealer_locator_ercs_unselected;
        }
        return markerId;
    }

    private int getDSMarkerResId(String code, boolean isSelected, boolean isFavorite) {
        // Example: code "DS2", selected and favorite, gives the name
        // "ic_dealer_locator_DS2_favorite_selected"; getIdentifier returns 0 when no drawable has
        // that name.
        String markerIconName = "ic_dealer_locator_" + code + (isSelected && isFavorite ? "_favorite_selected" :
                isSelected ? "_selected" :
                        isFavorite ? "_favorite_unselected" : "_unselected");
        return getResources().getIdentifier(markerIconName, "drawable", getPackageName());
    }

    public static List<DealerBO> filterDSDealers(List<DealerBO> dealers) {
        List<DealerBO> result = new ArrayList<>();
        // A null input yields an empty list rather than null.
        if (dealers == null) {
            return result;
        }
        for (DealerBO bo : dealers) {
            for (BusinessBO business : bo.getBusinesses()) {
                // && binds tighter than ||, so a business matches by an exact DS code or by code H
                // with type L; the break adds each dealer at most once.
                if (DS_CODE_BUSINESSES.contains(business.getCode()) ||
                        "H".equals(business.getCode()) && "L".equals(business.getType())) {
                    // HL dealer is treated as a DS dealer
                    result.add(bo);
                    break;
                }
            }
        }
        return result;
    }
}
