/*
 * Declares the four account operations the manager implements: create, update, complete and
 * activate; each takes the fields to send and returns nothing.
 */
package com.peldeto.mmx.brandid.manager.account;

import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;

import java.util.List;

public interface IBIDAccountManager {
    void createAccount(BIDCaptcha captcha, List<BIDField> fieldList);
    void updateAccount(List<BIDField> fieldList);
    void completeAccount(List<BIDField> fieldList);
    void activateAccount(List<BIDField> fieldList);
}
