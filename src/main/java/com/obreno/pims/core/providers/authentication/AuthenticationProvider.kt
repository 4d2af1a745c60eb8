package com.obreno.pims.core.providers.authentication

import android.content.Context
import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.Environment
import com.obreno.pims.core.model.config.PIMSBrand
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning

/**
 * AuthenticationProvider, provider used to handle authentication API.
 *
 * @property authenticationManager [IAuthentManager] the authentication manager.
 * @property userProvider [IComponentProvider] the user provider.
 * @property accountProvider [IComponentProvider] the account provider.
 * @property trustedPhoneNumberProvider [IComponentProvider] the trusted phone number provider.
 * @property tokenProvider [IComponentProvider] the token provider.
 * @property smsCodeProvider [IComponentProvider] the sms code provider.
 * @property otpProvider [IComponentProvider] the otp provider.
 * @property enrollmentProvider [IComponentProvider] the enrollment provider.
 * @property pinCodeProvider [IComponentProvider] the pin code provider.
 * @property subscribeProvider [IComponentProvider] the subscribe provider.
 */
internal class AuthenticationProvider(
    context: Context,
    pimsConfig: PIMSConfig,
    huTokenManager: IHUTokenManager,
    longRangeRemote : () -> LongRangeRemote
) : BaseProvider() {

    /**
     * The authentication manager.
     */
    internal val authenticationManager: IAuthentManager by lazy {
        // Built on first access, so the user login read below is the one known at that moment; a
        // login set afterwards does not reconfigure this instance.
        AuthentManager.getInstance().apply {
            // Base configuration must run before configureStrongAuthWith, since both act on the
            // same shared instance returned by getInstance().
            this.configureAuthentManager(
                context,
                pimsConfig.environment.asAuthentEnv(),
                pimsConfig.baseUrl,
                pimsConfig.brand.asBrand(),
                pimsConfig.clientId,
                pimsConfig.clientSecret
            )
            /**
             * Strong authentication configuration, only when a user login is known.
             */
            userLogin?.run {
                // Strong auth is configured only when the login and both pimsConfig.renvoZoUrl and
                // pimsConfig.macID are non-blank; a null or blank login skips this step, leaving
                // only the basic configuration.
                if (this.isNotBlank() && pimsConfig.renvoZoUrl.isNotBlank() && pimsConfig.macID.isNotBlank()) {
                    // The callback only logs the outcome, so a strong-auth failure never fails
                    // construction of the manager; callers get a manager even if this step later
                    // reports an error.
                    this@apply.configureStrongAuthWith(pimsConfig.renvoZoUrl, pimsConfig.macID, object : ConfigureStrongAuthCallback {
                        override fun onFailure(error: AMError) {
                            warning("configureStrongAuthWith", "exception: ${ error.asMap().asJson() }")
                        }
                        override fun onSuccess() {
                            debug("configureStrongAuthWith", "success")
                        }
                    })
                }
            }
        }
    }

    /**
     * Each sub-provider is created lazily on its first command, so unused APIs never build an
     * instance, while all of them share the one authentication manager.
     */
    private val userProvider: IComponentProvider by lazy {
        // longRangeRemote is passed as a factory, leaving the creation of that object to the user
        // provider rather than to this constructor.
        UserProvider(
            pimsConfig,
            authenticationManager,
            huTokenManager,
            longRangeRemote
        )
    }

    private val accountProvider: IComponentProvider by lazy {
        AccountProvider(authenticationManager)
    }

    private val trustedPhoneNumberProvider: IComponentProvider by lazy {
        TrustedPhoneNumberProvider(authenticationManager)
    }

    private val tokenProvider: IComponentProvider by lazy {
        TokenProvider(authenticationManager)
    }

    private val smsCodeProvider: IComponentProvider by lazy {
        SMSCodeProvider(authenticationManager)
    }

    private val otpProvider: IComponentProvider by lazy {
        OTPProvider(authenticationManager)
    }

    private val enrollmentProvider: IComponentProvider by lazy {
        EnrollmentProvider(authenticationManager)
    }

    private val pinCodeProvider: IComponentProvider by lazy {
        PinCodeProvider(authenticationManager)
    }

    private val subscribeProvider: IComponentProvider by lazy {
        SubscribeProvider(authenticationManager)
    }

    /**
     * Obtain corresponding provider for the given command name.
     * @param name [CommandName] the command name.
     * @return [IComponentProvider] the matching provider.
     * @throws PIMSError.ApiNotSupported if no provider available for this command name.
     */
    @Throws(PIMSError.ApiNotSupported::class)
    override fun getProvider(name: CommandName): IComponentProvider {
        verbose("getProvider", "name: ${name.name}")
        // Every supported authentication command maps to exactly one cached provider, so repeated
        // calls for the same name return the same instance.
        return when (name) {
            CommandName.Authentication.Token -> {
                tokenProvider
            }
            CommandName.Authentication.Account -> {
                accountProvider
            }
            CommandName.Authentication.TrustedPhoneNumber -> {
                trustedPhoneNumberProvider
            }
            CommandName.Authentication.SmsCode -> {
                smsCodeProvider
            }
            CommandName.Authentication.Otp -> {
                otpProvider
            }
            CommandName.Authentication.User -> {
                userProvider
            }
            CommandName.Authentication.Enrollment -> {
                enrollmentProvider
            }
            CommandName.Authentication.PinCode -> {
                pinCodeProvider
            }
            CommandName.Authentication.Subscribe -> {
                subscribeProvider
            }
            else -> {
                // Any command outside the nine handled above, including commands of other domains,
                // ends here and is reported as an unsupported API.
                throw PIMSError.ApiNotSupported("api")
            }
        }
    }

    //region extensions.
    private fun Environment.asAuthentEnv() : AuthentEnv {
        // This when has no else branch, so adding an Environment value forces a matching
        // AuthentEnv mapping at compile time.
        return when (this) {
            Environment.Prod -> AuthentEnv.PROD
            Environment.PreProd -> AuthentEnv.PREPROD
        }
    }

    private fun PIMSBrand.asBrand() : Brand {
        // This when has no else branch, so a new PIMSBrand value must be mapped here before the
        // code compiles.
        return when (this) {
            PIMSBrand.Peugeot -> Brand.PEUGEOT
            PIMSBrand.Citroen -> Brand.CITROEN
            PIMSBrand.Ds -> Brand.DS
            PIMSBrand.Opel -> Brand.OPEL
            PIMSBrand.Vauxhall -> Brand.VAUXHALL
        }
    }
    //endregion
}
