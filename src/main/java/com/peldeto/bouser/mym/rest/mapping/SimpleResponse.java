package com.peldeto.bouser.mym.rest.mapping;

/**
 * Adds no fields and carries only what AbstractResponse defines, for calls whose reply needs no
 * payload.
 */
public class SimpleResponse extends AbstractResponse {
}
