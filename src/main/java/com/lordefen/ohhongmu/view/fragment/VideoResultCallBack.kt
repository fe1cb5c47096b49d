/*
 * Forwards a video upload result to the fragment's videoFunction on the UI thread. The result is
 * dropped when there is no activity or videoFunction is null.
 */
package com.lordefen.ohhongmu.view.fragment

import com.lordefen.basemodule.listener.VideoUploadCallBack

class VideoResultCallBack(private val fragment: WebFragment) : VideoUploadCallBack {

    override fun onCallBack(response: String) {
        if (fragment.activity == null) return
        fragment.activity?.runOnUiThread(object :Runnable{
            override fun run() {
                fragment.videoFunction?.onCallBack(response)
            }
        })
    }
}
