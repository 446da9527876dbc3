/*
 * Builds a swipeable guide from image URLs: initGuide inflates one page per URL, loads its image,
 * and gives the collected pages to MyPagerAdapter on view_pager_gride. Subclasses handle taps
 * through clickNum(index) and the last page's button through toNext. initGuide needs
 * setContentView to have run first, so the pager view exists.
 */
package com.gartazo.driver.base.local

import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.utils.glide.GlideUtil

abstract class BaseGrideActivity : MyBaseActivity() {

    val listImage = mutableListOf<View>()
    override fun setContentView() {
        setContentView(R.layout.base_activity_gride)
    }

    override fun initView() {
        showHeader(false)
        showTitle(false)
    }

    fun initGuide(list: List<String>){
        for ( i in 0 until list.size){
            val  view =  layoutInflater.inflate(R.layout.item_gride, null)
            //加载图片。
            GlideUtil.load(mContext, list[i], view.findViewById(R.id.iv_gride), 0, R.color.write)
            listImage.add(view)

            // The button shows on every page whose URL equals the last one, so ["a","b","a"] shows
            // it on pages 0 and 2. An empty list skips the loop and leaves the pager with no
            // pages.
            val last = list[list.size - 1]

            if (last == list[i]){
                val button  = view.findViewById<Button>(R.id.btn_to)
                button.visibility = View.VISIBLE

                view.findViewById<Button>(R.id.btn_to).setOnClickListener {
                    toNext()
                }
            }

            view.setOnClickListener {
                // Each pass of the loop captures its own i, so clickNum gets that page's index.
                clickNum(i)
            }
        }

        val viewPager  = findViewById<ViewPager>(R.id.view_pager_gride)
        viewPager.adapter = MyPagerAdapter(listImage)
    }


    /**
     * Pages are built in advance, so instantiateItem adds the stored view and returns it as the
     * page key. isViewFromObject then compares by identity, and destroyItem only detaches the
     * view.
     */
    class MyPagerAdapter(private val listImage: List<View>) : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(listImage[position])
        }

        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(listImage[position])
            return listImage[position]
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return listImage.size
        }
    }

    abstract fun clickNum(num : Int)

    abstract fun toNext()
}
