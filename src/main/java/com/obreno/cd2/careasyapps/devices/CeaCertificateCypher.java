/*
 * Enumerates the two certificate cypher variants, RSA and ECC_IVI2020.
 */
package com.obreno.cd2.careasyapps.devices;

public enum CeaCertificateCypher {
    RSA,
    ECC_IVI2020
}
