/*
 * Collects a route, day, period and passenger count for a new trip, posts them, and closes the
 * screen in the callback. The route and period come back from two picker screens through
 * onActivityResult, under request codes 1000 and 1001. The day comes from a date wheel on this
 * screen, and the count comes from a popup list. Each picker checks that the fields before it are
 * filled. Changing the route or the day clears the period, because the period list depends on
 * both.
 */
package com.gartazo.driver.ui.xingcheng

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.clickDelay

import com.gartazo.driver.R
import com.gartazo.driver.base.MyBaseActivity
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.PopPeopleNUmAdapter
import com.gartazo.driver.utils.DateUtil
import com.gartazo.driver.utils.citypickerview.picker.widget.builder.TimePickerBuilder
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_add_xingcheng.*
import kotlinx.android.synthetic.main.pop_select_car_num.view.*

import org.jetbrains.anko.startActivityForResult

class AddXingchengActivity:MyBaseActivity() {
    /**
     * This stays 0 until a count is confirmed in the popup; tv_add refuses to send 0.
     */
    var number=0
    /**
     * Route key from the route picker. It stays empty until result 1000 arrives. tv_add checks
     * tv_xingcheng, not this field, and that text is set in the same branch as this key.
     */
    var lineCode=""
    override fun setContentView() {
        setContentView(R.layout.activity_add_xingcheng)
    }
    override fun initView() {
        setTitleText("添加行程")
        // The day starts as today's date in yyyy-MM-dd, so the day checks pass from the start.
        // Only the date picker replaces it.
        val date = LocalDate.now();
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        tv_day.text=formatter.format(date)
    }

    override fun setOnclick() {
        tv_xingcheng.clickDelay {
            startActivityForResult<SelectXingchengActivity>(1000)
        }
        tv_day.clickDelay {
            if (tv_xingcheng.text.isEmpty()){
                Toast.makeText(this, "请选择行程", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            showTimePicker()
        }
        tv_period.clickDelay {
            if (tv_xingcheng.text.isEmpty()){
                Toast.makeText(this, "请选择行程", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (tv_day.text.isEmpty()){
                Toast.makeText(this, "请选择行程日期", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // Passes the route key and the displayed day so the next screen can list the periods
            // for that pair. Its reply returns as request 1001.
            startActivityForResult<SelectXingchengShiduanActivity>(1001,"lineCode" to lineCode,"day" to tv_day.text)
        }
        tv_number.clickDelay {
            val popPeopleNum = DialogUtil.getPopupwindow(this, R.layout.pop_select_car_num)
            val peopleNumAdapter = PopPeopleNUmAdapter(6)
            popPeopleNum.contentView.recycler_view_people_num.also {
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = peopleNumAdapter
            }
            // Every time the popup opens it preselects the first row. Confirming without tapping a
            // row therefore sets number to 1, even if a larger count was chosen before.
            peopleNumAdapter.selectPosition = 0
            // Dismissing through view_top leaves number and tv_number unchanged.
            popPeopleNum.contentView.view_top.clickDelay {
                popPeopleNum.dismiss()
            }
            peopleNumAdapter.setOnItemClickListener { view, position ->
                peopleNumAdapter.selectPosition = position
                peopleNumAdapter.notifyDataSetChanged()
            }
            popPeopleNum.contentView.tv_pop_sure_people_num.clickDelay {
                // The count is the row position plus one. For example, tapping the third row
                // (position 2) stores 3.
                number=peopleNumAdapter.selectPosition + 1
                tv_number.text="${number}人"
                popPeopleNum.dismiss()
            }
            popPeopleNum.showDown(window.decorView)
        }
        tv_add.clickDelay {
            if (tv_xingcheng.text.isEmpty()){
                Toast.makeText(this, "请选择行程", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (tv_day.text.isEmpty()){
                Toast.makeText(this, "请选择行程日期", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (tv_period.text.isEmpty()){
                Toast.makeText(this, "请选择行程时段", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (number == 0){
                Toast.makeText(this, "请选择人数", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // Day and period are sent as the CharSequence shown on screen, while number is sent as
            // an Int.
            val map=getMapByAny()
            map["lineCode"]=lineCode
            map["day"]=tv_day.text
            map["period"]=tv_period.text
            map["number"]=number
            // The callback closes this screen through onBackPressed and then shows the toast.
            callNet(Api.addXingcheng,map){
                onBackPressed()
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showTimePicker(){
        val startCal = Calendar.getInstance()
        val endCal = Calendar.getInstance()
        startCal.timeInMillis= System.currentTimeMillis()
        // The end bound is now plus 7*24*3600*1000 = 604,800,000 ms. This fits in Int arithmetic,
        // so the wheel runs from now to seven days ahead.
        endCal.timeInMillis=System.currentTimeMillis()+7*24*3600*1000
        val dialog = TimePickerBuilder(this, OnTimeSelectListener{ date, v ->
            // A different day drops the period, which was listed for the old day.
            if (tv_day.text.toString() != DateUtil.getTime("yyyy-MM-dd",date.time)) tv_period.text = ""
            tv_day.text=DateUtil.getTime("yyyy-MM-dd",date.time)
        })
            .setTitleText("选择日期")//标题文字
            .setBgColor(ContextCompat.getColor(this,R.color.white))//滚轮背景颜色
            .setCancelColor(ContextCompat.getColor(this,R.color.black_666666))//取消按钮文字颜色
            .setSubmitColor(ContextCompat.getColor(this,R.color.main_blue_shen))//确定按钮文字颜色
            .setRangDate(startCal,endCal)//如果不设置的话，默认是系统时间
            .setDate(startCal)
            .setType(true, true, true, false, false,false)
            .setSubmitText("确认")//确认按钮文字
            .setLineSpacingMultiplier(2f)
            .build()

        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a null intent leaves every field unchanged.
        if (resultCode== Activity.RESULT_OK&&data!=null){
            when(requestCode){
                1000->{
                    // A different route drops the period, which was listed for the old route.
                    if (lineCode != data.getStringExtra("lineCode")) tv_period.text = ""
                    // The `!!` throws if a route result carries no lineCode extra.
                    lineCode=data.getStringExtra("lineCode")!!
                    tv_xingcheng.text=data.getStringExtra("lineName")
                }
                1001->{
                    // Only the period text is stored. The route key and day already sent to the
                    // period screen are not read back from its result.
                    tv_period.text=data.getStringExtra("period")
                }
            }
        }
    }
}
