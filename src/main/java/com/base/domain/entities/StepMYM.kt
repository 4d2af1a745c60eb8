/*
 * Describes one step with an optional name, status and order, and converts it to Step through
 * toMMX. Each nested enum maps its constants one-to-one onto the same-named Step.Name or
 * Step.Status constant.
 */
package com.base.domain.entities

import com.obreno.mmx.uvs.model.Step

data class StepMYM(val name: NameMYM? = null, val status: StatusMYM? = null, val order: Int? = null) {
    enum class NameMYM {
        TRUSTED_PHONE,
        DEVICE_ACTIVATION,
        MEDIUM_CAR_KEY,
        ANSWER_SECRET_QUESTIONS,
        HIGH_STRONG_ID,
        HIGH_PARTIAL_STRONG_ID;


        fun toMMX(): Step.Name {
            return when (this) {
                TRUSTED_PHONE -> Step.Name.TRUSTED_PHONE
                DEVICE_ACTIVATION -> Step.Name.DEVICE_ACTIVATION
                MEDIUM_CAR_KEY -> Step.Name.MEDIUM_CAR_KEY
                ANSWER_SECRET_QUESTIONS -> Step.Name.ANSWER_SECRET_QUESTIONS
                HIGH_STRONG_ID -> Step.Name.HIGH_STRONG_ID
                HIGH_PARTIAL_STRONG_ID -> Step.Name.HIGH_PARTIAL_STRONG_ID
            }
        }
    }

    enum class StatusMYM {
        TODO,
        ALREADY_DONE;

        fun toMMX(): Step.Status {
            return when (this) {
                TODO -> Step.Status.TODO
                ALREADY_DONE -> Step.Status.ALREADY_DONE
            }
        }
    }

    /**
     * A missing name falls back to TRUSTED_PHONE and a missing order falls back to 0, but a
     * missing status stays null. For example, StepMYM(order = 3) becomes Step(TRUSTED_PHONE, null,
     * 3).
     */
    fun toMMX(): Step {
        return Step(
            name?.toMMX() ?: Step.Name.TRUSTED_PHONE,
            status?.toMMX(),
            order ?: 0
        )
    }
}
