package com.obreno.mmx.basicauthcvs.manager.result

import com.obreno.mmx.basicauthcvs.enums.BCVSError

/**
 * This class represents:
 * Possible finish state of an interactor
 *
 *    Name                                  Description
 *    Success<T?>(T?)                       Interactor has finish without error
 *    Failed(BCVSError)                     Interactor return non success as result, with its BCVSError
 */
sealed class BasicCVSResult<out T>
{
  /**
   * Response defaults to null, so Success() can report completion with no payload.
   */
  data class Success<T>(val response: T? = null) : BasicCVSResult<T>()
  {
    /**
     * A data class would otherwise generate its own toString; delegating to the parent keeps the
     * "Success(response)" format.
     */
    override fun toString() : String  = super.toString()
  }
  
  data class Failed<T>(val error: BCVSError) : BasicCVSResult<T>()
  {
    override fun toString() : String = super.toString()
  }
  
  override fun toString() : String
  = when (this)
  {
    is Success<*> -> "${this.javaClass.simpleName}($response)"
    is Failed<*> -> "${this.javaClass.simpleName}($error)"
  }
}
