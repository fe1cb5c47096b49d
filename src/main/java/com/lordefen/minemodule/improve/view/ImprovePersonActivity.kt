/*
 * Lets the logged-in user fill in a nickname, a gender and an avatar, then save them. `initView`
 * binds the views, and `initData` then loads the current user from `UserService`. A picked photo
 * is compressed and uploaded through `presenter`, which answers in `getServerId` by storing
 * `serverId`. The save button sends nickname, gender code and `serverId` through
 * `presenter.updateUserInfo`, and `getResult` handles the reply. While editing, the typed name and
 * the chosen gender are written into the shared `user` object, which is pushed back to
 * `UserService` only when saving succeeds.
 */
package com.lordefen.minemodule.improve.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import cn.finalteam.galleryfinal.GalleryFinal

import com.alibaba.android.arouter.facade.annotation.Route
import com.lordefen.basemodule.common.MyBaseActivity
import com.lordefen.basemodule.common.ThemeHolder
import com.lordefen.basemodule.common.ViewStyles
import com.lordefen.basemodule.service.UserService
import com.lordefen.basemodule.widget.CircleImageView
import com.lordefen.basemodule.widget.IconTextView
import com.lordefen.basemodule.widget.LoadingDialog

import app.user.UserInfo
import app.util.ApiConfig
import app.util.EmojiUtil
import app.util.FileSplitter
import app.util.LogUtils
import app.util.ImageLoader
import app.util.PreferenceHelper

import presenter.ImproveImpl

import com.lordefen.ohhongmu.R

import java.io.File

import cn.finalteam.galleryfinal.model.PhotoInfo

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 完善用户信息
 */
@Route(path = "/base/ImprovePersonActivity")
class ImprovePersonActivity : MyBaseActivity(), View.OnClickListener, IImproveView {

    lateinit var titleTextView: TextView
    lateinit var titleImage: IconTextView

    lateinit var avatarImageView: CircleImageView
    lateinit var avatarTextView: TextView
    lateinit var nickEdit: EditText
    lateinit var genderTextView: TextView
    private lateinit var genderLayout: RelativeLayout
    private lateinit var btnSave: Button

    /**
     * Receives this activity as its `IImproveView`, so upload and save replies come back through
     * `getServerId` and `getResult`.
     */
    private val presenter = ImproveImpl(this)
    /**
     * Loaded in `initData` and changed by the nickname watcher and the gender dialog; each `!!`
     * use assumes a user is logged in.
     */
    private var user: UserInfo? = null
    /**
     * Empty until an avatar upload succeeds; save sends "" in that case.
     */
    var serverId: String? = null
    lateinit var genderDialog: Dialog

    lateinit var accessToken: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses `nickEdit` and `avatarImageView`, so `initView` must already have bound them during
        // `super.onCreate`, or the lateinit access throws.
        initData()
    }

    override fun initView() {
        ARouter.getInstance().inject(this)
        accessToken = PreferenceHelper.getInstance().accessToken
        val v = findViewById<View>(R.id.title_back)
        v.visibility = View.GONE
        avatarImageView = findViewById<CircleImageView>(R.id.avatar_perfect)
        avatarImageView.setImageResource(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
        avatarTextView = findViewById<TextView>(R.id.tv_avatar_perfect)
        nickEdit = findViewById<EditText>(R.id.edit_nick_perfect)
        genderTextView = findViewById<TextView>(R.id.tv_gender)
        genderLayout = findViewById<RelativeLayout>(R.id.ll_perfect_gender)
        titleTextView = findViewById<TextView>(R.id.title_name)
        titleImage = findViewById<IconTextView>(R.id.title_add)
        btnSave = findViewById<Button>(R.id.btn_save_perfect)
        ViewStyles.btnBigStates(btnSave)
        titleTextView.text = getString(R.string.improve_info)
        titleImage.visibility = View.GONE

        genderLayout.setOnClickListener(this)
        btnSave.setOnClickListener(this)
        avatarImageView.setOnClickListener(this)
        avatarTextView.setOnClickListener(this)
        // Returns true only for an Enter key event, which consumes it; soft keyboard actions with
        // a null event return false and keep their default handling.
        nickEdit.setOnEditorActionListener { _, _, event -> event?.keyCode == KeyEvent.KEYCODE_ENTER }
        nickEdit.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                //emojji字符限制
                var editStart = nickEdit.selectionStart - 1
                if (editStart >= 0) {
                    val isEmojiChar = EmojiUtil.isEmojiCharacter(s[editStart])
                    if (!isEmojiChar) {
                        // Removes the character when `EmojiUtil.isEmojiCharacter` returns false;
                        // the edit makes the watcher run again for the shortened text.
                        nickEdit.text.delete(editStart, editStart + 1)
                    }
                }
                LogUtils.defaultLog("更新用户资料", s.toString())
                // Keeps `user.name` in step with the field, so the object saved in `getResult`
                // carries the typed name.
                user!!.name = s.toString()
            }

        })
    }

    /**
     * Result of the photo picker opened from the avatar click handlers.
     */
    private val callback = object : GalleryFinal.OnHanlderResultCallback {
        override fun onHandleSuccess(requestCode: Int, resultList: List<PhotoInfo>?) {
            if (resultList != null) {//还是有可能为空

                // Only the first picked photo is used.
                val photoInfo = resultList[0]
                val originPath = photoInfo.photoPath
                Log.e("mbc_default", "image path : " + originPath)
                val bitmap = ImageLoader.pathToBitmap(originPath)
                avatarImageView.setImageBitmap(bitmap)
                avatarImageView.postInvalidate()
                // The loading dialog stays up until `getServerId` dismisses it.
                runOnUiThread { LoadingDialog.show(this@ImprovePersonActivity, getString(R.string.upload_message)) }

                val compressTargetPath = FileSplitter.getCompressTragetPath(originPath)
                // Compresses into the target path; if no file exists at the returned path, the
                // target path is used instead.
                var finalFile = ImageLoader.compressImage(originPath, compressTargetPath, 30)
                if (!File(finalFile).exists()) {
                    finalFile = compressTargetPath
                }
                //上传头像
                presenter.upLoadAvatar(File(finalFile))
                // The local avatar path is stored before the upload result is known.
                PreferenceHelper.getInstance().currentUserAvatar = finalFile
            } else {
                showToast(getString(R.string.avatar_size_not_confirm))
            }
        }

        override fun onHandleFailure(requestCode: Int, errorMsg: String) {

        }
    }

    /**
     * Shows the current name as a hint rather than as text, so an untouched field saves as "".
     */
    private fun initData() {
        user = ARouter.getInstance().navigation(UserService::class.java).loginUser
        nickEdit.hint = user!!.name
        Glide.with(this).load(user!!.avatar).into(avatarImageView)

    }

    override fun initLayoutId(): Int {
        return R.layout.perfect_user_info_layout
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.avatar_perfect -> {
                ImageLoader.getInstance(this).configGall(callback)
            }
            R.id.tv_avatar_perfect -> {
                ImageLoader.getInstance(this).configGall(callback)
            }
            R.id.ll_perfect_gender -> {
                //性别设置
                showGenderDialog()
            }
            R.id.btn_save_perfect -> {
                //保存更改
                var nick = nickEdit.text.toString().trim { it <= ' ' }
                // Gender is read back from the label set by the gender dialog.
                val gender = genderTextView.text.toString().trim { it <= ' ' }
                var genderStr = ""
                // Maps the label to the code the server gets: man gives "1", women gives "2", and
                // other or any unmatched label gives "".
                if (gender != getString(R.string.other)) {
                    if (gender == getString(R.string.man)) {
                        genderStr = "1"
                    } else if (gender == getString(R.string.women)) {
                        genderStr = "2"
                    }
                }
                // A trimmed string is never null, so this only turns "" into "".
                if (TextUtils.isEmpty(nick)) {
                    nick = ""
                }
                if (serverId == null) {
                    serverId = ""
                }
                // The dialog is dismissed in `getResult`.
                runOnUiThread { LoadingDialog.show(this, getString(R.string.save_message)) }
                presenter.updateUserInfo(nick, genderStr, serverId!!)
            }
        }
    }

    /**
     * Builds a new dialog on each call and highlights the current choice before showing it.
     */
    private fun showGenderDialog() {
        //性别选择
        genderDialog = Dialog(this, R.style.gender_dialog)
        genderDialog.setContentView(R.layout.improver_gender_dialog)
        genderDialog.setCanceledOnTouchOutside(true)
        genderDialog.setCancelable(true)

        val maleView = genderDialog.findViewById<IconTextView>(R.id.sex_male)
        val femaleView = genderDialog.findViewById<IconTextView>(R.id.sex_female)

        val text = genderTextView.text.toString()
        if (text == getString(R.string.women)) {
            femaleView.setTextColor(ThemeHolder.getLordefenTheme().getThemeColor())
            maleView.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color))
        } else if (text == getString(R.string.man)) {
            maleView.setTextColor(ThemeHolder.getLordefenTheme().getThemeColor())
            femaleView.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color))
        } else if (text == getString(R.string.no_choose) || text == getString(R.string.other)) {
            maleView.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color))
            femaleView.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color))
        }
        maleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                maleView.setTextColor(ThemeHolder.getLordefenTheme().getThemeColor())
                femaleView.setTextColor(ContextCompat.getColor(this@ImprovePersonActivity, R.color.icon_uncheck_color))
                // The codes set here match those the save button sends for the same labels.
                user!!.gender = "1"
                genderTextView.text = getString(R.string.man)
                genderDialog.dismiss()
            }
        })
        femaleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                maleView.setTextColor(ContextCompat.getColor(this@ImprovePersonActivity, R.color.icon_uncheck_color))
                femaleView.setTextColor(ThemeHolder.getLordefenTheme().getThemeColor())
                user!!.gender = "2"
                genderTextView.text = getString(R.string.women)
                genderDialog.dismiss()
            }
        })
        genderDialog.show()
    }

    /**
     * Code "1" means the upload worked and `msg` carries the server id; "error" and "exception"
     * show the generic busy message; any other code shows `msg` itself.
     */
    override fun getServerId(code: String, msg: String, avatar: String?) {
        LoadingDialog.dismiss(this)
        when (code) {
            "1" -> {
                showToast(getString(R.string.upload_avatar_success))
                serverId = msg
                // A null avatar is stored as "".
                user?.avatar=avatar?:""
            }
            "error", "exception" -> {
                LogUtils.defaultLog("上传头像失败", msg)
                showToast(ApiConfig.busyMessage)
            }
            else -> {
                showToast(msg)
            }
        }
    }

    /**
     * On code "1" the edited `user` is handed to `UserService` and the screen closes; other codes
     * keep the screen open so the user can retry.
     */
    override fun getResult(code: String, msg: String) {
        LoadingDialog.dismiss(this)
        when (code) {
            "1" -> {
                val service = ARouter.getInstance().navigation(UserService::class.java)
                service.updateUserInfo(user!!)
                finish()
            }
            "error", "exception" -> {
                LogUtils.defaultLog("上传serviceID失败", msg)
                showToast(ApiConfig.busyMessage)
            }
            else -> {
                showToast(msg)
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {

        // Back opens the home screen instead of closing this activity, so the screen is only left
        // through a successful save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

}
