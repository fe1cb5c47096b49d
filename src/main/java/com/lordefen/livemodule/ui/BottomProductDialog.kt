/*
 * Shows a bottom sheet dialog that hosts a routed fragment. That fragment gets this dialog's
 * arguments and can close the dialog through a hide listener. The window is stretched to full
 * screen width in onActivityCreated, which also sets it to three fifths of the screen height.
 * onStart then sets the width again and pins the window to the bottom edge.
 */
package com.lordefen.livemodule.ui

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.util.DensityUtils
import app.capture.HideDialogListener
import com.lordefen.basemodule.main.fragment.IFragment
import com.lordefen.ohhongmu.R
import com.alibaba.android.arouter.launcher.ARouter

class BottomProductDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomProductDialog)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        val view = inflater.inflate(R.layout.dialog_bottom_product,container,false)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val fragmentTransaction = childFragmentManager.beginTransaction()
        // The fragment is looked up by its router path.
        val fragment = ARouter.getInstance().build("/web/WebFragment").navigation() as Fragment
        fragment?.arguments = arguments
        fragmentTransaction.replace(R.id.live_product_content, fragment).commit()
        (fragment as IFragment).setHideDialogListener(object : HideDialogListener{
            override fun hide() {
                this@BottomProductDialog.dismiss()
            }
        })
        return view
    }

    override fun onStart() {
        // This runs before super.onStart(), so the width and gravity are in place when the dialog
        // is shown.
        dialog.window.attributes.width = resources.displayMetrics.widthPixels
        dialog.window.setGravity(Gravity.BOTTOM)
        super.onStart()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?){
        val window = dialog.window
        // Clearing the decor view's padding lets the content reach the screen edges.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = dialog.window.attributes
        layoutParams.width = DensityUtils.getScreenWidth(context)
        // Multiplying before dividing keeps integer precision. For example, a 1920px height gives
        // 1920 * 3 / 5 = 1152px.
        layoutParams.height = DensityUtils.getScreenHeight(context) * 3 / 5
        dialog.window.attributes = layoutParams
        super.onActivityCreated(savedInstanceState)
    }
}
