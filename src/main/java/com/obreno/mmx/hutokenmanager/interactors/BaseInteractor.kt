/*
 * Open class with no members, so subclasses inherit nothing beyond Any.
 */
package com.obreno.mmx.hutokenmanager.interactors

open class BaseInteractor {

}
