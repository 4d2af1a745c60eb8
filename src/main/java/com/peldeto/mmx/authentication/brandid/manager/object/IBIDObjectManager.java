package com.peldeto.mmx.authentication.brandid.manager.object;

/**
 * Callers get the result by subscribing to BIDObjectIdSuccessEvent and BIDObjectIdErrorEvent.
 */
public interface IBIDObjectManager {

    /**
     * this method will try to get current object ID from the BrandID server
     */
    void getObjectID(String jsonRequestBody);
}
