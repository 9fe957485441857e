/*
 * Shows a registration page in a WebView whose address depends on an integer type extra, with the
 * stored user id appended to it. The progress bar follows the page load, and the hardware back key
 * steps back through the page history before it leaves the activity.
 */
package com.lorratia.lunpia.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.lorratia.lunpia.R
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.util.CustomActivity

class WebViewActivity : CustomActivity() {

    companion object {
        const val TYPE_REGISTER = "type"
        const val URL_REGISTER = "url"
    }

    @BindView(R.id.webView) lateinit var webView: WebView
    @BindView(R.id.progressBar) lateinit var progressBar: ProgressBar
    @BindView(R.id.titleToolbar) lateinit var titleToolbar: TextView
    @BindView(R.id.imgBack) lateinit var imgBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setThemeTextStatusBar()

        setContentView(R.layout.activity_web_view)
        ButterKnife.bind(this)

        initViewListener()
    }

    private fun initViewListener(){
        titleToolbar.text = resources.getString(R.string.pendaftaran_event)

        webView.webChromeClient = object : WebChromeClient(){
            // This is called repeatedly while the page loads, and the bar stays visible until
            // progress reaches 100.
            override fun onProgressChanged(view: WebView, progress: Int) {
                if (progress == 100) {
                    progressBar.visibility = View.GONE
                }else{
                    progressBar.visibility = View.VISIBLE
                }
            }

        }
        webView.settings.javaScriptEnabled = true
        val bundle = intent.extras
        if (bundle != null){
            val type = bundle.getInt(TYPE_REGISTER)
            // Type 1 loads a fixed address with the id as the iduser parameter. Type 2 joins the
            // id directly onto the URL extra, so an extra ending in iduser= with id 42 ends in
            // iduser=42. Any other type, including the 0 returned when the extra is absent, loads
            // nothing.
            when(type){
                1 -> {
                    webView.loadUrl("http://api.example/lunpia/apiPublic/pendaftaran/?iduser=${PreferenceHelper.getIdUser(this)}")
                }
                2 -> {
                    webView.loadUrl(bundle.getString(URL_REGISTER) + "${PreferenceHelper.getIdUser(this)}")
                }
            }
        }

        imgBack.setOnClickListener { onBackPressed() }
    }

    /**
     * Only the hardware key checks the page history, because the toolbar arrow calls onBackPressed
     * directly.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
