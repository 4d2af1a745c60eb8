/*
 * Registry of seven BID managers, one per enum constant. Each manager is built from a Retrofit
 * service created by BID's rest adapter, and all of them share BID's event bus. Enum constants are
 * created when the enum class is first initialized, so touching any constant builds all seven
 * managers at once. BID.getInstance() must therefore already return a working rest adapter and bus
 * by then.
 */
package com.peldeto.brandid;

import com.peldeto.brandid.manager.BIDBaseManager;
import com.peldeto.brandid.manager.account.BIDAccountManager;
import com.peldeto.brandid.manager.captcha.BIDCaptchaManager;
import com.peldeto.brandid.manager.data.BIDDataManager;
import com.peldeto.brandid.manager.mail.BIDMailManager;
import com.peldeto.brandid.manager.password.BIDPasswordManager;
import com.peldeto.brandid.manager.session.BIDSessionManager;
import com.peldeto.brandid.manager.token.BIDTokenManager;
import com.peldeto.brandid.service.BIDAccountService;
import com.peldeto.brandid.service.BIDCaptchaService;
import com.peldeto.brandid.service.BIDDataService;
import com.peldeto.brandid.service.BIDMailService;
import com.peldeto.brandid.service.BIDPasswordService;
import com.peldeto.brandid.service.BIDSessionService;
import com.peldeto.brandid.service.BIDTokenService;

public enum BIDManagerTypes {
  SESSION_MANAGER(
      new BIDSessionManager(
          BID.getInstance().getRestAdapter().create(BIDSessionService.class),
          BID.getInstance().getBus())
  ),
  CAPTCHA_MANAGER(
      new BIDCaptchaManager(
          BID.getInstance().getRestAdapter().create(BIDCaptchaService.class),
          BID.getInstance().getBus())
  ),
  DATA_MANAGER(
      new BIDDataManager(
          BID.getInstance().getRestAdapter().create(BIDDataService.class),
          BID.getInstance().getBus())
  ),
  ACCOUNT_MANAGER(
      new BIDAccountManager(
          BID.getInstance().getRestAdapter().create(BIDAccountService.class),
          BID.getInstance().getBus())),
  ACCESS_TOKEN_MANAGER(
      new BIDTokenManager(
          BID.getInstance().getRestAdapter().create(BIDTokenService.class),
          BID.getInstance().getBus())),
  MAIL_MANAGER(
      new BIDMailManager(
          BID.getInstance().getRestAdapter().create(BIDMailService.class),
          BID.getInstance().getBus())),
  PASSWORD_MANAGER(
      new BIDPasswordManager(
          BID.getInstance().getRestAdapter().create(BIDPasswordService.class),
          BID.getInstance().getBus()));

  /**
   * One manager per constant for the whole process. Callers cast it to its concrete type, as
   * BIDBaseManager does with ACCESS_TOKEN_MANAGER.
   */
  private final BIDBaseManager instance;

  BIDManagerTypes(BIDBaseManager instance) {
    this.instance = instance;
  }

  public BIDBaseManager getInstance() {
    return instance;
  }

}
