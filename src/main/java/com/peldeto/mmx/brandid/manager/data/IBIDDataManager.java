package com.peldeto.mmx.brandid.manager.data;

import com.peldeto.brandid.model.BIDField;

import java.util.List;

/**
 * Every method reports its outcome through events on the bus rather than return values.
 */
public interface IBIDDataManager {

    /**
     * Allows to check data, within the fields list, from the server.
     * @param fieldList   the list of the fields to submit for checking
     */
    void checkData(List<BIDField> fieldList);

    /**
     * Allows to get data from the server.
     * @param fieldList   the list of the fields to require
     * @param isAccessTokenValidityAlreadyChecked true if access token validity had already been checked, else false
     * @param isForSubscription true if it is called for subscription, else false
     */
    void getData(List<BIDField> fieldList, boolean isAccessTokenValidityAlreadyChecked, boolean isForSubscription);

    /**
     * Allows to update data, within the list fields, on the server for one account.
     * @param fieldList      list of the field to update
     * @param isAccessTokenValidityAlreadyChecked  true if access token validity has already been checked, else false
     */
    void updateData(List<BIDField> fieldList, boolean isAccessTokenValidityAlreadyChecked);
}
