/*
 * Forwards screen-open, click and custom tagging events, with their arguments unchanged, to the
 * tagging repository and adds no logic of its own; the class is open, so it can be subclassed.
 */
package com.base.domain.usecases

import com.base.domain.repository.TaggingRepository

open class TaggingUseCase(private val taggingRepository: TaggingRepository) {

    fun pushOpenScreenEvent(pageName: String, screenName: String) =
        taggingRepository.pushOpenScreenEvent(pageName, screenName)


    fun pushClickEvent(
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
        clickName: String
    ) = taggingRepository.pushClickEvent(
        eventCategory,
        eventAction,
        eventLabel, clickName
    )

    @Throws(IllegalAccessException::class)
    fun pushCustomEvent(customEvent: String, callee: String, messageType: String) =
        taggingRepository.pushCustomEvent(customEvent, callee, messageType)

}
