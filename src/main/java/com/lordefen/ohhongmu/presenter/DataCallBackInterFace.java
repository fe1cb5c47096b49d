/*
 * Callback contract for a multi-file upload: onBegin receives the total count, then progress,
 * per-file completion, cancel or error calls follow, and onFinished delivers the resulting
 * FileInfo list.
 */
package com.lordefen.ohhongmu.presenter;

import app.user.FileInfo;

import java.util.List;

public interface DataCallBackInterFace {
	
	/**
	 * 上传开始
	 */
	void onBegin(int allSize);
	
	/**
	 * 上传完成
	 */
	void onFinished(List<FileInfo> files);
	
	/**
	 * 上传中，显示进度
	 */
	void onUploading(int which);
	
	/**
	 * 上传遇到问题
	 */
	void onCall(String message);
	
	/**
	 * 某一张图片上传完成
	 */
	void onHasComplete(int completeSize, List<FileInfo> files);
	
	/**
	 * cancel某一张图片上传
	 */
	void onCancel(int completeSize);
}
