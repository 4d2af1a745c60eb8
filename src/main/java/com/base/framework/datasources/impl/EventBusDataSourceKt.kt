/*
 * Declares an empty class with no members or behaviour.
 */
package com.base.framework.datasources.impl

class EventBusDataSourceKt
