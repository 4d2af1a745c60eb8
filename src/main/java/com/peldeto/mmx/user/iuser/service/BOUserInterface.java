package com.peldeto.mmx.user.iuser.service;

/**
 * Interface used to interact with BO
 */
@Deprecated
public interface BOUserInterface extends UserAuthenticationInterface, UserDataInterface {

}
