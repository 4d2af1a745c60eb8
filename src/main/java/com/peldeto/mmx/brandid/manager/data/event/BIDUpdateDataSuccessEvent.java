package com.peldeto.mmx.brandid.manager.data.event;

/**
 * Event sent after success response of {@link com.peldeto.mmx.brandid.manager.data.IBIDDataManager#updateData(java.util.List, boolean)}.
 */
public class BIDUpdateDataSuccessEvent {

}
