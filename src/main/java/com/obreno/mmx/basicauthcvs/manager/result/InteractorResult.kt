package com.obreno.mmx.basicauthcvs.manager.result

import com.obreno.mmx.basicauthcvs.enums.BCVSError

/**
 * This class represents:
 * Possible finish state of an interactor
 *
 *    Name                                  Description
 *    Success<T>(T)                         Interactor has finish without error
 *    Failed(BCVSError)                     Interactor return non success as result, with its BCVSError
 */
sealed class InteractorResult<out T>
{
  /**
   * T is bounded by Any, so a Success always carries a non-null response.
   */
  class Success<T : Any>(val response: T) : InteractorResult<T>()
  /**
   * Typed as Nothing so, through the out variance, one Failed fits any InteractorResult<T>.
   */
  class Failed(val error: BCVSError) : InteractorResult<Nothing>()
  
  override fun toString(): String
  = when (this)
  {
    is Success<*> -> "${this.javaClass.simpleName}($response)"
    is Failed -> "${this.javaClass.simpleName}($error)"
  }
}
