/*
 * Every screen inflates the shared base layout and puts its own layout into the content frame
 * through the overridden setContentView(int). Header views are looked up lazily from that base
 * layout, so they work only after onCreate has set it. The progress popup is built once per screen
 * and is shown and hidden by showDialog and dismissDialog, which share the dialogWanted flag.
 * onPause and onDestroy always hide it. Each screen registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.gartazo.driver.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import cn.sinata.xldutils.activitys.BaseActivity

import com.gartazo.driver.R
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.main.GetOrderFragment
import com.gartazo.driver.ui.main.TripActivity
import com.gartazo.driver.ui.main.TripPinActivity
import com.gartazo.driver.ui.to_city.GetCityFragment
import com.gartazo.driver.utils.EasePopup.EasyPopup
import com.gartazo.driver.utils.MyUtils
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the app's screens: a header bar (back, title, right text/image) above the screen's own
 * layout, a shared progress popup, and EventBus delivery of [BaseEvent]s.
 * onCreate runs setContentView(), initView() and setOnclick() in that order.
 */
abstract class MyBaseActivity : BaseActivity() {

    val gson = Gson()

    val mContext: Context
        get() = this

    /**
     * Looking these up before onCreate sets the base layout would find nothing and fail on the
     * non-null type.
     */
    private val header: View by lazy { findViewById<View>(R.id.rl_base_header) }
    private val headerLine: View by lazy { findViewById<View>(R.id.v_base_line) }
    private val tvTitle: TextView by lazy { header.findViewById<TextView>(R.id.tv_base_title) }
    val tv_Left: TextView by lazy { header.findViewById<TextView>(R.id.tv_Left) }
    val tv_Right: TextView by lazy { header.findViewById<TextView>(R.id.tv_Right) }
    val iv_right_title: ImageView by lazy { header.findViewById<ImageView>(R.id.iv_right_title) }

    private var easyPopup: EasyPopup? = null
    private var dialogWanted = false

    abstract fun setContentView()

    abstract fun initView()

    abstract fun setOnclick()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calling super skips the override below, which needs fl_base_content; that frame exists
        // only once this base layout is in place.
        super.setContentView(R.layout.base_activity_my)
        tv_Left.setOnClickListener { onBackPressed() }
        setContentView()
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // registration harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Runs after the screen's layout is inside the content frame, so initView and setOnclick
        // can find its views.
        initView()
        setOnclick()
    }

    /** Puts the screen's layout under the header bar. */
    override fun setContentView(layoutResID: Int) {
        val content = findViewById<FrameLayout>(R.id.fl_base_content)
        // Clearing first means a second call swaps the layout instead of stacking both.
        content.removeAllViews()
        LayoutInflater.from(this).inflate(layoutResID, content, true)
    }

    fun showHeader(show: Boolean) {
        header.visibility = if (show) View.VISIBLE else View.GONE
        headerLine.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showTitle(show: Boolean) {
        tvTitle.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTitleText(title: String) {
        tvTitle.text = title
    }

    fun setRightText(text: String) {
        tv_Right.text = text
        tv_Right.visibility = View.VISIBLE
    }

    /** Shows or hides the line under the header bar. */
    fun setBottomShow(show: Boolean) {
        headerLine.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Shows [fragment] in [containerId], replacing what was there. */
    fun addFragment(fragment: Fragment, containerId: Int) {
        // commit runs the transaction later on the main thread; calling this after the state is
        // saved throws.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun closeSoftKeybord(view: View, context: Context) = MyUtils.getInstans().hideKeyboard(view)

    open fun showDialog() {
        dialogWanted = true
        // The popup is built on first use and then reused for the life of the screen.
        val popup = easyPopup ?: DialogUtil.getPopupwindow(this, R.layout.progress_dialog_main).also { easyPopup = it }
        if (popup.isShowing) return
        // Shown once the window can host it, unless dismissDialog came first.
        window.decorView.post {
            // Example: showDialog followed by dismissDialog before this runs leaves dialogWanted
            // false, so nothing appears. Two quick showDialog calls queue two posts, and the
            // second finds the popup already showing and skips.
            if (dialogWanted && !isFinishing && !popup.isShowing) {
                popup.showCenter(window.decorView)
            }
        }
    }

    open fun dismissDialog() {
        // Clearing the flag also cancels a show that is still waiting in the post inside
        // showDialog.
        dialogWanted = false
        easyPopup?.let { if (it.isShowing) it.dismiss() }
    }

    /** Finishes every open screen. */
    fun closeAll() {
        MyApplication.getInstance()!!.finishAll()
    }

    /** 10000 reaches every open screen, and each one closes itself. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: BaseEvent?) {
        // A null event gives a null code and is ignored; delivery is on the main thread, so finish
        // runs there.
        if (event?.code == 10000) {
            finish()
        }
    }

    /** Opens the pushed-order dialog: [type] 1 grab, 2 confirm; closes after [time] seconds. */
    fun showOrder(orderId: String, orderType: String, travelMode: String, time: Int, type: Int) {
        startActivity(Intent(this, GetOrderFragment::class.java)
            .putExtra("orderId", orderId)
            .putExtra("orderType", orderType)
            .putExtra("travelMode", travelMode)
            .putExtra("time", time)
            .putExtra("type", type))
    }

    /** Opens the trip screen of an assigned order: carpool (travelMode "2") or single. */
    fun toOrderTrip(orderId: String, orderType: String, travelMode: String) {
        // Only travelMode "2" goes to TripPinActivity; "1", "" or any other value opens
        // TripActivity.
        val screen = if (travelMode == "2") TripPinActivity::class.java else TripActivity::class.java
        startActivity(Intent(this, screen).putExtra("orderId", orderId).putExtra("orderType", orderType))
    }

    /** Opens the confirm dialog of an assigned intercity order. */
    fun toCityOrderDialog(orderId: String, orderType: String) {
        startActivity(Intent(this, GetCityFragment::class.java)
            .putExtra("orderId", orderId)
            .putExtra("orderType", orderType))
    }

    override fun onPause() {
        super.onPause()
        // Hiding here stops the popup from outliving the visible screen and cancels any pending
        // show.
        dismissDialog()
    }

    override fun onDestroy() {
        dismissDialog()
        // Unregistering drops EventBus's reference to this screen, so a destroyed screen gets no
        // more events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
