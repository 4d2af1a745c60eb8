/*
 * Declares three social-account requests: create an account from email and password, check a
 * social id, and link one to an account.
 */
package com.peldeto.mmx.authentication.brandid.manager.social;

public interface IBIDSocialManager {
    void createSocialAccount(String email, String password);

    void checkSocialID(String socialId, String socialMedia);

    void setSocialID(String socialId, String socialMedia, String accountId, String accessToken, String consumerKey);
}
