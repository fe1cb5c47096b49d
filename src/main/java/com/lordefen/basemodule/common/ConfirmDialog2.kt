/*
 * Shows a confirmation dialog with a title, a message, an OK button and an optional cancel button.
 * Each constructor only stores these values, and onCreate inflates the layout and applies them. A
 * button press dismisses the dialog and reports true or false plus the stored bundle to the
 * listener. Constructors without a listener leave both buttons just dismissing, and touching
 * outside closes the dialog without any callback.
 */
package com.lordefen.basemodule.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.lordefen.ohhongmu.R

class ConfirmDialog2 : Dialog {

    /**
     * Defaults to the prompt string in the constructors that take only a message.
     */
    private var title: String? = null
    private var message: String? = null
    private var listener: ConfirmDialog2.ResultListener? = null
    /**
     * Passed back unchanged in onResult so the caller receives its own context with the answer.
     */
    private var bundle: Bundle? = null
    private var showCancel: Boolean = false
    /**
     * okText and cancelText are set only by the last constructor; null or empty keeps the layout's
     * button text.
     */
    private var okText: String? = null
    private var cancelText: String? = null

    constructor(context: Context, msgId: Int) : super(context) {
        title = context.resources.getString(R.string.prompt)
        message = context.resources.getString(msgId)
        // Every constructor enables this, so an outside touch cancels the dialog without reaching
        // onOk or onCancel.
        setCanceledOnTouchOutside(true)
    }

    constructor(context: Context, msg: String) : super(context) {
        title = context.resources.getString(R.string.prompt)
        message = msg
        setCanceledOnTouchOutside(true)
    }

    constructor(context: Context, titleId: Int, messageId: Int) : super(context) {
        title = context.resources.getString(titleId)
        message = context.resources.getString(messageId)
        setCanceledOnTouchOutside(true)
    }

    constructor(context: Context, title: String, msg: String) : super(context) {
        this.title = title
        this.message = msg
        setCanceledOnTouchOutside(true)
    }

    constructor(
        context: Context, titleId: Int, messageId: Int, bundle: Bundle, listener:
        ConfirmDialog2.ResultListener, showCancel: Boolean
    ) : super(context) {
        title = context.resources.getString(titleId)
        message = context.resources.getString(messageId)
        this.listener = listener
        this.bundle = bundle
        this.showCancel = showCancel
        setCanceledOnTouchOutside(true)
    }

    constructor(
        context: Context, title: String?, msg: String?, bundle: Bundle?, listener:
        ConfirmDialog2.ResultListener, showCancel: Boolean
    ) : super(context) {
        this.title = title
        this.message = msg
        this.listener = listener
        this.bundle = bundle
        this.showCancel = showCancel
        setCanceledOnTouchOutside(true)
    }

    constructor(
        context: Context,
        title: String?,
        msg: String,
        bundle: Bundle?,
        listener: ConfirmDialog2.ResultListener,
        showCancel: Boolean,
        ok: String?, cancel: String?
    ) : super(context) {
        this.title = title
        this.message = msg
        this.listener = listener
        this.bundle = bundle
        this.showCancel = showCancel
        setCanceledOnTouchOutside(true)
        this.okText = ok
        this.cancelText = cancel
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.ease_alert_dialog)
        val btnCancel = findViewById<Button>(R.id.btn_cancel)
        val btnOk = findViewById<Button>(R.id.btn_ok)
        val theme = ThemeHolder.getLordefenTheme()
        // Only the OK text takes the theme color; the cancel button keeps the layout's.
        btnOk.setTextColor(theme.littleBtnNormalColor)
        val titleView = findViewById<TextView>(R.id.title)

        // The no-title feature hides the window title, so the visible title is set on titleView below.
        setTitle(title)
        if (!okText.isNullOrEmpty()) {
            btnOk.setText(okText)
        }
        if (!cancelText.isNullOrEmpty()) {
            btnCancel.setText(cancelText)
        }
        val listener = View.OnClickListener { v ->
            if (v.getId() == R.id.btn_ok) {
                onOk()
            } else if (v.getId() == R.id.btn_cancel) {
                onCancel()
            }
        }
        btnCancel.setOnClickListener(listener)
        btnOk.setOnClickListener(listener)
        if (title != null) {
            titleView.setText(title)
        }
        // Cancel is made visible only when requested; otherwise its visibility stays as the layout
        // defines it.
        if (showCancel) {
            btnCancel.setVisibility(View.VISIBLE)
        }
        // A null message leaves the layout's default text in alert_message.
        if (message != null) {
            val messageView = findViewById<TextView>(R.id.alert_message)
            messageView.setText(message)
        }
    }

    fun onOk() {
        // Dismissing first means the listener runs with the dialog already closed; with no
        // listener only the dismissal happens.
        dismiss()
        listener?.onResult(true, bundle)
    }

    fun onCancel() {
        dismiss()
        listener?.onResult(false, bundle)
    }

    /**
     * Receives true from OK and false from cancel, with the bundle given at construction, which
     * may be null.
     */
    interface ResultListener {
        fun onResult(confirmed: Boolean, bundle: Bundle?)
    }
}
