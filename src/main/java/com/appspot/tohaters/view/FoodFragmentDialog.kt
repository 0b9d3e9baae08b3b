/*
 * Shows a two-choice food dialog, where tapping either choice shows a short toast, reports the
 * choice to the hosting MainActivity and closes the dialog. Any close, whether by a tap or
 * otherwise, reaches onDismiss, which tells MainActivity through popUpDismiss.
 */
package com.appspot.tohaters.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.appspot.tohaters.MainActivity
import com.appspot.tohaters.R

class FoodFragmentDialog: DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_eat_main_layout, container, false)
        val bananaBtn: TextView = rootView.findViewById(R.id.banana_btn)
        val blueberryBtn: TextView = rootView.findViewById(R.id.blueberry_btn)


        bananaBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View){
                //바나나 클릭 시 구현
                Toast.makeText(context, "무무에게 바나나를 줍니다.",Toast.LENGTH_SHORT).show()

                // Casting to the nullable type lets a detached fragment skip the callback, but a
                // host that is not MainActivity throws ClassCastException.
                val mainActivity = activity as MainActivity?
                mainActivity?.eatBananaClick()
                // dismiss() leads to onDismiss below, so popUpDismiss follows the food callback.
                dismiss()
            }
        })


        blueberryBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View){
                //블루베리 클릭 시 구현
                Toast.makeText(context, "무무에게 블루베리를 줍니다.",Toast.LENGTH_SHORT).show()

                val mainActivity = activity as MainActivity?
                mainActivity?.eatBlueberryClick()
                dismiss()
            }
        })

        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val mainActivity = activity as MainActivity?
        mainActivity?.popUpDismiss()

    }

}
