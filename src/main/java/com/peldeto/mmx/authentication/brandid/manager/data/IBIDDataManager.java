/*
 * Declares the data operations. In BIDDataManager the boolean flags on getData and updateData
 * decide whether the access token is renewed first, and results arrive as events.
 */
package com.peldeto.mmx.authentication.brandid.manager.data;

import com.peldeto.mmx.authentication.brandid.model.BIDField;

import java.util.List;

/**
 * IBIDDataManager Interface
 */
public interface IBIDDataManager {

    void checkData(List<BIDField> fields);
    void getData(List<BIDField> fields, boolean accessTokenRenewed, boolean isForSubscription);
    void updateData(List<BIDField> fields, boolean accessTokenRenewed);
}
