/*
 * Converts an Attachment to an AttachmentMYM whose path and uri are null.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.rest.mapping.Attachment

fun Attachment.toMYM() = AttachmentMYM(null, null)
