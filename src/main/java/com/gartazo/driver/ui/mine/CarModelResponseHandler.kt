package com.gartazo.driver.ui.mine

import android.widget.TextView
import android.widget.Toast
import com.gartazo.driver.R
import com.gartazo.driver.bean.AllCarBean
import com.gartazo.driver.ui.DialogUtil

internal class CarModelResponseHandler(val activity: AddCarActivity) : (String) -> Unit {
    override fun invoke(result: String) {
        // Models returned for the chosen brand; the list is cast to ArrayList for the picker.
        val allCarBean = activity.gson.fromJson(result, AllCarBean::class.java)
        if (allCarBean.data != null && allCarBean.data.isNotEmpty()) {
            DialogUtil.getNetOneDialog(allCarBean.data as ArrayList<AllCarBean.DataBean>, activity.window.decorView, activity) {
                // Picking a model sets modelId, which must not be -1 at submit.
                activity.modelId = it.id
                val tvModeName = activity.findViewById<TextView>(R.id.tv_mode_name)
                tvModeName.text = it.name
            }
        } else {
            // A null or empty list only shows a toast and leaves modelId unchanged.
            Toast.makeText(activity, "缺少车型", Toast.LENGTH_SHORT).show()
        }
    }

}
