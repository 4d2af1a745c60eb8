package com.base.view.viewmodel

import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.BaseRouteViewParams
import com.base.view.activities.BaseActivityViewModel

/**
 * View model to be used with the route layout
 */
class BaseRouteViewModel : BaseActivityViewModel(){
    private val _baseRouteViewParam = MutableLiveData<BaseRouteViewParams>()
    val baseRouteViewParam: LiveData<BaseRouteViewParams> = _baseRouteViewParam

    private val _fistActionButtonClick = MutableLiveData(false)
    val fistActionButtonClick : LiveData<Boolean> = _fistActionButtonClick

    private val _secondActionButtonClick = MutableLiveData(false)
    val secondActionButtonClick : LiveData<Boolean> = _secondActionButtonClick

    /**
     * method called to initialize and create a new [BaseRouteViewParams]
     * that hold all route screen data
     * the viewParam object data are bound to the route layout to display specific data depend on the
     * screen
     *
     * @param idIcon is the [DrawableRes] of the icon to be displayed, and if [DrawableRes]==0, the icon will be hided
     * @param title is the title of the current screen, if nothing send, it will hide it
     * @param message is the simple message of the current screen, if nothing send, it will hide it
     * @param action1Label is the first action button label
     * @param action2Label is the 2nd action button label
     */
    fun initView(@DrawableRes idIcon: Int, title: String, message: String,
                 action1Label: String, action2Label: String) {
        // Reuses the current params so fields not touched here keep their earlier values; a new
        // object is made only on the first call.
        val viewParamData = _baseRouteViewParam.value ?: BaseRouteViewParams()
        with(viewParamData){
            // A zero resource id hides the icon and leaves the previous iconRes as it was.
            if (idIcon == 0)
                iconVisible = false
            else{
                iconRes = idIcon
                iconVisible = true
            }

            // Empty strings hide their view and keep the old text; each of these blocks sets text
            // and visibility together.
            if (title.isEmpty()){
                titleVisible = false
            }else {
                titleStr = title
                titleVisible = true
            }

            if (message.isEmpty()){
                messageVisible = false
            }else {
                messageStr = message
                messageVisible = true
            }

            if (action1Label.isEmpty()){
                action1Visible = false
            }else {
                action1LabelStr = action1Label
                action1Visible = true
            }

            if (action2Label.isEmpty()){
                action2Visible = false
            }else {
                action2LabelStr = action2Label
                action2Visible = true
            }
        }
        // Assigning the same object again is what makes observers get notified, since the fields
        // were changed in place.
        _baseRouteViewParam.value = viewParamData
    }

    /**
     * method used to update only the message data without going through the regular [initView] method
     */
    fun updateMessage(message: String) {
        // Does nothing when initView has not run yet, because the value is still null.
        _baseRouteViewParam.value = _baseRouteViewParam.value?.apply {
            if (message.isEmpty()){
                messageVisible = false
            }else {
                messageStr = message
                messageVisible = true
            }
        }
    }

    /**
     * this method used when we need to hide the first action button
     */
    fun hideFirstActionButton() {
        _baseRouteViewParam.value = _baseRouteViewParam.value?.apply {
                action1Visible = false
        }
    }

    /**
     * Method called by the UI whenever the first action button is clicked
     */
    fun onFirstActionButtonClick() {
        // Observers see true synchronously, then the flag goes back to false, so a later observer
        // never replays the click.
        _fistActionButtonClick.value = true
        //return to default value after the operation
        _fistActionButtonClick.value = false
    }

    fun onSecondActionButtonClick() {
        _secondActionButtonClick.value = true
        //return to default value after the operation
        _secondActionButtonClick.value = false
    }
}
