/*
 * A concrete AbstractResponse with nothing added, for replies where only the base fields matter.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.base.data.datasources.boModels.AbstractResponse;

public class SimpleResponse extends AbstractResponse {
}
