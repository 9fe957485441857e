/*
 * Shows a purchase order's details in a full-height bottom sheet that cannot be dragged.
 * onCreateDialog decodes the order from its JSON argument and then hands off to initViewListener,
 * which binds the views, fills the ticket list and picks which sections to show. Type "1" shows a
 * QR code and a refund button; any other type shows a refund date or a print date instead.
 * Pressing refund dismisses the sheet and asks the host PembelianActivity to open the refund
 * sheet. Any other dismissal of a type "1" sheet makes the host reload through loadService.
 */
package com.lorratia.lunpia.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.PembelianActivity
import com.lorratia.lunpia.adapter.PembayaranTicketAdapter
import com.lorratia.lunpia.api.response.HistoryDataModel
import com.lorratia.lunpia.api.response.TicketModel
import com.lorratia.lunpia.helper.textToImage
import com.lorratia.lunpia.helper.timestampToDatePayment
import com.lorratia.lunpia.helper.toCurrency

class DetailBuyBSD : BottomSheetDialogFragment() {

  @BindView(R.id.rv_item)
  lateinit var rvItem: RecyclerView

  @BindView(R.id.tv_orderID)
  lateinit var tvOrderID: TextView

  @BindView(R.id.tv_nominal)
  lateinit var tvNominal: TextView

  @BindView(R.id.date_order)
  lateinit var dateOrder: TextView

  @BindView(R.id.date_refund)
  lateinit var dateRefund: TextView

  @BindView(R.id.date_print)
  lateinit var datePrint: TextView

  @BindView(R.id.img_QR)
  lateinit var imgQR: ImageView

  @BindView(R.id.line_dash)
  lateinit var lineDash: View

  @BindView(R.id.lay_print)
  lateinit var layPrint: RelativeLayout

  @BindView(R.id.lay_refund)
  lateinit var layRefund: RelativeLayout

  @BindView(R.id.btn_refund)
  lateinit var btnRefund: Button

  @BindView(R.id.close)
  lateinit var close: ImageView

  @BindView(R.id.cv_QR)
  lateinit var cvQR: CardView

  @BindView(R.id.tv_scan)
  lateinit var tvScan: TextView

  /**
   * Set in initViewListener from the sheet's parent container and later used to force the expanded
   * state.
   */
  private var mBehavior: BottomSheetBehavior<*>? = null
  /**
   * Raw "type" argument; the value "1" selects the QR layout and the reload on dismiss.
   */
  private var typeResponse: String? = null
  private var pembayaranTicketAdapter = PembayaranTicketAdapter()
  private val ticketOrder = arrayListOf<TicketModel>()
  private var dataOrder: HistoryDataModel? = null
  /**
   * Set only by onRefund so that onDismiss can tell a refund exit from a plain close.
   */
  private var isRefund: Boolean = false

  /**
   * The arguments are read before initViewListener runs because it uses dataOrder and
   * typeResponse; without arguments both stay null.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    val view = View.inflate(context, R.layout.bs_detail_payment, null)
    dialog.setContentView(view)
    val args = arguments
    if (args != null) {
      val json = args.getString("detailOrder")
      typeResponse = args.getString("type")
      dataOrder = Gson().fromJson(json, HistoryDataModel::class.java)
    }
    initViewListener(view)
    return dialog
  }

  private fun initViewListener(contentView: View) {
    val linearLayout = contentView.findViewById<LinearLayout>(R.id.bottomSheet)
    val layoutParams = linearLayout.layoutParams
    // Takes the full screen height in pixels from the system display metrics so the sheet fills
    // the screen.
    layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
    linearLayout.layoutParams = layoutParams

    // Binding must come before any use of the lateinit views below, or reading them throws.
    ButterKnife.bind(this, contentView)

    // The content view's parent is the container that BottomSheetBehavior is attached to.
    val parent = contentView.parent as View
    mBehavior = BottomSheetBehavior.from(parent)
    mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    mBehavior?.skipCollapsed = true
    mBehavior?.isDraggable = false
    mBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
      override fun onSlide(bottomSheet: View, slideOffset: Float) {

      }

      override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
          dismiss()
        }

        // keep the sheet expanded when the user starts dragging it
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
          // Snapping back to expanded on every drag keeps the sheet from moving.
          mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
      }
    })

    rvItem.layoutManager = LinearLayoutManager(rvItem.context, LinearLayoutManager.VERTICAL, false)
    rvItem.adapter = pembayaranTicketAdapter

    // Each non-null detail becomes a TicketModel with empty strings for fields the detail lacks. A
    // null total becomes 0; for example, 15000.0 becomes 15000.
    dataOrder?.detail?.filterNotNull()?.forEach {
      ticketOrder.add(TicketModel(it.id, it.namaTiket, "", it.amount, "", "",
        "", it.total?.toInt() ?: 0))
    }
    pembayaranTicketAdapter.data = ticketOrder

    tvOrderID.text = dataOrder?.order?.kdBill
    tvNominal.text = "Rp. " + dataOrder?.order?.amount.toString().toCurrency()

    dateOrder.text = timestampToDatePayment(dataOrder?.order?.dateInsert.toString())

    // The QR bitmap is drawn at 500x500 from qrtrx, with an empty string used when qrtrx is
    // missing.
    if (typeResponse == "1") {
      imgQR.setImageBitmap(textToImage(dataOrder?.order?.qrtrx ?: "", 500, 500))
    } else {
      cvQR.visibility = View.GONE
      btnRefund.visibility = View.GONE
      lineDash.visibility = View.VISIBLE

      // Status "2" shows the refund row and date; every other status shows the print row and date.
      if (dataOrder?.order?.status == "2") {
        layRefund.visibility = View.VISIBLE
        dateRefund.text = timestampToDatePayment(dataOrder?.order?.dateRefund.toString())
      } else {
        layPrint.visibility = View.VISIBLE
        datePrint.text = timestampToDatePayment(dataOrder?.order?.datePrint.toString())
      }
    }
  }

  @OnClick(R.id.close)
  fun onBack() {
    dismiss()
  }

  @OnClick(R.id.btn_refund)
  fun onRefund() {
    // The flag is set before dismiss because dismiss reaches onDismiss, which checks it to skip
    // loadService.
    isRefund = true
    dismiss()
    dataOrder?.let { (activity as PembelianActivity).showBottomSheetRefund(it) }
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // The host is cast to PembelianActivity, so the host must be that activity when this branch
    // runs.
    if (typeResponse == "1" && !isRefund) {
      (activity as PembelianActivity).loadService()
      isRefund = false
    }
  }

}
