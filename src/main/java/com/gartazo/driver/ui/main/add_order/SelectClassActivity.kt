/*
 * Lets the user pick a departure on a line for a chosen day and sends the picked one back to the
 * previous screen over EventBus. Start and end city names and the line id come from the intent. A
 * six-column day strip is built from the adapter's date list, and the departures shown are those
 * loaded for the day last picked. A calendar popup can rebuild the strip from another day. Picking
 * an entry with no plate starts a dispatch phone flow instead, which needs the city code that a
 * location lookup fills in later.
 */
package com.gartazo.driver.ui.main.add_order

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.callPhone
import cn.sinata.xldutils.utils.clickDelay

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.gartazo.driver.R
import com.gartazo.driver.base.BaseEvent
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.base.gaode.AMapKit
import com.gartazo.driver.bean.PhoneCheckBean
import com.gartazo.driver.bean.SelectClassBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.SelectClassAdapter
import com.gartazo.driver.ui.adapter.TimeSelectAdapter
import com.gartazo.driver.utils.BottomBarUtils
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.view.CalendarView

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_select_class.*
import kotlinx.android.synthetic.main.pop_item_select_time.view.*

import org.greenrobot.eventbus.EventBus

class SelectClassActivity : MyBaseActivity() {
    val startCityName: String? by lazy { intent.getStringExtra("startCityName") }
    val endCityName: String? by lazy { intent.getStringExtra("endCityName") }
    val lineId by lazy { intent.getStringExtra("lineId") }
    val contentAdapter: SelectClassAdapter by lazy { SelectClassAdapter() }
    val timeSelectAdapter: TimeSelectAdapter by lazy { TimeSelectAdapter() }
    /**
     * Stays empty until the location callback sets it, and callPhoneNet refuses to run while it is
     * empty.
     */
    var cityCode: String = ""

    override fun setContentView() {
        setContentView(R.layout.activity_select_class)
    }

    override fun initView() {
        setTitleText("选择乘车班次")
        tv_line.text = startCityName
        tv_line_two.text = endCityName
        recycler_view_content.layoutManager = LinearLayoutManager(this)
        recycler_view_content.adapter = contentAdapter
        recycler_view_time.layoutManager = GridLayoutManager(this, 6)
        timeSelectAdapter.data.addAll(timeSelectAdapter.getAllDate(Calendar.getInstance()))
        recycler_view_time.adapter = timeSelectAdapter
        timeSelectAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The selected index must be stored before loading, because a later row tap reads
                // the strip's date at selectPosition to build allTime.
                timeSelectAdapter.selectPosition = position
                timeSelectAdapter.notifyDataSetChanged()
                callClass(timeSelectAdapter.data[position])
            }
        })

        val instance = Calendar.getInstance()
        // On open, the list is loaded for today before any strip tap happens.
        callClass(instance)
        // Starts the location lookup that fills in cityCode for the dispatch phone flow.
        locateCityCode()
        contentAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bean = contentAdapter.data[position]
                val carLicensePlate = bean.getCarLicensePlate()
                // A null or empty plate means the entry is not returned to the previous screen;
                // the phone flow runs instead and this screen stays open.
                if (carLicensePlate.isNullOrEmpty()) {
                    callPhoneNet()
                    return
                }
                // The strip day at selectPosition is formatted as yyyy-MM-dd, then joined with a
                // single space to the entry's start time string.
                bean.allTime = DateUtil.getTime("yyyy-MM-dd", timeSelectAdapter.data[timeSelectAdapter.selectPosition].timeInMillis) + " " + bean.getStartTime()
                // Event code 10027 carries the bean as JSON and is posted before onBackPressed, so
                // the previous screen gets it before this one closes.
                EventBus.getDefault().post(BaseEvent(10027, gson.toJson(bean)))
                onBackPressed()
            }
        })
    }

    private fun callPhoneNet() {
        // While the location lookup has not yet produced a code, a toast is shown and no request
        // is sent.
        if (cityCode.isEmpty()) {
            Toast.makeText(this, "资源正在初始化", Toast.LENGTH_SHORT).show()
            return
        }
        val map = getMapByAny()
        map["code"] = cityCode
        callNet(this, Api.queryCustomerPhone, map) {
            val bean = gson.fromJson(it, PhoneCheckBean::class.java)
            // The cancel action does nothing; confirming dials the scheduling number from the
            // response.
            DialogUtil.getDelAndSureDialog(this, "是否需要为您调度车辆？", {}, {
                callPhone(this, bean.getData().getScheduling())
            })
        }
    }

    private fun locateCityCode() {
        AMapKit.initLocation(this, object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                // Only error code 0 leads to a reverse lookup, so a failed fix leaves cityCode
                // empty.
                if (aMapLocation.errorCode == 0) { //定位成功回调信息，设置相关消息
                    AMapKit.getAddress(this@SelectClassActivity, aMapLocation.latitude, aMapLocation.longitude) { code ->
                        cityCode = code
                    }
                }
            }
        }, true)
    }

    /**
     * Requests departures for one day of this line and replaces the whole list with the response.
     */
    private fun callClass(calendar: Calendar) {
        val map = getMapByAny()
        map["day"] = DateUtil.getTime("yyyy-MM-dd", calendar.timeInMillis)
        map["lineId"] = lineId
        callNet(this, Api.queryDriver, map) {
            val bean = gson.fromJson(it, SelectClassBean::class.java)
            contentAdapter.data.clear()
            contentAdapter.data.addAll(bean.getData())
            contentAdapter.notifyDataSetChanged()
        }
    }

    override fun setOnclick() {
        clickDelay(tv_more_time) {
            showTimeSelect()
        }
    }

    private fun showTimeSelect() {
        val pop = DialogUtil.getPopupwindow(this, R.layout.pop_item_select_time)
        // The header shows the calendar's current month text, and both arrow handlers update it
        // again after changing the month.
        pop.contentView.tv_time_center.text = pop.contentView.calendarView.date
        clickDelay(pop.contentView.iv_last_time) {
            pop.contentView.calendarView.setLastMonth()
            pop.contentView.tv_time_center.text = pop.contentView.calendarView.date
        }
        clickDelay(pop.contentView.iv_next_time) {
            pop.contentView.calendarView.setNextMonth()
            pop.contentView.tv_time_center.text = pop.contentView.calendarView.date
        }
        pop.contentView.calendarView.setOnClickDate(object : CalendarView.OnClickListener {
            override fun onClickDateListener(date: String?) {
                val list = date?.split("-")
                val instance = Calendar.getInstance()
                // The date string is split on '-' as year, month, day, and the month is lowered by
                // one because Calendar months start at 0, so month 3 sets index 2.
                instance.set(list!![0].toInt(), list[1].toInt() - 1, list[2].toInt())
                timeSelectAdapter.data.clear()
                timeSelectAdapter.data.addAll(timeSelectAdapter.getAllDate(instance))
                // The index is reset to 0 so that the highlight and later row taps use the first
                // date that getAllDate returned for the new start day.
                timeSelectAdapter.selectPosition = 0
                timeSelectAdapter.notifyDataSetChanged()
                callClass(instance)
                pop.dismiss()
            }
        })

        clickDelay(pop.contentView.view_back) {
            pop.dismiss()
        }
        pop.showAsDropDownmain(recycler_view_time, getNavHeight(), 0)
    }

    /**
     * Gives the full navigation bar height minus 10 when the if-room height is 0, and 0 otherwise;
     * showTimeSelect passes the result as an offset when showing the popup.
     */
    private fun getNavHeight() = if (BottomBarUtils.getInstans().getNavigationBarHeightIfRoom(this) == 0)
        BottomBarUtils.getInstans().getNavigationBarHeight(this) - 10 else 0
}
