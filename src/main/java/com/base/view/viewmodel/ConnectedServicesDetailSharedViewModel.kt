/*
 * Holds a nullable service type that stays null until setServiceType is called.
 */
package com.base.view.viewmodel

import com.base.view.activities.BaseActivityViewModel

class ConnectedServicesDetailSharedViewModel: BaseActivityViewModel() {

var serviceType:Int?=null
    private set

fun setServiceType(serviceType: Int) {
    this.serviceType = serviceType
}

}
