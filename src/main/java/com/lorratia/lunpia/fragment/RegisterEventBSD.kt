/*
 * Lets a user register for an event from a full-height bottom sheet, prefilling the form from
 * their stored personal data. onCreateDialog builds the sheet, binds the views, attaches listeners
 * and starts three parallel Retrofit calls: two fill the agama and pekerjaan pick lists, and
 * postDataDiri prefills the fields and sets whether btnSubmit is shown. The KTP image reaches
 * base64KTP in one of two ways: a camera capture returned through onActivityResult, or the server
 * image loaded by Glide. postRegister sends that value with the field texts. The fragment-wide
 * fields gender, base64KTP, idEvent and the picker's years/months/days are shared state between
 * these callbacks and the submit check.
 */
package com.lorratia.lunpia.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.AgamaAdapter
import com.lorratia.lunpia.adapter.PekerjaanAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.AgamaModel
import com.lorratia.lunpia.api.response.AgamaResponse
import com.lorratia.lunpia.api.response.DataDiriResponse
import com.lorratia.lunpia.api.response.PekerjaanModel
import com.lorratia.lunpia.api.response.PekerjaanResponse
import com.lorratia.lunpia.api.response.RegisterEventResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.base64ToBitmap
import com.lorratia.lunpia.helper.bitmapToBase64
import com.lorratia.lunpia.helper.dateToMillis
import com.lorratia.lunpia.helper.getCurrentDate
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.imageDirectory
import com.lorratia.lunpia.helper.imageToBase64
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.isValidContextForGlide
import com.lorratia.lunpia.listener.ItemAgamaClickListener
import com.lorratia.lunpia.listener.ItemPekerjaanClickListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as its own click listener for both pick lists, so a row chosen in either shared adapter
 * comes back to onClickAgama or onClickPekerjaan.
 */
class RegisterEventBSD : BottomSheetDialogFragment(), ItemAgamaClickListener,
    ItemPekerjaanClickListener {

    @BindView(R.id.nama)
    lateinit var nama: TextInputEditText

    @BindView(R.id.nik)
    lateinit var nik: TextInputEditText

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.btnSubmit)
    lateinit var btnSubmit: Button

    @BindView(R.id.close)
    lateinit var close: ImageView

    @BindView(R.id.alamat)
    lateinit var alamat: TextInputEditText

    @BindView(R.id.agama)
    lateinit var agama: TextInputEditText

    @BindView(R.id.pekerjaan)
    lateinit var pekerjaan: TextInputEditText

    @BindView(R.id.laki)
    lateinit var laki: RadioButton

    @BindView(R.id.perempuan)
    lateinit var perempuan: RadioButton

    @BindView(R.id.radioGroup)
    lateinit var radioGroup: RadioGroup

    @BindView(R.id.tglLahir)
    lateinit var tglLahir: TextInputEditText

    @BindView(R.id.fileKTP)
    lateinit var fileKTP: ImageView

    @BindView(R.id.msgPendaftaran)
    lateinit var msgPendaftaran: TextView

    /**
     * Taken from the dialog's sheet container in initView, and stays null until then. initListener
     * runs after it, so its callback can attach.
     */
    private var mBehavior: BottomSheetBehavior<*>? = null

    /**
     * Reassigned each time a pick dialog opens. onClickPekerjaan and onClickAgama dismiss
     * whichever instance was created last.
     */
    private lateinit var mDialogPekerjaan: AlertDialog
    private lateinit var mDialogAgama: AlertDialog

    /**
     * One adapter per list, created once in initView and reused by every dialog opened later.
     * Fetch results therefore land in the same adapter the dialog shows.
     */
    private var pekerjaanAdapter: PekerjaanAdapter? = null
    private var agamaAdapter: AgamaAdapter? = null

    /**
     * Holds "L" or "P". It is set by the radio group or by the server prefill, and the submit
     * check requires it to be non-null.
     */
    private var gender: String? = null
    /**
     * The KTP image as a Base64 string. A camera capture or the Glide load fills it, and the
     * submit check requires it.
     */
    private var base64KTP: String? = null
    private var idEvent: String? = null

    /**
     * The date picker opens on these values. Months are zero-based, as DatePickerDialog expects,
     * so 0 with day 1 opens on 1 January 2000. After each pick they hold the last chosen date.
     */
    private var years = 2000
    private var months = 0
    private var days = 1

    /**
     * Backing lists that are cleared and refilled only on a successful fetch. An empty list makes
     * the matching dialog fetch again.
     */
    private var pekerjaanList: ArrayList<PekerjaanModel> = ArrayList()
    private var agamaList: ArrayList<AgamaModel> = ArrayList()


    /**
     * The order of calls matters. initView must bind the views and create mBehavior and both
     * adapters before initListener uses them. idEvent must be read from the arguments before
     * postDataDiri sends it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mDialog = super.onCreateDialog(savedInstanceState)
        val mView: View = View.inflate(context, R.layout.bs_register_event, null)
        // Setting the content first gives mView a parent. initView needs that parent to obtain the
        // BottomSheetBehavior.
        mDialog.setContentView(mView)
        initView(mView)
        initListener(mView)
        fetchAgama()
        fetchPekerjaan()
        // If the "event" argument is absent, idEvent stays null, and toString() passes the text
        // "null" to postDataDiri.
        idEvent = arguments?.getString("event")
        postDataDiri(idEvent.toString())
        return mDialog
    }

    private fun initView(mView: View) {
        val bottomSheet = mView.findViewById<LinearLayout>(R.id.bottomSheet)
        val layoutParams: ViewGroup.LayoutParams = bottomSheet.layoutParams
        // Sets the sheet to the device's full screen height in pixels, so the expanded state fills
        // the screen.
        layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
        bottomSheet.layoutParams = layoutParams

        // Runs after the layout is sized and before any bound field is touched. Every lateinit
        // view above is null-filled only by this call.
        ButterKnife.bind(this, mView)
        mBehavior = BottomSheetBehavior.from(mView.parent as View)
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed set, a swipe down goes straight to hidden, and the callback then
        // dismisses the fragment.
        mBehavior?.skipCollapsed = true

        pekerjaanAdapter = PekerjaanAdapter()
        agamaAdapter = AgamaAdapter()
    }

    /**
     * Wires every interaction: sheet state, close, submit, the two pick fields, the date field,
     * the gender radios, the KTP image, and both adapters' row clicks.
     */
    private fun initListener(mView: View) {
        mBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hiding the sheet by swipe ends the fragment itself, not only the sheet.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }

                // keep the sheet fully expanded while it is dragged
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        })

        close.setOnClickListener {
            dismiss()
        }

        // Submit goes ahead only if all six text fields are non-empty and both gender and
        // base64KTP have been set. Either of those two can come from the server prefill instead of
        // user input.
        btnSubmit.setOnClickListener {
            if (nama.text.toString().isNotEmpty() && nik.text.toString().isNotEmpty() &&
                tglLahir.text.toString().isNotEmpty() && alamat.text.toString().isNotEmpty() &&
                agama.text.toString().isNotEmpty() && pekerjaan.text.toString().isNotEmpty() &&
                base64KTP != null && gender != null
            ) {
                postRegister()
            } else {
                Toast.makeText(
                    context,
                    resources.getString(R.string.semua_form_tidak_boleh_kosong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        agama.setOnClickListener {
            dialogAgama()
        }

        pekerjaan.setOnClickListener {
            dialogPekerjaan()
        }

        // Builds a fresh date picker on every tap, seeded with the last chosen date. If context is
        // null, no dialog is made and nothing is shown.
        tglLahir.setOnClickListener {
            val dialog =
                context?.let { it1 ->
                    DatePickerDialog(
                        it1, R.style.DialogDateTheme,
                        { _, y, m, d ->
                            val day = d.toString()
                            // m is zero-based, so the displayed month is m + 1, zero-padded while
                            // it is a single digit. For example, m = 8 gives "09" and m = 9 gives
                            // "10".
                            val month = if (m < 9) {
                                "0${m + 1}"
                            } else {
                                "${m + 1}"
                            }
                            val dayOut = if (d < 10) {
                                "0$d"
                            } else {
                                day
                            }
                            // Displays the date as day-month-year. For example, y = 1995, m = 2, d
                            // = 7 shows "07-03-1995". postRegister reverses this back to
                            // "1995-03-07".
                            tglLahir.setText(String.format("%s-%s-%s", dayOut, month, y.toString()))
                            years = y
                            months = m
                            days = d
                        }, years, months, days
                    )
                }
            // Stops future dates from being picked. If dateToMillis returns null, the limit falls
            // back to 0L.
            dialog?.datePicker?.maxDate = dateToMillis(getCurrentDate()) ?: 0L
            dialog?.show()
            // The negative button can only be looked up after show() creates the buttons. Hiding
            // it leaves the positive button and outside taps as the ways to close the picker.
            dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.visibility = View.GONE
        }

        // Compares the checked button's label with the laki_laki string. A match sets "L", and any
        // other checked button sets "P".
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (mView.findViewById<RadioButton>(checkedId)?.text.toString()) {
                resources.getString(R.string.laki_laki) -> gender = "L"
                else -> gender = "P"
            }
        }

        fileKTP.setOnClickListener {
            // Starts a camera-only capture with cropping, saved under imageDirectory(). The result
            // returns through onActivityResult with IMAGE_CAPTURE_CODE.
            ImagePicker.with(this).cameraOnly().saveDir(imageDirectory())
                .crop().start(ConstantValue.IMAGE_CAPTURE_CODE)
        }

        // Registers this fragment on the shared adapters. Rows in every dialog opened later report
        // to onClickPekerjaan and onClickAgama.
        pekerjaanAdapter?.setClickListener(this)
        agamaAdapter?.setClickListener(this)
    }

    /**
     * Checks the result code first, then the request code. Only a successful capture with
     * IMAGE_CAPTURE_CODE changes state, and ImagePicker.RESULT_ERROR only shows the picker's error
     * text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    ConstantValue.IMAGE_CAPTURE_CODE -> {
                        val fileUri = ImagePicker.getFile(data).toString()
                        // The preview is decoded back from the stored Base64 string rather than
                        // from the file. This way it shows exactly the data that postRegister will
                        // send.
                        base64KTP = imageToBase64(fileUri)
                        fileKTP.setImageBitmap(base64KTP?.let { base64ToBitmap(it) })
                    }
                }
            }

            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(context, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }

        }

    }

    /**
     * Shows a separate bottom sheet that can only be closed with its own close icon. Each call
     * inflates and shows a new one. With no context, nothing is shown.
     */
    private fun bottomSheetNoInternet() {
        val mView = layoutInflater.inflate(R.layout.bs_no_internet, null)
        val bottomSheetDialog = context?.let { BottomSheetDialog(it) }

        bottomSheetDialog?.setContentView(mView)

        val imgClose = mView.findViewById<ImageView>(R.id.imgClose)

        bottomSheetDialog?.show()

        imgClose.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }

    }

    /**
     * When the list is empty, this starts a fetch or shows the no-internet sheet. It then opens
     * the dialog in either case. The fetch is asynchronous, so the dialog appears at once with
     * whatever the shared adapter holds, and fetched rows reach that same adapter through setData.
     */
    private fun dialogPekerjaan() {
        if (pekerjaanList.isNullOrEmpty()) {
            if (isNetworkAvailable(context)) {
                fetchPekerjaan()
            } else {
                bottomSheetNoInternet()
            }
        }

        val alert = android.app.AlertDialog.Builder(context)
        val inflater = layoutInflater
        val mView = inflater.inflate(R.layout.dialog_select_item, null)
        val btnBatal = mView.findViewById<Button>(R.id.btnBatal)
        val title = mView.findViewById<TextView>(R.id.title)
        val rvItem = mView.findViewById<RecyclerView>(R.id.rvItem)

        title.text = resources.getText(R.string.pilih_pekerjaan)
        rvItem.layoutManager = LinearLayoutManager(rvItem.context, RecyclerView.VERTICAL, false)
        rvItem.adapter = pekerjaanAdapter

        alert.setView(mView)
        // Replaces the previous dialog reference. Only this newest dialog is dismissed by btnBatal
        // or by picking a row.
        mDialogPekerjaan = alert.create()
        mDialogPekerjaan.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        mDialogPekerjaan.show()

        btnBatal.setOnClickListener {
            mDialogPekerjaan.dismiss()
        }
    }

    /**
     * Requests the pekerjaan list with the app's basic credentials. If createService or the call
     * is null, nothing is enqueued.
     */
    private fun fetchPekerjaan() {
        val service = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
        )?.getPekerjaan()

        service?.enqueue(object : Callback<PekerjaanResponse> {
            override fun onResponse(
                call: Call<PekerjaanResponse>,
                response: Response<PekerjaanResponse>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        // Only a body with status 1 replaces the list. The list is cleared before
                        // adding, so repeated fetches never duplicate rows. A null data payload
                        // leaves the list empty.
                        if (data.status == 1) {
                            pekerjaanList.clear()
                            data.data?.let { pekerjaanList.addAll(it) }
                            pekerjaanAdapter?.setData(pekerjaanList)
                        }
                    }
                } else {
                    // A non-2xx response is handed to handlerErrorResponse with its HTTP code, and
                    // only while a context exists.
                    context?.let { handlerErrorResponse(it, response.code()) }
                }
            }

            override fun onFailure(call: Call<PekerjaanResponse>, t: Throwable) {
                // The toast is shown only while the fragment is still attached to an activity.
                if (activity != null) {
                    Toast.makeText(context, "Network Failure", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Closes the open pick dialog and fills the field with the chosen row's namaPekerjaan.
     */
    override fun onClickPekerjaan(view: View?, position: Int, data: PekerjaanModel) {
        mDialogPekerjaan.dismiss()
        pekerjaan.setText(data.namaPekerjaan)
    }

    /**
     * Works the same way as dialogPekerjaan, but with agamaList, agamaAdapter and the pilih_agama
     * title.
     */
    private fun dialogAgama() {
        if (agamaList.isNullOrEmpty()) {
            if (isNetworkAvailable(context)) {
                fetchAgama()
            } else {
                bottomSheetNoInternet()
            }
        }

        val alert = android.app.AlertDialog.Builder(context)
        val inflater = layoutInflater
        val mView = inflater.inflate(R.layout.dialog_select_item, null)
        val btnBatal = mView.findViewById<Button>(R.id.btnBatal)
        val title = mView.findViewById<TextView>(R.id.title)
        val rvItem = mView.findViewById<RecyclerView>(R.id.rvItem)

        title.text = resources.getText(R.string.pilih_agama)
        rvItem.layoutManager = LinearLayoutManager(rvItem.context, RecyclerView.VERTICAL, false)
        rvItem.adapter = agamaAdapter

        alert.setView(mView)
        mDialogAgama = alert.create()
        mDialogAgama.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        mDialogAgama.show()

        btnBatal.setOnClickListener {
            mDialogAgama.dismiss()
        }
    }

    /**
     * Mirrors fetchPekerjaan for the agama list. A list is replaced only when status is 1.
     */
    private fun fetchAgama() {
        val service = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
        )?.getAgama()

        service?.enqueue(object : Callback<AgamaResponse> {
            override fun onResponse(
                call: Call<AgamaResponse>,
                response: Response<AgamaResponse>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        if (data.status == 1) {
                            agamaList.clear()
                            data.data?.let { agamaList.addAll(it) }
                            agamaAdapter?.setData(agamaList)
                        }
                    }
                } else {
                    context?.let { handlerErrorResponse(it, response.code()) }
                }
            }

            override fun onFailure(call: Call<AgamaResponse>, t: Throwable) {
                if (activity != null) {
                    Toast.makeText(context, "Network Failure", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Closes the open pick dialog and shows the chosen row's nama in the agama field.
     */
    override fun onClickAgama(view: View?, position: Int, data: AgamaModel) {
        mDialogAgama.dismiss()
        agama.setText(data.nama)
    }

    /**
     * Posts the stored user id and the event id, then uses the reply to prefill the form and show
     * the registration state. It is the only place that, apart from user input, can set gender and
     * base64KTP.
     */
    private fun postDataDiri(idEvent: String) {
        val service = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD
        )?.postDataDiri(PreferenceHelper.getIdUser(context).toString(), idEvent)
        service?.enqueue(object : Callback<DataDiriResponse> {
            override fun onResponse(
                call: Call<DataDiriResponse>,
                response: Response<DataDiriResponse>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        // Status 0 only shows a toast. When datadiri is null and status is not 0,
                        // nothing is prefilled and btnSubmit is left as it is.
                        if (data.status == 0 && activity != null) {
                            Toast.makeText(
                                context,
                                resources.getString(R.string.gagal_mengambil_data_anda),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else if (data.datadiri != null && activity != null) {
                            // isDaftar controls the message and the button. "0" shows the ditolak
                            // text and reveals btnSubmit. "1" and "2" show disetujui or pending
                            // and leave btnSubmit untouched. Any other value, including null, only
                            // reveals btnSubmit.
                            when (data.isDaftar) {
                                "0" -> {
                                    // Without keterangan, the message ends in " : -". With
                                    // keterangan, it ends in " : " plus the text and a period.
                                    if (data.keterangan.isNullOrEmpty()) {
                                        msgPendaftaran.text = String.format(
                                            "%s %s.\n%s : -",
                                            resources.getString(R.string.msg_sudah_daftar_event),
                                            resources.getString(R.string.ditolak),
                                            resources.getString(R.string.keterangan)
                                        )
                                    } else {
                                        msgPendaftaran.text = String.format(
                                            "%s %s.\n%s : %s.",
                                            resources.getString(R.string.msg_sudah_daftar_event),
                                            resources.getString(R.string.ditolak),
                                            resources.getString(R.string.keterangan),
                                            data.keterangan
                                        )
                                    }
                                    btnSubmit.visibility = View.VISIBLE
                                }
                                "1" -> {
                                    msgPendaftaran.text = String.format(
                                        "%s %s.",
                                        resources.getString(R.string.msg_sudah_daftar_event),
                                        resources.getString(R.string.disetujui)
                                    )
                                }
                                "2" -> {
                                    msgPendaftaran.text = String.format(
                                        "%s %s.",
                                        resources.getString(R.string.msg_sudah_daftar_event),
                                        resources.getString(R.string.pending)
                                    )
                                }
                                else -> {
                                    btnSubmit.visibility = View.VISIBLE
                                }
                            }

                            // Each field is overwritten only when the server value is non-empty,
                            // so empty server values never erase what the user already typed.
                            if (!data.datadiri!!.nama.isNullOrEmpty()) {
                                nama.setText(data.datadiri!!.nama)
                            }
                            if (!data.datadiri!!.nik.isNullOrEmpty()) {
                                nik.setText(data.datadiri!!.nik)
                            }
                            if (!data.datadiri!!.alamat.isNullOrEmpty()) {
                                alamat.setText(data.datadiri!!.alamat)
                            }
                            if (!data.datadiri!!.ttl.isNullOrEmpty()) {
                                // Reverses the dash-separated parts for display, so "1995-03-07"
                                // becomes "07-03-1995". This is the format the date picker writes.
                                tglLahir.setText(data.datadiri!!.ttl?.split("-")?.reversed()?.joinToString("-"))
                            }
                            // Checks both the radio button and gender directly. The radio listener
                            // would also fire on the check, and any other isSex value leaves both
                            // unchanged.
                            if (data.datadiri!!.isSex == "L") {
                                laki.isChecked = true
                                gender = "L"
                            } else if (data.datadiri!!.isSex == "P") {
                                perempuan.isChecked = true
                                gender = "P"
                            }
                            // The field text comes from idPekerjaan, and postRegister later sends
                            // the field text back as it stands.
                            if (!data.datadiri!!.idPekerjaan.isNullOrEmpty()) {
                                pekerjaan.setText(data.datadiri!!.idPekerjaan)
                            }
                            if (!data.datadiri!!.idAgama.isNullOrEmpty()) {
                                agama.setText(data.datadiri!!.idAgama)
                            }
                            // Loads the stored KTP image only when a filename is present and the
                            // context is still valid for Glide.
                            if (!data.datadiri?.filenameKtp.isNullOrEmpty()) {
                                val requestOptions =
                                    RequestOptions()
                                        .placeholder(R.drawable.ic_tint_camera)
                                        .error(R.drawable.ic_tint_camera)
                                if (context.isValidContextForGlide()) {
                                    // Loading as a Bitmap with both caches skipped means the
                                    // current server file is fetched every time. While it loads or
                                    // if it fails, the camera icon shows.
                                    Glide.with(this@RegisterEventBSD)
                                        .asBitmap()
                                        .load(data.datadiri?.filenameKtp)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .apply(requestOptions)
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?,
                                            ) {
                                                fileKTP.setImageBitmap(resource)
                                                // Filling base64KTP here lets the submit check pass
                                                // without a new photo. The next postRegister sends
                                                // the re-encoded server image.
                                                base64KTP = bitmapToBase64(resource)
                                            }

                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                super.onLoadFailed(errorDrawable)
                                                Toast.makeText(
                                                    context,
                                                    resources.getString(R.string.gagal_mengambil_foto),
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        })
                                }
                            }
                        }
                    }
                } else {
                    context?.let { handlerErrorResponse(it, response.code()) }
                }
                // Runs after every response, successful or not, so the loading indicator never
                // stays visible once a reply arrives.
                progressBar.visibility = View.GONE
            }

            override fun onFailure(call: Call<DataDiriResponse>, t: Throwable) {
                if (activity != null) {
                    Toast.makeText(context, "Network Failure", Toast.LENGTH_SHORT).show()
                }
                // Hides the indicator even when the fragment is detached. The toast is still shown
                // only while attached.
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * Checks the network before sending. If it is unavailable, only the no-internet sheet appears
     * and the form stays as it is.
     */
    private fun postRegister() {
        if (isNetworkAvailable(context)) {
            progressBar.visibility = View.VISIBLE
            // Hiding the button while the request runs prevents a second submission. Every path
            // except success shows it again.
            btnSubmit.visibility = View.GONE
            // The date is reversed back to year-month-day before sending, so "07-03-1995" is sent
            // as "1995-03-07". gender and base64KTP were checked for null before this runs.
            val service = ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
            )?.postRegisterEvent(
                PreferenceHelper.getIdUser(context).toString(),
                nik.text.toString(),
                tglLahir.text.toString().split("-").reversed().joinToString("-"),
                alamat.text.toString(),
                gender.toString(),
                agama.text.toString(),
                pekerjaan.text.toString(),
                nama.text.toString(),
                idEvent.toString(),
                base64KTP.toString()
            )

            service?.enqueue(object : Callback<RegisterEventResponse> {
                override fun onResponse(
                    call: Call<RegisterEventResponse>,
                    response: Response<RegisterEventResponse>
                ) {
                    // If the fragment has detached, the response is dropped before any view or
                    // resource is touched.
                    if (activity == null) return
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data?.status == 1) {
                            Toast.makeText(
                                context, resources.getString(R.string.daftar_event_sukses),
                                Toast.LENGTH_SHORT
                            ).show()
                            // On success, the name the server returns is stored, and the message
                            // switches to the pending text. btnSubmit stays hidden, so the same
                            // form cannot be sent twice.
                            PreferenceHelper.setNamaUser(context, data?.data?.nama)
                            msgPendaftaran.text = String.format(
                                "%s %s.",
                                resources.getString(R.string.msg_sudah_daftar_event),
                                resources.getString(R.string.pending)
                            )
                        } else {
                            Toast.makeText(
                                context,
                                resources.getString(R.string.daftar_event_gagal),
                                Toast.LENGTH_SHORT
                            ).show()
                            // A body without status 1 shows the failure toast and makes the form
                            // submittable again.
                            btnSubmit.visibility = View.VISIBLE
                        }
                    } else {
                        context?.let { handlerErrorResponse(it, response.code()) }
                        btnSubmit.visibility = View.VISIBLE
                    }
                    progressBar.visibility = View.GONE
                }

                // Network failure restores the button so the user can retry. The toast appears
                // only while attached.
                override fun onFailure(call: Call<RegisterEventResponse>, t: Throwable) {
                    if (activity != null) {
                        Toast.makeText(context, "Network Failure", Toast.LENGTH_SHORT).show()
                    }
                    progressBar.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                }
            })
        } else {
            bottomSheetNoInternet()
        }
    }

}
