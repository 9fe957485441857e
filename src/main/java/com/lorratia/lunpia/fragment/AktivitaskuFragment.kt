/*
 * Shows a screen of three cards, and tapping a card opens a different activity. onCreateView
 * inflates the layout, lets ButterKnife fill the @BindView card fields from it, and only then
 * attaches the click listeners. clickPembelian opens a fourth activity but is not wired to any
 * view by this class.
 */
package com.lorratia.lunpia.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife

import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.MyEventActivity
import com.lorratia.lunpia.activity.MyReviewActivity
import com.lorratia.lunpia.activity.MyTicketActivity
import com.lorratia.lunpia.activity.PembelianActivity

class AktivitaskuFragment : Fragment() {

    @BindView(R.id.cvEvent)
    lateinit var cvEvent: CardView

    @BindView(R.id.cvTiket)
    lateinit var cvTiket: CardView

    @BindView(R.id.cvUlasanku)
    lateinit var cvUlasanku: CardView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_aktivitasku, container, false)
        // Binding must run before initListener because the lateinit card fields stay unset until
        // here, and touching them earlier would throw.
        ButterKnife.bind(this, view)

        initListener()

        return view
    }

    private fun initListener() {
        cvUlasanku.setOnClickListener {
            startActivity(Intent(activity, MyReviewActivity::class.java))
        }

        cvEvent.setOnClickListener {
            startActivity(Intent(activity, MyEventActivity::class.java))
        }

        cvTiket.setOnClickListener {
            startActivity(Intent(activity, MyTicketActivity::class.java))
        }
    }

    /**
     * Uses the same explicit Intent built from the host activity as the card listeners, but no
     * listener in this class calls it.
     */
    fun clickPembelian() {
        startActivity(Intent(activity, PembelianActivity::class.java))
    }
}
