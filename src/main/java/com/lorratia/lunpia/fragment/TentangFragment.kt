/*
 * Fills an about screen with a version label and a year, both set once in onCreateView after
 * ButterKnife binds the two TextViews.
 */
package com.lorratia.lunpia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.lorratia.lunpia.R
import com.lorratia.lunpia.helper.getCurrentDate

class TentangFragment : Fragment() {

    @BindView(R.id.tv_version) lateinit var versi: TextView
    @BindView(R.id.tv_year) lateinit var tvYear: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tentang, container, false)
        ButterKnife.bind(this, view)
        initView()
        initListener()
        return view
    }

    private fun initView() {
        // The version text is a literal in code with a "V-" prefix, so it has to be edited here.
        val version = String.format("V-%s", "1.1.8")
        versi.text = version
        // Drops the first six characters of getCurrentDate's string and shows the rest, so the
        // result depends on that helper's format.
        tvYear.text = getCurrentDate().removeRange(0, 6).toString()
    }

    private fun initListener() {

    }

    companion object {
        private const val TAG = "TentangFragment"
    }
}
