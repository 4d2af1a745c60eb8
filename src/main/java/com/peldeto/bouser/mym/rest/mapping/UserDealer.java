package com.peldeto.bouser.mym.rest.mapping;

/**
 * A dealer the user chose, as the back office returns it when it is added or removed.
 */
public class UserDealer extends Dealer {
}
