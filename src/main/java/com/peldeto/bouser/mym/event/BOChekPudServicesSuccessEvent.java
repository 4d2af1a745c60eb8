package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** CallBack for M2CatalogStepTwoServiceFragment following a call for...
 * 
 * BOUserBusiness.checkPudServices(String user) 
 * 
 *  OR ACTIVATE SERVICE CALLBACK
 * 
 */
public class BOChekPudServicesSuccessEvent extends AbstractErrorEvent {

}
