/*
 * Receives a handler's subscription outcome and each derived value as a string.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.careasyapps.CeaError;

interface HandlerCallback {

    void onResultValueUpdated(String value);

    void onSuccess();

    void onError(CeaError ceaError);
}
