/*
 * Runs a three-page ViewPager introduction whose page texts come from the parallel titles and
 * descs arrays. The inner adapter inflates one page per index. Every page change goes through
 * setPage, which dims the dots and swaps next for done on the final page.
 */
package com.lorratia.lunpia.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.lorratia.lunpia.R
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.util.CustomActivity

/**
 * First-run introduction: three pages with a dot per page. next turns the page; done, on the last
 * page, clears the first-run flag and opens the login screen.
 */
class IntroActivity : CustomActivity() {

    @BindView(R.id.introPager)
    lateinit var introPager: ViewPager
    @BindView(R.id.next)
    lateinit var next: TextView
    @BindView(R.id.done)
    lateinit var done: TextView
    @BindView(R.id.firstDot)
    lateinit var firstDot: ImageView
    @BindView(R.id.secondDot)
    lateinit var secondDot: ImageView
    @BindView(R.id.thirdDot)
    lateinit var thirdDot: ImageView

    /**
     * titles and descs must stay the same length; titles.size sets both the page count and which
     * page counts as last.
     */
    private val titles = intArrayOf(R.string.intro_judul_1, R.string.intro_judul_2, R.string.intro_judul_3)
    private val descs = intArrayOf(R.string.intro_desc_1, R.string.intro_desc_2, R.string.intro_desc_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_intro)
        ButterKnife.bind(this)

        introPager.adapter = IntroAdapter()
        introPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setPage(position)
            }
        })
        // onPageSelected is not fired for the starting page, so the first state is set by hand.
        setPage(0)

        // next is hidden on the last page, so this never moves past the final index.
        next.setOnClickListener { introPager.currentItem = introPager.currentItem + 1 }
        done.setOnClickListener {
            PreferenceHelper.setFirstTime(this)
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing removes the intro from the back stack, so pressing back from login doesn't
            // return here.
            finish()
        }
    }

    private fun setPage(position: Int) {
        // The current page's dot is fully opaque and the others are at 0.3; on page 1, for
        // example, only the middle dot is bright. There are exactly three dots, matching the three
        // pages.
        listOf(firstDot, secondDot, thirdDot).forEachIndexed { index, dot ->
            dot.alpha = if (index == position) 1f else 0.3f
        }
        val last = position == titles.size - 1
        next.visibility = if (last) View.GONE else View.VISIBLE
        done.visibility = if (last) View.VISIBLE else View.GONE
    }

    private inner class IntroAdapter : PagerAdapter() {
        override fun getCount(): Int = titles.size

        /**
         * instantiateItem returns the page view itself as its key, so comparing identity is enough
         * here.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = layoutInflater.inflate(R.layout.intro_page, container, false)
            view.findViewById<TextView>(R.id.title).setText(titles[position])
            view.findViewById<TextView>(R.id.desc).setText(descs[position])
            container.addView(view)
            return view
        }

        /**
         * Removes the view that instantiateItem added when the pager drops the page.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
