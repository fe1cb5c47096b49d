/*
 * Shows a full-screen, portrait-locked guide pager whose images depend on the device brand, with a
 * button that leaves for the main screen. onCreate inflates the layout and binds the views in
 * initView. initPicWithBrand then picks the image set, wraps each drawable in an ImageView and
 * hands them to GuideAdapter. A page listener keeps PageControl in step and shows the button only
 * on its last page.
 */
package com.lordefen.loginmodule.view

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import com.lordefen.ohhongmu.R
import com.alibaba.android.arouter.launcher.ARouter

class GuideActivity : AppCompatActivity() {

    /**
     * Drawable ids for the pages; only initData sets them, so it must run before anything reads
     * this array.
     */
    private lateinit var pics:IntArray

    private lateinit var viewPager :ViewPager
    private lateinit var pageControl : PageControl
    private lateinit var guideAdapter : GuideAdapter
    private lateinit var btn : Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        fullScreen()
        // initView must run before initPicWithBrand, because the page listener reads the lateinit
        // pageControl and btn.
        initView()
        initPicWithBrand()
    }

    private fun initView() {
        viewPager = findViewById<ViewPager>(R.id.vp_pager)
        pageControl = findViewById<PageControl>(R.id.page_control)
        btn = findViewById<Button>(R.id.btn)
        btn.setOnClickListener {
            // Navigates by path string through ARouter, then finishes so that Back does not return
            // to the guide.
            ARouter.getInstance().build("/app/MainActivity").navigation()
            finish()
        }
    }

    private fun initPicWithBrand() {
        initData()
        var list : MutableList<ImageView> = mutableListOf()
        // Makes one ImageView per id, in array order; FIT_XY stretches each image to fill the page
        // without keeping its aspect ratio.
        pics.forEach { t: Int ->  var view : ImageView = ImageView(this)
            view.scaleType = ImageView.ScaleType.FIT_XY
            view.setImageResource(t)
            list.add(view)}
        guideAdapter = GuideAdapter(this,list)
        viewPager.adapter = guideAdapter
        viewPager.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                pageControl.onPageChange(position)
                // With a page size of 4, only position 3 shows the button and any other selection
                // hides it; until the first selection the button keeps the visibility set in the
                // layout.
                if(position == pageControl.getPageSize()-1){
                    btn.visibility = View.VISIBLE
                }else{
                    btn.visibility = View.GONE
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    private fun initData() {
        var brand = Build.BRAND
        // The brand is lower-cased so matching ignores case; each branch supplies four drawables,
        // and any unmatched brand gets the generic set.
        when(brand.toLowerCase()){
            "xiaomi" -> pics = intArrayOf(
                    R.drawable.guide_xiaomi_1,
                    R.drawable.guide_xiaomi_2,
                    R.drawable.guide_xiaomi_3,
                    R.drawable.guide_xiaomi_4
            )
            "meizu" -> pics = intArrayOf(
                    R.drawable.guide_meizu_1,
                    R.drawable.guide_meizu_2,
                    R.drawable.guide_meizu_3,
                    R.drawable.guide_meizu_4
            )
            else -> {
                pics = intArrayOf(
                        R.drawable.guide_first,
                        R.drawable.guide_second,
                        R.drawable.guide_third,
                        R.drawable.guide_fourth
                )
            }
        }
    }

    private fun fullScreen() {
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setTheme(R.style.AppTheme)
    }
}
