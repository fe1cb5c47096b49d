package com.lordefen.ohhongmu.presenter;

import app.user.FileInfo;

import java.util.List;

public interface DataCallBackInterFace {
	
	/**
	 * 上传开始
	 */
	void onBegin(int position);
	
	/**
	 * 上传完成
	 */
	void onFinished(List<FileInfo> messtagePhoto);
	
	/**
	 * 上传中，显示进度
	 */
	void onUploading(int progress);
	
	/**
	 * 上传遇到问题
	 */
	void onCall(String message);
	
	/**
	 * 某一张图片上传完成
	 */
	void onHasComplete(int position, List<FileInfo> messtagePhoto);
	
	/**
	 * cancel某一张图片上传
	 */
	void onCancel(int position);
}
