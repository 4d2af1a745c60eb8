/*
 * Timeline callbacks for calendar, alert, mileage-edit and technical-check clicks, none carrying
 * data.
 */
package com.peldeto.mym.maintenance.view.adapter

interface OnTimelineOVAdapterListener {
    fun onCalendarListener()
    fun onClickAlert()
    fun onClickEditMileage()
    fun onTechnicalCheckItemClickListener()
}
