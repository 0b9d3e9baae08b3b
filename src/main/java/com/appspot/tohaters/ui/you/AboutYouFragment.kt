/*
 * Lets the user edit three profile fields kept by the PropertyManager singleton, and shows a
 * banner ad. On creation the fragment binds its views, fills the name, season and words fields
 * from the stored values, and wires up the save button. A click writes the current texts back,
 * swaps in a confirmation message and a heart image, hides the keyboard and shows a toast. The ad
 * is requested after the mobile ads SDK is initialised with the app id resource.
 */
package com.appspot.tohaters.ui.you

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.appspot.tohaters.R
import com.appspot.tohaters.manager.PropertyManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class AboutYouFragment : Fragment() {
    private var adviewAbout : AdView? =null
    private var saveBtn : ImageView? = null
    private var cocoYourCenter : ImageView? = null
    private var aboutCoCowords: TextView? =null
    private var yourName: EditText? =null
    private var yourSeason: EditText? =null
    private var yourWords: EditText? =null
    /**
     * Fetched once in onCreateView and reused by the save handler to dismiss the keyboard.
     */
    private var imm : InputMethodManager? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_aboutyou, container, false)
        adviewAbout = view.findViewById(R.id.adview_about)
        saveBtn = view.findViewById(R.id.save_btn)
        cocoYourCenter = view.findViewById(R.id.coco_your_center)
        aboutCoCowords = view.findViewById(R.id.about_cocos_words)
        yourName = view.findViewById(R.id.your_name)
        yourSeason = view.findViewById(R.id.your_season)
        yourWords = view.findViewById(R.id.your_word)
        val propertyManager = PropertyManager.getInstance()
        yourName?.setText(propertyManager.userName)
        yourSeason?.setText(propertyManager.userSeason)
        yourWords?.setText(propertyManager.userWords)
        imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        saveBtn?.setOnClickListener {
            val propertyManager = PropertyManager.getInstance()
            // If yourName is null, the expression yields the string "null", because toString is
            // called on the nullable result.
            propertyManager.userName=yourName?.text.toString()
            propertyManager.userSeason=yourSeason?.text.toString()
            propertyManager.userWords=yourWords?.text.toString()
            aboutCoCowords?.setText("헤헷\n저장했어!\n")
            cocoYourCenter?.setImageDrawable(activity?.resources?.getDrawable(R.drawable.coco_heart))
            // Any of the three fields may hold focus, so the keyboard is hidden against each
            // field's window token.
            imm?.hideSoftInputFromWindow(yourName?.windowToken,0)
            imm?.hideSoftInputFromWindow(yourSeason?.windowToken,0)
            imm?.hideSoftInputFromWindow(yourWords?.windowToken,0)
            Toast.makeText(context,"저장 되었습니다.",Toast.LENGTH_SHORT).show()
        }

        // The SDK is initialised with the app id before the request is built and loaded into the
        // banner.
        MobileAds.initialize(activity, getString(R.string.admob_app_id))
        adviewAbout = view.findViewById(R.id.adview_about)
        val adRequest = AdRequest.Builder().build()
        adviewAbout?.loadAd(adRequest)

        return view
    }

}
