/*
 * Shows all offers in a swipe-to-refresh list loaded from the server, and keeps each offer's saved
 * flag matched to a comma-separated id string stored through PreferenceHelper. onCreate binds the
 * views, then initView sets up the adapter and calls loadService, which either fetches through
 * getPenawaran or shows the no-internet sheet; onRefresh goes down the same path. penawaranModel
 * is the list they all share: the fetch fills it, the save button filters it, onActivityResult
 * re-marks it from preferences, and updateSavePenawaran edits it by position. Saving or unsaving
 * rewrites the preference string, then postPenawaran sends the whole string with the user id.
 */
package com.lorratia.lunpia.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.facebook.shimmer.ShimmerFrameLayout
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.PenawaranAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.PenawaranResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.db.entity.PenawaranEntity
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.listener.ItemPenawaranClickListener
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.viewmodel.PenawaranVM

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the click listener for adapter items and as the refresh listener for the swipe layout;
 * initListener registers both.
 */
class SemuaPenawaranActivity : CustomActivity(),
    ItemPenawaranClickListener, SwipeRefreshLayout.OnRefreshListener {

  @BindView(R.id.title_toolbar)
  lateinit var titleToolbar: TextView
  @BindView(R.id.img_back)
  lateinit var imgBack: ImageView
  @BindView(R.id.img_save)
  lateinit var imgSave: ImageView
  @BindView(R.id.rv_penawaran)
  lateinit var rvPenawaran: RecyclerView
  @BindView(R.id.shimmer_penawaran)
  lateinit var shimmerPenawaran: ShimmerFrameLayout
  @BindView(R.id.img_no_list)
  lateinit var imgNoList: ImageView
  @BindView(R.id.swipe_to_refresh)
  lateinit var swipeToRefresh: SwipeRefreshLayout

  private var penawaranAdapter: PenawaranAdapter? = null
  private val penawaranVM: PenawaranVM by inject()

  private val TAG = "SemuaPenawaranActivity"
  /**
   * Holds the offers the adapter shows; a save value of 1 marks an offer as a favorite.
   */
  private var penawaranModel: ArrayList<PenawaranEntity>? = ArrayList()
  /**
   * Rebuilt from penawaranModel on each press of the save button.
   */
  private var penawaranSave: ArrayList<PenawaranEntity>? = ArrayList()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setThemeTextStatusBar(this)
    setContentView(R.layout.activity_semua_penawaran)
    // Must run after setContentView so the bound views exist, and before initView, which uses
    // them.
    ButterKnife.bind(this)

    initView()
    initListener()
  }

  private fun initView() {
    titleToolbar.text = getString(R.string.penawaran_menarik)
    imgSave.visibility = View.VISIBLE
    swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
    penawaranAdapter = PenawaranAdapter().apply {
      setItemViewType(1)
    }

    rvPenawaran.apply {
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
      adapter = penawaranAdapter
    }

    // Memanggil method getPenawaran disini
    loadService()
  }

  private fun initListener() {
    imgBack.setOnClickListener { onBackPressed() }
    penawaranAdapter?.setClickListener(this)
    swipeToRefresh.setOnRefreshListener(this)

    // Collects the offers whose save is 1. For example, three offers with save 0, 1 and 1 send two
    // items. It then opens SavePenawaranActivity under request code 1, so onActivityResult updates
    // the flags on return.
    imgSave.setOnClickListener {
      penawaranSave?.clear()
      penawaranModel?.withIndex()?.forEach {
        if (it.value.save == 1) {
          penawaranSave?.add(it.value)
        }
      }

      // Memanggil activity list penawaran yang di save
      intent = Intent(this@SemuaPenawaranActivity, SavePenawaranActivity::class.java)
      intent.putParcelableArrayListExtra("data", penawaranSave)
      startActivityForResult(intent, 1)
    }
  }

  // Method untuk mendapatkan callback dari activity sebelumnya
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Runs for request 1 whatever the resultCode is. Each offer is marked saved if its id appears
    // in the favorite string; with "3,7", id 7 gets 1 and id 5 gets 0. This picks up changes made
    // on the other screen.
    if (requestCode == 1) {
      penawaranModel?.withIndex()?.forEach {
        // Read inside the loop, so the preference is fetched once for each offer.
        val pref = PreferenceHelper.getIklanFavorite(this@SemuaPenawaranActivity)
        val fav = pref?.split(",")?.find { that -> that == it.value.id.toString() }

        it.value.save = (if (fav == null) "0" else "1").toInt()
      }

      penawaranModel?.let {
        penawaranAdapter?.setData(it)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    shimmerPenawaran.startShimmer()
  }

  override fun onPause() {
    shimmerPenawaran.startShimmer()
    super.onPause()
  }

  // Method untuk get data penawaran
  private fun getPenawaran() {
    val headApi = ServiceGenerator.createService(
        ServiceInterface::class.java,
        ConstantValue.AUTH_USERNAME,
        ConstantValue.AUTH_PASSWORD
    )

    val callApi = headApi.getAllPenawaran()
    // The callbacks run asynchronously, and all list and view updates for this load happen inside
    // them.
    callApi?.enqueue(object : Callback<PenawaranResponse> {
      override fun onResponse(call: Call<PenawaranResponse>, response: Response<PenawaranResponse>) {
        if (response.isSuccessful) {
          // Cleared on every successful HTTP response, before the status check, so a refresh
          // replaces the list instead of appending to it.
          penawaranModel?.clear()

          val responses = response.body()

          if (responses?.status == 1) {
            if (!responses?.data.isNullOrEmpty()) {
              responses?.data?.withIndex()?.forEach {
                // Formats the rating to one decimal, so "4" becomes "4.0"; null or empty becomes
                // "0". toFloat throws on text that is not a number.
                it.value.starrate =
                    if (it.value.starrate != null && it.value.starrate != "") {
                      String.format("%.1f", it.value.starrate?.toFloat())
                    } else {
                      "0"
                    }
                // A missing or empty total becomes "0" so the adapter always gets a value.
                it.value.startotal =
                    if (it.value.startotal == null || it.value.startotal == "") {
                      "0"
                    } else {
                      it.value.startotal
                    }

                val pref = PreferenceHelper.getIklanFavorite(this@SemuaPenawaranActivity)
                val fav = pref?.split(",")?.find { that -> that == it.value.id.toString() }

                // Copies the response fields into a new entity. The save flag comes from the
                // preference string, as in onActivityResult, and is not taken from the server.
                penawaranModel?.add(
                    PenawaranEntity(
                        it.value.id,
                        it.value.idwisata,
                        it.value.img,
                        it.value.title,
                        (if (fav == null) "0" else "1").toInt(),
                        it.value.place,
                        it.value.time,
                        it.value.starrate,
                        it.value.startotal,
                        it.value.price,
                        it.value.tourguide
                    )
                )
              }

              penawaranModel?.let {
                penawaranAdapter?.setData(it)
              }

              rvPenawaran.visibility = View.VISIBLE
              imgNoList.visibility = View.GONE
            }
          } else {
            // A status other than 1 shows the empty image and leaves the views as they are.
            imgNoList.visibility = View.VISIBLE
          }

          // The shimmer is hidden after any successful HTTP response; other codes go to
          // handlerErrorResponse instead.
          shimmerPenawaran.visibility = View.GONE
          shimmerPenawaran.stopShimmer()
        } else {
          handlerErrorResponse(this@SemuaPenawaranActivity, response.code())
        }

        // Stops the pull-to-refresh spinner for both HTTP success and HTTP error; onFailure does
        // the same.
        swipeToRefresh.isRefreshing = false
      }

      override fun onFailure(call: Call<PenawaranResponse>, t: Throwable) {
        showToast("Network Failure")
        swipeToRefresh.isRefreshing = false
      }
    })
  }

  // Method untuk save penawaran disimpan dimana
  fun updateSavePenawaran(id: Int?, save: Int?, position: Int) {
    // When offline, neither the list nor the preference changes; only the sheet is shown.
    if (isNetworkAvailable(this@SemuaPenawaranActivity)) {
      penawaranVM.updateDataFavorite(id, save)
      // position must be a valid index in penawaranModel, otherwise get throws.
      val penawaran = penawaranModel?.get(position)
      penawaran?.save = save
      penawaranModel?.let {
        penawaranAdapter?.setData(it)
      }

      if (save != null && save == 1) {
        // "0", null or "" count as no favorites, so the string becomes just the id, for example
        // "9". Otherwise the id is appended, so "3,7" plus 9 gives "3,7,9", and an id already
        // present is added again.
        if (PreferenceHelper.getIklanFavorite(this) == "0" ||
            PreferenceHelper.getIklanFavorite(this) == null ||
            PreferenceHelper.getIklanFavorite(this) == ""
        ) {
          PreferenceHelper.setIklanFavorite(this@SemuaPenawaranActivity, id.toString())
        } else {
          val idfave = String.format("%s,%s", PreferenceHelper.getIklanFavorite(this).toString(), id.toString())
          PreferenceHelper.setIklanFavorite(this@SemuaPenawaranActivity, idfave)
        }
      } else {
        // Unsaving removes every entry equal to the id, so "3,7,9" minus 7 gives "3,9". Removing
        // the only id leaves "".
        val idfave = PreferenceHelper.getIklanFavorite(this@SemuaPenawaranActivity)?.split(",")
            ?.filter { that -> that != id.toString() }
            ?.joinToString (separator = ",")

        PreferenceHelper.setIklanFavorite(this@SemuaPenawaranActivity, idfave.toString())
      }

      // Sends the full favorites string, not just the changed id, so the server gets the whole
      // current set together with the user id.
      postPenawaran(
          PreferenceHelper.getIklanFavorite(this@SemuaPenawaranActivity).toString(),
          PreferenceHelper.getIdUser(this@SemuaPenawaranActivity).toString()
      )
    } else {
      bottomSheetNoInternet()
    }
  }

  // Kirim daftar penawaran yang disimpan ke server
  private fun postPenawaran(save: String, iduser: String) {
    val headApi = ServiceGenerator.createService(
        ServiceInterface::class.java,
        ConstantValue.AUTH_USERNAME,
        ConstantValue.AUTH_PASSWORD
    )

    // The result is only logged when status is 1; the screen does not change on success.
    val callApi = headApi.saveIklan(save, iduser)
    callApi?.enqueue(object : Callback<DefaultResponse> {
      override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
        if (response.isSuccessful) {
          val responses = response.body()

          if (responses?.status == 1) {
            Log.d(TAG, "onResponse: Save Success")
          }
        } else {
          handlerErrorResponse(this@SemuaPenawaranActivity, response.code())
        }

      }

      override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
        showToast("Network Failure")
      }
    })
  }

  // Method untuk load service penawaran
  private fun loadService() {
    // The offline branch stops both loading indicators. It shows the empty image only when no
    // offers are held yet, so a list loaded earlier stays visible.
    if (isNetworkAvailable(this@SemuaPenawaranActivity)) {
      getPenawaran()
    } else {
      bottomSheetNoInternet()
      shimmerPenawaran.visibility = View.GONE
      shimmerPenawaran.stopShimmer()
      swipeToRefresh.isRefreshing = false

      if (penawaranModel.isNullOrEmpty()) {
        imgNoList.visibility = View.VISIBLE
      }
    }
  }

  // Method untuk mendapatkan callback dari Interface Penawaran
  override fun onClickPenawaran(view: View?, position: Int, data: PenawaranEntity) {
    // Opens the detail screen with the offer id and the extra "detail" set to 1.
    intent = Intent(this@SemuaPenawaranActivity, DetailActivity::class.java)
    intent.putExtra("id", data.id)
    intent.putExtra("detail", 1)
    startActivity(intent)
  }

  /**
   * Pull-to-refresh reuses the first-load path, including the network check.
   */
  override fun onRefresh() {
    loadService()
  }
}
