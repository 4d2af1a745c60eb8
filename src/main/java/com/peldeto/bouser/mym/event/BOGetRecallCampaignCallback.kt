/*
 * Callback pair for one recall lookup: a single RecallCampaign on success, or an error event on
 * failure.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.rest.mapping.RecallCampaign

interface BOGetRecallCampaignCallback {
    fun getRecallCampaignSuccess(recallCampaign: RecallCampaign)
    fun getRecallCampaignError(error: BOGetRecallCampaignErrorEvent)
}
