/*
 * Routes one boolean to the inherited loader calls: true shows it, false hides it.
 */
package com.base.view.viewmodel

import com.base.view.activities.BaseActivityViewModel

open class ActivityFragmentSharedViewModel :BaseActivityViewModel(){

    fun isLoadingDisplayed(isShown: Boolean){
        if (isShown){
            showLoader()
        }else{
            hideLoader()
        }
    }
}
