/*
 * Declares a data source interface with no members, so implementing it requires nothing.
 */
package com.base.data.datasources.db

interface DBDealerOpeningHoursDataSource
