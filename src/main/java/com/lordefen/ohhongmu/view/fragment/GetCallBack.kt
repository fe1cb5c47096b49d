/*
 * Turns upload progress events into JSON for a JavaScript bridge callback. Each event fills a
 * ResponseToJs with a code and either a message or a result list, then serialises it with
 * fastjson. A null callback drops every event. The codes are 0 for cancel, 3 for begin, 6 for each
 * image and 1 for both partial and full completion.
 */
package com.lordefen.ohhongmu.view.fragment

import com.alibaba.fastjson.JSON
import app.user.FileInfo
import com.lordefen.basemodule.jsbridge.CallBackFunction
import com.lordefen.ohhongmu.model.ResponseToJs
import com.lordefen.ohhongmu.presenter.DataCallBackInterFace

class GetCallBack(private val function: CallBackFunction?) : DataCallBackInterFace {

    override fun onCall(data: String?) {
        // A null data string is sent as an empty JSON object.
        function?.onCallBack(data?:"{}")
    }

    override fun onCancel(complete: Int) {
        var responseToJs = ResponseToJs()
        // The complete count passed in is not included in the reply.
        responseToJs.code = "0"
        responseToJs.remainCallbackFunction = "上传失败!请稍后重试"
        function?.onCallBack(JSON.toJSONString(responseToJs))

    }

    override fun onBegin(allSize: Int) {
        var res = ResponseToJs()
        res.remainCallbackFunction = "正在上传图片！allSize : $allSize"
        res.code = "3"
        function?.onCallBack(JSON.toJSONString(res))
    }

    override fun onUploading(whichSize: Int) {
        var res = ResponseToJs()
        res.remainCallbackFunction = "正在上传第${whichSize}张图片！"
        res.code = "6"
        function?.onCallBack(JSON.toJSONString(res))
    }

    override fun onHasComplete(completeSize: Int, ids: MutableList<FileInfo>?) {
        var res = ResponseToJs()
        res.remainCallbackFunction = "已完成${completeSize}张图片！"
        // ids holds the files finished so far. Since onFinished also uses code 1, only the message
        // set here tells the two apart.
        res.result = ids
        res.code = "1"
        function?.onCallBack(JSON.toJSONString(res))
    }

    override fun onFinished(ids: MutableList<FileInfo>?) {
        var res = ResponseToJs()
        // No message is set here, unlike onHasComplete.
        res.code = "1"
        res.result = ids
        function?.onCallBack(JSON.toJSONString(res))
    }
}
