/*
 * Builds the app's dialogs and pickers: full-width Dialogs inflated from a layout, confirm and
 * cancel dialogs built on top of them, EasyPopup lists anchored below a view, and option and city
 * wheel pickers. The confirm dialogs all go through getDialog and getView, find their widgets in
 * the window's decor view, and dismiss themselves before running the caller's callback. The list
 * popups share one layout and differ only in the adapter and in how the selection is read and
 * checked. Every builder except getPopupwindow shows what it builds before returning.
 */
package com.gartazo.driver.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.DensityUtil
import cn.sinata.xldutils.utils.gone

import com.gartazo.driver.R
import com.gartazo.driver.bean.AllCarBean
import com.gartazo.driver.ui.adapter.ColorOnlyAdapter
import com.gartazo.driver.ui.adapter.ServerModeAdapter
import com.gartazo.driver.ui.adapter.ServerOnlyAdapter
import com.gartazo.driver.utils.EasePopup.EasyPopup
import com.gartazo.driver.utils.citypickerview.picker.widget.OptionsPickerView
import com.gartazo.driver.utils.citypickerview.picker.widget.builder.OptionsPickerBuilder
import com.gartazo.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.lljjcoder.style.citylist.Toast.ToastUtils

/**
 * Holds no state between calls; each call inflates and wires a fresh dialog or popup.
 */
object DialogUtil {



    /**
     * Throws NullPointerException when mContext is null, despite the nullable type.
     * setCanceledOnTouchOutside(true) also turns on cancelling, so the later setCancelable(false)
     * wins: neither the back key nor a tap outside closes this dialog, only a dismiss() call.
     */
    fun getDialog(mContext: Context?, layout: Int): Dialog {
        //1，获取到dialog的对象
        val dialog = Dialog(mContext!!, R.style.dialogFullScreen)
        //去掉标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(mContext).inflate(layout, null)
        dialog.setContentView(view)
        //2，设置dialog对外的触摸事件
        dialog.setCanceledOnTouchOutside(true)
        //3，设置能否被取消
        dialog.setCancelable(false)
        dialog.show()
        //4，设置layout的width
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        // Replaces the width with the value DensityUtil.getDeviceWidth returns; the cast above
        // relies on the content parent being a FrameLayout.
        layoutParams.width = DensityUtil.getDeviceWidth(mContext)
        return dialog
    }
    /**
     * Same steps as the two-argument version, but with a style chosen by the caller and
     * setCancelable(true), so the back key and a tap outside both cancel the dialog.
     */
    fun getDialog(mContext: Context?, layout: Int,style:Int): Dialog {
        //1，获取到dialog的对象
        val dialog = Dialog(mContext!!, style)
        //去掉标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(mContext).inflate(layout, null)
        dialog.setContentView(view)
        //2，设置dialog对外的触摸事件
        dialog.setCanceledOnTouchOutside(true)
        //3，设置能否被取消
        dialog.setCancelable(true)
        dialog.show()
        //4，设置layout的width
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = DensityUtil.getDeviceWidth(mContext)
        return dialog
    }


    //获取dialog的view
    fun getView(dialog: Dialog): View  = dialog.window!!.decorView
    //创建popupwindow

    fun getPopupwindow(mContext: Context?, layout: Int):EasyPopup{
        // Inflated with a null parent, so the root's layout params from the XML are dropped. The
        // popup is only configured here; callers must call showDown themselves.
        val contentView = View.inflate(mContext, layout, null)
        // Outside touches dismiss the popup, and the screen behind it is dimmed in black with a
        // dim value of 0.4.
        return EasyPopup.create(mContext)
                .setContentView(contentView)
                .setOutsideTouchable(true)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setDimColor(Color.BLACK)
                .apply()
    }

    /**
     * 只有确定的弹窗
     */
    fun getOnlySureDialog(context: Context,content:String,clickSure:(()->Unit)):Dialog{
        // Reuses the two-button dialog with an empty cancel callback, then calls gone() on the
        // cancel text. The close icon still dismisses without calling anything.
        val delAndSureDialog = getDelAndSureDialog(context, content, {}, clickSure)
        val tvClose = getView(delAndSureDialog).findViewById<TextView>(R.id.tv_close_base)
        tvClose.gone()
        return delAndSureDialog
    }
    /**
     * 取消和确定的弹窗
     */
    fun getDelAndSureDialog(context: Context,content:String, clickClose:(()->Unit), clickSure:(()->Unit)): Dialog{
        // Each button dismisses the dialog first and only then invokes its callback, so the
        // callback runs with this dialog already closed.
        val delAndSureDialog = getDialog(context, R.layout.dialog_sure_and_del)
        val view = getView(delAndSureDialog)
        // The close icon only dismisses. Neither callback runs, so the caller cannot tell this
        // apart from the user doing nothing.
        val iv = view.findViewById<ImageView>(R.id.view_hint_close_base)
        iv.setOnClickListener {
            delAndSureDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_close_base).setOnClickListener {
            delAndSureDialog.dismiss()
            clickClose.invoke()
        }
        view.findViewById<TextView>(R.id.tv_sure_base).setOnClickListener {
            delAndSureDialog.dismiss()
            clickSure.invoke()
        }
        // The message goes to tv_view_two_base. In this overload the title view tv_hint_base keeps
        // whatever text the layout gives it.
        val tvContent = view.findViewById<TextView>(R.id.tv_view_two_base)
        tvContent.text = content
        return delAndSureDialog
    }
    /**
     * 带标题的取消和确定弹窗
     */
    fun getDelAndSureDialog(context: Context,hint:String,content:String, clickClose:(()->Unit), clickSure:(()->Unit)): Dialog{
        val delAndSureDialog = getDialog(context, R.layout.dialog_sure_and_del)
        val view = getView(delAndSureDialog)
        // Same as the message-only overload, plus hint written into tv_hint_base as the title.
        val tvHint = view.findViewById<TextView>(R.id.tv_hint_base)
        tvHint.text = hint
        val iv = view.findViewById<ImageView>(R.id.view_hint_close_base)
        iv.setOnClickListener {
            delAndSureDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_close_base).setOnClickListener {
            delAndSureDialog.dismiss()
            clickClose.invoke()
        }
        view.findViewById<TextView>(R.id.tv_sure_base).setOnClickListener {
            delAndSureDialog.dismiss()
            clickSure.invoke()
        }
        val tvContent = view.findViewById<TextView>(R.id.tv_view_two_base)
        tvContent.text = content
        return delAndSureDialog
    }
    /**
     * 修改底部文字
     */
    fun getDelAndSureDialog(context: Context,sure:String,cancel:String,content:String, clickClose:(()->Unit), clickSure:(()->Unit)): Dialog{
        // Kotlin picks this overload by its three strings: button labels come before content. For
        // example, getDelAndSureDialog(ctx, "OK", "Back", msg, {}, {}) puts OK on tv_sure_base and
        // Back on tv_close_base.
        val delAndSureDialog = getDialog(context, R.layout.dialog_sure_and_del)
        val view = getView(delAndSureDialog)
        val tvClose = view.findViewById<TextView>(R.id.tv_close_base)
        tvClose.text = cancel
        val tvSure = view.findViewById<TextView>(R.id.tv_sure_base)
        tvSure.text = sure
        val iv = view.findViewById<ImageView>(R.id.view_hint_close_base)
        iv.setOnClickListener {
                    delAndSureDialog.dismiss()
                }
        view.findViewById<TextView>(R.id.tv_close_base).setOnClickListener {
            delAndSureDialog.dismiss()
            clickClose.invoke()
        }
        view.findViewById<TextView>(R.id.tv_sure_base).setOnClickListener {
            delAndSureDialog.dismiss()
            clickSure.invoke()
        }
        val tvContent = view.findViewById<TextView>(R.id.tv_view_two_base)
        tvContent.text = content
        return delAndSureDialog
    }
    //通用弹窗 共用
    fun getNetListDialog(arrayList: ArrayList<String>,showView:View,context: Context,okclick: ((String)->Unit)
    ):EasyPopup{
        // The popup is shown under showView before its list and buttons are wired up.
        val popupwindow = DialogUtil.getPopupwindow(context, R.layout.dialog_server_mode)
        popupwindow.showDown(showView)
        popupwindow.contentView.let {
            val rlMode = it.findViewById<RecyclerView>(R.id.rl_server_mode)
            rlMode.layoutManager = LinearLayoutManager(context)
            val adapter = ServerModeAdapter()
            // Strings are appended to the adapter's data before the adapter is attached, so the
            // first layout pass already has every row.
            adapter.data.addAll(arrayList)
            popupwindow.contentView.findViewById<RecyclerView>(R.id.rl_server_mode).apply {
                this.adapter = adapter
            }
            popupwindow.contentView.findViewById<TextView>(R.id.tv_cancel_server_mode).setOnClickListener {
                popupwindow.dismiss()
            }
            popupwindow.contentView.findViewById<TextView>(R.id.tv_ok_server_mode).setOnClickListener {
                // An empty string from getAllMode counts as no selection: a toast asks the user to
                // choose, and the popup stays open.
                if (adapter.getAllMode().isEmpty()){
                    ToastUtils.showShortToast(context,"请选择内容")
                    return@setOnClickListener
                }

                popupwindow.dismiss()
                // The popup closes first, then okclick gets the string that getAllMode built from
                // the selected rows.
                okclick.invoke(adapter.getAllMode())
            }
        }
        return popupwindow
    }
    //列表选择 选颜色
    fun getColorListDialog(arrayList: ArrayList<String>,showView:View,context: Context,okclick: ((String)->Unit)
    ):EasyPopup{
        // Same flow as getNetListDialog, but with ColorOnlyAdapter, and its getSelectId string
        // serves as the selection.
        val popupwindow = DialogUtil.getPopupwindow(context, R.layout.dialog_server_mode)
        popupwindow.showDown(showView)
        popupwindow.contentView.let {
            val rlMode = it.findViewById<RecyclerView>(R.id.rl_server_mode)
            rlMode.layoutManager = LinearLayoutManager(context)
            val adapter = ColorOnlyAdapter()
            adapter.data.addAll(arrayList)
            popupwindow.contentView.findViewById<RecyclerView>(R.id.rl_server_mode).apply {
                this.adapter = adapter
            }
            popupwindow.contentView.findViewById<TextView>(R.id.tv_cancel_server_mode).setOnClickListener {
                popupwindow.dismiss()
            }
            popupwindow.contentView.findViewById<TextView>(R.id.tv_ok_server_mode).setOnClickListener {
                if (adapter.getSelectId().isEmpty()){
                    ToastUtils.showShortToast(context,"请选择内容")
                    return@setOnClickListener
                }

                popupwindow.dismiss()
                okclick.invoke(adapter.getSelectId())
            }
        }
        return popupwindow
    }

    //简单选择
    fun <T> getOptionListDialog(context: Context, list: List<T>,lisener:OnOptionsSelectListener,title:String="选择地区") {
        // Builds a one-column wheel picker with black cancel text, main_yellow confirm text, and a
        // white background, title bar and dividers. The title defaults to the region prompt unless
        // the caller passes one.
        val pvOptions: OptionsPickerView<T> = OptionsPickerBuilder(context,lisener)
                .setTitleText(title)
                .setCancelColor(ContextCompat.getColor(context, R.color.black))
                .setDividerColor(ContextCompat.getColor(context, R.color.white))
                .setSubmitColor(ContextCompat.getColor(context, R.color.main_yellow))
                .setBgColor(ContextCompat.getColor(context, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(context, R.color.white))
                .build<T>(1)

        // The picker is shown at once and nothing is returned, so the choice reaches the caller
        // only through lisener.
        pvOptions.setPicker(list)
        //弹出对话
        pvOptions.show()
    }
    //二维列表
    fun <T> getOptionListDialog(context: Context, list: List<T>, listTwo: List<T>,lisener:OnOptionsSelectListener) {
        // Two-column variant with the same colours but a fixed title; there is no title parameter
        // here.
        val pvOptions: OptionsPickerView<T> = OptionsPickerBuilder(context,lisener)
                .setTitleText("选择地区")
                .setCancelColor(ContextCompat.getColor(context, R.color.black))
                .setDividerColor(ContextCompat.getColor(context, R.color.white))
                .setSubmitColor(ContextCompat.getColor(context, R.color.main_yellow))
                .setBgColor(ContextCompat.getColor(context, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(context, R.color.white))
                .build<T>(1)

        // Both lists, typed T, go to setNPicker rather than setPicker.
        pvOptions.setNPicker(list, listTwo)
        //弹出对话
        pvOptions.show()

    }
    //三维列表
    fun getCityDialog(context: Context,lisener:OnCityItemClickListener){
        // A new CityPickerView is created and initialised with the context on every call. init
        // runs before the config is applied and the picker is shown.
        val cityPickerView = CityPickerView()//展示地区选择器
        cityPickerView.init(context)//初始化
        // The province, city and district wheels start on the preset province, city and district.
        // Each wheel wraps around, seven rows are visible, and the Hong Kong, Macau and Taiwan
        // entries are included.
        val cityConfig = CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(18)
                .titleTextColor("#585858")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#585858")
                .confirmText("确定")
                .confirmTextSize(16)
                .cancelTextColor("#585858")
                .cancelText("取消")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(7)//显示条例
                .province("贵州省")
                .city("遵义市")
                .district("红花岗区")
                .provinceCyclic(true)
                .cityCyclic(true)
                .districtCyclic(true)
                .drawShadows(false)
                .setLineColor("#bcb6b6")//中间横线的颜色
                .setLineHeigh(1)//中间横线的高度
                .setShowGAT(true)//是否显示港澳台数据
                .build()
        cityPickerView.setConfig(cityConfig)
        cityPickerView.showCityPicker()
        // The listener is attached after showCityPicker, but in the same main-thread call. It is
        // therefore set before any tap on the picker can be handled.
        cityPickerView.setOnCityItemClickListener(lisener)
    }
    //自定义只能选择一个的
    fun getNetOneDialog(arrayList: ArrayList<AllCarBean.DataBean>, showView: View, context: Context, okclick: ((AllCarBean.DataBean)->Unit)
    ):EasyPopup{
        // Single-choice list of AllCarBean.DataBean rows, backed by ServerOnlyAdapter.
        val popupwindow = DialogUtil.getPopupwindow(context, R.layout.dialog_server_mode)
        popupwindow.showDown(showView)
        popupwindow.contentView.let {
            val rlMode = it.findViewById<RecyclerView>(R.id.rl_server_mode)
            rlMode.layoutManager = LinearLayoutManager(context)
            val adapter = ServerOnlyAdapter()
            adapter.data.addAll(arrayList)
            popupwindow.contentView.findViewById<RecyclerView>(R.id.rl_server_mode).apply {
                this.adapter = adapter
            }
            popupwindow.contentView.findViewById<TextView>(R.id.tv_cancel_server_mode).setOnClickListener {
                popupwindow.dismiss()
            }
            popupwindow.contentView.findViewById<TextView>(R.id.tv_ok_server_mode).setOnClickListener {
                // Unlike the two string lists, OK has no empty check here. The popup closes and
                // okclick receives whatever adapter.getSelectId() returns.
                popupwindow.dismiss()
                okclick.invoke(adapter.getSelectId())
            }
        }
        return popupwindow
    }
}
