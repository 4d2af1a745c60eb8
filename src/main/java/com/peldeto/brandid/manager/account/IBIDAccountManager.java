package com.peldeto.brandid.manager.account;

import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;

import java.util.List;

/**
 * BrandID Account Management API.
 */
public interface IBIDAccountManager {

    /**
     * Makes a request to create a BrandID account using the data contained in the field list.
     *
     * <p>
     * The current session is sent with the request.
     * </p>
     *
     * @param captcha   The captcha object
     * @param fieldList The list of user field data
     */
    void createAccount(BIDCaptcha captcha, List<BIDField> fieldList);

    /**
     * Makes a request to update an existing BrandID account using the data contained in the field list.
     *
     * @param fieldList The list of user field data
     */
    void updateAccount(List<BIDField> fieldList);

    /**
     * Makes a request to complete an existing BrandID account using the data contained in the field list.
     *
     * @param fieldList The list of user field data
     */
    void completeAccount(List<BIDField> fieldList);
}
