/*
 * Runs a payment page in a WebView and decides from each URL it finishes loading whether the order
 * succeeded or failed. Extras read in onCreate supply the page address, the token header, the
 * number saved on success and the order id used by checkStatus. The success flag set by the page
 * callback steers onBackPressed. Once it is set, back goes straight to MainActivity. Before that,
 * back first asks the server for the order status and leaves only after a successful reply.
 */
package com.lorratia.lunpia.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.util.CustomActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TicketPaymentActivity : CustomActivity() {

    companion object {
        const val NUMBER = "number"
        const val LINK = "link"
        const val HEADER = "header"
        const val ORDER_ID = "orderId"
        const val SUCCESS_ORDER = "successOrder"
    }

    private var callPaymentStatus: Call<DefaultResponse>? = null

    @BindView(R.id.webView) lateinit var webView: WebView
    @BindView(R.id.progressBar) lateinit var progressBar: ProgressBar
    @BindView(R.id.titleToolbar) lateinit var titleToolbar: TextView
    @BindView(R.id.imgBack) lateinit var imgBack: ImageView

    private lateinit var numberAstraPay: String
    private lateinit var linkAstraPay: String
    private lateinit var headerAstraPay: String
    private lateinit var orderID: String
    private var success = false

    private var headerMap = hashMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.AstraTextStatusBar)

        setContentView(R.layout.activity_ticket_payment)
        ButterKnife.bind(this)

        val bundle = intent.extras
        if (bundle != null){
            numberAstraPay = bundle.getString(NUMBER).toString()
            linkAstraPay = bundle.getString(LINK).toString()
            headerAstraPay = bundle.getString(HEADER).toString()
            orderID = bundle.getString(ORDER_ID).toString()
        }

       initViewListener()
    }

    private fun initViewListener() {
        titleToolbar.text = resources.getString(R.string.pembayaran)

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
                // After the fixed payment-info prefix is stripped, only the first six characters
                // are compared, so a remainder like success?id=1 yields succes. The length check
                // keeps substring from throwing on shorter remainders such as an empty string.
                val subUrl = url?.replace("https://api.example/ngimobile/paymentinfo/", "")

                if (subUrl != null && subUrl.length >= 6){
                    when (subUrl.substring(0, 6)){
                        "succes" -> {
                            // The flag is set before the delay, so a back press during the five
                            // seconds goes to the main screen at once.
                            success = true
                            PreferenceHelper.setNumbarAstraPay(this@TicketPaymentActivity, numberAstraPay)
                            Handler().postDelayed({
                                // Skips the navigation if the activity is already closing, for
                                // example after that early back press.
                                if (!isFinishing){
                                    goToMain()
                                }
                            }, 5000)
                        }
                        "failed" -> {
                            Handler().postDelayed({
                                if (!isFinishing){
                                    // Because success is still false here, this starts a status
                                    // check rather than closing the screen directly.
                                    onBackPressed()
                                }
                            }, 5000)
                        }
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
            }

        }

        headerMap = HashMap()
        // Headers passed to loadUrl accompany this initial request.
        headerMap["x-application-token"] = headerAstraPay

        webView.loadUrl(linkAstraPay, headerMap)

    }

    @OnClick(R.id.imgBack)
    fun onBack(){
        onBackPressed()
    }

    private fun goToMain(){
        val bundle = Bundle()
        bundle.putBoolean(SUCCESS_ORDER, true)
        intent = Intent(this, MainActivity::class.java)
        intent.putExtras(bundle)
        // Clearing the task leaves MainActivity alone on the back stack, with the success extra
        // set.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onBackPressed() {
        if (success){
            // A status request already enqueued is cancelled so that its reply cannot also act on
            // this screen.
            if (callPaymentStatus != null && callPaymentStatus!!.isExecuted) {
                callPaymentStatus!!.cancel()
            }
            goToMain()
        }else{
            if (isNetworkAvailable()){
                checkStatus()
            }else{
                bottomSheetNoInternet()
            }
        }
    }

    /**
     * Lets the Retrofit callback reach the default back behaviour without re-entering the
     * override, which would start another status check.
     */
    private fun superOnBackPressed(){
        super.onBackPressed()
    }

    private fun checkStatus(){
        // The request is asynchronous, so the screen stays open until a reply arrives. An error
        // code goes to handlerErrorResponse and a network failure shows a toast, and in both cases
        // the user stays on the page.
        progressBar.visibility = View.VISIBLE
        val service: ServiceInterface = ServiceGenerator.createServiceAstra(ServiceInterface::class.java,"", "")
        callPaymentStatus = service.postAstraWcoStatus(orderID)
        callPaymentStatus?.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                if (response.isSuccessful){
                    if (!isFinishing){
                        superOnBackPressed()
                    }
                }else{
                    handlerErrorResponse(response.code())
                }
                // The progress bar is hidden after every reply, successful or not.
                progressBar.visibility = View.GONE
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
                progressBar.visibility = View.GONE
            }

        })
    }
}
