package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.usecases.trip.UserTripCategoriesUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.smartapps.domain.usecases.AddTripCategoryUseCase
import com.peldeto.mym.smartapps.domain.usecases.UpdateTripCategoryUseCase
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The user's trip categories as the categories editor shows them: the first one is the default
 * category, the others can be added (up to [MAX_CATEGORIES] in all), renamed, switched on or off,
 * and deleted. A deleted category keeps its id with an empty label, and its trips lose it.
 */
class TripCategoriesEditActivityViewModel(
    private val userTripCategoriesUseCase: UserTripCategoriesUseCase,
    private val updateTripCategoryUseCase: UpdateTripCategoryUseCase,
    private val addTripCategoryUseCase: AddTripCategoryUseCase
) : BaseActivityViewModel() {

    companion object {
        const val MAX_CATEGORIES = 5
    }

    private val _listTripCategories = MutableLiveData<List<TripCategoryMyM>>()
    val listTripCategories: LiveData<List<TripCategoryMyM>> = _listTripCategories

    private var hasModification = false
    private var nonEmptyOnly = true

    fun getHasModification() = hasModification

    fun getTripCategories(nonEmptyOnly: Boolean) {
        this.nonEmptyOnly = nonEmptyOnly
        _listTripCategories.value = userTripCategoriesUseCase(nonEmptyOnly)
    }

    /** The smallest category id not in use, or -1 when no more category can be added. */
    fun getAvailableId(): Int {
        val categories = _listTripCategories.value.orEmpty()
        if (categories.size >= MAX_CATEGORIES) return -1
        val used = categories.map { it.id }.toSet()
        return (1..MAX_CATEGORIES).firstOrNull { it !in used } ?: -1
    }

    /** True when no other category already has this name (case and outer blanks aside). */
    fun checkDuplicatesCategoryNames(categoryName: String): Boolean {
        val name = categoryName.trim()
        return _listTripCategories.value.orEmpty()
            .none { it.label?.trim()?.equals(name, ignoreCase = true) == true }
    }

    fun addTripCategory(categoryName: String, id: Int) {
        viewModelScope.launch {
            addTripCategoryUseCase(categoryName, id)
            modified()
        }
    }

    fun updateTripCategory(category: TripCategoryMyM, categoryName: String) {
        viewModelScope.launch {
            updateTripCategoryUseCase(
                category.copy(
                    label = categoryName,
                    shortLabel = categoryName.substring(0, 1).uppercase(Locale.getDefault())
                )
            )
            modified()
        }
    }

    fun toggleTripCategoryChecked(category: TripCategoryMyM, isChecked: Boolean) {
        viewModelScope.launch {
            updateTripCategoryUseCase(category.copy(isEnabled = isChecked))
            modified()
        }
    }

    fun deleteTripCategory(category: TripCategoryMyM) {
        viewModelScope.launch {
            updateTripCategoryUseCase.deleteTripCategory(
                category.copy(label = "", shortLabel = null, isEnabled = false)
            )
            modified()
        }
    }

    private fun modified() {
        hasModification = true
        getTripCategories(nonEmptyOnly)
    }
}
