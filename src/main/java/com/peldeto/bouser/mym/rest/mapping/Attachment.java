/*
 * Empty payload type for upload replies; Gson keeps none of the returned fields.
 */
package com.peldeto.bouser.mym.rest.mapping;

public class Attachment {
}
