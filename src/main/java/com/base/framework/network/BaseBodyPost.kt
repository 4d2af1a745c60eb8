/*
 * Request body holding a ticket and a site code, both nullable.
 */
package com.base.framework.network

class BaseBodyPost(val ticket: String?, val siteCode: String?)
