/*
 * Shows a full-height bottom sheet that either books event tickets or shows and cancels an
 * existing booking, depending on whether a TicketTransactionModel arrives in the arguments. In
 * booking mode the user picks a date with a bounded date picker, then a session loaded from the
 * server for that date, and adds visitors through a form dialog into BookTicketAdapter. Submitting
 * sends the user id, ticket id, date, chosen session id and the visitors as JSON. In view mode the
 * sheet shows a QR image and the read-only schedule, and submit cancels the transaction instead.
 * On a status-1 reply, either request refreshes the host activity and closes the sheet.
 */
package com.lorratia.lunpia.fragment

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.MyTicketActivity
import com.lorratia.lunpia.adapter.BookTicketAdapter
import com.lorratia.lunpia.adapter.SessiAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.TicketPengunjungModel
import com.lorratia.lunpia.api.response.TicketSessiModel
import com.lorratia.lunpia.api.response.TicketSessiResponse
import com.lorratia.lunpia.api.response.TicketTransactionModel
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.dateSqlToFullDate
import com.lorratia.lunpia.helper.dateToMillis
import com.lorratia.lunpia.helper.fullDateToDateSql
import com.lorratia.lunpia.helper.getCurrentDate
import com.lorratia.lunpia.helper.getDaysNextMilli
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.textToImage
import com.lorratia.lunpia.listener.ItemSessiClickListener
import com.lorratia.lunpia.listener.ShowHideButtonAdd

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ItemSessiClickListener so the session list can report a pick through onClickSesi, and
 * ShowHideButtonAdd so the visitor adapter can set the add button's visibility through
 * onShowHideButtonAdd.
 */
class BookingTicketEventBSD: BottomSheetDialogFragment(), ItemSessiClickListener,
    ShowHideButtonAdd {

    @BindView(R.id.close)
    lateinit var close: ImageView

    @BindView(R.id.imgQR)
    lateinit var imgQR: ImageView

    @BindView(R.id.cvQR)
    lateinit var cvQR: CardView

    @BindView(R.id.btnAdd)
    lateinit var btnAdd: Button

    @BindView(R.id.btnSubmit)
    lateinit var btnSubmit: Button

    @BindView(R.id.rvItem)
    lateinit var rvItem: RecyclerView

    @BindView(R.id.tvMsgpengunjung)
    lateinit var tvMsgpengunjung: TextView

    @BindView(R.id.tvPilihJadwal)
    lateinit var tvPilihJadwal: TextView

    @BindView(R.id.msgPendaftaran)
    lateinit var msgPendaftaran: TextView

    @BindView(R.id.sesi)
    lateinit var sesi: TextInputEditText

    @BindView(R.id.tanggal)
    lateinit var tanggal: TextInputEditText

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    private var mBehavior: BottomSheetBehavior<*>? = null
    private var idTicket: String? = null
    private var amount: String? = null
    private var dialogSessi: AlertDialog? = null
    /**
     * When non-null, the sheet is in view/cancel mode, and the date and session fields ignore
     * clicks.
     */
    private var dataTicketTransaction: TicketTransactionModel? = null
    /**
     * Passed to the visitor adapter in initView; it stays 1 when no "MAX" argument is given.
     */
    private var maxOrder = 1
    /**
     * Used in the date picker as the argument to getDaysNextMilli for the latest selectable day.
     */
    private var maxDate = 7
    /**
     * Session id sent with the order; "0" means no session picked yet and is restored whenever the
     * date changes.
     */
    private var idSessi = "0"
    /**
     * Initial year, month and day of the booking date picker, replaced with the last picked values
     * so the picker reopens there; months is zero-based, as DatePicker reports it.
     */
    private var years = 2022
    private var months: Int = 0
    private var days: Int = 1
    /**
     * Shared by every session dialog: dialogSessi clears and rebinds it each time, and its click
     * listener is set once in initListener.
     */
    var sessiAdapter = SessiAdapter()

    /**
     * Visitors passed in through the arguments; they are shown only in view mode.
     */
    private var ticketPengunjungModel: ArrayList<TicketPengunjungModel> = ArrayList()
    private var bookTicketAdapter = BookTicketAdapter()
    /**
     * Chooses which host activity is refreshed after a successful order or cancel:
     * MyTicketActivity when true, DetailActivity otherwise.
     */
    private var profile: Boolean = false

    /**
     * Reads the arguments before initView and initListener, because both depend on maxOrder and
     * dataTicketTransaction being set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        val view = View.inflate(context, R.layout.bs_booking_ticket_event, null)
        dialog.setContentView(view)
        if(arguments !=null){
            idTicket = arguments!!.getString("event")
            amount = arguments!!.getString("amount")
            maxOrder = arguments!!.getInt("MAX")
            maxDate = arguments!!.getInt("DATE")
            dataTicketTransaction = arguments!!.getParcelable<TicketTransactionModel>("DATA")
            val data = arguments!!.getParcelableArrayList<TicketPengunjungModel>("PENGUNJUNG")
            // Appends rather than replaces, so recreating the dialog on the same instance would
            // add the list again.
            data?.let { ticketPengunjungModel.addAll(it) }
            profile = arguments!!.getBoolean("PROFILE")
        }
        initView(view)
        initListener()
        return dialog
    }

    private fun initView(view: View) {
        val bottomSheetInternal = view.findViewById<LinearLayout>(R.id.bottomSheet)
        val layoutParams = bottomSheetInternal.layoutParams
        // Sets the inner layout to the full device screen height, so the expanded sheet covers the
        // whole screen.
        layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
        bottomSheetInternal.layoutParams = layoutParams
        // Binding must happen before any @BindView field is touched below; the fields are lateinit
        // and would throw if read earlier.
        ButterKnife.bind(this, view)
        // After setContentView the inflated view's parent is the sheet container, which is where
        // BottomSheetBehavior is attached.
        mBehavior = BottomSheetBehavior.from(view.parent as View)
        if (mBehavior !=null){
            mBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Skipping the collapsed state means a downward swipe goes straight to hidden, which the
        // callback in initListener turns into dismiss.
        mBehavior?.setSkipCollapsed(true)

        // Registers this fragment with the visitor adapter and gives it maxOrder before any
        // visitor is added.
        bookTicketAdapter.setTotalShowHide(maxOrder)
        rvItem.layoutManager = LinearLayoutManager(rvItem.context, RecyclerView.VERTICAL, false)
        rvItem.adapter = bookTicketAdapter
        bookTicketAdapter.setClickListener(this)

        // View mode: hides every control for adding visitors, sets the adapter to view type 1
        // before its data, and fills the schedule fields from the transaction.
        if(dataTicketTransaction !=null){
            cvQR.visibility = View.VISIBLE
            imgQR.setImageBitmap(textToImage(dataTicketTransaction?.qrcode ?:"", 500, 500))
            btnAdd.visibility = View.GONE
            msgPendaftaran.visibility = View.GONE
            tvMsgpengunjung.visibility = View.GONE
            bookTicketAdapter.setItemViewType(1)
            bookTicketAdapter.setData(ticketPengunjungModel)
            // Turning off focus keeps the keyboard from opening; the click handlers also skip
            // their work while a transaction is present.
            tanggal.isFocusable = false
            sesi.isFocusable = false
            tanggal.setText(dataTicketTransaction?.tgl_daftar?.let { dateSqlToFullDate(it) })
            // Produces text like "name (start-end)" from sesi, jam_mulai and jam_selesai; a
            // missing value prints as "null".
            sesi.setText("${dataTicketTransaction?.sesi} (${dataTicketTransaction?.jam_mulai}-${dataTicketTransaction?.jam_selesai})")
            btnSubmit.setText(R.string.batalkan)
        }
    }

    private fun initListener() {

        mBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState ==
                    BottomSheetBehavior.STATE_HIDDEN
                ) {
                    // A hidden sheet would still leave the fragment attached, so it is dismissed
                    // explicitly.
                    dismiss()
                }
                // Dragging is not allowed to collapse the sheet; snap back to expanded
                if (newState ==
                    BottomSheetBehavior.STATE_DRAGGING
                ) {
                    mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        close.setOnClickListener {
            dismiss()
        }

        // Without a transaction, submit places an order, but only when at least one visitor exists
        // and both the date and session fields have text; with a transaction it cancels.
        btnSubmit.setOnClickListener {
            if (dataTicketTransaction == null){
                if (bookTicketAdapter.itemCount>0) {
                    if (tanggal.text.toString().isNotEmpty() && sesi.text.toString().isNotEmpty()) {
                        postOrderTicket()
                    } else {
                        Toast.makeText(context, resources.getString(R.string.pilih_jadwal), Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(context, "Belum ada data pengunjung", Toast.LENGTH_SHORT).show()
                }
            }else{
                postCancelTicket()
            }
        }

        btnAdd.setOnClickListener {
            showAddData()
        }

        // Sessions are fetched for the chosen date, so a date is required first; the network is
        // checked before the dialog opens.
        sesi.setOnClickListener {
            if(dataTicketTransaction == null){
                if (tanggal.text == null || tanggal.text!!.isEmpty()){
                    Toast.makeText(context, resources.getString(R.string.pilih_tanggal), Toast.LENGTH_SHORT).show()
                }else{
                    if (isNetworkAvailable(context)) {
                        dialogSessi()
                    } else {
                        bottomSheetNoInternet()
                    }
                }
            }
        }

        // Picks the booking date between today and the bound from maxDate; nothing happens in view
        // mode.
        tanggal.setOnClickListener {
            if(dataTicketTransaction == null){
                val datePickerDialog: DatePickerDialog? =
                    context?.let {
                        DatePickerDialog(it, R.style.DialogDateTheme, { _, year, monthOfYear, dayOfMonth ->
                            val dayTemp = dayOfMonth.toString()
                            // DatePicker months are zero-based, so one is added and single digits
                            // are zero-padded: monthOfYear 8 becomes "09", 9 becomes "10", and
                            // dayOfMonth 5 becomes "05", joined year-month-day for
                            // dateSqlToFullDate.
                            val monthTemp: String = if (monthOfYear < 9) {
                                "0" + (monthOfYear + 1)
                            } else {
                                (monthOfYear + 1).toString()
                            }
                            val dayTempOfMonth: String = if (dayOfMonth < 10) {
                                "0$dayTemp"
                            } else dayTemp
                            val selectedDate = String.format("%s-%s-%s", year.toString(), monthTemp, dayTempOfMonth)
                            tanggal.setText(dateSqlToFullDate(selectedDate))
                            // A session belongs to one date, so changing the date clears the shown
                            // session and resets idSessi to "0"; the user has to pick a session
                            // again.
                            sesi.setText("")
                            idSessi = "0"
                            years = year
                            months = monthOfYear
                            days = dayOfMonth
                        }, years, months, days)
                    }
                // If dateToMillis returns null the lower bound falls to 0L, the epoch, so past
                // dates become selectable.
                datePickerDialog?.datePicker?.minDate = dateToMillis(getCurrentDate()) ?: 0L
                datePickerDialog?.datePicker?.maxDate = getDaysNextMilli(maxDate)
                datePickerDialog?.show()
                // An AlertDialog creates its buttons only when shown, so the cancel button can be
                // looked up and hidden only after show().
                val btnNegative = datePickerDialog?.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                btnNegative?.visibility = View.GONE
            }
        }

        // Session picks from any later session dialog reach onClickSesi through this one
        // registration.
        sessiAdapter.setClickListener(this)
    }

    /**
     * Shows a separate sheet with only a close control; the dialog stays null if the fragment has
     * no context.
     */
    private fun bottomSheetNoInternet() {
        val view = layoutInflater.inflate(R.layout.bs_no_internet, null)
        var dialog: BottomSheetDialog? = null
        context?.let {
            dialog = BottomSheetDialog(it)
        }
        dialog?.setContentView(view)
        val imgClose = view.findViewById<ImageView>(R.id.imgClose)
        dialog?.show()
        imgClose.setOnClickListener { dialog?.dismiss() }
    }

    private fun dialogSessi() {
        // Emptying the shared adapter first keeps the previous date's sessions from showing while
        // the new request runs.
        sessiAdapter.setData(emptyList())
        val builder = AlertDialog.Builder(context)
        val inflater = this.layoutInflater
        val view: View = inflater.inflate(R.layout.dialog_select_item, null)
        val batal = view.findViewById<Button>(R.id.btnBatal)
        val title = view.findViewById<TextView>(R.id.title)
        val rvItem = view.findViewById<RecyclerView>(R.id.rvItem)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        title.text = resources.getText(R.string.pilih_sesi)
        rvItem.layoutManager = LinearLayoutManager(rvItem.context, RecyclerView.VERTICAL, false)
        rvItem.adapter = sessiAdapter
        builder.setView(view)
        // Kept in a field so onClickSesi can dismiss it after a pick.
        dialogSessi = builder.create()
        dialogSessi!!.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        dialogSessi!!.show()

        getSessi(progressBar)
        batal.setOnClickListener {
            dialogSessi?.dismiss()
        }
    }

    /**
     * Takes the dialog's own progress bar, not the fragment's, so loading shows inside the session
     * dialog.
     */
    private fun getSessi(progressBar: View?) {
        progressBar?.visibility = View.VISIBLE
        val api = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
        )
        // If fullDateToDateSql returns null for the displayed date, call is null and no request is
        // sent.
        val call = fullDateToDateSql(tanggal.text.toString())?.let { api.postDetailSesi(idTicket.toString(), it) }
        call?.enqueue(object : Callback<TicketSessiResponse> {
            override fun onResponse(call: Call<TicketSessiResponse>, response: Response<TicketSessiResponse>) {
                // A reply can arrive after the fragment is detached; returning early avoids
                // touching its views or context then.
                if (activity == null) return
                progressBar?.visibility = View.GONE
                if (response.isSuccessful) {
                    val myResponse = response.body()
                    if (myResponse != null && myResponse.status == 1) {
                        // Only the first data element's json_sessi list is used, keeping entries
                        // whose is_active is 1; an empty result shows a toast and leaves the list
                        // empty.
                        val listSesi = myResponse.data?.firstOrNull()?.json_sessi?.filter { it.is_active == 1 }
                        if (listSesi.isNullOrEmpty()){
                            Toast.makeText(context, "Tidak ada sesi!", Toast.LENGTH_SHORT).show()
                        }else{
                            sessiAdapter.setData(listSesi)
                        }
                    } else {
                        // Any status other than 1 shows the server's message, or "null" when the
                        // body is missing.
                        Toast.makeText(context, myResponse?.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    context?.let { handlerErrorResponse(it, response.code()) }
                }
            }

            override fun onFailure(call: Call<TicketSessiResponse>, t: Throwable) {
                if (activity == null) return
                progressBar?.visibility = View.GONE
                Toast.makeText(context, "Network Failure", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Closes the session dialog, stores the id for the order and shows the session name with
     * jam_sesi in brackets.
     */
    override fun onClickSesi(view: View?, position: Int, data: TicketSessiModel) {
        dialogSessi?.dismiss()
        idSessi = data.id_sesi ?: "0"
        sesi.setText(data.sesi+ " - (${data.jam_sesi})")
    }

    /**
     * Hides submit while the request runs so it cannot be sent twice; every failure path shows the
     * button again, and success dismisses the sheet.
     */
    private fun postOrderTicket() {
        if (isNetworkAvailable(context)) {
            progressBar.visibility = View.VISIBLE
            btnSubmit.visibility = View.GONE
            val api = ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
            )
            // The date is converted back from the displayed form; the visitors are sent as the
            // adapter's current data serialized to JSON by Gson.
            val call = api.postOrderTicket(
                PreferenceHelper.getIdUser(context).toString(),
                idTicket.toString(),
                fullDateToDateSql(tanggal.text.toString()).toString(),
                idSessi,
                Gson().toJson(bookTicketAdapter.data).toString()
            )

            call?.enqueue(object : Callback<DefaultResponse> {
                override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                    if (activity == null) return
                    progressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        val myResponse = response.body()
                        if (myResponse != null && myResponse.status == 1) {
                            // These casts assume the host activity matches the profile flag from
                            // the arguments.
                            if(profile){
                                (activity as MyTicketActivity).loadService()
                            }else{
                                (activity as DetailActivity).callbackTicket()
                            }
                            dismiss()
                        } else {
                            Toast.makeText(context, myResponse?.message.toString(), Toast.LENGTH_SHORT).show()
                            btnSubmit.visibility = View.VISIBLE
                        }
                    } else {
                        context?.let { handlerErrorResponse(it, response.code()) }
                        btnSubmit.visibility = View.VISIBLE
                    }
                }

                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    if (activity == null) return
                    progressBar.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                    Toast.makeText(context, "Network Failure", Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            bottomSheetNoInternet()
        }
    }

    /**
     * Same flow as postOrderTicket, but it sends only the transaction's id_trx; it is reached only
     * when dataTicketTransaction is set.
     */
    private fun postCancelTicket() {
        if (isNetworkAvailable(context)) {
            progressBar.visibility = View.VISIBLE
            btnSubmit.visibility = View.GONE
            val api = ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
            )
            val call = api.postCancelTicket(dataTicketTransaction?.id_trx.toString())

            call?.enqueue(object : Callback<DefaultResponse> {
                override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                    if (activity == null) return
                    progressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        val myResponse = response.body()
                        if (myResponse != null && myResponse.status == 1) {
                            if(profile){
                                (activity as MyTicketActivity).loadService()
                            }else{
                                (activity as DetailActivity).callbackTicket()
                            }
                            dismiss()
                        } else {
                            Toast.makeText(context, myResponse?.message.toString(), Toast.LENGTH_SHORT).show()
                            btnSubmit.visibility = View.VISIBLE
                        }
                    } else{
                        context?.let { handlerErrorResponse(it, response.code()) }
                        btnSubmit.visibility = View.VISIBLE
                    }
                }

                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    if (activity == null) return
                    progressBar.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                    Toast.makeText(context, "Network Failure", Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            bottomSheetNoInternet()
        }
    }

    /**
     * The adapter supplies the add button's visibility, while the empty-list message follows the
     * current item count.
     */
    override fun onShowHideButtonAdd(visibility: Int) {
        btnAdd.visibility = visibility
        if (bookTicketAdapter.itemCount>0){
            tvMsgpengunjung.visibility = View.GONE
        }else{
            tvMsgpengunjung.visibility = View.VISIBLE
        }
    }


    /**
     * Collects one visitor's name, birth date, phone and gender in a modal dialog and appends it
     * to the visitor adapter.
     */
    private fun showAddData(){
        val builder = AlertDialog.Builder(context)
        val inflater = this.layoutInflater
        val view: View = inflater.inflate(R.layout.dialog_add_data_booking, null)
        // Not cancelable, so only the two buttons close it and a back press or outside tap does
        // nothing.
        builder.setCancelable(false)
        builder.setView(view)
        val dialog: AlertDialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)

        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val btnAdd = view.findViewById<Button>(R.id.btnOk)
        val nama = view.findViewById<TextInputEditText>(R.id.nama)
        // This local tanggal shadows the fragment's booking-date field; inside this method it
        // refers to the birth-date input.
        val tanggal = view.findViewById<TextInputEditText>(R.id.tglLahir)
        val noHp = view.findViewById<TextInputEditText>(R.id.noHp)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        var gender: String? = null
        // Birth-date picker state local to this dialog, separate from the fragment's booking-date
        // fields of the same names; it resets on each new dialog.
        var years = 2000
        var months = 0
        var days = 1


        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = view.findViewById<RadioButton>(checkedId)
            // A checked button whose text equals the laki_laki string gives "L"; any other checked
            // button gives "P". gender stays null until a button is checked.
            val gen = radioButton?.text.toString() == resources.getString(R.string.laki_laki)
            gender = if (gen)"L" else "P"
        }

        tanggal.setOnClickListener {
            val datePickerDialog: DatePickerDialog? =
                context?.let {
                    DatePickerDialog(it, R.style.DialogDateTheme, { _, year, monthOfYear, dayOfMonth ->
                        val dayTemp = dayOfMonth.toString()
                        val monthTemp: String = if (monthOfYear < 9) {
                            "0" + (monthOfYear + 1)
                        } else {
                            (monthOfYear + 1).toString()
                        }
                        val dayTempOfMonth: String = if (dayOfMonth < 10) {
                            "0$dayTemp"
                        } else dayTemp
                        val selectedDate = String.format("%s-%s-%s", year.toString(), monthTemp, dayTempOfMonth)
                        tanggal.setText(dateSqlToFullDate(selectedDate))
                        years = year
                        months = monthOfYear
                        days = dayOfMonth
                    }, years, months, days)
                }
            // Only an upper bound of today is set, so any earlier birth date is allowed; the
            // formatting matches the booking picker.
            datePickerDialog?.datePicker?.maxDate = dateToMillis(getCurrentDate()) ?: 0L
            datePickerDialog?.show()
            val btnNegative = datePickerDialog?.getButton(DatePickerDialog.BUTTON_NEGATIVE)
            btnNegative?.visibility = View.GONE
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        btnAdd.setOnClickListener {
            // All four inputs are required; the birth date is stored converted back from its
            // displayed form.
            if (nama.text.toString().isNotEmpty() && noHp.text.toString().isNotEmpty() &&
                tanggal.text.toString().isNotEmpty() && gender !=null){
                val pengunjung = TicketPengunjungModel(fullDateToDateSql(tanggal.text.toString()).toString(),
                    nama.text.toString(), noHp.text.toString(), gender.toString())
                // The empty-list message is updated here as well, so it changes even if the
                // adapter does not call back onShowHideButtonAdd.
                bookTicketAdapter.addData(pengunjung)
                if (bookTicketAdapter.itemCount>0){
                    tvMsgpengunjung.visibility = View.GONE
                }else{
                    tvMsgpengunjung.visibility = View.VISIBLE
                }
                dialog.dismiss()
            }else{
                Toast.makeText(context, resources.getString(R.string.semua_form_tidak_boleh_kosong), Toast.LENGTH_SHORT).show()
            }
        }
        dialog.show()
    }

}
