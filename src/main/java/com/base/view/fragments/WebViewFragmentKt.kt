/*
 * Bundle keys under which newInstance stores the page URL and title.
 */
@file:JvmName("WebViewFragmentKt")

package com.base.view.fragments

const val ARG_WEB_URL = "arg_web_url"
const val ARG_WEB_TITLE = "arg_web_title"
