/*
 * Declares the four account operations that BIDAccountManager implements; none returns a value,
 * and BIDAccountManager reports each outcome through events posted on the EventBus.
 */
package com.peldeto.mmx.authentication.brandid.manager.account;

import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;
import com.peldeto.mmx.authentication.brandid.model.BIDField;

import java.util.List;

/**
 * BIDAccountManager Interface
 */
public interface IBIDAccountManager {

    void createAccount(BIDCaptcha captcha, List<BIDField> fieldList);
    void updateAccount(List<BIDField> fieldList);
    void completeAccount(List<BIDField> fieldList);
    void activateAccount(List<BIDField> fieldsList);

}
