package com.peldeto.bouser.mym.event;

/** 
 * Certificate expired error management
 * 
 *
 */
public class BOCertificateExpiredErrorEvent {

}
