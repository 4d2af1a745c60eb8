/*
 * Carries a nullable GeoCodeResponse as the payload of a success event.
 */
package com.peldeto.bouser.mym.maps.event

import com.peldeto.bouser.mym.maps.GeoCodeResponse

class GeoCodeMapApiSuccessEvent(val bodyResponse: GeoCodeResponse?)
