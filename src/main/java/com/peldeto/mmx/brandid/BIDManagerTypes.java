/*
 * Registers one manager per service interface as enum constants. Each manager is built once, when
 * the enum class initializes, from a Retrofit proxy made by the shared BID rest adapter and the
 * shared event bus. Callers reach a manager through getInstance and cast it to its concrete type.
 */
package com.peldeto.mmx.brandid;

import com.peldeto.brandid.BID;
import com.peldeto.mmx.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.brandid.manager.account.BIDAccountManager;
import com.peldeto.mmx.brandid.manager.captcha.BIDCaptchaManager;
import com.peldeto.mmx.brandid.manager.data.BIDDataManager;
import com.peldeto.mmx.brandid.manager.mail.BIDMailManager;
import com.peldeto.mmx.brandid.manager.password.BIDPasswordManager;
import com.peldeto.mmx.brandid.manager.session.BIDSessionManager;
import com.peldeto.mmx.brandid.manager.token.BIDTokenManager;
import com.peldeto.mmx.brandid.service.BIDAccountService;
import com.peldeto.mmx.brandid.service.BIDCaptchaService;
import com.peldeto.mmx.brandid.service.BIDDataService;
import com.peldeto.mmx.brandid.service.BIDMailService;
import com.peldeto.mmx.brandid.service.BIDPasswordService;
import com.peldeto.mmx.brandid.service.BIDSessionService;
import com.peldeto.mmx.brandid.service.BIDTokenService;

/**
 * The constants are built during class initialization, so BID.getInstance() must already supply
 * its rest adapter and bus before any constant is first used. An exception there fails the
 * initialization of the whole enum.
 */
public enum BIDManagerTypes {

    //Add here new manager to initialize
    SESSION_MANAGER(new BIDSessionManager(BID.getInstance().getRestAdapter().create(BIDSessionService.class), BID.getInstance().getBus())),
    CAPTCHA_MANAGER(new BIDCaptchaManager(BID.getInstance().getRestAdapter().create(BIDCaptchaService.class), BID.getInstance().getBus())),
    DATA_MANAGER(new BIDDataManager(BID.getInstance().getRestAdapter().create(BIDDataService.class), BID.getInstance().getBus())),
    ACCOUNT_MANAGER(new BIDAccountManager(BID.getInstance().getRestAdapter().create(BIDAccountService.class), BID.getInstance().getBus())),
    ACCESS_TOKEN_MANAGER(new BIDTokenManager(BID.getInstance().getRestAdapter().create(BIDTokenService.class), BID.getInstance().getBus())),
    MAIL_MANAGER(new BIDMailManager(BID.getInstance().getRestAdapter().create(BIDMailService.class), BID.getInstance().getBus())),
    PASSWORD_MANAGER(new BIDPasswordManager(BID.getInstance().getRestAdapter().create(BIDPasswordService.class), BID.getInstance().getBus()));


    /**
     * This field is held for the enum's lifetime, so each constant gives the same manager object
     * to every caller.
     */
    private final BIDBaseManager instance;

    /**
     * Constructor of enum BIDManagerTypes.
     * @param instance : A manager
     */
    BIDManagerTypes(BIDBaseManager instance) {
        this.instance = instance;
    }

    /**
     * Get manager instance.
     * @return Instance
     */
    public BIDBaseManager getInstance() {
        // This returns the base type, so callers such as BIDBaseManager cast it, for example
        // ACCESS_TOKEN_MANAGER to BIDTokenManager.
        return instance;
    }
}
