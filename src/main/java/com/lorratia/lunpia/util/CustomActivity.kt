/*
 * Subclasses call these helpers from their own screens. Each sheet is built fresh on each call.
 * observeOnce ties its observer to this activity's lifecycle, so the observer is dropped when the
 * activity is destroyed even if no value ever arrives.
 */
package com.lorratia.lunpia.util

import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorratia.lunpia.R
import com.lorratia.lunpia.fragment.SearchBSD

/**
 * Base of the app's activities: toast and log shortcuts, the shared bottom sheets and one-shot
 * LiveData observation with this activity as the lifecycle owner.
 */
open class CustomActivity : AppCompatActivity() {

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLog(msg: String) {
        // The tag is the runtime subclass's simple name, such as MainActivity, not CustomActivity.
        Log.d(javaClass.simpleName, msg)
    }

    fun bottomSheetNoInternet() {
        // The layout is inflated without a parent into a new dialog each time, so a second call
        // shows another sheet over the first.
        val view = layoutInflater.inflate(R.layout.bs_no_internet, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)
        val imgClose = view.findViewById<ImageView>(R.id.imgClose)
        dialog.show()
        imgClose.setOnClickListener { dialog.dismiss() }
    }

    fun bottomSheetSearch() {
        val f = SearchBSD()
        val ft = supportFragmentManager.beginTransaction()
        // Any sheet still tagged BottomSheetFragment is removed in the same transaction, so this
        // method leaves only one search sheet attached at a time.
        val prev = supportFragmentManager.findFragmentByTag("BottomSheetFragment")
        if (prev != null) ft.remove(prev)
        // show(ft, tag) commits this transaction, and putting it on the back stack lets Back undo
        // it.
        ft.addToBackStack(null)
        f.show(ft, "BottomSheetFragment")
    }

    /**
     * type 0: AR is not supported on this Android version; type 1: the ticket was already used.
     */
    fun bottomSheetWarning(type: Int = 0) {
        val view = layoutInflater.inflate(R.layout.bs_warning, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)
        // Any type other than 1, not only 0, gets the AR message.
        view.findViewById<TextView>(R.id.tvMsg).text =
            getString(if (type == 1) R.string.warning_tiket_digunakan else R.string.warning_ar_tidak_didukung)
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener { dialog.dismiss() }
        view.findViewById<Button>(R.id.btnOK).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Delivers the next value once, then stops observing.
     */
    fun <T> LiveData<T>.observeOnce(block: (T?) -> Unit) {
        val liveData = this
        liveData.observe(this@CustomActivity, object : Observer<T> {
            override fun onChanged(value: T) {
                // The observer is removed before block runs, so a value that block itself sets is
                // not delivered again.
                liveData.removeObserver(this)
                block(value)
            }
        })
    }

    /**
     * The extension above compiles to the same JVM signature, observeOnce(LiveData, Function1), so
     * this overload needs its own JVM name to avoid a clash.
     */
    @JvmName("observeOnceOf")
    fun <T> observeOnce(liveData: LiveData<T>, block: (T?) -> Unit) {
        liveData.observeOnce(block)
    }
}
