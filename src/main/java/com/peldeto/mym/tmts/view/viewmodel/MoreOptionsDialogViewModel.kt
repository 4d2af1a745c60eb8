/*
 * Gives the more-options dialog dealer and appointment data by passing each call to
 * CallOrQuoteUseCase or BookAppointmentUseCase. It holds no state of its own.
 */
package com.peldeto.mym.tmts.view.viewmodel

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.tmts.domain.usecases.BookAppointmentUseCase
import com.peldeto.mym.tmts.domain.usecases.CallOrQuoteUseCase

class MoreOptionsDialogViewModel(
    private val callOrQuoteUseCase: CallOrQuoteUseCase,
    private val bookAppointmentUseCase: BookAppointmentUseCase
) : BaseFragmentViewModel() {

    /**
     * This makes the same call as getDealerBO, so both return the same result.
     */
    fun getPreferedDealer(): DealerBO? {
        return callOrQuoteUseCase.getDealerBO()
    }

    fun isDealerListEmpty(): Boolean {
        return callOrQuoteUseCase.isDealerListEmpty()
    }

    fun getDealerBO(): DealerBO? {
        return callOrQuoteUseCase.getDealerBO()
    }

    fun isPrdvActive(): Boolean {
        return bookAppointmentUseCase.isPrdvActive()
    }

    fun isPrdvNative(): Boolean {
        return bookAppointmentUseCase.isPrdvNative()
    }

    fun getOperationBO(): MutableList<OperationBO>? {
        // toMutableList copies the list, so edits to the result do not reach the use case.
        return bookAppointmentUseCase.getOperationBO().toMutableList()
    }

    fun getDealerObjByAppointmentId(
        userEmail: String?,
        vin: String?,
        appointmentId: String
    ): DealerAppointmentBO? {
        // userEmail and vin may be null and are passed through as given.
        return callOrQuoteUseCase.getDealerByAppointmentId(userEmail, vin, appointmentId)
    }
}
