package com.peldeto.brandid.manager.data;

import com.peldeto.brandid.model.BIDField;

import java.util.List;

/**
 * BrandID Data Management API.
 */
public interface IBIDDataManager {

    /**
     * Makes a request to check the provided data.
     *
     * <p>
     * No access token is sent with this request.
     * </p>
     *
     * @param fieldList The list of user field data
     */
    void checkData(List<BIDField> fieldList);

    /**
     * Makes a request to get the user data.
     *
     * <p>
     * Filters the required data using the field list parameter.
     * </p>
     *
     * @param fieldList                           The list of user field data to require from the back-end
     * @param isAccessTokenValidityAlreadyChecked Flag to indicate if the access token validity was already checked
     * @param isForSubscription                   Flag to indicate if this request is for subscription
     */
    void getData(List<BIDField> fieldList, boolean isAccessTokenValidityAlreadyChecked, boolean isForSubscription);

    /**
     * Makes a request to update the user data using the data contained in the field list.
     *
     * <p>
     * In case of a successful response, a BIDUpdateDataSuccessEvent is posted.
     * </p>
     *
     * @param fieldList                           The list of user field data
     * @param isAccessTokenValidityAlreadyChecked Flag to indicate if the access token validity was already checked
     */
    void updateData(List<BIDField> fieldList, boolean isAccessTokenValidityAlreadyChecked);
}
