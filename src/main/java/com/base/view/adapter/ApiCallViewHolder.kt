/*
 * Binds one logged API call to a list row: the date text turns green or red by outcome, the two
 * texts are filled according to the entry's type, and a tap opens DetailApiLogCallActivity. The
 * tap packs the call's fields into an ApiCall extra under EXTRA_API_CALL. The companion constants
 * supply the display strings and that extra key.
 */
package com.base.view.adapter

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.mym.R
import com.peldeto.mym.activity.debug.DetailApiLogCallActivity
import com.peldeto.mym.view.CustomTextView

class ApiCallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var dateApiCall: CustomTextView? = itemView.findViewById(R.id.date_api_call)
    private var durationApiCall: CustomTextView? = itemView.findViewById(R.id.duration_api_call)

    fun bind(apiResponse: ApiCallCellItem.ApiResponse) {
        // Green only when status is exactly the string "200" and the response has no lowercase
        // "error" substring; any other status, or a 200 whose response contains "error", shows
        // red.
        if (apiResponse.status == SUCCES_CODE && !apiResponse.response.contains(ERROR_TEXT)) {
            dateApiCall?.setTextColor(itemView.context.getColor(R.color.yellow_green))
        } else {
            dateApiCall?.setTextColor(itemView.context.getColor(R.color.dark_red))
        }
        // Only the two known types fill the texts; any other type leaves both texts as an earlier
        // bind of this holder set them.
        when (apiResponse.type) {
            BY_SERVICE -> {
                // The date has "à" replaced by "at", and the duration is shown divided by 1000
                // with " s" appended.
                dateApiCall?.text = apiResponse.date.replace(A_BOND, AT)
                durationApiCall?.text = apiResponse.duration.div(1000).toString() + SEC
            }
            BY_DATE -> {
                // A 17-character run starting at the first "VR" is masked, and the text keeps what
                // follows the first "api" up to the first "?"; e.g. ".../api/cars/{17 chars from
                // VR}?x=1" becomes "/cars/<vin>".
                if (apiResponse.url.contains(VR) && apiResponse.url.indexOf(VR) != -1 && apiResponse.url.indexOf(VR) + 17 <= apiResponse.url.length) { // the URL contains a VIN
                    val vinIndex = apiResponse.url.indexOf(VR)
                    val vinCode = apiResponse.url.substring(vinIndex, vinIndex + 17)
                    dateApiCall?.text =
                        apiResponse.url.substringAfter(API).substringBefore(INTERROGATION_POINT).replace(vinCode, VIN)
                    durationApiCall?.text =
                        apiResponse.date.replace(A_BOND, AT) + OPEN_PARENTHESIS + apiResponse.duration.div(1000).toString() + SEC + CLOSE_PARENTHESIS
                } else {
                    dateApiCall?.text = apiResponse.url.substringAfter(API).substringBefore(INTERROGATION_POINT)
                    durationApiCall?.text =
                        apiResponse.date.replace(A_BOND, AT) + OPEN_PARENTHESIS + apiResponse.duration.div(1000).toString() + SEC + CLOSE_PARENTHESIS
                }
            }
        }
        itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The ApiCall is built only when the row is tapped, from the apiResponse captured
                // at bind time.
                val apiCall = ApiCall(
                    apiResponse.date, apiResponse.url, apiResponse.method,
                    apiResponse.status, apiResponse.duration, apiResponse.header, apiResponse.response
                )
                launchDetailApiLogCall(itemView.context, apiCall)
            }
        })
    }

    private fun launchDetailApiLogCall(context: Context, apiCall: ApiCall) {
        val intent = Intent(context, DetailApiLogCallActivity::class.java)
        intent.putExtra(EXTRA_API_CALL, apiCall)
        context.startActivity(intent)
    }

    companion object {
        const val EXTRA_API_CALL = "EXTRA_API_CALL"
        const val ERROR_TEXT = "error"

        const val A_BOND = "à"
        const val AT = "at"
        const val BY_SERVICE = "byservice"
        const val BY_DATE = "bydate"
        const val VR = "VR"
        const val INTERROGATION_POINT = "?"
        const val VIN = "<vin>"
        const val API = "api"
        const val SEC = " s"
        const val OPEN_PARENTHESIS = "("
        const val CLOSE_PARENTHESIS = ")"
        const val SUCCES_CODE = "200"
    }

}
