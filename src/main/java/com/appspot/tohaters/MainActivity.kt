/*
 * Runs the app's main screen: a navigation drawer whose items swap fragments into the content area
 * or launch share and email intents. It drives a Google Fit service by starting it with a
 * request-type extra, and it listens on two local broadcasts. The status broadcast carries
 * failed-connection details, and the data broadcast makes openDBList reread the stored step rows
 * through DBManager. A failed connection that has a resolution goes to startResolutionForResult
 * with REQUEST_OAUTH, and its answer comes back through onActivityResult into fitActivityResult.
 * authInProgress stops fitHandleFailedConnection from starting a resolution while one is pending.
 */
package com.appspot.tohaters

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp

import com.appspot.tohaters.data.StepCountData
import com.appspot.tohaters.fragment.HomeFragment
import com.appspot.tohaters.manager.DBManager
import com.appspot.tohaters.manager.PropertyManager
import com.appspot.tohaters.service.GoogleFitService
import com.appspot.tohaters.ui.calendar.CalendarFragment
import com.appspot.tohaters.ui.gallery.GalleryFragment
import com.appspot.tohaters.ui.you.AboutYouFragment
import com.appspot.tohaters.util.Constants
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.material.navigation.NavigationView

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONObject

@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Set to the DBManager singleton in onCreate; until then it is null, which is why every call
     * goes through ?.
     */
    var dbManager: DBManager? = null

    /**
     * Read once when the activity is constructed, so the three today fields below and the title
     * keep that day even if the activity stays alive past midnight.
     */
    var cal = Calendar.getInstance()
    /**
     * Holds the cursor of the latest openDBList call, which closes it before returning.
     */
    private var cur: Cursor? = null
    private var formatter: SimpleDateFormat? = null
    /**
     * A resolvable failed result whose error code is not 5000, kept so fitActivityResult can start
     * its resolution after the REQUEST_OAUTH result comes back.
     */
    private var mFitResultResolution: ConnectionResult? = null
    /**
     * True from the moment a resolution is started until fitActivityResult sees the REQUEST_OAUTH
     * result.
     */
    private var authInProgress = false
    /**
     * The fragment last put into the content area; the share and send items don't change it.
     */
    private var mFragment: Fragment? = null
    private val todayYear = cal[Calendar.YEAR]
    private val todayMonth = cal[Calendar.MONTH]
    private val todayDate = cal[Calendar.DATE]
    var installDate: Long = 0
    private val timeFormat = "yyyy-MM-dd HH:mm:ss"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The DB is set up before the receivers are registered, so a broadcast arriving early
        // finds dbManager set.
        dbManager = DBManager.getInstance(this)
        formatter = SimpleDateFormat(timeFormat)
        // Both receivers stay registered for the whole activity lifetime, including while it is
        // stopped, and are removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFitStatusReceiver, IntentFilter("fitStatusUpdateIntent"))
        LocalBroadcastManager.getInstance(this).registerReceiver(mFitDataReceiver, IntentFilter("fitHistory"))
        requestFitConnection()

        // Calendar.MONTH counts from 0, hence the + 1; month and day are not zero-padded.
        today_title.text = "$todayYear.${todayMonth + 1}.$todayDate"

        val toggle = ActionBarDrawerToggle(
            this,
            drawer_layout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer_layout.addDrawerListener(toggle)
        // Brings the toolbar icon in line with the drawer's current open or closed state after the
        // listener is attached.
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)

        // The first menu item goes through the same handler as a tap, so the starting fragment
        // comes from its id; an id with no branch of its own falls to the else branch and gets
        // HomeFragment.
        onNavigationItemSelected(nav_view.menu.getItem(0))
        // Checked by hand, because calling the handler directly doesn't check the item.
        nav_view.menu.getItem(0).isChecked = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_home -> { // 홈 클릭
                mFragment = HomeFragment()

            }
            R.id.nav_about_you -> { // 나에 대하여 클릭
                mFragment = AboutYouFragment()

            }
            R.id.nav_gallery -> { // 랭킹 클릭
                mFragment = GalleryFragment()
            }
            R.id.nav_calendar -> {// 캘린더 클릭
                mFragment = CalendarFragment()
            }
            // Shares a store page link built from this app's package name; no fragment is created.
            R.id.nav_share -> { // 앱 공유 클릭
                ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle("Chooser title")
                    .setText("http://play.google.com/store/apps/details?id=$packageName")
                    .startChooser()
            }
            R.id.nav_send -> { //  문의 메일 보내기 클릭
                // Starts the send intent directly, with no chooser and no check that any app can
                // handle it.
                val email = Intent(Intent.ACTION_SEND)
                email.type = "plain/text"
                email.putExtra(Intent.EXTRA_EMAIL, arrayOf("developer@mail.example"))
                email.putExtra(Intent.EXTRA_SUBJECT, "개발자님께 문의드립니다.")
                email.putExtra(Intent.EXTRA_TEXT, "아이디어 보내주셔도 되구요.\n")
                startActivity(email)
            }
            else -> {
                mFragment = HomeFragment()
            }
        }
        // Runs for every item, including share and send, where mFragment still holds the previous
        // fragment.
        mFragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            // Not added to the back stack, so back never returns to an earlier fragment; it closes
            // the drawer or leaves the activity.
            transaction.replace(R.id.content_fragment_layout, it)
            transaction.commit()
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Closes the drawer after every selection, including the call made from onCreate.
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    private fun requestFitConnection() {
        val googleFitIntent = Intent(this, GoogleFitService::class.java)
        // The service picks its work from the request type extra. A connection request is sent on
        // create and after Fit access is granted.
        googleFitIntent.putExtra(GoogleFitService.SERVICE_REQUEST_TYPE, GoogleFitService.TYPE_REQUEST_CONNECTION)

        // The service is started once per request; which job it does depends only on the extra.
        startService(googleFitIntent)
    }

    private fun handleGetStepsButton() {
        val googleFitIntent = Intent(this, GoogleFitService::class.java)
        // A step time data request is sent on every resume.
        googleFitIntent.putExtra(GoogleFitService.SERVICE_REQUEST_TYPE, GoogleFitService.TYPE_GET_STEP_TIME_DATA)

        // Called from onResume, so step data is requested each time the screen comes back.
        startService(googleFitIntent)
    }

    private fun fitHandleConnection() {

    }

    /**
     * Each "fitHistory" broadcast from the service rereads the stored step rows.
     */
    private val mFitDataReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            openDBList()
        }
    }

    /**
     * Picks all rows when the server update time is 0 and the period rows otherwise, then reads
     * step_time and step_count from each row into a new StepCountData and formats step_time with
     * timeFormat.
     */
    fun openDBList() {
        dbManager?.open()
        var json: JSONObject
        val count: Int
        var stepCountData: StepCountData
        if (PropertyManager.getInstance().lastServerDBUpdateTime == 0L) {
            cur = dbManager?.allData
        } else {

            cur = dbManager?.periodStepData

        }

        // A null dbManager or cursor gives a count of 0, so the loop is skipped.
        count = cur?.count ?: 0
        for (i in 0 until count) {
            json = JSONObject()
            stepCountData = StepCountData()

            // Rows are visited by index from 0 to count - 1.
            cur?.moveToPosition(i)

            stepCountData.setstepMills(cur!!.getLong(cur!!.getColumnIndex("step_time")))
            stepCountData.stepCount = cur!!.getInt(cur!!.getColumnIndex("step_count"))

            // formatter is set in onCreate, so the !! holds for calls after that.
            val stepTime = formatter!!.format(cur!!.getLong(cur!!.getColumnIndex("step_time")))
        }
        cur?.close()
    }

    private val mFitStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //IntentFilter 에 설정한 값이면
            //Status 업데이트
            if (intent.hasExtra("fitExtraFailedStatusCode")) {
                val fitStatusCode = intent.getIntExtra("fitExtraFailedStatusCode", 0)
                val fitStatusFailedIntent: PendingIntent? = intent.getParcelableExtra("fitExtraFailedIntent")
                // Rebuilds a ConnectionResult from the broadcast's code and PendingIntent so the
                // resolution can be started from this activity.
                val fitFailedResult = ConnectionResult(fitStatusCode, fitStatusFailedIntent)
                fitHandleFailedConnection(fitFailedResult)
            }
            if (intent.hasExtra("fitFirstConnection")) {
                //Fit Connection 성공
                fitHandleConnection()
            }
        }
    }

    private fun fitHandleFailedConnection(result: ConnectionResult) {
        //Fit 접속 실패
        if (!result.hasResolution()) {
            // Without a resolution the user only gets the Play services error dialog, with request
            // code 0, which fitActivityResult ignores.
            GooglePlayServicesUtil.getErrorDialog(result.errorCode, this, 0).show()
            return
        }
        if (!authInProgress) {
            // Only error code 5000 starts the resolution at once, with REQUEST_OAUTH. Any
            // other resolvable result is stored in mFitResultResolution so fitActivityResult can
            // retry it.
            if (result.errorCode == 5000) {
                try {
                    result.startResolutionForResult(this, Constants.REQUEST_OAUTH)
                    authInProgress = true
                } catch (e: IntentSender.SendIntentException) {
                }
            } else {
                mFitResultResolution = result
            }
        }
    }

    /**
     * Handles request code REQUEST_OAUTH. RESULT_OK reconnects and reloads the step rows. Any other
     * result retries the stored resolution, if there is one, with authInProgress set, so
     * fitHandleFailedConnection starts no second resolution.
     */
    private fun fitActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == Constants.REQUEST_OAUTH) {
            authInProgress = false
            if (resultCode == RESULT_OK) {
                //사용자가 google fit 접근을 허용함.
                requestFitConnection()
                openDBList()
            } else if (mFitResultResolution != null) try {
                authInProgress = true
                mFitResultResolution?.startResolutionForResult(this, Constants.REQUEST_OAUTH)
            } catch (e: IntentSender.SendIntentException) {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on; fitActivityResult acts only on REQUEST_OAUTH.
        fitActivityResult(requestCode, resultCode)
    }

    fun eatBlueberryClick() {
        // Must only be called while a HomeFragment is shown; with any other fragment, or none, the
        // cast throws.
        val homeFragment = mFragment as HomeFragment
        homeFragment.eatBlueberryClick()
    }

    fun eatBananaClick() {
        // Same rule as eatBlueberryClick: mFragment has to be a HomeFragment.
        val homeFragment = mFragment as HomeFragment
        homeFragment.eatBananaClick()
    }

    fun popUpDismiss() {
        // Same rule as eatBlueberryClick: mFragment has to be a HomeFragment.
        val homeFragment = mFragment as HomeFragment
        homeFragment.popUpDismiss()
    }

    override fun onDestroy() {
        // Matches the two registrations in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFitDataReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFitStatusReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        handleGetStepsButton()
        // Reads whatever is stored now; startService returns at once, so fresh data arrives later
        // through the fitHistory broadcast and a second openDBList.
        openDBList()
    }

}
