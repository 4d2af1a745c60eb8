/*
 * Data class that pairs any item with a date and a menu flag.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

data class ItemWrapper(
    var item: Any,
    var date: Date?,
    var hasMenu: Boolean = false
)
