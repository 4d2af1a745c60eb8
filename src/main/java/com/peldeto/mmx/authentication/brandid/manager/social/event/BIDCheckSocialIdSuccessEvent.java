/*
 * Success event for a social id check, holding the matched account id and its field list. The list
 * reference is stored and returned as given, not copied.
 */
package com.peldeto.mmx.authentication.brandid.manager.social.event;

import com.peldeto.mmx.authentication.brandid.model.BIDField;

import java.util.List;

public class BIDCheckSocialIdSuccessEvent {
    private String accountId;
    private List<BIDField> fields;

    public BIDCheckSocialIdSuccessEvent(String accountId, List<BIDField> fields) {
        this.fields = fields;
        this.accountId = accountId;
    }

    @SuppressWarnings("unused")
    public List<BIDField> getFields() { return fields; }

    @SuppressWarnings("unused")
    public String getAccountId() { return accountId; }
}
