/*
 * Keeps one long-lived manager per service area, each wrapping a service interface that the shared
 * rest adapter of BID generates. The nine constants are built when the enum class is first loaded,
 * so BID.getInstance() and its rest adapter must already be usable at that moment or class
 * initialization fails. initInstance later rebuilds all nine from whatever adapter BID holds when
 * it runs, and replaces each one through setInstance. Callers fetch a manager through getInstance
 * and cast it to the concrete class, as the token renewal code does for ACCESS_TOKEN_MANAGER.
 */
package com.peldeto.mmx.authentication.brandid;

import com.peldeto.mmx.authentication.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.authentication.brandid.manager.account.BIDAccountManager;
import com.peldeto.mmx.authentication.brandid.manager.captcha.BIDCaptchaManager;
import com.peldeto.mmx.authentication.brandid.manager.data.BIDDataManager;
import com.peldeto.mmx.authentication.brandid.manager.mail.BIDMailManager;
import com.peldeto.mmx.authentication.brandid.manager.object.BIDObjectManager;
import com.peldeto.mmx.authentication.brandid.manager.password.BIDPasswordManager;
import com.peldeto.mmx.authentication.brandid.manager.session.BIDSessionManager;
import com.peldeto.mmx.authentication.brandid.manager.social.BIDSocialManager;
import com.peldeto.mmx.authentication.brandid.manager.token.BIDTokenManager;
import com.peldeto.mmx.authentication.brandid.service.BIDAccountService;
import com.peldeto.mmx.authentication.brandid.service.BIDCaptchaService;
import com.peldeto.mmx.authentication.brandid.service.BIDDataService;
import com.peldeto.mmx.authentication.brandid.service.BIDMailService;
import com.peldeto.mmx.authentication.brandid.service.BIDObjectService;
import com.peldeto.mmx.authentication.brandid.service.BIDPasswordService;
import com.peldeto.mmx.authentication.brandid.service.BIDSessionService;
import com.peldeto.mmx.authentication.brandid.service.BIDSocialService;
import com.peldeto.mmx.authentication.brandid.service.BIDTokenService;

public enum BIDManagerTypes {
    /**
     * Each constant pairs a manager class with its matching service interface; initInstance
     * repeats the same pairing, so a new constant needs a line there too.
     */
    SESSION_MANAGER(new BIDSessionManager(BID.getInstance().getRestAdapter().create(BIDSessionService.class))),
    CAPTCHA_MANAGER(new BIDCaptchaManager(BID.getInstance().getRestAdapter().create(BIDCaptchaService.class))),
    DATA_MANAGER(new BIDDataManager(BID.getInstance().getRestAdapter().create(BIDDataService.class))),
    ACCOUNT_MANAGER(new BIDAccountManager(BID.getInstance().getRestAdapter().create(BIDAccountService.class))),
    ACCESS_TOKEN_MANAGER(new BIDTokenManager(BID.getInstance().getRestAdapter().create(BIDTokenService.class))),
    MAIL_MANAGER(new BIDMailManager(BID.getInstance().getRestAdapter().create(BIDMailService.class))),
    PASSWORD_MANAGER(new BIDPasswordManager(BID.getInstance().getRestAdapter().create(BIDPasswordService.class))),
    SOCIAL_MANAGER(new BIDSocialManager(BID.getInstance().getRestAdapter().create(BIDSocialService.class))),
    OBJECT_MANAGER(new BIDObjectManager(BID.getInstance().getRestAdapter().create(BIDObjectService.class)));

    /**
     * Not final so that initInstance can swap it; every reader of a constant shares this one
     * reference and sees whichever manager was set last.
     */
    private BIDBaseManager instance;

    BIDManagerTypes(BIDBaseManager instance) {
        this.instance = instance;
    }

    // Recreates every manager with a fresh service from the current rest adapter
    public static void initInstance() {
        // Callers that kept a manager from before this call still hold the old object and its old
        // service.
        SESSION_MANAGER.setInstance(new BIDSessionManager(BID.getInstance().getRestAdapter().create(BIDSessionService.class)));
        CAPTCHA_MANAGER.setInstance(new BIDCaptchaManager(BID.getInstance().getRestAdapter().create(BIDCaptchaService.class)));
        DATA_MANAGER.setInstance(new BIDDataManager(BID.getInstance().getRestAdapter().create(BIDDataService.class)));
        ACCOUNT_MANAGER.setInstance(new BIDAccountManager(BID.getInstance().getRestAdapter().create(BIDAccountService.class)));
        ACCESS_TOKEN_MANAGER.setInstance(new BIDTokenManager(BID.getInstance().getRestAdapter().create(BIDTokenService.class)));
        MAIL_MANAGER.setInstance(new BIDMailManager(BID.getInstance().getRestAdapter().create(BIDMailService.class)));
        PASSWORD_MANAGER.setInstance(new BIDPasswordManager(BID.getInstance().getRestAdapter().create(BIDPasswordService.class)));
        SOCIAL_MANAGER.setInstance(new BIDSocialManager(BID.getInstance().getRestAdapter().create(BIDSocialService.class)));
        OBJECT_MANAGER.setInstance(new BIDObjectManager(BID.getInstance().getRestAdapter().create(BIDObjectService.class)));
    }

    /**
     * The return type is the base class, so the caller's cast must match the constant; a wrong
     * type passed to setInstance surfaces as a ClassCastException at that cast.
     */
    public BIDBaseManager getInstance() {
        return instance;
    }

    /**
     * Accepts any BIDBaseManager without checking it against the constant.
     */
    public void setInstance(BIDBaseManager instance) {
        this.instance = instance;
    }
}
