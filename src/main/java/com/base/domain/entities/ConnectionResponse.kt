/*
 * Pairs a required status string with an optional PIMSError and ConenctionData result, both null
 * by default.
 */
package com.base.domain.entities

data class ConnectionResponse(var status:String,
                              var error:PIMSError?=null,
                              var result:ConenctionData?=null
                              )
