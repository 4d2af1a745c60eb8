/*
 * Event holding a list of RecallCampaign values; it extends AbstractErrorEvent, so it also has the
 * inherited errorCode.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.rest.mapping.RecallCampaign
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent

class BOGetRecallCampaignSuccessEvent(val list: List<RecallCampaign>) :
        AbstractErrorEvent()
