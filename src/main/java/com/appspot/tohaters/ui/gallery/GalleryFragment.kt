/*
 * Shows a character screen with a randomly picked image and phrase, plus a banner ad, and lets
 * repeated taps on the image toggle a shared developer-mode flag held by PropertyManager.
 * onCreateView binds the views into nullable fields, attaches the tap listener and then calls
 * changeMode once so the screen matches the current flag before any tap. The listener flips the
 * flag and calls changeMode again, which redraws the image, background and both text views from
 * that flag.
 */
package com.appspot.tohaters.ui.gallery

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.appspot.tohaters.R
import com.appspot.tohaters.manager.PropertyManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import java.util.Random

class GalleryFragment : Fragment() {

    /**
     * View references stay null until onCreateView binds them, so every use goes through a safe
     * call.
     */
    private var adviewGal: AdView? = null
    private var cocoImageView: ImageView? = null
    private var cocosWords: TextView? = null
    private var cocosWordsCon: TextView? = null
    private var cocoBackground: FrameLayout? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_gallery, container, false)
        cocoImageView = root.findViewById(R.id.coco_center)
        cocoBackground = root.findViewById(R.id.coco_room)
        adviewGal = root.findViewById(R.id.adview_gal)
        cocosWords = root.findViewById(R.id.cocos_words)
        cocosWordsCon = root.findViewById(R.id.cocos_words_con)
        // Eight taps turn developer mode on; the first tap while it is on turns it off
        var count = 0
        cocoImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                count += 1
                // Turning the mode on resets the count to 0, so the next tap makes it 1 and hits
                // the off branch. After turning off, the count stays at 1, so seven more taps (2
                // through 8) are needed to turn it on again. The off branch fires only when the
                // count is exactly 1, so if the flag was already on when the view was created, the
                // very first tap turns it off.
                if (count >= 8) {
                    count = 0
                    PropertyManager.getInstance().devMode = true
                    Toast.makeText(context, "개발자 모드 on", Toast.LENGTH_SHORT).show()
                    changeMode()
                } else if (PropertyManager.getInstance().devMode && count == 1) {
                    Toast.makeText(context, "개발자 모드 off", Toast.LENGTH_SHORT).show()

                    PropertyManager.getInstance().devMode = false
                    changeMode()
                }
            }
        })
        // The first draw happens here, so a recreated view shows the current mode and a fresh
        // random image and phrase even without a tap.
        changeMode()
        // The ads SDK is initialized with the app id before the ad request below is sent.
        MobileAds.initialize(activity, getString(R.string.admob_app_id))

        adviewGal = root.findViewById(R.id.adview_gal)
        val adRequest = AdRequest.Builder().build()
        adviewGal?.loadAd(adRequest)


        return root
    }


    /**
     * Redraws all four views from the shared flag. Both branches set the background and both text
     * views, so switching modes never leaves the other mode's colour or second line behind.
     */
    private fun changeMode() {
        if (PropertyManager.getInstance().devMode) {
            cocoImageView?.setImageDrawable(resources.getDrawable(R.drawable.coco_cat))
            cocoBackground?.setBackgroundColor(Color.GRAY)
            cocosWords?.text = resources.getString(R.string.app_dev)
            // The developer screen uses only the first text view, so the second is cleared.
            cocosWordsCon?.text = ""
        } else {
            // The normal background colour is set on every call, which restores it after the gray
            // of developer mode.
            cocoBackground?.setBackgroundColor(resources.getColor(R.color.coco_back_color))
            val rnd = Random()
            // nextInt(7) yields 0 to 6. Values 0 to 4 each pick their own image, while 5 and 6
            // both fall to the else branch. That makes coco_ra twice as likely as any other image:
            // 2 in 7 against 1 in 7.
            when (rnd.nextInt(7)) {
                0 -> cocoImageView?.setImageDrawable(resources.getDrawable(R.drawable.coco_manse))
                1 -> cocoImageView?.setImageDrawable(resources.getDrawable(R.drawable.coco_stand))
                2 -> cocoImageView?.setImageDrawable(resources.getDrawable(R.drawable.coco_stand_1))
                3 -> cocoImageView?.setImageDrawable(resources.getDrawable(R.drawable.coco_heart))
                4 -> cocoImageView?.setImageDrawable(resources.getDrawable(R.drawable.coco_back))
                else -> cocoImageView?.setImageDrawable(resources.getDrawable(R.drawable.coco_ra))
            }
            // nextInt(23) yields 0 to 22, and each value has its own branch, so each phrase has a
            // 1 in 23 chance. Values 0 to 17 fill both text views with a phrase and its
            // continuation.
            when (rnd.nextInt(23)) {
                0 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words0)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words0_con)
                }
                1 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words1)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words1_con)
                }
                2 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words2)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words2_con)
                }
                3 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words3)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words3_con)
                }
                4 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words4)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words4_con)
                }
                5 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words5)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words5_con)
                }
                6 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words6)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words6_con)
                }
                7 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words7)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words7_con)
                }
                8 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words8)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words8_con)
                }
                9 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words9)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words9_con)
                }
                10 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words10)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words10_con)
                }
                11 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words11)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words11_con)
                }
                12 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words12)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words12_con)
                }
                13 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words13)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words13_con)
                }
                14 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words14)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words14_con)
                }
                15 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words15)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words15_con)
                }
                16 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words16)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words16_con)
                }
                17 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words17)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words17_con)
                }
                // Values 18 to 22 show a single-line phrase and blank the second view, so no
                // continuation from an earlier pick remains.
                18 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words_ex1)
                    cocosWordsCon?.text = ""
                }
                19 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words_ex2)
                    cocosWordsCon?.text = ""
                }
                20 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words_ex3)
                    cocosWordsCon?.text = ""
                }
                21 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words_ex4)
                    cocosWordsCon?.text = ""
                }
                22 -> {
                    cocosWords?.text = resources.getString(R.string.coco_words_ex5)
                    cocosWordsCon?.text = ""
                }
                else -> {
                    cocosWords?.text = resources.getString(R.string.coco_words3)
                    cocosWordsCon?.text = resources.getString(R.string.coco_words3_con)
                }
            }
        }
    }
}
