/*
 * Marks a successful password change and carries no data beyond its parent event.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractEvent;

public class BOChangePasswordSuccessEvent extends AbstractEvent {

}
