/*
 * Event wrapping a single MaintenanceDetailsResponseBO in a property named list, and extending
 * AbstractErrorEvent.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.MaintenanceDetailsResponseBO
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent

class MaintenanceDetailsSuccessEvent(val list: MaintenanceDetailsResponseBO) :
        AbstractErrorEvent()
