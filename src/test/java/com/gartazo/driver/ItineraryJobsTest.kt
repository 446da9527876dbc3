/*
 * Tests of the driver's itinerary plans, run as a second driver whose plans the server keeps as a
 * list of maps under the "plans" key. Each test logs in, opens a screen through the helpers
 * inherited from OrderScreens, finds rows by their text, and taps rows, popups and the screens
 * that return a choice. It then checks both the toast that each action produced and the server's
 * plan records, so the screen and the server must agree after every change.
 */
package com.gartazo.driver

import com.gartazo.driver.ui.xingcheng.AddXingchengActivity
import com.gartazo.driver.ui.xingcheng.SelectXingchengActivity
import com.gartazo.driver.ui.xingcheng.SelectXingchengShiduanActivity
import com.gartazo.driver.ui.xingcheng.WodexingchengActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ItineraryJobsTest : OrderScreens() {
    /**
     * A getter, so each read sees the server's current plan list after an action; the cast assumes
     * each plan is a map of field names to values.
     */
    private val plans get() = server.driverByPhone("13809000002")["plans"] as List<Map<String, Any>>

    @Before
    fun start() = TestServer.login("13809000002")

    /**
     * Opens the plan list screen anew and returns its root view, so each call shows data reloaded
     * from the server.
     */
    private fun list() = open(WodexingchengActivity::class.java).root

    @Test
    fun myItinerariesAreListed() {
        // A plan row is found by its id prefix, and its texts must include the route, date and
        // departure period.
        val plan = texts(list().row(R.id.recycler_view, "4911#"))
        assertTrue(plan.containsAll(listOf("4911#成都市 -> 德阳市", "行程日期:2030-01-02", "出发时段:07:00-09:00")))
        assertTrue(plan.any { it.startsWith("计划:") && "已接单:2人" in it })
    }

    @Test
    fun deletingAPlanAsksFirst() {
        val screen = list()
        screen.row(R.id.recycler_view, "4912#").tap(R.id.btn_delete)
        dialog("是否删除此行程计划")
        // Only confirming the dialog deletes the plan, after which 4912 is gone both from the
        // server and from the screen.
        assertEquals("删除成功", toast { ShadowDialog.getLatestDialog().window!!.decorView.tap(R.id.tv_sure_base) })
        assertTrue(plans.none { it["id"] == 4912 } && texts(screen).none { it.startsWith("4912#") })
    }

    @Test
    fun peopleCountChangesButNotBelowTheTakenSeats() {
        val screen = open(WodexingchengActivity::class.java)
        // Opens the people-count popup from the plan's edit button, picks a count, confirms, and
        // returns the toast that the confirm showed.
        fun edit(people: String): String? {
            screen.root.row(R.id.recycler_view, "4911#").tap(R.id.btn_edit_number)
            val pop = screen.popup(R.id.tv_pop_sure_people_num)
            pop.row(R.id.recycler_view_people_num, people).tap()
            return toast { pop.tap(R.id.tv_pop_sure_people_num) }
        }
        assertEquals("更新成功", edit("3人"))
        until { screen.root.row(R.id.recycler_view, "4911#").takeIf { "计划:3人 已接单:2人 剩余:1人" in texts(it) } }
        // One person is fewer than the two already taken, so the change is refused and the plan
        // keeps 3.
        assertEquals("人数不能少于已接单人数", edit("1人"))
        assertEquals(3, plans.first { it["id"] == 4911 }["number"])
    }

    @Test
    fun planIsAddedForARouteDayAndPeriod() {
        val add = open(AddXingchengActivity::class.java)
        // Adding checks its fields in order, route first, so an empty form reports the missing
        // route, and the period picker also refuses to open before a route is chosen.
        assertEquals("请选择行程", toast { add.tap(R.id.tv_add) })
        assertEquals("请选择行程", toast { add.tap(R.id.tv_period) })
        add.tap(R.id.tv_xingcheng)
        add.next(SelectXingchengActivity::class.java).let { it.root.row(R.id.rv_xingcheng, "成都市 -> 德阳市").tap(R.id.cl_main); it.answer(add) }
        add.tap(R.id.tv_period)
        add.next(SelectXingchengShiduanActivity::class.java).let { it.root.row(R.id.rv_list, "09:00~11:00").tap(R.id.cl_main); it.answer(add) }
        add.tap(R.id.tv_xingcheng)
        // A second route choice, made through a search, replaces the first one, and the plan below
        // is expected on that route, with line code XC02.
        val routes = add.next(SelectXingchengActivity::class.java)
        routes.type(R.id.et_search, "绵阳")
        routes.tap(R.id.tv_search)
        routes.root.row(R.id.rv_xingcheng, "成都市 -> 绵阳市").tap(R.id.cl_main)
        routes.answer(add)
        // The period chosen before the route changed no longer counts, so the screen asks for a
        // period again.
        assertEquals("请选择行程时段", toast { add.tap(R.id.tv_add) })
        add.tap(R.id.tv_period)
        val periods = add.next(SelectXingchengShiduanActivity::class.java)
        periods.root.row(R.id.rv_list, "14:00~16:00").tap(R.id.cl_main)
        periods.answer(add)
        assertEquals("请选择人数", toast { add.tap(R.id.tv_add) })
        add.tap(R.id.tv_number)
        add.popup(R.id.tv_pop_sure_people_num).let { it.row(R.id.recycler_view_people_num, "2人").tap(); it.tap(R.id.tv_pop_sure_people_num) }
        assertEquals("添加成功", toast { add.tap(R.id.tv_add) })
        assertTrue(add.isFinishing)
        val today = LocalDate.now().toString()
        // The new plan is dated today and must carry the second period, 14:00 to 16:00, and 2
        // people.
        val plan = plans.first { it["day"] == today && it["lineCode"] == "XC02" }
        assertEquals(listOf("14:00", "16:00", 2), listOf(plan["startTime"], plan["endTime"], plan["number"]))
        assertTrue("出发时段:14:00-16:00" in texts(list().row(R.id.recycler_view, "行程日期:$today")))
    }
}
