/*
 * Runs a full-height bottom sheet for searching places. It shows the latest search history from a
 * view model, recommendations fetched once when the sheet opens, and remote search results while
 * the field holds text. A non-empty field clears history and recommendations and sends a search
 * for every text change. Emptying the field re-observes history and shows the stored
 * recommendations again. Network replies fill the two ArrayList fields, which are then handed to
 * searchAdapter, and picks from either list open DetailActivity with the item's id.
 */
package com.lorratia.lunpia.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.adapter.RiwayatSearchAdapter
import com.lorratia.lunpia.adapter.SearchAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.SearchResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.db.entity.SearchEntity
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.listener.ItemRiwayatSearchClickListener
import com.lorratia.lunpia.listener.ItemSearchClickListener
import com.lorratia.lunpia.viewmodel.RiwayatSearchVM
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Response

/**
 * Both adapters call back into this fragment through the two listener interfaces. The bound view
 * fields are usable only after initView has run inside onCreateDialog.
 */
class SearchBSD : BottomSheetDialogFragment(), ItemRiwayatSearchClickListener, ItemSearchClickListener {

    /**
     * Koin's inject is lazy, so the view model and history adapter are resolved on first use,
     * which happens in initView.
     */
    private val riwayatSearchVM: RiwayatSearchVM by inject()
    private val riwayatSearchAdapter: RiwayatSearchAdapter by inject()
    /**
     * Stays null until initView reads it from the inflated view's parent, so initListener must run
     * after initView.
     */
    private var mBehavior: BottomSheetBehavior<*>? = null
    /**
     * Filled once by searchRekomendasi and kept while the user types, so an emptied field can show
     * the recommendations again without a new request.
     */
    private var searchRekomendasiModel: ArrayList<SearchEntity>? = ArrayList()
    /**
     * Cleared and refilled on each accepted search reply. The same list object is passed to
     * searchAdapter every time.
     */
    private var searchModel: ArrayList<SearchEntity>? = ArrayList()
    private var searchAdapter: SearchAdapter = SearchAdapter()
    /** The history query observed now; a new one replaces it rather than adding an observer. */
    private var riwayat: LiveData<List<SearchEntity>>? = null

    @BindView(R.id.line)
    lateinit var line: View

    @BindView(R.id.tv_riwayat)
    lateinit var tvRiwayat: TextView

    @BindView(R.id.tv_rekomendasi)
    lateinit var tvRekomendasi: TextView

    @BindView(R.id.rv_riwayat_pencarian)
    lateinit var rvRiwayatPencarian: RecyclerView

    @BindView(R.id.rv_pencarian)
    lateinit var rvPencarian: RecyclerView

    @BindView(R.id.search)
    lateinit var search: EditText

    @BindView(R.id.back)
    lateinit var back: ImageView

    @BindView(R.id.clear)
    lateinit var clear: ImageView

    @BindView(R.id.progress_bar)
    lateinit var progressBar: View

    /**
     * The content is set on the dialog itself instead of being returned from onCreateView. The
     * order matters: setContentView gives the view a parent for the behavior lookup, and initView
     * binds the views that initListener uses.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val v = View.inflate(context, R.layout.bs_search, null)

        dialog.setContentView(v)

        initView(v)
        initListener()

        return dialog
    }

    private fun initView(view: View) {
        val container = view.findViewById<LinearLayout>(R.id.bottomSheet)
        val layoutParams = container.layoutParams
        // Setting the sheet's height to the full screen height in pixels makes the expanded sheet
        // cover the whole display.
        layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
        container.layoutParams = layoutParams

        // Binding must come before any @BindView field below is touched.
        ButterKnife.bind(this, view)

        // The behavior belongs to the container that setContentView placed the view in, which is
        // why this view's parent is used.
        mBehavior = BottomSheetBehavior.from(view.parent as View)
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed, a sheet moving down from expanded goes straight to hidden, which the
        // callback turns into dismiss.
        mBehavior?.skipCollapsed = true

        search.requestFocus()
        // Starts the recommendation request at once. The header stays hidden until a non-empty
        // reply arrives.
        searchRekomendasi()

        rvRiwayatPencarian.layoutManager = LinearLayoutManager(rvRiwayatPencarian.context, LinearLayoutManager.VERTICAL, false)
        rvRiwayatPencarian.adapter = riwayatSearchAdapter
        // The history header and divider are shown only when the adapter holds at least one entry.
        latestRiwayat().observe(this, Observer {
            if (it != null) {
                riwayatSearchAdapter.setData(it)
                if (riwayatSearchAdapter.itemCount == 0) {
                    tvRiwayat.visibility = View.GONE
                    line.visibility = View.GONE
                }
                else {
                    tvRiwayat.visibility = View.VISIBLE
                    line.visibility = View.VISIBLE
                }
            }

        })

        rvPencarian.layoutManager = LinearLayoutManager(rvPencarian.context, LinearLayoutManager.VERTICAL, false)
        rvPencarian.adapter = searchAdapter
    }

    /**
     * The 3 limits the history list to the three entries the view model returns for that limit.
     * The query is observed in place of the one observed before.
     */
    private fun latestRiwayat(): LiveData<List<SearchEntity>> =
        riwayatSearchVM.getDataByLimit(3).also { riwayat?.removeObservers(this); riwayat = it }

    /**
     * Deletes the entry, then swaps in a fresh history query, so the list and its header follow
     * the deletion. latestRiwayat removes the observer of the previous query first.
     */
    fun deleteRiwayat(id: Int?) {
        riwayatSearchVM.deleteDataById(id)

        latestRiwayat().observe(this, Observer {
            if (it != null) {
                riwayatSearchAdapter.setData(it)
                if (it.isEmpty()) {
                    tvRiwayat.visibility = View.GONE
                    line.visibility = View.GONE
                }
                else {
                    tvRiwayat.visibility = View.VISIBLE
                    line.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun initListener() {
        mBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            @SuppressLint("SwitchIntDef")
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when(newState) {
                    // A hidden sheet dismisses the fragment, so no invisible dialog is left open.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        dismiss()
                    }

                    // Dragging snaps the sheet back to fully expanded
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

        })

        back.setOnClickListener {
            // The done action is sent to the field first, and the dismiss is posted 300 ms later
            // on the current thread's looper.
            search.onEditorAction(EditorInfo.IME_ACTION_DONE)
            Handler().postDelayed({
                dismiss()
            }, 300)
        }

        clear.setOnClickListener {
            // Clearing fires afterTextChanged with empty text, which restores history and
            // recommendations.
            search.text.clear()
        }

        search.addTextChangedListener(object : TextWatcher {
            // There is no debounce: typing "a" then "ab" sends two requests. If the reply for "a"
            // arrives after "ab" is typed, searchPlace drops it because the field no longer
            // matches.
            override fun afterTextChanged(s: Editable) {
                if (search.text.isNotEmpty()) {
                    // The history and recommendation lists are emptied before searching, so only
                    // this query's results can fill searchAdapter.
                    riwayatSearchAdapter.setData(emptyList())
                    tvRiwayat.visibility = View.GONE
                    line.visibility = View.GONE

                    tvRekomendasi.visibility = View.GONE
                    searchAdapter.setData(emptyList())

                    searchPlace(s.toString())
                }
                else {
                    // Going through latestRiwayat keeps a single history observer however often
                    // the field toggles between empty and non-empty.
                    latestRiwayat().observe(this@SearchBSD, Observer {
                        if (it != null) {
                            riwayatSearchAdapter.setData(it)
                            if (riwayatSearchAdapter.itemCount == 0) {
                                tvRiwayat.visibility = View.GONE
                                line.visibility = View.GONE
                            } else {
                                tvRiwayat.visibility = View.VISIBLE
                                line.visibility = View.VISIBLE
                            }
                        }
                    })

                    tvRekomendasi.visibility = View.VISIBLE
                    // The stored list is shown as it is, so it is empty if the recommendation
                    // reply has not arrived or carried no data.
                    searchAdapter.setData(searchRekomendasiModel)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        riwayatSearchAdapter.setClickListener(this)
        searchAdapter.setClickListener(this)
    }


    override fun onClickRiwayatSearch(view: View?, position: Int, data: SearchEntity) {
        val intent = Intent(activity, DetailActivity::class.java)
        intent.putExtra("id", data.id)
        startActivity(intent)
    }

    override fun onClickSearch(view: View?, position: Int, data: SearchEntity) {
        // The entry is deleted by id and then inserted again, so picking an item already in
        // history stores it anew. Unlike a history click, this writes to history before opening
        // the detail screen.
        riwayatSearchVM.deleteDataById(data.id)
        riwayatSearchVM.insert(data)

        val intent = Intent(activity, DetailActivity::class.java)
        intent.putExtra("id", data.id)
        startActivity(intent)
    }

    private fun searchRekomendasi() {
        tvRekomendasi.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        // A service is created per call with the constant credentials.
        val api = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)

        api.getSearchRekomendasi()?.enqueue(object : retrofit2.Callback<SearchResponse>{
            override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
                if (response.isSuccessful) {
                    // The list is cleared before refilling, so a repeated call does not duplicate
                    // entries. A reply without usable data therefore leaves it empty.
                    searchRekomendasiModel?.clear()

                    val body = response.body()
                    // Only status 1 counts as success. A null body gives a null status, so it is
                    // skipped like any other value.
                    if (body?.status == 1) {
                        val data = body.data

                        if (!data.isNullOrEmpty()) {
                            for (i in data) {
                                searchRekomendasiModel?.add(SearchEntity(
                                    i.id,
                                    i.img,
                                    i.kategori,
                                    i.nama
                                ))
                            }

                            // Text typed meanwhile keeps its own results; the field's emptying shows these.
                            if (search.text.isEmpty()) {
                                tvRekomendasi.visibility = View.VISIBLE
                                searchAdapter.setData(searchRekomendasiModel)
                            }
                        }
                    }
                }
                else {
                    // Non-success HTTP codes go to handlerErrorResponse, but only while the
                    // fragment still has a context.
                    context?.let { handlerErrorResponse(it, response.code()) }
                }

                // The progress bar is hidden on every successful-transport path, whatever the
                // status or data.
                progressBar.visibility = View.GONE
            }

            override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                // The toast is shown only while the fragment is attached to an activity.
                if (activity != null) {
                    Toast.makeText(context, "Network Failure", Toast.LENGTH_SHORT).show()
                }

                progressBar.visibility = View.GONE
            }
        })
    }

    private fun searchPlace(search: String?) {
        progressBar.visibility = View.VISIBLE

        val api = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)

        api.searchPlace(search.toString())?.enqueue(object : retrofit2.Callback<SearchResponse>{
            override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
                // A reply for text the field no longer holds is dropped. Only an emptied field,
                // which waits for no reply, takes it as the end of loading.
                if (this@SearchBSD.search.text.toString() != search) {
                    if (this@SearchBSD.search.text.isEmpty()) progressBar.visibility = View.GONE
                    return
                }
                if (response.isSuccessful) {
                    // If the status is not 1 or the data is empty, the adapter keeps the empty
                    // list set in afterTextChanged, so a query with no matches shows nothing.
                    searchModel?.clear()

                    val body = response.body()
                    if (body?.status == 1) {
                        val data = body.data

                        if (!data.isNullOrEmpty()) {
                            for (i in data) {
                                searchModel?.add(SearchEntity(
                                    i.id,
                                    i.img,
                                    i.kategori,
                                    i.nama
                                ))
                            }

                            // Results replace the adapter's data only after the stale-reply check
                            // above has passed.
                            searchAdapter.setData(searchModel)
                        }
                    }
                }
                else {
                    // Error codes are still reported for a reply that matches the current text.
                    context?.let { handlerErrorResponse(it, response.code()) }
                }

                progressBar.visibility = View.GONE
            }

            override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                if (activity != null) {
                    Toast.makeText(context, "Network Failure", Toast.LENGTH_SHORT).show()
                }

                // The progress bar is hidden on failure as well, even for a request whose text the
                // field no longer holds.
                progressBar.visibility = View.GONE
            }
        })
    }
}
