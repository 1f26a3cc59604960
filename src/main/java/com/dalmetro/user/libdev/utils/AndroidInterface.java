/*
 * Exposes native app functions to JavaScript in an AgentWeb WebView: user login data, sharing,
 * toasts, cache clearing, closing or going back, opening pages through the router, an event-bus
 * post and the ID-card camera. Most bridge methods return a JsUserInfoResult serialized to JSON,
 * with code 1000 for success and 1001 for failure. Bridge calls arrive on a WebView worker thread
 * rather than the UI thread, so UI work is posted to the main looper through deliver or an Rx
 * main-thread observer. Closing goes through the static CloseInterface callback, which the host
 * registers with setCloseCallBack before closeWeb or the exit popup can notify it.
 */
package com.dalmetro.user.libdev.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.libdev.constant.ENVs;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.activity.ClientBrowserActivity;
import com.core.libcommon.base.BaseActivity;
import com.core.libcommon.bean.JsUserInfoResult;
import com.core.libcommon.router.RouterWrapper;
import com.core.libcommon.utils.JsonUtil;
import com.core.libcommon.utils.LogUtils;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.just.agentweb.AgentWeb;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AndroidInterface {

  private AgentWeb mAgentWeb;
  private Context mContext;
  /**
   * Static, so every instance shares it and the last setCloseCallBack call wins; when null,
   * closeWeb only finishes the activity and the exit popup's confirm does nothing.
   */
  static CloseInterface mCloseInterface;
  /**
   * Main-thread handler that moves UI work off the JavaScript bridge thread.
   */
  private Handler deliver = new Handler(Looper.getMainLooper());

  /**
   * mAgentWeb gates most bridge methods, and mContext must be an Activity (some calls need a
   * specific subclass) for navigation and closing to work.
   */
  public AndroidInterface(AgentWeb agent, Context context) {
    this.mAgentWeb = agent;
    this.mContext = context;
  }

  /**
   * Returns code 1000 with data set to the user fields serialized as their own JSON string, so the
   * page must parse data a second time; returns 1001 when the preference says the user is not
   * logged in.
   */
  @JavascriptInterface
  public String getUserInfo() {

    JsUserInfoResult jsUserInfoResult = null;
    try {
      if (UserPreference.getInstance().getIsLogin()) {
        JsUserInfoResult.UserInfo userInfo = new JsUserInfoResult.UserInfo();
        userInfo.token = UserPreference.getInstance().getsToken();
        userInfo.accountId = UserPreference.getInstance().getUserId();
        userInfo.nickname = UserPreference.getInstance().getsUserNick();
        userInfo.identity = "1";

        String splicingUserInfo = JsonUtil.objectToJsonString(userInfo);
        jsUserInfoResult = new JsUserInfoResult(1000, "ok");
        jsUserInfoResult.data = splicingUserInfo;

      } else {
        jsUserInfoResult = new JsUserInfoResult(1001, "not login");
      }

    } catch (Exception e) {
    }
    return JsonUtil.objectToJsonString(jsUserInfoResult);
  }

  /**
   * This three-argument overload reports success without checking what ShareUtils.share did; the
   * page reaches this one or the platform overload by the number of arguments it passes.
   */
  @JavascriptInterface
  public String openShare(String title, String text, String url) {
    JsUserInfoResult jsUserInfoResult = new JsUserInfoResult(1000, "ok");
    ShareUtils.share(mContext, title, text, url);
    return JsonUtil.objectToJsonString(jsUserInfoResult);
  }

  @JavascriptInterface
  public String androidBookmarking(String name) {
    JsUserInfoResult jsUserInfoResult = new JsUserInfoResult(1000, "ok");
    return JsonUtil.objectToJsonString(jsUserInfoResult);
  }

  /**
   * An empty platform skips sharing but still returns code 1000, with a message in place of "ok".
   */
  @JavascriptInterface
  public String openShare(String title, String text, String url, String platform) {
    JsUserInfoResult jsUserInfoResult = new JsUserInfoResult(1000, "ok");
    if (StringUtils.isEmpty(platform)) {
      jsUserInfoResult = new JsUserInfoResult(1000, "哎哟喂,没有找到对应平台");
    } else {
      // 直接调出对应平台的分享面板
      ShareUtils.share(mContext, title, text, url, platform);
    }
    return JsonUtil.objectToJsonString(jsUserInfoResult);
  }

  @JavascriptInterface
  public String showToast(String msg) {
    JsUserInfoResult jsUserInfoResult = new JsUserInfoResult(1000, "ok");
    // The toast is queued on the main thread, so the reply returns before the toast shows.
    deliver.post(() -> ToastUtils.showCenterToast(msg));
    return JsonUtil.objectToJsonString(jsUserInfoResult);
  }

  @JavascriptInterface
  public String clearWebCache() {
    JsUserInfoResult jsUserInfoResult = null;
    if (null != mAgentWeb) {
      // The clear is only queued on the main thread, so the success reply means it was scheduled,
      // not finished.
      deliver.post(() -> mAgentWeb.clearWebCache());
      jsUserInfoResult = new JsUserInfoResult(1000, "清理成功");
    } else {
      jsUserInfoResult = new JsUserInfoResult(1001, "清理失败");
    }
    return JsonUtil.objectToJsonString(jsUserInfoResult);
  }

  @JavascriptInterface
  public String closeWeb() {
    // The registered callback runs first, then the context is finished as a ClientBrowserActivity;
    // if that cast throws, the exception is caught and 1001 tells the page the host must close it,
    // though the callback has already run. A non-Activity context keeps the 1000 reply without
    // closing anything.
    JsUserInfoResult jsUserInfoResult = null;
    if (null != mAgentWeb) {
      jsUserInfoResult = new JsUserInfoResult(1000, "关闭");
      if (mContext instanceof Activity) {
        try {
          if (mCloseInterface != null) {
            mCloseInterface.ok();
          }
          ((ClientBrowserActivity) mContext).finish();
        } catch (Exception castException) {
          jsUserInfoResult = new JsUserInfoResult(1001, "外部处理");
        }
      }
    } else {
      jsUserInfoResult = new JsUserInfoResult(1001, "关闭失败n");
    }
    return JsonUtil.objectToJsonString(jsUserInfoResult);
  }

  public static void setCloseCallBack(CloseInterface closePage) {
    mCloseInterface = closePage;
  }

  @JavascriptInterface
  public String canGoBack() {
    if (null != mAgentWeb) {
      Observable.just("")
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(s -> {
            if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
              mAgentWeb.back();
            } else {
              showExitPopup();
            }
          });
    }
    return JsonUtil.objectToJsonString("ok");
  }

  /**
   * 打开页面
   */
  @JavascriptInterface
  public String openWeb(String webUrl, String isShowTitle, String isShowStateTab) {
    // Success needs both a WebView and an Activity context; the page then opens through
    // openWebView.
    JsUserInfoResult jsUserInfoResult = null;
    if (null != mAgentWeb) {
      jsUserInfoResult = new JsUserInfoResult(1000, "成功");
      if (mContext instanceof Activity) {
        openWebView(webUrl, mContext, isShowTitle, isShowStateTab);
      } else {
        jsUserInfoResult = new JsUserInfoResult(1001, "失败");
      }
    } else {
      jsUserInfoResult = new JsUserInfoResult(1001, "失败");
    }
    return JsonUtil.objectToJsonString(jsUserInfoResult);
  }

  @JavascriptInterface
  public String openNative() {
    // Same checks as openWeb, then a jump to a fixed native route.
    JsUserInfoResult jsUserInfoResult = null;
    if (null != mAgentWeb) {
      jsUserInfoResult = new JsUserInfoResult(1000, "成功");
      if (mContext instanceof Activity) {
        // 开启原生页面
        RouterWrapper.Companion.routerJump("router.app.open-baby").go(mContext);
      } else {
        jsUserInfoResult = new JsUserInfoResult(1001, "失败");
      }
    } else {
      jsUserInfoResult = new JsUserInfoResult(1001, "失败");
    }
    return JsonUtil.objectToJsonString(jsUserInfoResult);
  }

  @JavascriptInterface
  public String silent(){
    // 开启原生页面
    RouterWrapper.Companion.routerJump("router.app.open-sense\u2014time").go(mContext);
    return "ok";
  }

  @JavascriptInterface
  public String eventBus(){
    // Posts a MessageEventUpdate carrying 5 to the default EventBus for any subscribers of that
    // event type.
    EventBus.getDefault().post(new MessageEventUpdate(5));
    return "ok";
  }

  /**
   * 打开页面
   */
  public static void openWebView(String webUrl, Context context, String isShowTitle,
      String isShowStateTab) {
    // Static and usable with any Context; the flags stay strings, so the page passes them as text.
    Bundle bundle = new Bundle();
    bundle.putString("webUrl", webUrl);
    LogUtils.e("qqz>>>webUrl:" + webUrl);
    bundle.putString("isShowTitle", isShowTitle);
    bundle.putString("isShowStateTab", isShowStateTab);
    RouterWrapper.Companion.routerJump("router.app.open-web", bundle)
        .go(context);
  }

  @JavascriptInterface
  public void getIdCardPhoto(int type, boolean postive) {
    File outpuFile = new File(ENVs.FILE_PATH_DATA_TEMP_VIDEO);
    // The directory chain is created only when missing; the mkdirs result is only logged, so a
    // failure still launches the camera.
    if (!outpuFile.exists()) {
      boolean mkdirs = outpuFile.mkdirs();
      LogUtils.e("qqz>>>>>", mkdirs);
    }
    Intent intent = new Intent(mContext, CameraActivity.class);
    intent.putExtra("outputFilePath",
        outpuFile.getAbsoluteFile() + File.separator + "idCard.jpg");
    if (postive) {
      intent.putExtra("contentType", "IDCardFront");
      ((BaseActivity) mContext).startActivityForResult(intent, 102);
    } else {
      intent.putExtra("contentType", "IDCardBack");
      ((BaseActivity) mContext).startActivityForResult(intent, 102);
    }
  }

  /**
   * Confirming only notifies the close callback; nothing here finishes the activity.
   */
  public void showExitPopup() {
    new XPopup.Builder(mContext)
        .asConfirm("标题", "没有上一层可返回了,确定要退出吗?", new OnConfirmListener() {
          @Override
          public void onConfirm() {
            if (mCloseInterface != null) {
              mCloseInterface.ok();
            }
          }
        }).show();
  }

  public interface CloseInterface {
    void ok();
  }
}
