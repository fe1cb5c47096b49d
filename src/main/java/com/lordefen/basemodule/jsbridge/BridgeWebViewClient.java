package com.lordefen.basemodule.jsbridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.lordefen.ohhongmu.R;
import com.umeng.analytics.MobclickAgent;
import app.util.AesUtil;
import app.util.CommonUtils;
import app.util.LogUtils;
import app.util.PreferenceHelper;
import app.util.UrlConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebViewClient extends WebViewClient {
	private BridgeWebView webView;
	/**
	 * Call-confirmation dialog, rebuilt for each tel: link and dismissed by its buttons.
	 */
	private AlertDialog dialog;
	/**
	 * Used to build the dialog, check the call permission and start the call; a permission request
	 * is made only when it is an Activity.
	 */
	Context context;

	public BridgeWebViewClient(BridgeWebView webView,Context context) {
		this.webView = webView;
		this.context=context;
	}

	//使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(UrlConfig.openWithWebView(url)){
			// Headers are added only when an access token is stored, otherwise the URL loads with
			// an empty header map; the header values come from their own preference keys, not from
			// at.
			String at = PreferenceHelper.getInstance().getAccessToken();
			Map<String, String> extraHeaders = new HashMap<String, String >();
			if(!TextUtils.isEmpty(at)){
				extraHeaders.put("mbcore-auth-token", PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", ""));
				extraHeaders.put("mbcore-access-token", PreferenceHelper.getInstance().getValueFromPreferences("mbcore-access-token",""));
				extraHeaders.put("appid","YOUR_APP_ID");
			}
			// Returning true tells the WebView the load was handled here, so it does not also
			// navigate on its own.
			view.loadUrl(url,extraHeaders);
			return true;
		}

		webView.getSettings().setDomStorageEnabled(true);
		LogUtils.web("加载的url",url);
		try {
			// Decoding lets percent-encoded bridge URLs match the prefixes below; if decoding
			// fails, the raw url is kept.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if (url.startsWith("yy://return/")) { // 如果是返回数据
			webView.handleReturn(url);
			return true;
		} else if (url.startsWith("yy://")) {
			webView.handleYyScheme();
			return true;
		}else if (url.startsWith("tel:")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// substring(4) drops "tel:", so "tel: 123 " gives "123" after trim.
			final String phoneNumb = url.substring(4).trim();
			View dialogView = LayoutInflater.from(context).inflate(R.layout.web_phone_dialog, null);
			TextView phone_content = dialogView.findViewById(R.id.phone_content);
			final TextView cancel = dialogView.findViewById(R.id.cancel);
			TextView okBtn = dialogView.findViewById(R.id.ok);
			phone_content.setText("你确定要拨打电话："+phoneNumb+" 吗？");
			okBtn.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("MissingPermission")
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumb));
					if (context != null) {
						// Without CALL_PHONE the dialog stays open and, for an Activity, a request
						// with code 1 is made; the user must tap OK again after granting it.
						if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							if(context instanceof Activity){
								ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.CALL_PHONE}, 1);
							}
							return;
						}
						context.startActivity(intent);
						if(dialog.isShowing())
							dialog.dismiss();
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog.isShowing()) dialog.dismiss();
				}
			});
			builder.setView(dialogView);
			dialog = builder.create();
			dialog.show();
			return true;
		}else if(url.startsWith("cyh")){
			Log.e("web","tog = "+url);
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}



	/**Serves local image files referenced by mbcore://resourceid/ URLs carrying an encrypted path*/
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
		if (url.startsWith("mbcore://resourceid")) {
			LogUtils.web("loadFile","path = "+url);
			String suffix = "jpg";
			String fileData = url.replace("mbcore://resourceid/", "");
			try {
				String realPath = AesUtil.decrypt(fileData);
				int dotIndex = realPath.lastIndexOf('.');
				// The dot must come after the last slash so a dot in a directory name is not read
				// as the extension: "/a.b/img" keeps "jpg", while "/x/p.png" gives "png".
				if (dotIndex >= 0 && dotIndex > realPath.lastIndexOf('/')) {
					suffix = realPath.substring(dotIndex + 1);
				}
				LogUtils.web("文件后缀名为",suffix);
				// The open stream is handed to the response for the WebView to read; a missing
				// file is logged and falls through to the default handling.
				FileInputStream fis = new FileInputStream(new File(realPath));
				return new WebResourceResponse("image/" + suffix, "UTF-8", fis);
			} catch (FileNotFoundException e) {
				LogUtils.web("获取图片流失败","path = " + fileData);
			}
		}
		return super.shouldInterceptRequest(webView, url);
	}

	@Override
	public void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		/*只有 openWithWebView 接受的url才交给父类处理*/
		if(UrlConfig.openWithWebView(url)){
			super.onPageStarted(view, url, favicon);
			Log.e("webC","start = "+url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		/*只有 openWithWebView 接受的url才交给父类处理*/
		if(UrlConfig.openWithWebView(url)){
			super.onPageFinished(view, url);
			Log.e("webC","onPageFinished = "+url);
		}
		if ("WebViewJavascriptBridge.js" != null) {
			// The script is injected after every finished page, including pages that
			// openWithWebView rejects.
			JavascriptLoader.webViewLoadLocalJs(view,"WebViewJavascriptBridge.js");
		}
		// Messages queued before the page loaded are sent once, then the queue is set to null so
		// later page loads do not resend them.
		if(webView.getStartupMessage() != null){
			for(Message m : webView.getStartupMessage()){
				webView.dispatchMessage(m);
			}
			webView.setStartupMessage(null);
		}
		if(url != null)
			MobclickAgent.onPageStart(url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.e("client","onReceivedError "+errorCode);
		// -2: host lookup failed, -6: connection failed, -8: timeout
		if (errorCode == -2 || errorCode == -6) {
			// Loading about:blank first clears the failed page; the "<href>" marker in the asset
			// HTML is replaced with the trimmed failing URL.
			view.loadUrl("about:blank");
			view.loadDataWithBaseURL(null, CommonUtils.instance.getFromAssets("no_net.html").replace("<href>", failingUrl.trim()), "text/html", "UTF-8", null);
		} else if (errorCode == -8) {//连接超时
			view.loadUrl("about:blank");
			view.loadDataWithBaseURL(null, CommonUtils.instance.getFromAssets("time_out.html").replace("<href>", failingUrl.trim()), "text/html", "UTF-8", null);
		} else {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedHttpError(WebView webView , WebResourceRequest req, WebResourceResponse errorResponse) {
		int statusCode = errorResponse.getStatusCode();
		Log.e("client","onReceivedHttpError "+statusCode);
		// Both -8 and -2 show no_net.html here, whereas onReceivedError uses time_out.html for -8.
		if (-8 == statusCode || -2 == statusCode) {
			webView.loadUrl("about:blank");
			webView.loadDataWithBaseURL(null, CommonUtils.instance.getFromAssets("no_net.html").replace("<href>", req.getUrl().toString().trim()), "text/html", "UTF-8", null);
		} else {
			super.onReceivedHttpError(webView, req, errorResponse);
		}
	}
}
