/*
 * Scans a QR code with the back camera and posts its text, together with the current event's id
 * and the stored user id, to the server, then shows the server's status and message in a bottom
 * sheet. The scanner is built only when the camera permission check reports a grant; until then
 * codeScanner stays null, so the resume and pause hooks do nothing. Each decode triggers one
 * network call. The sheet's close and OK buttons restart the preview so the next code can be
 * scanned. Permission results from the system are handed to permissionUtil, whose callbacks either
 * start scanning or show a denial message.
 */
package com.lorratia.lunpia.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.DetailEventModel
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.RequestPermissionHelper
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.util.PermissionUtil

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScanActivity : CustomActivity(), ActivityCompat.OnRequestPermissionsResultCallback,
    PermissionUtil.PermissionResultCallback {
    private val TAG = "ScanActivity"

    private var codeScanner: CodeScanner? = null
    /**
     * Event passed in under the "dataPlace" extra; its id identifies the event in every scan
     * request. It stays null if the intent carried no extras.
     */
    private var dataEvent: DetailEventModel? = null

    private var permissionUtil: PermissionUtil? = null

    @BindView(R.id.imgBack)
    lateinit var imgBack: ImageView

    @BindView(R.id.tvJudul)
    lateinit var titleToolbar: TextView

    @BindView(R.id.tvMsg)
    lateinit var msgScan: TextView

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_scan)

        ButterKnife.bind(this)

        val bundle = intent.extras
        if (bundle != null) {
            dataEvent = bundle.getParcelable<DetailEventModel>("dataPlace")
        }

        titleToolbar.text = getString(R.string.scan_qr)
        imgBack.setOnClickListener { onBackPressed() }

        permissionUtil = PermissionUtil(this)
        // Request code 1 is passed through to the permission callbacks below, which do not look at
        // it.
        permissionUtil!!.checkPermission(RequestPermissionHelper.requestCameraPermission(), 1)
    }

    /**
     * Sends one scanned code to the server; with no network it shows the no-internet sheet and
     * makes no request. The progress bar is shown before the call and hidden in both the response
     * and failure branches.
     */
    private fun loadService(code: String) {
        if (this.isNetworkAvailable()) {

            progressBar.visibility = View.VISIBLE
            // A new service is created for each scan, using the basic credentials from
            // ConstantValue.
            val mApiService: ServiceInterface = ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME,
                ConstantValue.AUTH_PASSWORD
            )

            val call: Call<DefaultResponse>? = mApiService.postScanQR(
                dataEvent?.id.toString(),
                PreferenceHelper.getIdUser(this).toString(),
                code
            )
            call?.enqueue(object : Callback<DefaultResponse?> {
                override fun onResponse(
                    call: Call<DefaultResponse?>,
                    response: Response<DefaultResponse?>
                ) {
                    // Only successful responses reach the result sheet. Other HTTP codes go to the
                    // shared error handler and no sheet appears, so the preview is not restarted
                    // here; a tap on the scanner view restarts it.
                    if (response.isSuccessful) {
                        val rsp = response.body()
                        bottomSheetResult(rsp?.status, rsp?.message)
                    } else {
                        handlerErrorResponse(this@ScanActivity, response.code())
                    }
                    progressBar.visibility = View.GONE
                }

                // Transport failures, such as timeouts, only show a toast and hide the progress
                // bar.
                override fun onFailure(call: Call<DefaultResponse?>, t: Throwable) {
                    showToast("Network Failure")
                    progressBar.visibility = View.GONE
                }
            })

        } else {
            bottomSheetNoInternet()
        }
    }

    /**
     * Builds the scanner once permission is granted. Single scan mode stops the preview after one
     * decode, so each code is posted once until the preview is restarted by a sheet button, a tap
     * on the view, or onResume.
     */
    @SuppressLint("SetTextI18n")
    private fun startScan() {

        msgScan.text = getString(R.string.msg_scan_qr_konfirmasi)

        val scannerView: CodeScannerView = findViewById(R.id.scanner_view)
        codeScanner = CodeScanner(this, scannerView).apply {

            camera = CodeScanner.CAMERA_BACK

            formats = CodeScanner.ALL_FORMATS

            autoFocusMode = AutoFocusMode.SAFE

            scanMode = ScanMode.SINGLE

            isAutoFocusEnabled = true

            isFlashEnabled = false

            // Decode and error callbacks may arrive off the main thread, so both switch to the UI
            // thread before touching views or starting the request.
            decodeCallback = DecodeCallback { result ->
                runOnUiThread {
                   loadService(result.text)
                }
            }
            errorCallback = ErrorCallback {
                runOnUiThread {
                    showToast("Camera initialization error: ${it.message}")
                }
            }
        }

        scannerView.setOnClickListener {
            codeScanner?.startPreview()
        }

    }

    override fun onResume() {
        super.onResume()
        codeScanner?.startPreview()
    }

    /**
     * Releasing before super.onPause frees the camera as the activity leaves the foreground;
     * onResume starts the preview again.
     */
    override fun onPause() {
        codeScanner?.releaseResources()
        super.onPause()
    }

    override fun PermissionGranted(requestCode: Int) {
        Log.i(TAG, "PERMISSION GRANTED")
        startScan()
    }

    /**
     * A partial grant only logs: scanning does not start and msgScan is left unchanged.
     */
    override fun PartialPermissionGranted(requestCode: Int, grantedPermissions: ArrayList<String>) {
        Log.i(TAG, "PERMISSION PARTIAL GRANTED")
    }

    override fun PermissionDenied(requestCode: Int) {
        Log.i(TAG, "PERMISSION DENIED")
        msgScan.text = getString(R.string.permission_scan_qr)
    }

    override fun NeverAskAgain(requestCode: Int) {
        Log.i(TAG, "PERMISSION NEVER ASK AGAIN")
        msgScan.text = getString(R.string.camera_denied)
    }

    /**
     * Forwards the system's permission result to permissionUtil, which made the request in
     * onCreate.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        permissionUtil?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    @SuppressLint("InflateParams")
    private fun bottomSheetResult(status: Int?, msg: String?) {
        val view = layoutInflater.inflate(R.layout.bs_konfirmasi_kahadiran, null)

        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)
        dialog.setCancelable(false)

        val imgClose = view.findViewById<ImageView>(R.id.imgClose)
        val imgStatus = view.findViewById<ImageView>(R.id.imageView)
        val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
        val btnOk = view.findViewById<Button>(R.id.btnOK)

        tvMsg.text = msg

        if (status == 1) {
            imgStatus.setImageResource(R.drawable.img_scan_success)
        } else {
            imgStatus.setImageResource(R.drawable.img_error)
        }

        imgClose.setOnClickListener {
            dialog.dismiss()
            codeScanner!!.startPreview()
        }

        btnOk.setOnClickListener {
            dialog.dismiss()
            codeScanner!!.startPreview()
        }

        dialog.show()
    }

}
