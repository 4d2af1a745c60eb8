package com.peldeto.mmx.userprofile.iuserprofile.event;

/**
 * <p>Événement envoyé lorsque le compte utilisateur n'est pas encore activé.</p>
 */
public class UserLoginNotActivatedEvent extends AbstractEvent {
}
