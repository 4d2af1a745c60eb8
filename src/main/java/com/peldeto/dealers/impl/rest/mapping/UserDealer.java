package com.peldeto.dealers.impl.rest.mapping;

/**
 * A dealer as the dealers web service returns it when it is read by its id.
 */
public class UserDealer extends Dealer {
}
