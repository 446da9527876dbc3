/*
 * Opened through to(), which packs url, title and type as extras. initView reads the title and url
 * back and chooses between loading a page and rendering markup.
 */
package com.gartazo.driver.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebView

import com.gartazo.driver.R

/**
 * Shows a web page under a titled header: a string starting with "http" is loaded as a URL,
 * anything else is shown as HTML.
 */
class BaseWebActivity : MyBaseActivity() {

    companion object {
        fun to(context: Context?, url: String?, title: String?, type: String = "1") {
            if (context == null) return
            val intent = Intent(context, BaseWebActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("type", type)
            // An application or service context needs FLAG_ACTIVITY_NEW_TASK to start an activity;
            // a null context starts nothing.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun setContentView() {
        setContentView(R.layout.activity_webview)
    }

    override fun initView() {
        setTitleText(intent.getStringExtra("title") ?: "")
        val webView = findViewById<WebView>(R.id.web_view)
        val content = intent.getStringExtra("url") ?: ""
        // This also matches https. A missing url becomes an empty string and renders as an empty
        // HTML page.
        if (content.startsWith("http")) {
            webView.loadUrl(content)
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        }
    }

    override fun setOnclick() {
    }
}
