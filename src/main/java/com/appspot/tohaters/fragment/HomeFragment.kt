/*
 * Shows today's step total, remaining steps, calories and distance on a home screen, and picks an
 * image, video and caption for a character from the step count, the hour and a random number. init
 * reads today's step rows from DBManager, sums them, stores the sum in PropertyManager and redraws
 * the scene. It runs from onResume, from swipe-to-refresh, from a local broadcast carrying
 * stepsToday and after each one-shot video ends. The eat, shower, camera and diary buttons share
 * the flags isCoCoGone, isEating and hasTakeShower, and init clears the last two. A Google Fit
 * path starts GoogleFitService, receives connection failures by local broadcast, runs the OAuth
 * resolution and, once it succeeds, asks the service to connect.
 */
package com.appspot.tohaters.fragment

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.appspot.tohaters.R
import com.appspot.tohaters.manager.CalendarManager
import com.appspot.tohaters.manager.DBManager
import com.appspot.tohaters.manager.PropertyManager
import com.appspot.tohaters.service.GoogleFitService
import com.appspot.tohaters.util.Constants
import com.appspot.tohaters.util.RPResultListener
import com.appspot.tohaters.util.RunPermissionUtil
import com.appspot.tohaters.view.FoodFragmentDialog
import com.appspot.tohaters.view.LetterFragmentDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil

import github.nisrulz.screenshott.ScreenShott

import java.io.File
import java.util.Calendar
import java.util.Random

class HomeFragment : Fragment() {
    /**
     * The three date fields below read this calendar once, when the fragment is constructed, so
     * the date shown is the construction day and does not move if cal is reassigned later.
     */
    var cal = Calendar.getInstance()
    private val todayYear = cal.get(Calendar.YEAR)
    /**
     * Calendar.MONTH is zero-based, so onCreateView adds 1 when it prints the date; March is
     * stored as 2 and shown as 3.
     */
    private val todayMonth = cal.get(Calendar.MONTH)
    private val todayDate = cal.get(Calendar.DATE)

    /**
     * The camera button passes this to requestPermissions with request code 100, and
     * onRequestPermissionsResult acts only on that code.
     */
    private val requestWritePermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * True while an OAuth resolution started here is pending; fitHandleFailedConnection starts no
     * other one while it is set, and fitActivityResult clears it when the REQUEST_OAUTH result
     * comes back.
     */
    private var authInProgress: Boolean = false
    /**
     * Holds a failed result whose error code is not 5000, so fitActivityResult can start its
     * resolution if the user returns without RESULT_OK.
     */
    private var mFitResultResolution: ConnectionResult? = null

    /**
     * The buttons set these flags to true so a second tap is refused; only init and popUpDismiss
     * set them back to false.
     */
    private var hasTakeShower: Boolean = false
    private var isEating: Boolean = false
    /**
     * Assigned only in onResume. While true, eat and shower are refused and init shows the gone
     * scene instead of any video.
     */
    private var isCoCoGone: Boolean = false

    private lateinit var todayCountText: TextView
    private lateinit var leftStepCount: TextView
    private lateinit var todayText: TextView
    private lateinit var countModeChange: LinearLayout
    private lateinit var basicPedoCount: LinearLayout
    private lateinit var goalPedoCount: LinearLayout
    private lateinit var mainFragmentActionbar: LinearLayout
    private var buttonsBackground: FrameLayout? = null
    private lateinit var cocoRoom: FrameLayout
    private lateinit var kcalId: TextView
    private lateinit var kmId: TextView
    private var eatBtn: ImageView? = null
    private var showerBtn: ImageView? = null
    private var cameraBtn: ImageView? = null
    private var diaryBtn: ImageView? = null
    private var levelText: TextView? = null
    private var emptyView: ImageView? = null
    private var animationView: VideoView? = null
    private var slowlyDisappear: Animation? = null
    private var contentText: TextView? = null
    private var bitmapView: Bitmap? = null
    /**
     * Holds the cursor from the latest init query; init closes it before returning.
     */
    private var cur: Cursor? = null
    var dbManager: DBManager? = null
    private var mAdView: AdView? = null

    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * onCreateView swaps both thresholds for dev values in dev mode. goalStep decides the goal
     * scene, the remaining count and the diary; middleStep separates the middle scene from the low
     * one and picks the fat variants of the food videos.
     */
    private var goalStep = Constants.GOAL_STEP
    private var middleStep = Constants.MIDDLE_STEP
    /**
     * Read once at construction and used only by init's distance formula.
     */
    private val userStature = PropertyManager.getInstance().getUserStature()

    /**
     * Listens on fitStatusUpdateIntent. A failure carries a status code and a PendingIntent, which
     * are rebuilt into a ConnectionResult so fitHandleFailedConnection can start or store its
     * resolution. If the code extra is absent its value falls back to 0. Both extras are checked
     * independently, so one intent can trigger both handlers.
     */
    private val mFitStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("fitExtraFailedStatusCode")) {
                val statusCode = intent.getIntExtra("fitExtraFailedStatusCode", 0)
                val pendingIntent = intent.getParcelableExtra<PendingIntent>("fitExtraFailedIntent")
                val fitFailedResult = ConnectionResult(statusCode, pendingIntent)
                fitHandleFailedConnection(fitFailedResult)
            }
            if (intent.hasExtra("fitFirstConnection")) {
                fitHandleConnection()
            }
        }
    }

    private fun fitHandleConnection() {
    }

    /**
     * Listens on fitHistory. Any intent with a stepsToday extra reruns init, which rereads the
     * database; the extra's value itself is not read.
     */
    private val mFitDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("stepsToday")) {
                init()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation, because it needs only the activity and not the views.
        handleGetStepsButton()

        val view = inflater.inflate(R.layout.daily_main_layout, container, false)
        // Both receivers are registered here and unregistered in onDestroyView, so broadcasts
        // reach init only while this view exists.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(mFitStatusReceiver, IntentFilter("fitStatusUpdateIntent"))
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(mFitDataReceiver, IntentFilter("fitHistory"))
        todayCountText = view.findViewById(R.id.today_count)
        leftStepCount = view.findViewById(R.id.daily_steps)
        todayText = view.findViewById(R.id.today)
        todayText.text = this.todayYear.toString() + "." + (this.todayMonth + 1) + "." + this.todayDate
        countModeChange = view.findViewById(R.id.set_count_mode_change)
        basicPedoCount = view.findViewById(R.id.basic_pedo_count)
        goalPedoCount = view.findViewById(R.id.goal_pedo_count)
        mainFragmentActionbar = view.findViewById(R.id.main_fragment_action_bar)
        buttonsBackground = view.findViewById(R.id.buttons_background)
        cocoRoom = view.findViewById(R.id.coco_room)
        kcalId = view.findViewById(R.id.kcal_id)
        kmId = view.findViewById(R.id.km_id)
        // init calls dbManager with !!, so this must be set before the first init; onResume comes
        // after onCreateView.
        dbManager = DBManager.getInstance(this.activity)
        animationView = view.findViewById(R.id.animationView)
        mAdView = view.findViewById(R.id.adView)
        emptyView = view.findViewById(R.id.empty_image)
        eatBtn = view.findViewById(R.id.eat_btn)
        showerBtn = view.findViewById(R.id.shower_btn)
        cameraBtn = view.findViewById(R.id.camera_btn)
        diaryBtn = view.findViewById(R.id.diary_btn)
        contentText = view.findViewById(R.id.content_text)
        levelText = view.findViewById(R.id.level_text)
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout)
        slowlyDisappear = AnimationUtils.loadAnimation(activity, R.anim.slowly_fadeout)
        // The permission is checked only once, here. The camera listener captures this value, so a
        // grant given later does not change its branch for this view.
        val hasWritePermission = RunPermissionUtil.checkPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A refresh asks the service for new data and redraws at once from the database. The
        // spinner is cleared right away, without waiting for the service.
        mSwipeRefreshLayout?.setOnRefreshListener {
            handleGetStepsButton()
            init()
            mSwipeRefreshLayout?.isRefreshing = false
        }
        // Dev thresholds are applied before any init runs on this view.
        if (PropertyManager.getInstance().getDevMode()) {
            goalStep = Constants.GOAL_STEP_DEV
            middleStep = Constants.MIDDLE_STEP_DEV
        }

        MobileAds.initialize(activity!!, getString(R.string.admob_app_id))
        val adRequest = AdRequest.Builder().build()
        mAdView?.loadAd(adRequest)

        // eat
        eatBtn?.setOnClickListener(object : View.OnClickListener {
            // The checks run in order: the gone state, then the 8 to 21 hour window together with
            // isEating. At hour 22 with isEating false the sleep toast is shown; at hour 10 while
            // eating the not-finished toast is shown. The dialog opens only when all checks pass,
            // and isEating stays true until init or popUpDismiss clears it.
            override fun onClick(view: View?) {
                if (isCoCoGone) {
                    Toast.makeText(context, "무무가 없어 밥을 줄 수 없습니다.", Toast.LENGTH_SHORT).show()
                } else {
                    val nowHour = CalendarManager.getInstance().getNowHour()
                    if (8 <= nowHour && 21 >= nowHour && !isEating) {
                        isEating = true
                        val foodDialog = FoodFragmentDialog()
                        activity?.supportFragmentManager?.let { foodDialog.show(it, "tag") }
                    } else {
                        if (isEating) {
                            Toast.makeText(context, "무무 식사가 끝나지 않았습니다.", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, "무무가 자는 중에는 밥을 줄 수 없습니다.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })

        showerBtn?.setOnClickListener(object : View.OnClickListener {
            // Uses the same checks as eat, with hasTakeShower as the flag. On success takeAShower
            // plays the shower video once. When that video ends, startV's completion listener runs
            // init, which clears the flag.
            override fun onClick(view: View?) {
                if (isCoCoGone) {
                    Toast.makeText(context, "무무가 없어 목욕을 시킬 수 없습니다.", Toast.LENGTH_SHORT).show()
                } else {
                    val nowHour = CalendarManager.getInstance().getNowHour()
                    if (8 <= nowHour && 21 >= nowHour && !hasTakeShower) {
                        hasTakeShower = true
                        takeAShower()
                        emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_bath))
                        Toast.makeText(context, "목욕을 해줍니다.", Toast.LENGTH_SHORT).show()
                    } else {
                        if (hasTakeShower) {
                            Toast.makeText(context, "무무가 이미 목욕 중입니다.", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, "무무가 자는 중에는 목욕을 할 수 없습니다.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })

        cameraBtn?.setOnClickListener(object : View.OnClickListener {
            // The screenshot covers emptyView only, not the video. The toast is shown in both
            // branches, even when the image was not saved or a permission request was made.
            override fun onClick(view: View?) {
                bitmapView = ScreenShott.getInstance().takeScreenShotOfView(emptyView)
                if (hasWritePermission) {
                    val imageFile = saveScreenshot(bitmapView!!)
                    if (imageFile != null) {
                        // The media-scanner broadcast with the saved file's Uri lets gallery apps
                        // index the image; it is skipped when saveScreenshot returned null.
                        activity?.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(imageFile)))
                    }
                } else {
                    requestPermissions(requestWritePermission, 100)
                }
                Toast.makeText(context, "무무가 촬영되었습니다.", Toast.LENGTH_SHORT).show()
            }
        })

        diaryBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Opens when the count stored by the last init reached goalStep, or when the
                // success count is 0 and the fail count is exactly 1. For example, with goal
                // 10000, stored 9500, success 0 and fail 2, the toast is shown instead.
                if (PropertyManager.getInstance().getRealStepCount() >= goalStep || (PropertyManager.getInstance().getSuccessCount() == 0 && PropertyManager.getInstance().getFailCount() == 1)) {
                    val letterDialog = LetterFragmentDialog()

                    activity?.supportFragmentManager?.let { letterDialog.show(it, "tag") }
                } else {
                    Toast.makeText(context, "무무가 작성한 일기가 없습니다.", Toast.LENGTH_SHORT).show()
                }
            }
        })

        if (buttonsBackground != null) {
            // Falls back to Color.BLUE when there is no activity to resolve the colour from.
            buttonsBackground?.setBackgroundColor(activity?.getResources()?.getColor(R.color.coco_back_color) ?: Color.BLUE)
        }

        if (levelText != null) {
            // The level is the success count plus the success rate divided by 100. With integer
            // values, 3 and 250 give 3 + 2 = Lv. 5.
            levelText?.setText("Lv. " + (PropertyManager.getInstance().getSuccessCount() + PropertyManager.getInstance().getSuccessRate() / 100))
        }

        return view
    }

    override fun onDestroyView() {
        // Mirrors the registration in onCreateView.
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(mFitStatusReceiver)
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(mFitDataReceiver)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // For example, a rate of 5 with 11 failures marks the character gone, while a rate of 5
        // with 10 failures does not. This is computed before init so init chooses the right scene.
        isCoCoGone = PropertyManager.getInstance().getSuccessRate() < 7 && PropertyManager.getInstance().getFailCount() > 10
        init()
    }

    /**
     * Returns the saved file, or null after any exception. Callers treat null as not saved.
     */
    private fun saveScreenshot(bitmap: Bitmap): File? {
        try {
            return ScreenShott.getInstance().saveScreenshotToPicturesFolder(context, bitmap, "my_screenshot")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null

    }

    /**
     * Resets the button flags, totals today's rows from the database, shows the step, remaining,
     * calorie and distance figures, then picks one of four scenes: gone, goal, middle or low (all
     * inside the 8 to 21 window), or sleep (outside it).
     */
    private fun init() {
        // Clearing the flags here lets eat and shower work again after each redraw, including the
        // redraw after a one-shot video ends.
        hasTakeShower = false
        isEating = false

        val todayStepCount: Int
        var totalStepCount = 0

        // The database is opened before the query.
        dbManager!!.open()

        val cursor: Cursor? = dbManager!!.getDailyPeriodStepData(CalendarManager.getInstance().getNowTime())
        this.cur = cursor
        // The row count drives the loop; a null cursor gives 0 rows and a total of 0.
        todayStepCount = cursor?.count ?: 0
        for (i in 0 until todayStepCount) {
            cur?.moveToPosition(i)
            // Sums step_count over every row; rows of 1200, 800 and 3000 give 5000.
            totalStepCount += cur!!.getInt(cur!!.getColumnIndex("step_count"))
        }
        // The diary button and the food methods read this stored total.
        PropertyManager.getInstance().setRealStepCount(totalStepCount)
        todayCountText.text = "" + totalStepCount

        // The remaining count is clamped at 0: with goal 10000, a total of 12000 shows 0 and a
        // total of 4000 shows 6000.
        if (goalStep - totalStepCount < 0) {
            leftStepCount.text = "0"
        } else {
            leftStepCount.text = "" + (goalStep - totalStepCount)
        }

        // Uses 0.05 per step and truncates with toInt: 3333 steps give 166.65, shown as 166.
        val totalCal: Double = (totalStepCount * 0.05)

        kcalId.setText((totalCal.toInt()).toString())

        // With stature 170 and 10000 steps: 1700000 × 0.415 = 705500, × 0.001 = 705.5, × 0.01 =
        // 7.055, formatted as 7.06. String.format uses the default locale, so the decimal
        // separator can be a comma.
        val totalKm = (userStature * totalStepCount) * 0.415 * 0.001 * 0.01
        val todayKm = String.format("%.2f", totalKm)
        kmId.setText(todayKm)

        // Yields 0, 1 or 2; each band below maps these values to its own variants.
        val nextInt = Random().nextInt(3)

        // 무무 가출
        if (isCoCoGone) {
            // The gone scene hides the video, shows a still image and starts no playback.
            emptyView?.visibility = View.VISIBLE
            animationView?.visibility = View.GONE
            emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_base))
            contentText?.setText("님이 너무 걷지 않아 무무가 가출했습니다.. 되찾아 오세요..")
        } else {
            // Uses the same inclusive 8 to 21 window as the buttons; any other hour shows the
            // sleep scene.
            if (CalendarManager.getInstance().getNowHour() >= 8 && CalendarManager.getInstance().getNowHour() <= 21) {
                animationView?.visibility = View.VISIBLE
                if (totalStepCount >= goalStep) { // walk_hi
                    val autoChecked = PropertyManager.getInstance().getAutoChecked()
                    if (autoChecked) {
                        // Values 0 and 1 pick the Christmas scene (two chances in three) and 2
                        // picks the normal goal scene. Without autoChecked the normal goal scene
                        // is always shown.
                        if (nextInt <= 1) {
                            buttonsBackground?.setBackgroundColor(activity?.getResources()?.getColor(R.color.dark_night) ?: Color.BLACK)
                            emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_merrychristmas))
                            val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_christmas}")
                            animationView?.setVideoURI(uri)
                            contentText?.setText("축하합니다~! 크리스마스 모드를 얻으셨군요!")
                        } else {
                            buttonsBackground?.setBackgroundColor(activity?.getResources()?.getColor(R.color.coco_back_color) ?: Color.BLUE)
                            emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_walk_middle))
                            val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_goal_walk}")
                            animationView?.setVideoURI(uri)
                            contentText?.text = "축하합니다~! 건강한 무무도 기분이 좋대요!"
                        }
                    } else {
                        buttonsBackground?.setBackgroundColor(activity?.getResources()?.getColor(R.color.coco_back_color) ?: Color.BLUE)
                        emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_walk_middle))
                        val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_goal_walk}")
                        animationView?.setVideoURI(uri)
                        contentText?.text = "축하합니다~! 건강한 무무도 기분이 좋대요!"
                    }
                    // Only the goal scene shows the goal counter box; the other bands show the
                    // basic one.
                    basicPedoCount.visibility = View.GONE
                    goalPedoCount.visibility = View.VISIBLE// 목표걸음수를 달성한 경우에만 나오게 한다.
                } else if (totalStepCount < goalStep && totalStepCount >= middleStep) { // walk_middle
                    if (nextInt == 0) { // coffee
                        emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco3_coffee))
                        val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_coffee}")
                        animationView?.setVideoURI(uri)
                        contentText?.text = "무무는 커피한잔 마시며 산책중"
                    } else if (nextInt == 1) {// walk
                        emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_walk))
                        val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_walk}")
                        contentText?.text = "오늘도 화이팅!"
                        animationView?.setVideoURI(uri)
                    } else {// health
                        emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_health))
                        val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_health}")
                        animationView?.setVideoURI(uri)
                        contentText?.text = "무무는 운동중! 같이 열심히 운동합시다!"
                    }
                    basicPedoCount.visibility = View.VISIBLE
                    goalPedoCount.visibility = View.GONE
                } else {
                    // Below middleStep, 0 picks the fat scene, and 1 or 2 pick fat_hi.
                    if (nextInt == 0) { // fat
                        emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_fat))
                        val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_fat}")
                        animationView?.setVideoURI(uri)
                        contentText?.text = "통통 무무도 귀엽지만 열심히 걸어서 날씬한 무무를 만나봐요~!"
                    } else { // fat_hi
                        emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_fat_hi))
                        val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_fat_hi}")
                        animationView?.setVideoURI(uri)
                        contentText?.text = "오늘도 화이팅!"
                    }
                    basicPedoCount.visibility = View.VISIBLE
                    goalPedoCount.visibility = View.GONE
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    animationView?.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
                // Every awake scene plays in a muted loop.
                startVLoop()
            } else { // 자는 시간
                // The sleep scene shows a still image and a grey background and starts no video.
                emptyView?.visibility = View.VISIBLE
                animationView?.visibility = View.GONE
                emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_sleep))
                // At hour 3 this replaces the sleep image set just above.
                if (CalendarManager.getInstance().getNowHour() == 3)
                    emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_black))

                buttonsBackground?.setBackgroundColor(activity?.getResources()?.getColor(R.color.exo_gray) ?: Color.GRAY)
                contentText?.text = "무무는 자는 중.. 오늘도 수고 많았어요 굿나잇!"
            }
        }
        // Closes the cursor from this run's query.
        cur?.close()
    }

    /**
     * With no resolution, a Play services error dialog is shown with request code 0, which
     * fitActivityResult does not act on.
     */
    private fun fitHandleFailedConnection(result: ConnectionResult) {
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.errorCode, getActivity(), 0).show()
            return
        }

        // While a resolution is pending, further failures are ignored and not stored.
        if (!authInProgress) {
            if (result.errorCode == 5000) {
                try {
                    // REQUEST_OAUTH is the request code fitActivityResult matches. Errors other
                    // than 5000 are only stored, for a retry after a failed result.
                    result.startResolutionForResult(getActivity(), Constants.REQUEST_OAUTH)
                    // Set only after the launch succeeds; a SendIntentException leaves it false,
                    // so a later failure can try again.
                    authInProgress = true
                } catch (e: IntentSender.SendIntentException) {
                }

            } else {
                mFitResultResolution = result
            }
        }
    }

    /**
     * One-shot playback: muted, not looping, white until prepared and then transparent. When the
     * clip completes, init redraws the step-based scene and clears the button flags.
     */
    private fun startV() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            animationView?.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        animationView?.setBackgroundColor(Color.WHITE)
        animationView?.start()
        animationView?.setDrawingCacheEnabled(true)
        animationView?.setOnPreparedListener { mp ->
            mp.isLooping = false
            mp.setVolume(0f, 0f)
            animationView?.setBackgroundColor(Color.TRANSPARENT)
        }
        animationView?.setOnCompletionListener {
            // Redraws only if the player has stopped.
            if (!it.isPlaying) {
                init()
            }
        }
    }

    /**
     * Looping, muted playback for the scenes init chooses.
     */
    private fun startVLoop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            animationView?.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        animationView?.setBackgroundColor(Color.WHITE)
        animationView?.start()
        animationView?.setDrawingCacheEnabled(true)
        animationView?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                mp.isLooping = true
                mp.setVolume(0f, 0f)
                animationView?.setBackgroundColor(Color.TRANSPARENT)
            }
        })
    }

    /**
     * Plays the shower clip once through startV; the normal scene returns when the clip ends.
     */
    private fun takeAShower() {
        animationView?.visibility = View.VISIBLE
        val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_shower}")
        animationView?.setVideoURI(uri)
        contentText?.text = "즐거운 목욕시간~~"
        startV()
    }

    /**
     * Shows a blueberry scene and plays it once. The fat variant is used when the step count
     * stored by the last init is below middleStep; with middleStep 5000 and a stored 4000, the fat
     * clip plays.
     */
    fun eatBlueberryClick() {
        buttonsBackground?.setBackgroundColor(activity?.getResources()?.getColor(R.color.coco_back_color) ?: Color.BLUE)

        animationView?.visibility = View.VISIBLE
        if (PropertyManager.getInstance().getRealStepCount() < middleStep) {
            emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_fat_blue))
            val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_fat_blueberry}")
            animationView?.setVideoURI(uri)
        } else {
            emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_blue))
            val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_blueberry}")
            animationView?.setVideoURI(uri)
        }
        contentText?.text = "무무가 블루베리를 맛있게 먹습니다."
        startV()
    }

    /**
     * Same as eatBlueberryClick, with the banana clips.
     */
    fun eatBananaClick() {
        buttonsBackground?.setBackgroundColor(activity?.getResources()?.getColor(R.color.coco_back_color) ?: Color.BLUE)

        animationView?.visibility = View.VISIBLE
        if (PropertyManager.getInstance().getRealStepCount() < middleStep) {
            emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_fat_banana))
            val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_fat_banana}")
            animationView?.setVideoURI(uri)
        } else {
            emptyView?.setImageDrawable(activity?.getResources()?.getDrawable(R.drawable.coco_banana))
            val uri = Uri.parse("android.resource://com.appspot.tohaters/${R.raw.coco_banana}")
            animationView?.setVideoURI(uri)
        }
        contentText?.text = "무무가 바나나를 맛있게 먹습니다."
        startV()
    }

    /**
     * Clears both button flags without redrawing, so eat and shower can be used again.
     */
    fun popUpDismiss() {
        hasTakeShower = false
        isEating = false
    }

    override fun onSaveInstanceState(outState : Bundle) {
        super.onSaveInstanceState(outState)
        // Only authInProgress is saved, under Constants.AUTH_PENDING.
        fitSaveInstanceState(outState)
    }

    private fun fitSaveInstanceState(outState: Bundle){
        outState.putBoolean(Constants.AUTH_PENDING, authInProgress)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results carrying REQUEST_OAUTH have any effect.
        fitActivityResult(requestCode, resultCode)
    }

    /*
     * Asks GoogleFitService for the step history.
     */
    private fun handleGetStepsButton() {
        val checkServiceIntent = Intent(activity, GoogleFitService::class.java)
        checkServiceIntent.putExtra(GoogleFitService.SERVICE_REQUEST_TYPE, GoogleFitService.TYPE_GET_STEP_TODAY_DATA)
        activity?.startService(checkServiceIntent)
    }


    private fun requestFitConnection() {
        val checkServiceIntent = Intent(activity, GoogleFitService::class.java)
        // A connection request is sent only after a resolution returns RESULT_OK.
        // handleGetStepsButton sends today's steps request for history.
        checkServiceIntent.putExtra(GoogleFitService.SERVICE_REQUEST_TYPE, GoogleFitService.TYPE_REQUEST_CONNECTION)
        activity?.startService(checkServiceIntent)
    }

    private fun fitActivityResult(requestCode: Int, resultCode: Int) {
        // On RESULT_OK the service is asked to connect. Otherwise the stored resolution is started
        // again, if fitHandleFailedConnection stored one.
        if (requestCode == Constants.REQUEST_OAUTH) {
            // Cleared first so both branches start with no resolution pending; the retry branch
            // sets it again before relaunching.
            authInProgress = false
            if (resultCode == Activity.RESULT_OK) {
                requestFitConnection()
            } else if (mFitResultResolution != null) {
                try {
                    authInProgress = true
                    mFitResultResolution!!.startResolutionForResult(getActivity(), Constants.REQUEST_OAUTH)
                } catch (e: IntentSender.SendIntentException) {
                }

            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Code 100 is the one the camera button uses.
        if (requestCode == 100) {
            RunPermissionUtil.onRequestPermissionsResult(grantResults, object : RPResultListener {
                override fun onPermissionGranted() {
                    // Saves the bitmap from the last camera tap. Unlike the click path, no
                    // media-scanner broadcast is sent here.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        saveScreenshot(bitmapView!!)
                    }
                }

                override fun onPermissionDenied() {
                    // The image from this tap is not saved.
                    Toast.makeText(activity, "Permission Denied! You cannot save image!", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
