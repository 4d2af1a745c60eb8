/*
 * Mutable connection details whose five string fields are all nullable and start as null.
 */
package com.base.domain.entities

data class ConenctionData(
   var vin:String?=null,
   var status:String?=null,
   var protocol:String?=null,
   var model:String?=null,
   var version:String?=null
)
