/*
 * Shows the details of one recorded API call passed in through the launching intent, and lets the
 * user share them or search them. onCreate builds an info block from the call's date, URL, method,
 * status and duration, then puts the info, the header and a pretty-printed response into three
 * text views. The share button sends the same three parts as plain text through a chooser. Each
 * change to the search query re-renders all three views, colouring the first match in each in
 * green. The info, header and body strings are captured by both listeners.
 */
package com.peldeto.mym.activity.debug

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.view.CustomTextView

/**
 * The call being shown is read only once, in onCreate; the listeners work on the strings derived
 * from it there rather than on the call itself.
 */
class DetailApiLogCallActivity : BaseActivity() {

    companion object {
        const val EXTRA_API_CALL = "EXTRA_API_CALL"
        const val AT = "at"
        const val AT_THE_LINE = "\n"
        const val A_BOND = "à"
        const val INTERROGATION_POINT = "?"
        const val SPACE = " "
        const val SEC = " sec"
        const val API = "api"
        const val SEPARATOR = " : "
        const val TARGET = "Android "
        const val SHARED_VIA = "shared via"
        const val TEXT_PLAIN = "text/plain"
        const val URL = "URL"
        const val INFO = "Info"
        const val BODY = "Body"
        const val RESPONSE = "Response"
        const val MY = "My"
        const val STATUS = "Status"
        const val METHOD = "Method"
        const val DURATION = "Duration"
        const val DATE = "Date"
    }

    // -----------------------------------------------------------------------------------------------------------------
    // LIFE CYCLE
    // -----------------------------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_log_detail)

        // Yields null if the extra is missing or is not an ApiCall; every later use goes through
        // safe calls, so the screen still opens.
        val apiCall = intent.getParcelableExtra<Parcelable>(EXTRA_API_CALL) as? ApiCall

        // Nullable values are joined with string plus, so a missing call or field prints as the
        // text "null" rather than failing; the date's "à" is swapped for "at".
        val info: String = DATE + SEPARATOR + apiCall?.date?.replace(A_BOND,AT) +
                AT_THE_LINE +
                URL + SEPARATOR + apiCall?.url +
                AT_THE_LINE +
                METHOD + SEPARATOR + apiCall?.method +
                AT_THE_LINE +
                STATUS + SEPARATOR + apiCall?.status +
                AT_THE_LINE +
                DURATION + SEPARATOR + apiCall?.duration +
                SEC
        val body: String? = apiCall?.response
        val header: String? = apiCall?.header

        // The response is reformatted here, and again on every search change, since only the raw
        // body is kept.
        findViewById<CustomTextView>(R.id.response_api_call).text = body?.let { formatString(it) }

        findViewById<CustomTextView>(R.id.info_api_call).text = info

        findViewById<CustomTextView>(R.id.body_api_call).text = header

        val toolbar = findViewById<View>(com.peldeto.mym.mypeugeot.R.id.toolbar) as Toolbar
        toolbar.title = apiCall?.url?.substringAfter(API)?.substringBefore(INTERROGATION_POINT)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<FloatingActionButton>(R.id.button_share_logs).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Create and start the chooser
                val i: Intent = Intent(android.content.Intent.ACTION_SEND)
                i.type = TEXT_PLAIN
                // The subject is the "My" prefix, the brand name, the "Android" label, the
                // formatted version name and, on a new line, the same short path shown in the
                // toolbar.
                val subject: String = MY +
                        getString(R.string.brand_name_display) +
                        SPACE +
                        TARGET +
                        SPACE +
                        String.format(resources.getString(R.string.usermenu_parameters_version_name), packageManager.getPackageInfo(packageName, 0).versionName) +
                        AT_THE_LINE +
                        apiCall?.url?.substringAfter(API)?.substringBefore(INTERROGATION_POINT)
                // The shared body holds the raw response, not the formatted one, and a null header
                // or body prints as "null".
                val text: String = INFO + "\n\n" + info + "\n\n" + BODY + "\n\n" + header + "\n\n" + RESPONSE + "\n\n" + body

                i.putExtra(Intent.EXTRA_SUBJECT, subject)
                i.putExtra(Intent.EXTRA_TEXT, text)

                startActivity(Intent.createChooser(i, SHARED_VIA))
            }
        })
        findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // The widget's current query is read rather than newText. An empty query takes the
                // else branch, which restores all three views to their unhighlighted text.
                if (findViewById<SearchView>(R.id.search_view).query.toString().isNotEmpty()) {
                    val searchedText = findViewById<SearchView>(R.id.search_view).query.toString()
                    if (info.contains(searchedText)) {
                        // The match is case-sensitive, and only the first occurrence is coloured,
                        // since the span starts at indexOf and covers the query's length.
                        val WordtoSpan = SpannableString(info)
                        WordtoSpan.setSpan(
                                ForegroundColorSpan(Color.GREEN),
                                info.indexOf(searchedText),
                                info.indexOf(searchedText) + searchedText.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        findViewById<CustomTextView>(R.id.info_api_call)?.text = WordtoSpan
                    } else {
                        findViewById<CustomTextView>(R.id.info_api_call)?.text = info
                    }

                    // Highlighting searches the formatted text, so the indexes match what the
                    // response view shows.
                    val formattedBody = body?.let { formatString(it) }
                    if (formattedBody != null && formattedBody.contains(searchedText)) {
                        val WordtoSpan = SpannableString(formattedBody)
                        WordtoSpan.setSpan(
                                ForegroundColorSpan(Color.GREEN),
                                formattedBody.indexOf(searchedText),
                                formattedBody.indexOf(searchedText) + searchedText.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        findViewById<CustomTextView>(R.id.response_api_call)?.text = WordtoSpan
                    } else {
                        findViewById<CustomTextView>(R.id.response_api_call)?.text = formattedBody
                    }

                    if (header != null && header.contains(searchedText)) {
                        val WordtoSpan = SpannableString(header)
                        WordtoSpan.setSpan(
                                ForegroundColorSpan(Color.GREEN),
                                header.indexOf(searchedText),
                                header.indexOf(searchedText) + searchedText.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        findViewById<CustomTextView>(R.id.body_api_call)?.text = WordtoSpan
                    } else {
                        findViewById<CustomTextView>(R.id.body_api_call)?.text = header
                    }

                } else {
                    // Clearing the query resets the views to the same values that onCreate set.
                    findViewById<CustomTextView>(R.id.info_api_call)?.text = info
                    findViewById<CustomTextView>(R.id.response_api_call)?.text = body?.let { formatString(it) }
                    findViewById<CustomTextView>(R.id.body_api_call)?.text = header
                }
                // False is returned for text changes as well, so the SearchView's own default
                // handling still runs.
                return false
            }
        })

    }

    /**
     * Pretty-prints bracketed text by walking it one character at a time, keeping a tab indent
     * string that grows at each opening bracket and shrinks at each closing one.
     */
    private fun formatString(body: String): String {
        val sb = StringBuilder()
        var indent = ""

        // Each comma is followed by a newline and the current indent. Strings are not treated
        // specially, so commas or brackets inside quoted values break lines too.
        for (i in 0 until body.length) {
            when (val char = body[i]) {
                ',' -> sb.append("$char\n$indent")
                '{', '[' -> {
                    // trimIndent strips the whitespace-only indent in front of the bracket
                    sb.append("\n    \n    $indent$char\n    \n    ".trimIndent())
                    // An opening bracket adds "\n{\n" (or "\n[\n"), and the deeper indent is then
                    // appended, so the next element starts indented.
                    indent += "\t"
                    sb.append(indent)
                }
                '}', ']' -> {
                    // On an empty indent this removes nothing, so an unmatched closing bracket
                    // keeps the indent at zero instead of failing.
                    indent = indent.replaceFirst("\t".toRegex(), "")
                    // trimIndent drops the blank first and last lines and the common indent, so
                    // this appends only "\n" and the bracket. For example, {"a":[1]} becomes
                    // "\n{\n\t\"a\":\n[\n\t\t1\n]\n}".
                    sb.append("\n    \n    $indent$char\n    ".trimIndent())
                }
                else -> sb.append(char)
            }
        }
        return sb.toString()
    }
}
