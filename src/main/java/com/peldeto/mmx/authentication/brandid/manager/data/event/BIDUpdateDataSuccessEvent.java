package com.peldeto.mmx.authentication.brandid.manager.data.event;

import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

/**
 * The event return when the information is correctly updated.
 * It contains no information.
 */
public class BIDUpdateDataSuccessEvent extends BIDBaseResponse {
}
