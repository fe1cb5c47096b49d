/*
 * Takes the images picked through GalleryFinal and logs each one. It then hands their paths to the
 * fragment's uploadImage on a new background thread. A failed pick asks the fragment's data
 * callback to cancel.
 */
package com.lordefen.ohhongmu.view.fragment

import app.util.LogUtils
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.model.PhotoInfo

class ChooseImageCallBack(private val fragment: WebFragment) : GalleryFinal.OnHanlderResultCallback {

    override fun onHandleSuccess(reqeustCode: Int, resultList: MutableList<PhotoInfo>?) {
        if (resultList != null)
        for (item: PhotoInfo in resultList) {
            LogUtils.web("webimg", "imglist id${item.photoId} path = ${item.photoPath}")
        }
        // A null list starts no upload and sends no cancel.
        if (resultList == null) return
        val pathList = resultList.map { it.photoPath }
        // Each upload is told the total count, so three images give the calls (p1,1,3), (p2,2,3),
        // (p3,3,3).
        val size = pathList.size
        // Upload every chosen image off the main thread, numbered from 1
        Thread(object : Runnable {
            override fun run() {
                for ((index, item) in pathList.withIndex()) {
                    fragment.uploadImage(item, index + 1, size)
                }
            }
        }).start()
    }

    override fun onHandleFailure(requestCode: Int, errorMsg: String?) {
        LogUtils.web("选择图片处理失败", "requestCode : $requestCode")
        // If dataCallBackInterFace is null, the failure is only logged.
        fragment.dataCallBackInterFace?.onCancel(0)
    }
}
