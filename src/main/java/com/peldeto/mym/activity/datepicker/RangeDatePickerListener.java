/*
 * Results of the range picker's confirm: a chosen period with display text, or none.
 */
package com.peldeto.mym.activity.datepicker;

import java.util.Date;

public interface RangeDatePickerListener {

    void onPeriodSelected(final Date startDate, final Date endDate, final String periodMsg);

    void onNoPeriodSelected();
}
