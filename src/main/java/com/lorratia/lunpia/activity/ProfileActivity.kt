/*
 * Shows the stored user's name, email and picture and hosts two tab fragments in a ViewPager. All
 * user data is read from PreferenceHelper. A picture picked in the gallery is decoded in
 * onActivityResult and sent as Base64 by postAvatar; on success the returned picture address is
 * stored and loadPic reloads the image. Logout clears the preferences and the Firebase session and
 * restarts the task at login.
 */
package com.lorratia.lunpia.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.TabAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.UploadAvatarResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.fragment.AktivitaskuFragment
import com.lorratia.lunpia.fragment.TentangFragment
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.bitmapToBase64
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.util.CustomActivity
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The user's name, email and picture, with the "my activity" and "about" tabs. The picture can be
 * changed from the gallery; logout clears the stored user and returns to the login screen.
 */
class ProfileActivity : CustomActivity() {

    @BindView(R.id.imgBack)
    lateinit var imgBack: ImageView
    @BindView(R.id.imgProfile)
    lateinit var imgProfile: CircleImageView
    @BindView(R.id.imgEditPic)
    lateinit var imgEditPic: ImageView
    @BindView(R.id.tvNama)
    lateinit var tvNama: TextView
    @BindView(R.id.tvEmail)
    lateinit var tvEmail: TextView
    @BindView(R.id.btnLogout)
    lateinit var btnLogout: TextView
    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar
    @BindView(R.id.tabLayout)
    lateinit var tabLayout: TabLayout
    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager

    /**
     * Kept as a field so that the same instance the tab adapter holds can be told to open the
     * purchase list.
     */
    private val aktivitaskuFragment = AktivitaskuFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_profile)
        ButterKnife.bind(this)
        initView()
        initListener()

        // After a successful order the purchase list opens, once the tab's fragment is attached.
        if (intent.getBooleanExtra("successOrder", false)) {
            viewPager.post { aktivitaskuFragment.clickPembelian() }
        }
    }

    private fun initView() {
        // Name and email come from preferences, not from the server, so they show the values last
        // stored there.
        tvNama.text = PreferenceHelper.getNamaUser(this)
        tvEmail.text = PreferenceHelper.getEmailUser(this)
        loadPic()

        // Tabs appear in addFragment order, and setupWithViewPager takes each tab's title from the
        // adapter's page titles.
        val adapter = TabAdapter(supportFragmentManager)
        adapter.addFragment(aktivitaskuFragment, resources.getString(R.string.aktivitasku))
        adapter.addFragment(TentangFragment(), resources.getString(R.string.tentang))
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun initListener() {
        imgBack.setOnClickListener { onBackPressed() }
        imgEditPic.setOnClickListener {
            // Asks a gallery app for one image; the result returns to onActivityResult under
            // GALLERY_IMAGE_REQ_CODE.
            val pick = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(pick, ConstantValue.GALLERY_IMAGE_REQ_CODE)
        }
        btnLogout.setOnClickListener {
            PreferenceHelper.clearDataUser(this)
            // Without this the login screen would sign the same user in again at once.
            FirebaseAuth.getInstance().signOut()
            val intent = Intent(this, LoginActivity::class.java)
            // Clearing the task drops this screen and everything beneath it, so pressing back from
            // login can't reach the signed-out profile.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }

    private fun loadPic() {
        // The same no_image drawable covers loading as well as a missing or failed picture.
        val options = RequestOptions()
            .placeholder(R.drawable.no_image)
            .error(R.drawable.no_image)
        Glide.with(this).load(PreferenceHelper.getPicUser(this)).apply(options).into(imgProfile)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A result is used only for this request code, an OK result and a non-null image URI; a
        // cancelled pick leaves the picture unchanged.
        if (requestCode == ConstantValue.GALLERY_IMAGE_REQ_CODE && resultCode == Activity.RESULT_OK && uri != null) {
            // use closes the stream after decoding. A null stream or an image that can't be
            // decoded leaves bitmap null, which shows the failure toast.
            val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            if (bitmap != null) postAvatar(bitmap.bitmapToBase64())
            else showToast(getString(R.string.gagal_mengambil_foto))
        }
    }

    private fun postAvatar(avatar: String) {
        // When offline the upload is dropped and the user has to pick the image again.
        if (!isNetworkAvailable(this)) {
            bottomSheetNoInternet()
            return
        }
        progressBar.visibility = View.VISIBLE
        val service = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        // The user id is sent as text, and the whole image travels as one Base64 string in the
        // request.
        service.postAvatar("${PreferenceHelper.getIdUser(this)}", avatar).enqueue(object : Callback<UploadAvatarResponse> {
            override fun onResponse(call: Call<UploadAvatarResponse>, response: Response<UploadAvatarResponse>) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    val body = response.body()
                    // A status of 1 means the server kept the image; its returned pic address is
                    // saved first so that loadPic reads the new value.
                    if (body?.status == 1) {
                        PreferenceHelper.setPicUser(this@ProfileActivity, body.data?.pic)
                        loadPic()
                    } else {
                        showToast(getString(R.string.ubah_foto_gagal))
                    }
                } else {
                    // HTTP error codes go to the shared error helper, and the old picture stays.
                    handlerErrorResponse(this@ProfileActivity, response.code())
                }
            }

            override fun onFailure(call: Call<UploadAvatarResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                showToast("Network Failure")
            }
        })
    }
}
