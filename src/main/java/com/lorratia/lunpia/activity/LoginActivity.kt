/*
 * Runs Google sign-in and hands the result to the app's own backend before opening MainActivity. A
 * tap on the Google card starts the sign-in intent, onActivityResult passes the result to
 * handleResult, and a successful account becomes a Firebase credential. The Firebase auth-state
 * listener then sends the user's mail, uid, photo and name to postAuth, stores the returned
 * profile and opens MainActivity. init must run in onCreate before onStart, because onStart
 * registers the listener and onStop removes it, both using lateinit fields. Each failure path
 * resets the same spinner and icon pair that the click handler swapped.
 */
package com.lorratia.lunpia.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.AuthResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.viewmodel.EventVM
import com.lorratia.lunpia.viewmodel.KategoriItemVM
import com.lorratia.lunpia.viewmodel.KategoriVM
import com.lorratia.lunpia.viewmodel.MyReviewVM
import com.lorratia.lunpia.viewmodel.PenawaranVM
import com.lorratia.lunpia.viewmodel.RekomendasiVM
import com.lorratia.lunpia.viewmodel.RiwayatSearchVM
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : CustomActivity(), GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.cvGoogle)
    lateinit var cvGoogle: CardView

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.imgGoogle)
    lateinit var imgGoogle: ImageView

    /**
     * Built in setGoogleClient and bound to this activity's lifecycle through enableAutoManage.
     */
    private lateinit var googleApiClient: GoogleApiClient

    private lateinit var firebaseAuth: FirebaseAuth

    /**
     * The listener that turns a signed-in Firebase user into a backend login. It is active only
     * between onStart and onStop.
     */
    private lateinit var firebaseAuthListener: FirebaseAuth.AuthStateListener

    /**
     * Used only to clear cached data when a different account logs in.
     */
    private val riwayatSearchVM: RiwayatSearchVM by inject()
    private val eventVM: EventVM by inject()
    private val penawaranVM: PenawaranVM by inject()
    private val myReviewVM: MyReviewVM by inject()
    private val rekomendasiVM: RekomendasiVM by inject()
    private val kategoriItemVM: KategoriItemVM by inject()
    private val kategoriVM: KategoriVM by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_login)

        ButterKnife.bind(this)

        PreferenceHelper.setFirstTime(this)

        init()
    }

    private fun init() {

        setGoogleClient()

        firebaseAuth = FirebaseAuth.getInstance()

        // Signs out of both Google and Firebase first, so a new sign-in does not reuse the
        // previous session and the listener does not fire for the old user. The spinner stays
        // shown until a result or a failure path hides it.
        cvGoogle.setOnClickListener {

            if (googleApiClient.isConnected) {
                Auth.GoogleSignInApi.signOut(googleApiClient)
                FirebaseAuth.getInstance().signOut()
            }

            val mIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
            startActivityForResult(mIntent, ConstantValue.RC_SIGN_IN)

            progressBar.visibility = View.VISIBLE
            imgGoogle.visibility = View.GONE

        }

        // Firebase also calls this listener once when it is added, so a user still signed in from
        // earlier goes straight to the backend call without pressing the button.
        firebaseAuthListener = FirebaseAuth.AuthStateListener { auth ->

            try {
                val mUser = auth.currentUser

                if (mUser != null) {
                    if (isNetworkAvailable(this@LoginActivity)) {
                        // toString() on a null nullable field gives the text "null", so the
                        // backend receives that text rather than an empty value.
                        val sendMail = mUser.email.toString()
                        val sendUUID = mUser.uid
                        val sendPic = mUser.photoUrl.toString()
                        val sendName = mUser.displayName.toString()
                        serviceSignInGmail(sendMail, sendUUID, sendPic, sendName)
                    } else {
                        bottomSheetNoInternet()

                        progressBar.visibility = View.GONE
                        imgGoogle.visibility = View.VISIBLE
                    }
                }
            } catch (nullEx: NullPointerException) {
                nullEx.printStackTrace()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for RC_SIGN_IN that carry an intent are read.
        if (requestCode == ConstantValue.RC_SIGN_IN && data != null) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)

            if (result != null)
                handleResult(result)
        }

    }

    private fun handleResult(result: GoogleSignInResult) {

        if (result.isSuccess) {
            firebaseAuthWithGoogle(result.signInAccount)
        } else {
            // Maps the failure status code to a readable toast. Codes not listed fall to "Unknown
            // Error".
            when (result.status.statusCode) {
                CommonStatusCodes.SIGN_IN_REQUIRED -> showToast("Fatal Error")

                CommonStatusCodes.INVALID_ACCOUNT -> showToast("Invalid Account")

                CommonStatusCodes.NETWORK_ERROR -> showToast("Network Error")

                CommonStatusCodes.INTERNAL_ERROR -> showToast("Internal Error")

                GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> showToast("Sign In Cancelled")

                GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS -> showToast("A sign in process is currently in progress and the current one can't continue")

                GoogleSignInStatusCodes.SIGN_IN_FAILED -> showToast("The sign in attempt didn't succeed with the current account")

                else -> showToast("Unknown Error")
            }

            progressBar.visibility = View.GONE
            imgGoogle.visibility = View.VISIBLE
        }

    }

    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount?) {
        // The id token exists because setGoogleClient requested it. If the account is null, a null
        // token is passed on.
        val authCredential = GoogleAuthProvider.getCredential(account?.idToken, null)

        // Success is not handled here, because a successful sign-in changes the Firebase user and
        // triggers firebaseAuthListener, which carries on the flow. The task listener is tied to
        // this activity.
        firebaseAuth.signInWithCredential(authCredential).addOnCompleteListener(this) { task ->
            if (!task.isSuccessful) {
                showToast("Authentication Failed")

                progressBar.visibility = View.GONE
                imgGoogle.visibility = View.VISIBLE
            }
        }
    }

    private fun setGoogleClient() {

        // requestIdToken with the web client id is what lets firebaseAuthWithGoogle build a
        // Firebase credential.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build()

        // With enableAutoManage the client connects and disconnects with the activity, and
        // connection errors arrive in onConnectionFailed.
        googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()

    }

    /**
     * Connection failures are only logged, so sign-in may still fail later through handleResult.
     */
    override fun onConnectionFailed(p0: ConnectionResult) {
        showLog(p0.errorCode.toString())
    }

    override fun onStart() {
        super.onStart()

        firebaseAuth.addAuthStateListener(firebaseAuthListener)
    }

    override fun onStop() {
        super.onStop()

        firebaseAuth.removeAuthStateListener(firebaseAuthListener)
    }

    private fun serviceSignInGmail(mail: String, uuid: String, pic: String, name: String) {
        // The call is nullable, so nothing is sent if postAuth returns null.
        val service = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        val call = service.postAuth(mail, uuid, pic, name, "Android")

        call?.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                if (response.isSuccessful) {

                    val dataResponse = response.body()
                    val dataStatus = dataResponse?.status

                    // Only a parsed body with status 1 counts as a login. Any other status just
                    // restores the button below.
                    if (dataResponse != null && dataStatus == 1) {
                        val dataObj = dataResponse.data
                        val dataId = dataObj?.id

                        // Compares the stored last user with the returned id. For example, a last
                        // user of 5 and a new id of "7" clears every cached set below.
                        val isSameUser = PreferenceHelper.getLastUser(this@LoginActivity) == dataId?.toInt()

                        // Drop cached data left by another account
                        if (!isSameUser) {
                            rekomendasiVM.deleteAllData()
                            penawaranVM.deleteAllData()
                            kategoriItemVM.deleteAllData()
                            kategoriVM.deleteAllData()
                            riwayatSearchVM.deleteAllData()
                            eventVM.deleteAllData()
                            myReviewVM.deleteAllData()
                        }

                        // Saves the logged-in flag as true together with the returned profile and
                        // favourites, for use after this activity finishes.
                        PreferenceHelper.setDataUser(
                            this@LoginActivity, true, dataObj?.id, dataObj?.nama,
                            dataObj?.email, dataObj?.pic, dataObj?.uid, dataObj?.favorite,
                            dataObj?.favoriteIklan, dataObj?.favoriteEvent, dataObj?.isPanitia()
                        )

                        // Stored after the comparison above, so the next login compares against
                        // this account.
                        PreferenceHelper.setLastUser(this@LoginActivity, dataObj?.id?.toInt())

                        intent = Intent(this@LoginActivity, MainActivity::class.java)

                        startActivity(intent)
                        finish()
                    }

                    // Reached on every successful HTTP response, including after finish(), so the
                    // button returns when status is not 1.
                    progressBar.visibility = View.GONE
                    imgGoogle.visibility = View.VISIBLE
                } else {
                    handlerErrorResponse(this@LoginActivity, response.code())
                }

            }

            // Transport failures, such as no connection or a failed parse, end here instead of in
            // onResponse.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                showToast("Network Failure")

                progressBar.visibility = View.GONE
                imgGoogle.visibility = View.VISIBLE
            }
        })
    }
}
