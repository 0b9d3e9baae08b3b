/*
 * Shows a letter dialog that stamps the current date when its view is created, then picks a title
 * and body from string resources by the success count held in PropertyManager. Most bodies get the
 * user name filled in with String.format. The title and body TextViews live in file-level
 * variables, which onCreateView assigns before getDiaryContents writes through them. Closing the
 * dialog by any route calls onDismiss, which notifies MainActivity through popUpDismiss.
 */
package com.appspot.tohaters.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.appspot.tohaters.MainActivity
import com.appspot.tohaters.R
import com.appspot.tohaters.manager.CalendarManager
import com.appspot.tohaters.manager.PropertyManager
import com.appspot.tohaters.util.Constants

/**
 * Being file-level rather than instance fields, these are shared by every LetterFragmentDialog.
 * They keep pointing at the views of the most recently created dialog until the next onCreateView
 * replaces them.
 */
private var letterTitle : TextView? = null
private var letterContent : TextView? = null

class LetterFragmentDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.dialog_letter_main_layout, container, false)

        // The lookups are not checked against the layout. If any of these ids is not a TextView,
        // they throw ClassCastException.
        val letterDate: TextView = view.findViewById(R.id.letter_date)
        // These go into nullable variables, so a missing id leaves null and later writes are
        // skipped. letterDate, typed non-null, instead fails at once with NullPointerException.
        letterTitle = view.findViewById(R.id.letter_title)
        letterContent = view.findViewById(R.id.letter_content)

        val calendarManager = CalendarManager.getInstance()
        letterDate.text = calendarManager.getNowDate()

        // This must run after letterTitle and letterContent are assigned above. Before that they
        // are null or still point at an older dialog's views, so the ?. writes would do nothing or
        // update the wrong views.
        getDiaryContents()

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val parentActivity = activity as MainActivity?
        parentActivity?.popUpDismiss()
    }

    // Shows the letter that matches the current success count.
    private fun getDiaryContents() {
        // The success count selects the letter, and the fail count is consulted only when the
        // success count is zero.
        val propertyManager = PropertyManager.getInstance()
        // The when has no else, so any count without a branch, such as a negative value or
        // anything above 30, leaves both TextViews with the text the layout inflated.
        when (propertyManager.getSuccessCount()) {
            0 -> {
                // With zero successes, only fail counts 0 and 1 show the first letter. A fail
                // count of 2 or more matches nothing and leaves the layout text in place.
                when (propertyManager.getFailCount()) {
                    0, 1 -> {
                        // If activity is null, getString is never reached and the concatenation
                        // renders the prefix followed by the word null. The content lines instead
                        // fall back through ?:.
                        letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_00)
                        // Unlike the other branches, this fallback format is a non-empty literal,
                        // so a null activity still shows that literal text and the name argument
                        // is ignored.
                        letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_00)?: "까꿍이", propertyManager.getUserName())
                    }
                }
            }
            1 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_01)
                // This string gets a second argument, GOAL_STEP, after the user name. String.format
                // ignores extra arguments, but a specifier with no matching argument throws
                // MissingFormatArgumentException.
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_01)?: "", propertyManager.getUserName(), Constants.GOAL_STEP)
            }
            // Counts 2 through 6, 8, 9 and 11 through 16 follow this pattern: the matching title,
            // and a body formatted with just the user name.
            2 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_02)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_02)?: "", propertyManager.getUserName())
            }
            3 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_03)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_03)?: "", propertyManager.getUserName())
            }
            4 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_04)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_04)?: "", propertyManager.getUserName())
            }
            5 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_05)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_05)?: "", propertyManager.getUserName())
            }
            6 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_06)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_06)?: "", propertyManager.getUserName())
            }
            // Count 7 reads title 10 and content 10, so counts 7 and 10 show the same letter.
            7 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_10)
                // The name is passed twice, so the resource can hold two sequential %s specifiers,
                // each taking one argument in order.
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_10)?: "", propertyManager.getUserName(), propertyManager.getUserName())
            }
            8 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_08)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_08)?: "", propertyManager.getUserName())
            }
            9 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_09)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_09)?: "", propertyManager.getUserName())
            }
            10 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_10)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_10)?: "", propertyManager.getUserName(), propertyManager.getUserName())
            }
            11 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_11)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_11)?: "", propertyManager.getUserName())
            }
            12 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_12)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_12)?: "", propertyManager.getUserName())
            }
            13 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_13)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_13)?: "", propertyManager.getUserName())
            }
            14 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_14)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_14)?: "", propertyManager.getUserName())
            }
            15 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_15)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_15)?: "", propertyManager.getUserName())
            }
            16 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_16)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_16)?: "", propertyManager.getUserName())
            }
            17 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_17)
                // This text is not formatted and never includes the user name.
                letterContent?.text = activity?.resources?.getString(R.string.diary_content_17)?: ""
            }
            // Counts 18, 20, 22, 24 through 28 and 30 likewise set the raw resource text, so any %
            // in those strings appears as written instead of acting as a specifier.
            18 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_18)
                letterContent?.text = activity?.resources?.getString(R.string.diary_content_18)?: ""
            }
            // Counts 19, 21, 23 and 29 return to formatting with the user name.
            19 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_19)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_19)?: "", propertyManager.getUserName())
            }
            20 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_20)
                letterContent?.text = activity?.resources?.getString(R.string.diary_content_20)?: ""
            }
            21 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_21)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_21)?: "", propertyManager.getUserName())
            }
            22 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_22)
                letterContent?.text = activity?.resources?.getString(R.string.diary_content_22)?: ""
            }
            23 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_23)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_23)?: "", propertyManager.getUserName())
            }
            24 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_24)
                letterContent?.text = activity?.resources?.getString(R.string.diary_content_24)?: ""
            }
            25 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_25)
                letterContent?.text = activity?.resources?.getString(R.string.diary_content_25)?: ""
            }
            26 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_26)
                letterContent?.text = activity?.resources?.getString(R.string.diary_content_26)?: ""
            }
            27 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_27)
                letterContent?.text = activity?.resources?.getString(R.string.diary_content_27)?: ""
            }
            28 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_28)
                letterContent?.text = activity?.resources?.getString(R.string.diary_content_28)?: ""
            }
            29 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_29)
                letterContent?.text = String.format(activity?.resources?.getString(R.string.diary_content_29)?: "", propertyManager.getUserName())
            }
            // This is the highest count handled, and a success count of 31 or more changes
            // nothing.
            30 -> {
                letterTitle?.text = "제목 : " + activity?.resources?.getString(R.string.diary_title_30)
                letterContent?.text = activity?.resources?.getString(R.string.diary_content_30)?: ""
            }
        }
    }
}
