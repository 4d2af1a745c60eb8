/*
 * Carries a nullable OkHttp response body as an error event payload.
 */
package com.peldeto.bouser.mym.maps.event

import okhttp3.ResponseBody

class GeoCodeMapApiErrorEvent(val errorBodyResponse: ResponseBody?)
