package com.peldeto.mym.drabefen.utils;

/**
 * Thrown to signal that DrabeFen cannot be used.
 */
public final class DrabeFenNotAvailableException extends Exception {


}
