package com.peldeto.mmx.authentication.brandid.response.social;

import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

/**
 * Réponse au service d'affectation entre l'objet id et l'objet identifiant social
 */
public class BIDSetSocialAccountResponse extends BIDBaseResponse {
}
