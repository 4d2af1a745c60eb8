package com.peldeto.bouser.mym.rest.mapping;

import java.util.List;

/**
 * The connected services subscribed for a car: their label, products and validity.
 */
public class ServiceInfo {

    private String label;
    private List<String> products;
    private ContractServiceInfo.Validity validity;

    public String getLabel() {
        return label;
    }

    public List<String> getProducts() {
        return products;
    }

    public ContractServiceInfo.Validity getValidity() {
        return validity;
    }
}
