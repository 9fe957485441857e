/*
 * Shows a list of saved offers that arrives in the launching Intent's "data" extra. It also keeps
 * the comma-separated favourite id list in preferences in step with the server. onCreate binds
 * views and reads the list before initView builds the adapter. initListener must run after
 * initView because it registers on that adapter. updateSavePenawaran updates the view model, drops
 * the row, rewrites the stored id list and passes the whole list to postPenawaran, which sends it
 * asynchronously.
 */
package com.lorratia.lunpia.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.PenawaranAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.db.entity.PenawaranEntity
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.listener.ItemPenawaranClickListener
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.viewmodel.PenawaranVM

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SavePenawaranActivity : CustomActivity(), ItemPenawaranClickListener {

    @BindView(R.id.titleToolbar)
    lateinit var titleToolbar: TextView

    @BindView(R.id.btnBack)
    lateinit var imgBack: ImageView

    @BindView(R.id.rvPenawaran)
    lateinit var rvPenawaran: RecyclerView

    @BindView(R.id.imgNoSave)
    lateinit var imgNoSave: ImageView

    /**
     * The initial empty list is replaced whenever extras exist, and Bundle returns null for a
     * missing "data" key, so every later use goes through null-safe calls.
     */
    private var penawaranModel : ArrayList<PenawaranEntity> ?= ArrayList()
    private var penawaranAdapter: PenawaranAdapter? = null
    private val TAG = "SavePenawaranActivity"

    private val penawaranVM: PenawaranVM by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_save_penawaran)
        ButterKnife.bind(this)
        intent.extras?.let {
            penawaranModel = it.getParcelableArrayList("data")
        }
        initView()
        initListener()
    }

    private fun initView() {
        titleToolbar.text = getString(R.string.penawaran_tersimpan)
        penawaranAdapter = PenawaranAdapter()
        penawaranAdapter?.setItemViewType(2)
        rvPenawaran.layoutManager =
            LinearLayoutManager(rvPenawaran.context, RecyclerView.VERTICAL, false)
        rvPenawaran.adapter = penawaranAdapter


        // The empty-state image appears only when there is nothing to show; otherwise the adapter
        // receives the list.
        if(penawaranModel.isNullOrEmpty()){
            imgNoSave.visibility = View.VISIBLE
        }else{
            penawaranModel?.let { penawaranAdapter?.setData(it) }
        }
    }

    private fun initListener() {
        imgBack.setOnClickListener { onBackPressed() }
        penawaranAdapter?.setClickListener(this)
    }

    fun updateSavePenawaran(id : Int?, save : Int?, position: Int){
        if (isNetworkAvailable(this)){
            penawaranVM.updateDataFavorite(id, save)
            // The row is removed whatever the value of save is. position must be a valid index
            // into penawaranModel, or removeAt throws.
            penawaranModel?.removeAt(position)
            penawaranModel?.let { penawaranAdapter?.setData(it) }
            if (penawaranModel.isNullOrEmpty()){
                imgNoSave.visibility = View.VISIBLE
            }

            // Any save value other than 1 filters id out of the stored list, e.g. "3,7,9" with id
            // 7 becomes "3,9".
            if (save != 1){
                PreferenceHelper.setIklanFavorite(this, PreferenceHelper.getIklanFavorite(this)?.split(",")
                    ?.filter {
                        it != id.toString()
                    }?.joinToString(",").toString()
                )
            }else{
                // Appends only to a stored value that is non-null, non-empty and not "0", e.g.
                // "3,9" plus 5 gives "3,9,5"; otherwise the id alone replaces it.
                if (PreferenceHelper.getIklanFavorite(this) != "0" && PreferenceHelper.getIklanFavorite(this) != null && PreferenceHelper.getIklanFavorite(this) != ""){
                    PreferenceHelper.setIklanFavorite(this, String.format("%s,%s", PreferenceHelper.getIklanFavorite(this).toString(), id.toString()))
                }else{
                    PreferenceHelper.setIklanFavorite(this, id.toString())
                }
            }

            // The preference is read back after the rewrite, so the server receives the complete
            // list, not just the changed id.
            postPenawaran(PreferenceHelper.getIklanFavorite(this).toString(), PreferenceHelper.getIdUser(this).toString())
        }else{
            bottomSheetNoInternet()
        }
    }

    private fun postPenawaran(save : String, iduser : String){
        val service: ServiceInterface = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD
        )

        val call = service.saveIklan(save, iduser)

        // The callback runs later, so the list and preferences are already updated locally
        // whatever the server answers.
        call?.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                if (response.isSuccessful){
                    var valid = false
                    if (response.body() != null){
                        // A call counts as a success only if the body is present and its status is
                        // 1. Success is only logged, and nothing on screen changes.
                        valid = response.body()?.status == 1
                    }

                    if (valid){
                        Log.d(TAG, "onResponse: Save Success")
                    }
                } else {
                    // Responses with a non-2xx status are handed to handlerErrorResponse with
                    // their HTTP code.
                    handlerErrorResponse(this@SavePenawaranActivity, response.code())
                }
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
            }

        })
    }



    override fun onClickPenawaran(view: View?, position: Int, data: PenawaranEntity) {
        // Assigning intent replaces the activity's own Intent with the one for DetailActivity,
        // which carries the offer id and a detail flag of 1.
        intent = Intent(this@SavePenawaranActivity, DetailActivity::class.java)
        intent.putExtra("id", data.id)
        intent.putExtra("detail", 1)
        startActivity(intent)
    }
}
