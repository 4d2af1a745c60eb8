/*
 * Declares no members of its own beyond its activity view model base.
 */
package com.base.view.viewmodel

import com.base.view.activities.BaseActivityViewModel

class ContactActivityViewModel : BaseActivityViewModel(){

}
