/*
 * Walks the driver's wallet, income, deductions, withdrawal, bank card and bill screens against
 * one seeded driver whose server record is read live through me. Each test either starts from the
 * mine screen or opens a screen directly. It follows clicks with next, which builds whatever
 * activity the click started from its intent, and waits on visible text with sees and row.
 * Assertions then compare toasts and texts with the balance, cards, charges and statuses the
 * server stored. The before hook re-signs in and resets the withdrawal password.
 */
package com.gartazo.driver

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartazo.driver.ui.card.AddCardActivity
import com.gartazo.driver.ui.card.CardListActivity
import com.gartazo.driver.ui.mine.MineActivity
import com.gartazo.driver.ui.mine.money_bag.ApplyMoneyActivity
import com.gartazo.driver.ui.mine.money_bag.BillActivity
import com.gartazo.driver.utils.Cache.CacheKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.util.concurrent.TimeUnit

/**
 * row scans only the RecyclerView's attached children, and the h2000dp screen height keeps more
 * rows laid out at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class WalletJobsTest : ServerTest() {
    private val server get() = TestServer.server
    private val me get() = server.driverByPhone("13800000013")
    /**
     * The stored balance is read as Number and converted, so any numeric type the server keeps
     * still compares as a Double.
     */
    private val balance get() = (me["balance"] as Number).toDouble()

    @Before
    fun start() {
        TestServer.login("13800000013")
        // Reset before every test because one test changes the withdrawal password and others type
        // the seeded one.
        me["withdrawPassword"] = "135790"
    }

    private fun <T : Activity> open(c: Class<T>): T = Robolectric.buildActivity(c).setup().get()

    /** The screen the last click started, built and shown. */
    private fun next(from: Activity): Activity {
        // Class.forName on the started component lets one helper build any screen. Passing the
        // intent gives that screen its extras.
        val intent = TestServer.started(from)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /**
     * Builds a predicate over every text inside v, waits for it, and then evaluates it once more
     * so the result reflects the state after the wait. Matching is by substring.
     */
    private fun sees(v: View, text: String) = { TestServer.texts(v).any { it.contains(text) } }.let { TestServer.await(it); it() }

    private fun Activity.sees(text: String) = sees(window.decorView, text)

    /** The row of a list (in the screen or a popup) that shows this text. */
    private fun row(root: View, text: String, list: Int = R.id.recycler_view): View {
        val rv = root.findViewById<RecyclerView>(list)
        // A row matches only when one of its own texts equals the given text exactly.
        val hit = { (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { TestServer.texts(it).contains(text) } }
        TestServer.await({ hit() != null })
        return hit()!!
    }

    private fun Activity.row(text: String) = row(window.decorView, text)

    /** The shown popup window holding this view. */
    private fun popup(a: Activity, id: Int): View =
        Shadow.extract<ShadowWindowManagerImpl>(a.windowManager).views.last { it.findViewById<View>(id) != null }

    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    private fun View.click(id: Int) {
        // Idles one second of app time first, so pending work from the previous step has run
        // before the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        findViewById<View>(id).performClick()
    }

    private fun Activity.click(id: Int) = window.decorView.click(id)

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** The "mine" screen, where the wallet and account-safety entries are; its profile reply fills the cache. */
    private fun mine(): Activity = open(MineActivity::class.java).also { TestServer.await({ CacheKey.userInfo.phone == "13800000013" }) }

    /**
     * Clicks the view and returns the screen that the click started.
     */
    private fun Activity.go(id: Int) = click(id).let { next(this) }

    private fun wallet() = mine().go(R.id.ll_mine_money)

    /**
     * The cast is unchecked over the driver's live card list, so changes the app makes through the
     * server show up here.
     */
    private fun cards() = (me["bankCards"] as List<Map<String, Any>>)

    private fun bill(id: Int) = (me["serviceCharges"] as List<Map<String, Any>>).first { it["id"] == id }

    @Test
    fun walletShowsTheBalanceAndTheIncomeDetails() {
        val wallet = wallet()
        // The expected text is the server balance formatted with two decimals after the currency
        // sign.
        assertTrue(wallet.sees("¥" + String.format("%.2f", balance)))
        val income = wallet.go(R.id.tv_income_detail)
        assertTrue(income.sees("历史总收益：¥1500.00｜历史现金收款：¥120.50"))
        assertTrue(income.sees("备注:" + (me["balanceChanges"] as List<Map<String, Any>>)[0]["content"]))
    }

    @Test
    fun deductionsListThePenalties() {
        val list = wallet().go(R.id.tv_del_money)
        assertTrue(list.sees("迟到扣款"))
        assertTrue(list.sees("¥15.00"))
    }

    private fun ApplyMoneyActivity.pickFirstCard() {
        click(R.id.tv_select_card)
        // The card row is searched inside the popup's own list, not the screen's.
        row(popup(this, R.id.recycler_view_card), "6222020000000000000", R.id.recycler_view_card).performClick()
    }

    @Test
    fun withdrawsPartOfTheBalanceToACardAndSeesItInTheRecords() {
        val before = balance
        val income = wallet().go(R.id.tv_income_detail)
        val apply = income.go(R.id.tv_tixian) as ApplyMoneyActivity
        assertTrue(apply.sees("可提现余额"))
        apply.pickFirstCard()
        assertEquals("工商银行", apply.findViewById<TextView>(R.id.tv_select_card).text.toString())
        apply.click(R.id.tv_select_way)
        TestServer.await({ ShadowAlertDialog.getLatestAlertDialog() != null })
        // The test picks item 1 of the payout-method dialog by position; the item's label is not
        // checked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        apply.type(R.id.et_money, "120.5")
        apply.click(R.id.tv_commit)
        assertTrue(sees(dialog(), "您将提取金额为120.5元!"))
        assertEquals("提现申请已提交", TestServer.toastAfter { dialog().click(R.id.tv_sure_base) })
        assertTrue(apply.isFinishing)
        // The server deducts the amount on submit, so the balance is exactly 120.5 below the value
        // read before.
        assertEquals(before - 120.5, balance, 0.001)
        val records = income.go(R.id.tv_right_commit)
        assertTrue(records.sees("¥120.5"))
        assertTrue(records.sees("审核中"))
    }

    @Test
    fun withdrawStopsAtTheFirstMissingChoice() {
        val before = balance
        val apply = open(ApplyMoneyActivity::class.java)
        assertTrue(apply.sees("可提现余额"))
        // Submitting stops at the first missing choice. The checks come in order: card, then an
        // empty amount or a lone dot, an amount over the balance, the payout method, and finally
        // an unsupported method. The balance stays unchanged throughout.
        assertEquals("请选择银行卡", TestServer.toastAfter { apply.click(R.id.tv_commit) })
        apply.pickFirstCard()
        assertEquals("请输入提现金额", TestServer.toastAfter { apply.click(R.id.tv_commit) })
        apply.type(R.id.et_money, ".")
        assertEquals("请输入提现金额", TestServer.toastAfter { apply.click(R.id.tv_commit) })
        apply.type(R.id.et_money, "99999")
        assertEquals("提现金额不能超过最大余额", TestServer.toastAfter { apply.click(R.id.tv_commit) })
        apply.type(R.id.et_money, "10")
        assertEquals("请选择到账方式", TestServer.toastAfter { apply.click(R.id.tv_commit) })
        apply.findViewById<RadioButton>(R.id.rb_wx).isChecked = true
        assertEquals("暂不支持微信提现！", TestServer.toastAfter { apply.click(R.id.tv_commit) })
        assertEquals(before, balance, 0.0)

        // Signs in as another seeded driver with no cards, so tv_select_card only toasts instead
        // of opening the card popup.
        TestServer.login("13800000001")
        val noCards = open(ApplyMoneyActivity::class.java)
        assertEquals("暂未绑定银行卡，请前往绑定银行卡", TestServer.toastAfter { noCards.click(R.id.tv_select_card) })
    }

    @Test
    fun setsTheWithdrawalPasswordThenAddsACardBehindIt() {
        val safe = mine().go(R.id.rl_acount_safe)
        val pwd = safe.go(R.id.tv_money_pwd)
        pwd.type(R.id.et_pwd, "246810")
        pwd.type(R.id.et_pwd_again, "246810")
        assertEquals("设置成功", TestServer.toastAfter { pwd.click(R.id.tv_commit) })
        assertEquals("246810", me["withdrawPassword"])

        val list = safe.go(R.id.tv_card_setting)
        val verify = list.go(R.id.tv_Right)
        // Typing the full password is enough for the verify screen to start the add-card screen,
        // which next then builds.
        verify.type(R.id.et_pwd, "246810")
        val add = next(verify)
        add.type(R.id.et_card_name, "王师傅")
        add.type(R.id.et_card_num, "6217000000000000004")
        add.click(R.id.tv_card_site)
        // The chosen bank option is what the server stores as the card's bank, checked after the
        // add succeeds.
        popup(add, R.id.tv_car_info_js).click(R.id.tv_car_info_js)
        add.type(R.id.et_card_bank_name, "成都天府支行")
        assertEquals("成功", TestServer.toastAfter { add.click(R.id.tv_add_card) })
        assertTrue(cards().any { it["code"] == "6217000000000000004" && it["bank"] == "建设银行" })
    }

    @Test
    fun addCardChecksEachFieldInOrder() {
        val count = cards().size
        val add = open(AddCardActivity::class.java)
        assertEquals("请输入姓名", TestServer.toastAfter { add.click(R.id.tv_add_card) })
        add.type(R.id.et_card_name, "王师傅")
        assertEquals("请输入银行卡号码", TestServer.toastAfter { add.click(R.id.tv_add_card) })
        add.type(R.id.et_card_num, "6217000000000000005")
        // The app refuses the first card number and accepts the second. The form then goes on to
        // check the bank choice and the branch name, and no card is added along the way.
        assertEquals("银行卡号码错误", TestServer.toastAfter { add.click(R.id.tv_add_card) })
        add.type(R.id.et_card_num, "6217000000000000004")
        assertEquals("请选择银行卡", TestServer.toastAfter { add.click(R.id.tv_add_card) })
        add.click(R.id.tv_card_site)
        popup(add, R.id.tv_car_info).click(R.id.tv_car_info)
        assertEquals("请填写开户行名称", TestServer.toastAfter { add.click(R.id.tv_add_card) })
        assertEquals(count, cards().size)
    }

    @Test
    fun cardListEditsACardBehindThePasswordAndDeletesIt() {
        val list = open(CardListActivity::class.java)
        list.row("6214830000000000007").click(R.id.btn_change)
        val wrong = next(list)
        // Six wrong digits trigger the check with no button press. The screen toasts and finishes.
        assertEquals("提现密码错误", TestServer.toastAfter { wrong.type(R.id.et_pwd, "000000") })
        assertTrue(wrong.isFinishing)

        list.row("6214830000000000007").click(R.id.btn_change)
        val verify = next(list)
        verify.type(R.id.et_pwd, "13")
        // setText replaces the field, so it holds one digit here. A partial entry starts no check
        // and leaves tv_two empty.
        verify.type(R.id.et_pwd, "1")
        assertEquals("", verify.findViewById<TextView>(R.id.tv_two).text.toString())
        verify.type(R.id.et_pwd, "135790")
        val edit = next(verify)
        assertEquals("成都天府支行", edit.findViewById<EditText>(R.id.et_card_bank_name).text.toString())
        edit.type(R.id.et_card_bank_name, "成都春熙支行")
        assertEquals("成功", TestServer.toastAfter { edit.click(R.id.tv_add_card) })
        // Card 1302 is the row edited and deleted here, so its bankName and presence are read from
        // the server by id.
        assertEquals("成都春熙支行", cards().first { it["id"] == 1302 }["bankName"])

        list.row("6214830000000000007").click(R.id.btn_delete)
        assertTrue(sees(dialog(), "是否删除此银行卡"))
        assertEquals("删除成功", TestServer.toastAfter { dialog().click(R.id.tv_sure_base) })
        assertFalse(cards().any { it["id"] == 1302 })
    }

    /**
     * Clicks the bill row showing money, checks the given payment radio in the dialog and returns
     * the toast shown after paying.
     */
    private fun payBill(bills: Activity, money: String, way: Int): String? {
        bills.row(money).performClick()
        dialog().findViewById<RadioButton>(way).isChecked = true
        return TestServer.toastAfter { dialog().click(R.id.tv_pay) }
    }

    @Test
    fun aBillIsPaidFromTheBalance() {
        val before = balance
        val bills = wallet().go(R.id.tv_bill)
        assertEquals("支付成功", payBill(bills, "30.00", R.id.rb_balance))
        // payStatus "2" marks the bill paid, and the balance drops by the 30.00 charge.
        assertEquals("2", bill(1311)["payStatus"])
        assertEquals(before - 30, balance, 0.001)
        assertTrue(bills.sees("余额扣款"))
    }

    @Test
    fun weChatLeavesTheBillUnpaidOfflineAwaitsAuditAndAnnualIsOfflineOnly() {
        val bills = open(BillActivity::class.java)
        // With the dialog's default choice, paying starts another screen, and building that screen
        // yields the failure toast. The bill stays at payStatus "1".
        assertEquals("支付失败", TestServer.toastAfter {
            bills.row("20.00").performClick()
            dialog().click(R.id.tv_pay)
            next(bills)
        })
        assertEquals("1", bill(1312)["payStatus"])
        assertEquals("支付成功", payBill(bills, "20.00", R.id.rb_offline))
        // Offline payment reports success but only sets auditStatus "1", and the list then shows
        // the bill as awaiting audit.
        assertEquals("1", bill(1312)["auditStatus"])
        assertTrue(bills.sees("待审核"))

        // The 360.00 bill hides the WeChat and balance choices and has offline payment checked by
        // default.
        bills.row("360.00").performClick()
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.rb_wx).visibility)
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.rb_balance).visibility)
        assertTrue(dialog().findViewById<RadioButton>(R.id.rb_offline).isChecked)
    }
}
