/*
 * Acts as the single entry point between a game and the platform's channel, attribution ("form")
 * and ad implementations, and routes every lifecycle, login, payment and reporting call to them.
 * The constructor resolves the channel, form, group and aid values from the packaged channel
 * block, a reflective lookup or local config, then creates the implementations that those values
 * allow. initFuseSdk starts a chain on mHandler: domain config, privacy dialog and permissions,
 * the server init request, the update dialog, the notice dialog, and finally callInitFinish. Login
 * and payment read shared flags set along that chain: initChannelState, initFuseSdkState,
 * isHasQiangGeng, is_intercept_login and the static mInitBean. On channel 249 one instance may run
 * on the cloud side and forward role, pay and relogin events to the local side through message
 * codes.
 */
package cn.evtelix.gamesdk.fuse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.EventName;
import cn.evtelix.core.entity.PackageInfo;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.ForegroundCallbacks;
import cn.evtelix.gamesdk.base.entity.AppUpdate;
import cn.evtelix.gamesdk.base.entity.CloudMsgType;
import cn.evtelix.gamesdk.base.entity.DevicesInfo;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.EvtelixPackageConfig;
import cn.evtelix.gamesdk.base.inter.CloudEventCallBack;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.inter.NativeEventCallBack;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.base.utils.permission.PermissionCallBack;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;
import cn.evtelix.gamesdk.fuse.entity.init.InitBean;
import cn.evtelix.gamesdk.fuse.entity.pay.PayBean;
import cn.evtelix.gamesdk.fuse.media.PollingUtils;
import cn.evtelix.gamesdk.fuse.nat.FuseWebActivity;
import cn.evtelix.gamesdk.fuse.nat.HostFuse;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.gamesdk.fuse.ui.DialogHelper;
import cn.evtelix.gamesdk.fuse.ui.DownSeekBar;
import cn.evtelix.gamesdk.fuse.ui.PermissionTipsDialog;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialogManager;
import cn.evtelix.core.ui.dialog.TipsDialog;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;
import cn.evtelix.gamesdk.fuse.walle.WalleChannelReader;
import cn.evtelix.gamesdk.impl.PlatAdSdkImpl;
import cn.evtelix.gamesdk.impl.PlatCidSdkImpl;
import cn.evtelix.gamesdk.impl.PlatFormSdkImpl;
import cn.evtelix.support.AppUtils;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.SDCardUtils;
import cn.evtelix.support.ScheduledWorker;
import cn.evtelix.support.device.DeviceInfoUtils;
import cn.evtelix.support.download.DownloadJob;
import cn.evtelix.support.download.DownloadJobListener;
import cn.evtelix.support.jarvis.Toast;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 聚合SDK实现类（包含内部集成）
public class FuseSdkImpl {

    /**
     * Records where a relogin came from: 0 means the game called reLogin directly, so the relogin
     * is mirrored to the other side (cloud or local). reLoginByMsg sets 1 so a relogin that
     * arrived as a message is not echoed back. reLogin resets the value to 0 on each call.
     */
    private int reLoginType = 0;

    /**
     * Channel implementation. The constructor creates it only when channelId is positive, and most
     * public methods do nothing, or log and return, while it is null.
     */
    private PlatCidSdkImpl mPlatCidSdkImpl = null;
    private Context mContext;
    private Activity mActivity;
    private Application mApplication;
    private GameInitInfo initInfo;
    private cn.evtelix.gamesdk.base.entity.ResultInfo mInitResult;
    private ImplCallback mImplCallback;
    private IGameSdkCallback mCallback;
    /**
     * Channel-side readiness. This class only reads it, in callInitFinish and login, and both
     * require it to be true before success is reported or login goes ahead.
     */
    boolean initChannelState;
    /**
     * Set to true once the server init succeeds or the cloud side reports its init data, and to
     * false when the server init fails. Both this flag and initChannelState must be true for
     * success to reach the game.
     */
    boolean initFuseSdkState;
    /**
     * Set only after a successful server init response. sdkInitRequest returns early once it is
     * set, so permission paths that reach startInit again do not repeat the request.
     */
    private boolean hasInit;

    private PlatFormSdkImpl mPlatFormSdkImpl = null;
    private PlatAdSdkImpl mPlatFormAdImpl = null;

    /**
     * These four values start as unresolved (-1, or an empty aid), and initChannel fills them in
     * before anything else in the constructor reads them.
     */
    private int channelId = -1;
    private int formId = -1;
    private int formGroupId = -1;
    private String aid = "";
    // 是否需要强更
    private volatile boolean isHasQiangGeng = true;
    // 是否需要重新调用登录接口
    private volatile boolean isSleepLogin = false;

    private boolean isSubmitData = false;

    private Application application;
    /**
     * Static handle to the most recently constructed instance. refreshData reads its
     * mCacheOrderCallback, so refreshData must run after construction.
     */
    public static FuseSdkImpl instance;

    /**
     * Step order matters. The host model and request layer are set up before initChannel, so that
     * channel values exist before any implementation is chosen. When channelId is still zero or
     * negative, the constructor shows a toast and returns with all three implementations null, and
     * initFuseSdk then reports init failure to the game.
     */
    public FuseSdkImpl(Context context) {
        instance = this;
        HostFuse.initHostModel(context);
        RequestFuse.init(context);
        initChannel(context);
        Logger.DEBUG = ParamsUtils.getOWNDebug(context);
        mContext = context;
        if (channelId <= 0) {
            Toast.toastInfo(context, "初始化失败，参数异常请检查");
            return;
        }
        if (mPlatCidSdkImpl == null) {
            mPlatCidSdkImpl = new PlatCidSdkImpl(context, channelId);
            Logger.d("channelId : " + channelId);
            // A game_site taken from the packaged channel block (stored by initChannel) wins over
            // the locally configured site.
            mPlatCidSdkImpl.setChannelNotify(TextUtils.isEmpty(FuseParamMap.get("game_site")) ? ParamsUtils.getGameSite(context) : FuseParamMap.get("game_site"));
            // Channel 249 also initialises the cloud bridge, registers both message listeners so
            // events from the other side reach this class, and hides the switch-account entry in
            // the core SDK.
            if (channelId == 249) {
                mPlatCidSdkImpl.initCloud(context);
                registerCloudListener();
                registerNativeListener();
                EvtelixCoreSdk.getInstance().hideCenterSwitchAccount = true;
            }
        }
        if (mPlatFormSdkImpl == null) {
            // The attribution implementation is created only when a positive formId exists, the
            // channel is 1 or 249, and this process is not the cloud side. Calls such as
            // registerReport and onPause therefore skip it on the cloud side.
            if (formId > 0) {
                if (channelId == 1 || channelId == 249) {
                    if (mPlatCidSdkImpl != null) {
                        if (!mPlatCidSdkImpl.isCloud()) {
                            mPlatFormSdkImpl = new PlatFormSdkImpl(formId, formGroupId);
                            Logger.d("formId : " + formId);
                            Logger.d("formGroupId : " + formGroupId);
                        }
                    }
                }
            }
        }
        // The ad implementation is created for every positive channelId, whatever the formId.
        if (mPlatFormAdImpl == null) {
            mPlatFormAdImpl = new PlatAdSdkImpl(context, channelId);
            Logger.d("channelId : " + channelId);
        }
    }

    /**
     * 注册云游戏监听
     */
    private void registerCloudListener() {
        // Each cloud event is routed into the same public method a local game would call, using
        // the activity returned by getCloudActivity. A relogin goes through reLoginByMsg so that
        // it is not sent back to where it came from.
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.registerCloudListener(new CloudEventCallBack() {
                @Override
                public void charge(GameChargeInfo info) {
                    FuseSdkImpl.this.charge(mPlatCidSdkImpl.getCloudActivity(), info);
                }

                @Override
                public void roleLogin(GameRoleInfo info) {
                    FuseSdkImpl.this.roleLogin(mPlatCidSdkImpl.getCloudActivity(), info);
                }

                @Override
                public void roleCreate(GameRoleInfo info) {
                    FuseSdkImpl.this.roleCreate(mPlatCidSdkImpl.getCloudActivity(), info);
                }

                @Override
                public void roleUpgrade(GameRoleInfo info) {
                    FuseSdkImpl.this.roleUpgrade(mPlatCidSdkImpl.getCloudActivity(), info);
                }

                @Override
                public void registerReport() {
                    FuseSdkImpl.this.registerReport(mPlatCidSdkImpl.getCloudActivity());
                }

                @Override
                public void relogin() {
                    FuseSdkImpl.this.reLoginByMsg(mPlatCidSdkImpl.getCloudActivity());
                }
            });
        }
    }

    private void registerNativeListener() {
        // The native listener's initSuccess receives the init payload from the other side. It
        // parses the payload into the shared mInitBean, marks the fuse init as done and clears the
        // update gate, so a login waiting in its polling loop can proceed. Success is still
        // reported only if initChannelState is true.
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.registerNativeListener(new NativeEventCallBack() {
                @Override
                public void relogin() {
                    FuseSdkImpl.this.reLoginByMsg(mPlatCidSdkImpl.getCloudActivity());
                }

                @Override
                public void initSuccess(String data) {
                    // 云端初始化完成，初始化本地聚合sdk
                    mInitBean = InitBean.toInitBean(data);
                    initFuseSdkState = true;
                    // Clearing this flag ends the two-second wait loop in login on its next check.
                    isHasQiangGeng = false;
                    callInitFinish(mCallback, 0, "云端聚合SDK初始化成功");
                }
            });
        }
    }

    // 加载广告配置
    private void loadAdConfig() {
        // Skipped on the cloud side. The response data must be a JSON array, and each element is
        // passed to setAdInfo in order. A JSONException stops the loop at the bad element, and the
        // elements before it stay applied. Both startInit and each loadAdVideo call this.
        if (mPlatCidSdkImpl != null) {
            if (!mPlatCidSdkImpl.isCloud()) {
                // 加载广告配置
                Logger.d("loadAdConfig");
                RequestFuse.getAdChannelConfig(mContext, new cn.evtelix.gamesdk.base.inter.IRequestCallback() {
                    @Override
                    public void onResponse(cn.evtelix.gamesdk.base.entity.ResultInfo info) {
                        if (info.isSuccess()) {
                            if (mPlatFormAdImpl != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(info.data);
                                    Logger.d("setAdInfo: " + jsonArray.toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        mPlatFormAdImpl.setAdInfo(jsonArray.getJSONObject(i));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Logger.e("ad config load failed");
                        }
                    }
                });
            }
        }
    }

    /**
     * 初始化渠道，默认获取本地配置
     *
     * @param context .
     */
    private void initChannel(Context context) {
        // Tries three sources in priority order. First the channel map read by WalleChannelReader
        // from the package. Next, the string returned reflectively by HumeUtils.getChannel, used
        // only when the local cid is not 281. Last, the local properties read through ParamsUtils.
        // Each branch writes both the fields and FuseParamMap, and the results are then copied
        // into PackageInfo.
        try {
            // 美团优先
            Map<String, String> channelInfo = WalleChannelReader.getChannelInfoMap(context);
            // This local String shadows the int field of the same name, so the branches use
            // this.channelId to assign the field.
            String channelId = "";
            try {
                // 字节跳动
                Class<?> aClass = Class.forName("cn.evtelix.toufang.HumeUtils");
                Method method = aClass.getMethod("getChannel", Context.class);
                channelId = (String) method.invoke(null, context);
            } catch (Exception e) {
                Logger.e("initChannel not byteDance package");
            }

            // An empty value becomes -1, or an empty aid. A non-numeric value makes
            // Integer.parseInt throw, which jumps to the outer catch. That catch fills only the
            // FuseParamMap keys that are still empty, and the keys put just above are not empty.
            if (channelInfo != null) {
                Logger.i("initChannel channelInfo from meituan");

                FuseParamMap.put("gid", channelInfo.get("HL_GID"));
                FuseParamMap.put("game_site", channelInfo.get("HL_GAME_SITE"));
                FuseParamMap.put("cid", channelInfo.get("HL_CID"));
                FuseParamMap.put("form_id", channelInfo.get("HL_FORM_ID"));
                String fromGroupId = channelInfo.get("HL_FORM_GID");
                FuseParamMap.put("form_group_id", fromGroupId);
                FuseParamMap.put("aid", channelInfo.get("HL_AID"));

                this.channelId = TextUtils.isEmpty(channelInfo.get("HL_CID")) ? -1 : Integer.parseInt(channelInfo.get("HL_CID"));
                this.formId = TextUtils.isEmpty(channelInfo.get("HL_FORM_ID")) ? -1 : Integer.parseInt(channelInfo.get("HL_FORM_ID"));
                this.aid = TextUtils.isEmpty(channelInfo.get("HL_AID")) ? "" : channelInfo.get("HL_AID");
                this.formGroupId = TextUtils.isEmpty(fromGroupId) ? -1 : Integer.parseInt(fromGroupId);
                Logger.i("meituan " + channelInfo.toString());
                Logger.logHandler("初始化渠道参数：\n" + channelInfo.get("HL_GID") + "," + channelInfo.get("HL_GAME_SITE") + "," + channelInfo.get("HL_CID") + "," + channelInfo.get("HL_FORM_ID") + "," + channelInfo.get("HL_AID") + "," + channelInfo.get("HL_FORM_GID"));
            } else if (!TextUtils.isEmpty(channelId) && ParamsUtils.getCid(context) != 281) {
                Logger.i("initChannel channelInfo from hume");
                Logger.i("initChannel channel: " + channelId);
                String[] split = channelId.split("_");
                // 格式：form id，aid，form group id，cid
                FuseParamMap.put("form_id", split[0]);
                formId = Integer.parseInt(FuseParamMap.get("form_id"));
                FuseParamMap.put("aid", split[1]);
                aid = FuseParamMap.get("aid");
                if (split.length > 2) {
                    FuseParamMap.put("form_group_id", split[2]);
                    // A bad group id is caught here, so formGroupId keeps its previous value and
                    // the rest of this branch still runs.
                    try {
                        formGroupId = Integer.parseInt(FuseParamMap.get("form_group_id"));
                        Logger.i("initChannel formGroupId FORM HUME: " + formGroupId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (split.length > 3) {
                    // 字节的CID
                    FuseParamMap.put("cid", split[3]);
                    this.channelId = Integer.parseInt(FuseParamMap.get("cid"));
                    Logger.i("initChannel channelId FORM HUME: " + this.channelId);
                } else {
                    this.channelId = ParamsUtils.getCid(context);
                    Logger.i("initChannel channelId FORM Local: " + this.channelId);
                }
            } else {
                // No packaged block and no usable reflective string, so every value comes from
                // local config, and FuseParamMap stores the numbers through its int overload.
                this.channelId = ParamsUtils.getCid(context);
                formId = ParamsUtils.getFormId(context);
                aid = ParamsUtils.getAid(context);
                formGroupId = ParamsUtils.getFormGroupId(context);

                FuseParamMap.put("form_id", formId);
                FuseParamMap.put("aid", aid);
                FuseParamMap.put("cid", this.channelId);
                FuseParamMap.put("form_group_id", formGroupId);
                Logger.i("initChannel channelInfo from local");
            }
        } catch (Exception e) {
            // Fallback after any exception in the branches above. Each key is refilled from local
            // config only when FuseParamMap has no value for it, so values stored before the
            // failure are kept. Here channelId refers to the int field, because the local String
            // is out of scope.
            Logger.e("initChannel getChannelError: " + e.getMessage());
            Logger.i("initChannel channelInfo from error change to local");
            if (TextUtils.isEmpty(FuseParamMap.get("form_id"))) {
                formId = ParamsUtils.getFormId(context);
                FuseParamMap.put("form_id", formId);
                Logger.i("form_id is null,set local data " + formId);
            }
            if (TextUtils.isEmpty(FuseParamMap.get("cid"))) {
                channelId = ParamsUtils.getCid(context);
                FuseParamMap.put("cid", channelId);
                Logger.i("cid is null,set local data " + channelId);
            }
            if (TextUtils.isEmpty(FuseParamMap.get("aid"))) {
                aid = ParamsUtils.getAid(context);
                FuseParamMap.put("aid", aid);
                Logger.i("aid is null,set local data " + aid);
            }
            if (TextUtils.isEmpty(FuseParamMap.get("form_group_id"))) {
                formGroupId = ParamsUtils.getFormGroupId(context);
                FuseParamMap.put("form_group_id", formGroupId);
                Logger.i("aid is null,set local data " + formGroupId);
            }
        }
        // PackageInfo is the shared copy other modules read. gid and game_site come from
        // FuseParamMap only when the packaged-block branch stored them, and otherwise from local
        // config.
        PackageInfo.getInstance().aid = aid;
        PackageInfo.getInstance().formId = String.valueOf(formId);
        PackageInfo.getInstance().formGroupId = String.valueOf(formGroupId);
        PackageInfo.getInstance().channelId = channelId;
        PackageInfo.getInstance().gameId = !TextUtils.isEmpty(FuseParamMap.get("gid")) ? FuseParamMap.get("gid") : ParamsUtils.getGid(context);
        PackageInfo.getInstance().gameSite = !TextUtils.isEmpty(FuseParamMap.get("game_site")) ? FuseParamMap.get("game_site") : ParamsUtils.getGameSite(context);
        Logger.i("initChannel channelId is " + channelId + " formId is " + formId + " aid is " + FuseParamMap.get("aid") + " form_group_id is" + formGroupId);
        Logger.i("packInfo " + PackageInfo.getInstance().toString());
    }

    /**
     * 在application attachBaseContext 时调用
     *
     * @param application .
     * @param base        .
     */
    public void attachBaseContext(Application application, Context base) {
        // Forwarded to the channel and attribution implementations. The ad implementation is not
        // given this hook.
        mContext = application;
        mApplication = application;
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.attachBaseContext(application, base);
        }
        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.attachBaseContext(application, base);
        }
    }

    /**
     * 在application onCreate 时调用
     *
     * @param application .
     */
    public void initApplication(Application application) {
        mContext = application;
        mApplication = application;
        Logger.i("fusesdkimpl initApplication");
        // Secondary processes of the app return here, so channel libraries and application setup
        // run in the main process only. mContext and mApplication are still set before the return.
        if (!application.getPackageName().equals(AppUtils.getProcessName(application))) {
            Logger.i("return initApplication");
            return;
        }
        if (mPlatCidSdkImpl != null) {
            // initJLib runs before initApp, so the channel library is set up before the
            // implementations receive initApplication.
            mPlatCidSdkImpl.initJLib(application);
        }
        initApp(application);
    }

    private void initApp(Application application) {
        if (mPlatCidSdkImpl != null) {
            Logger.i("mPlatCidSdkImpl initApplication");
            mPlatCidSdkImpl.initApplication(application);
        } else {
            Logger.i("mPlatCidSdkImpl is null");
        }
        if (mPlatFormSdkImpl != null) {
            Logger.i("mPlatFormSdkImpl initApplication");
            // 头条，在读取手机权限通过后再call
            if (formId == 232) {
                // Form 232 is skipped here. initFuseSdk later calls initApplication together with
                // onUserAgreedAgreement for forms 232 and 236.
                Logger.i("this form is tiktok,must be permission read phone");
            } else {
                mPlatFormSdkImpl.initApplication(application);
            }
        } else {
            Logger.i("mPlatFormSdkImpl is null");
        }
        if (mPlatFormAdImpl != null) {
            Logger.i("mPlatFormAdImpl initApplication");
            mPlatFormAdImpl.initApplication(application);
        } else {
            Logger.i("mPlatFormAdImpl is null");
        }
    }

    private void initMsa(Application application) {
        // Registers the DeviceID library and replaces the static dv with empty identifiers. The
        // OAID arrives asynchronously, so dv.oaid stays "" until onOAIDGetComplete runs, and vaid
        // and aaid are not filled here. getDomainConfig calls this only after the privacy
        // agreement is accepted.
        try {
            DeviceID.register(application);
            dv = new DevicesInfo();
            dv.oaid = "";
            dv.vaid = "";
            dv.aaid = "";
            DeviceID.getOAID(application, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    dv.oaid = result;
                    Logger.i("DeviceIdentifier getOAID: " + dv.oaid);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Logger.i("DeviceIdentifier onOAIDGetError: " + error.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在Welcome界面 OnCreate 中调用
     *
     * @param activity .
     * @param welcome  .
     */
    public void initWelcomeActivity(Activity activity, IWelcome welcome) {
        mActivity = activity;
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.initWelcomeActivity(activity, welcome);
        }
    }

    /**
     * Message codes handled by mHandler. 200 starts the init chain, and 100 to 102 drive the
     * update download view from download callbacks.
     */
    private static final int CODE_DOWN_SUCCESS = 100;
    private static final int CODE_DOWN_UPDATE_UI = 101;
    private static final int CODE_DOWN_FAIL = 102;
    private static final int CODE_INIT_FUSE_SDK = 200;
    private static final int CODE_EXIT = 911;

    /**
     * True while a download job is running. A button click or a network reconnect sets it, and a
     * failure or a disconnect clears it. It stops a second start and makes a failure toast appear
     * once per started job.
     */
    private boolean isDownJobStart;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs this
     * object, so init steps and download view updates posted here run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_INIT_FUSE_SDK:
                    Logger.d("开始执行聚合初始化流程 ...");
                    getDomainConfig();
                    break;
                case CODE_DOWN_SUCCESS:
                    // Switches to the same view state (3) that showDownApkDialog uses when a
                    // finished APK already exists.
                    if (mDownSeekBar != null) {
                        mDownSeekBar.showInstall(null);
                        mDownSeekBar.changeViews(3);
                    }
                    break;

                case CODE_DOWN_UPDATE_UI:
                    if (mDownSeekBar != null) {
                        // The speed arrives boxed as a Long in msg.obj, posted from onDownloading.
                        mDownSeekBar.setSpeed((Long) msg.obj);
                    }
                    break;

                case CODE_DOWN_FAIL:
                    // The flag is checked before it is cleared, so repeated fail messages for the
                    // same job show the toast and reset the view once.
                    if (isDownJobStart) {
                        isDownJobStart = false;
                        Toast.toastInfo(mActivity, "下载失败，请检查存储权限是否为允许");
                        if (mDownSeekBar != null) {
                            mDownSeekBar.changeViews(1);
                        }
                    }
                    break;
            }
        }
    };
    private AppUpdate mAppUpdate;
    private DownSeekBar mDownSeekBar = null;
    private DownloadJob mDownloadJob;
    /**
     * Static holder of the device identifiers that initMsa collects. It stays null until the
     * privacy agreement has been accepted at least once in this process.
     */
    public static DevicesInfo dv;

    /**
     * Both URLs are set from the domain config response. Until then, showServiceAgreementUrl and
     * showPrivacyNoticeUrl show a toast instead of opening a page.
     */
    private String serviceAgreementUrl;
    private String privacyNoticeUrl;

    /**
     * Static parsed init response, set by a successful server init or by the cloud initSuccess
     * message. login and reLogin return silently while it is null, and charge reads its real-name
     * switch.
     */
    public static InitBean mInitBean;

    /**
     * Reads the user's cached orders on a background thread, because the order database is
     * touched, then posts the polling to the context's main looper. Each order gets its own
     * PollingUtils run with the shared order callback. An exception stops the loop, so later
     * orders in the list are not polled. An empty or null list only logs.
     */
    public static void refreshData(Context context, String userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CacheOrderInfo> list = OrderDbUtils.queryAllData(context, userId);
                if (list != null && list.size() > 0) {
                    new android.os.Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < list.size(); i++) {
                                    new PollingUtils().executePolling(context, list.get(i), instance.mCacheOrderCallback);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Logger.i("current user no order need query");
                }
            }
        }).start();
    }

    /**
     * 在Activity Oncreate 中可以调用
     *
     * @param activity .
     * @param data     .
     * @param callback .
     */
    public void initFuseSdk(Activity activity, GameInitInfo data, IGameSdkCallback callback) {
        // Runs in this order: create the order database, add the foreground listener for channel
        // 1, fail fast without a channel implementation, register the connectivity receiver,
        // initialise the channel through ImplCallbackHandler, initialise ads, run the extra
        // attribution setup for forms 232 and 236, record the channel version and alias, prune old
        // orders, then start the fuse chain one second later.
        mActivity = activity;
        mCallback = callback;
        initInfo = data;

        OrderDbUtils.createDb(activity);

        if (mPlatCidSdkImpl != null) {
            if (channelId == 1) {
                // A one-element array lets the anonymous listener store the last backgrounded
                // activity name in a captured final variable.
                final String[] lastName = new String[1];
                // For channel 1, the listener retries login when the app returns to the foreground
                // from LoginActivity into another activity while no login has succeeded. Example:
                // the user leaves the app on LoginActivity and comes back into the game activity,
                // so login(current) runs.
                ForegroundCallbacks.get(activity.getApplication()).addListener(new ForegroundCallbacks.Listener() {
                    @Override
                    public void onBecameForeground(Activity current) {
                        Logger.i("onBecameForeground ");
                        if (lastName != null && lastName[0].equals("LoginActivity")) {
                            if (!current.getClass().getSimpleName().equals("LoginActivity")) {
                                Logger.i("need relogin");
                                if (!EvtelixSdkImpl.isLoginSuccess) {
                                    if (!mPlatCidSdkImpl.isCloud()) {
                                        EvtelixPlaySdk.getInstance().login(current);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onBecameBackground(String name) {
                        lastName[0] = name;
                        Logger.i("onBecameBackground " + name);
                    }
                });
            }
        } else {
            // The game gets -1 right away, and nothing else is registered or scheduled, so
            // onDestroy later finds no receiver to unregister.
            callback.initOnFinish(-1, "初始化失败，参数异常，请检查/assets/evtelix/evtelix_game.properties");
            Toast.toastInfo(activity, "初始化失败，参数异常请检查");
            return;
        }

        IntentFilter connectivityChange = new IntentFilter();
        connectivityChange.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // Registered on mContext, which is the Application when attachBaseContext or
        // initApplication ran and the constructor's context otherwise. onDestroy unregisters it
        // through the same mContext.
        mContext.registerReceiver(networkChangeReceiver, connectivityChange);

        ImplCallbackHandler implCallbackHandler = new ImplCallbackHandler(activity, this, callback);
        // The handler receives this instance and the game callback, so channel results can reach
        // the game through this class.
        mImplCallback = implCallbackHandler;
        mPlatCidSdkImpl.init(activity, data, implCallbackHandler);
        if (mPlatFormAdImpl != null) {
            mPlatFormAdImpl.init(activity);
        }

        if (mPlatFormSdkImpl != null) {
            if (formId == 232 || formId == 236) {
                mPlatFormSdkImpl.initApplication(activity.getApplication());
                mPlatFormSdkImpl.onUserAgreedAgreement(activity);
            }
        }

        // The version and alias are stored in FuseParamMap so that later requests can read them.
        String version = mPlatCidSdkImpl.getChannelVersion();
        FuseParamMap.put("channel_version",version);
        String alias = mPlatCidSdkImpl.getChannelName();
        FuseParamMap.put("channel_alias",alias);
        Logger.i(alias+"|"+version);
        // Pruning runs on a separate thread so the database delete does not block this caller, and
        // its failures are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 清理三天前的历史订单
                    OrderDbUtils.deleteThreeDayData(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        Logger.i("延迟1000ms init");
        // After the 1000 ms delay the runnable posts CODE_INIT_FUSE_SDK, which mHandler turns into
        // getDomainConfig on the same looper.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟1秒后开始聚合初始化
                mHandler.sendEmptyMessage(CODE_INIT_FUSE_SDK);
            }
        }, 1000);
    }

    private void getDomainConfig() {
        // 获取聚合域名
        RequestFuse.initHost(mContext, new cn.evtelix.gamesdk.base.inter.IRequestCallback() {
            @Override
            public void onResponse(cn.evtelix.gamesdk.base.entity.ResultInfo info) {
                // With a failed or empty response, only the default hosts are set and the chain
                // stops here, so neither startInit nor the game's init callback is reached from
                // this path.
                if (info.code != 0 || TextUtils.isEmpty(info.data)) {
                    HostFuse.setDefaultHostUrl(mContext);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(info.data);
                    // Each permission entry becomes a PermissionBean keyed by getKey, and a later
                    // entry with the same key replaces an earlier one. The permission dialogs look
                    // up their text in this map, and defaults are used when a key is missing.
                    if (JsonUtils.hasJsonKey(jsonObject, "permission")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("permission");
                        if (jsonArray != null) {
                            int arrayLength = jsonArray.length();
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Gson gson = new Gson();
                                PermissionBean permissionBean = gson.fromJson(object.toString(), PermissionBean.class);
                                if (permissionBean != null) {
                                    stringPermissionBeanHashMap.put(permissionBean.getKey(), permissionBean);
                                }
                            }
                        }
                    }
                    // The release hosts change only when both sdkUrl and payUrl are present.
                    // setDefaultHostUrl runs after that assignment so the new hosts take effect.
                    if (JsonUtils.hasJsonKey(jsonObject, "sdkUrl") && JsonUtils.hasJsonKey(jsonObject, "payUrl")) {
                        String sdkUrl = jsonObject.getString("sdkUrl");
                        String payUrl = jsonObject.getString("payUrl");
                        HostFuse.FUSE_HOST_RELEASE = sdkUrl;
                        HostFuse.FUSE_PAY_RELEASE = payUrl;
                    }
                    // 初始化设置后台域名
                    HostFuse.setDefaultHostUrl(mContext);

                    if (initInfo == null) {
                        Logger.i("初始化信息为null");
                        return;
                    }
                    // 配置是否需要请求权限
                    if (initInfo.isRequestPermissionEnable()) {
                        // Channel 281 skips the privacy dialog and permission prompts. For other
                        // channels, both agreement URL keys must be present. If neither condition
                        // holds, no branch runs and startInit is not called.
                        if (channelId == 281) {
                            onUserAgreedAgreement(mActivity);
                            startInit(mActivity);
                        } else if (JsonUtils.hasJsonKey(jsonObject, "serviceAgreementUrl") && JsonUtils.hasJsonKey(jsonObject, "privacyNoticeUrl")) {
                            //隐私协议 后台接口
                            serviceAgreementUrl = jsonObject.getString("serviceAgreementUrl");
                            privacyNoticeUrl = jsonObject.getString("privacyNoticeUrl");

                            // 渠道238在已拒绝过权限时直接开始初始化
                            if (Utils.getAppPermissionsDenyStatus(mContext) && channelId == 238) {
                                startInit(mActivity);
                                return;
                            }

                            // A privacy acceptance stored on an earlier launch skips the dialog
                            // and goes straight to device ids and permissions.
                            if (Utils.getPrivacyPermissionsState(mContext)) {
                                initMsa(mApplication);
                                onUserAgreedAgreement(mActivity);
                                processPermission(mActivity);
                            } else {
                                DialogHelper.showPrivacyPermissionsDialog(mActivity, serviceAgreementUrl, privacyNoticeUrl, new DialogHelper.OnPrivacyListener() {
                                    @Override
                                    public void onAgree(DialogInterface dialog) {
                                        // 第一步：处理MSA的注册接口以及权限获取， 第二步处理业务
                                        initMsa(mApplication);
                                        // The acceptance is stored before permissions are
                                        // requested, so later launches take the branch above.
                                        Utils.setPrivacyPermissionsState(mActivity);
                                        onUserAgreedAgreement(mActivity);
                                        processPermission(mActivity);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    } else {
                        startInit(mActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON still leaves usable default hosts, but the init chain does
                    // not continue.
                    HostFuse.setDefaultHostUrl(mContext);
                }
            }
        });
    }

    private void processPermission(Activity mActivity) {
        // Asks for phone state first, then storage. Each of the nine outcome combinations ends in
        // startInit, so a refusal never blocks init. A partial phone result also records the deny
        // status, which channel 238 checks on the next launch.
        readPhonePermission(mActivity, new FusePermissionCallBack() {
            @Override
            public void onOk() {
                readWriteAndReadPermission(mActivity, new FusePermissionCallBack() {
                    @Override
                    public void onOk() {
                        startInit(mActivity);
                    }

                    @Override
                    public void onNotAllOk() {
                        // 未全部允许
                        startInit(mActivity);

                    }

                    @Override
                    public void onNoGoPermission() {
                        // 拒绝
                        startInit(mActivity);
                    }
                });
            }

            @Override
            public void onNotAllOk() {
                // 未全部允许
                Utils.setAppPermissionsDenyStatus(mActivity);
                readWriteAndReadPermission(mActivity, new FusePermissionCallBack() {
                    @Override
                    public void onOk() {
                        startInit(mActivity);
                    }

                    @Override
                    public void onNotAllOk() {
                        // 未全部允许
                        startInit(mActivity);

                    }

                    @Override
                    public void onNoGoPermission() {
                        // 拒绝
                        startInit(mActivity);
                    }
                });
            }

            @Override
            public void onNoGoPermission() {
                // 拒绝
                readWriteAndReadPermission(mActivity, new FusePermissionCallBack() {
                    @Override
                    public void onOk() {
                        startInit(mActivity);
                    }

                    @Override
                    public void onNotAllOk() {
                        // 未全部允许
                        startInit(mActivity);

                    }

                    @Override
                    public void onNoGoPermission() {
                        // 拒绝
                        startInit(mActivity);
                    }
                });
            }
        });
    }

    /**
     * 读取手机权限
     *
     * @param activity
     * @param fusePermissionCallBack
     */
    public void readPhonePermission(Activity activity, FusePermissionCallBack fusePermissionCallBack) {
        // Already granted calls onOk right away. Otherwise a tips dialog with server text (keyed
        // by READ_PHONE_STATE) or the built-in defaults is shown, and confirming starts the system
        // request while cancelling reports onNoGoPermission. When the permission is marked as
        // refused for good, the "alwaysRefusePs" dialog instead opens the settings page and
        // reports onNotAllOk without waiting for the user to come back.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        if (PermissionManager.getInstance().checkSelfPermission(activity, permissions[0])) {
            fusePermissionCallBack.onOk();
        } else {
            boolean permissionAlwaysRefuse = Utils.isPermissionAlwaysRefuse(activity, Manifest.permission.READ_PHONE_STATE);
            if (!permissionAlwaysRefuse) {
                PermissionBean permissionBean = stringPermissionBeanHashMap.get(Manifest.permission.READ_PHONE_STATE);
                new PermissionTipsDialog.Builder()
                        .title(permissionBean != null ? permissionBean.getTitle() : "权限申请")
                        .content(permissionBean != null ? permissionBean.getContent() : "获取设备信息")
                        .permission(permissionBean != null ? permissionBean.getPermission() : Manifest.permission.READ_PHONE_STATE)
                        .canceledOnTouchOutside(false).onBtnClickListener(new PermissionTipsDialog.OnBtnClickListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        fusePermissionCallBack.onNoGoPermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        requestPermissions(permissions, mActivity, fusePermissionCallBack);
                        dialog.dismiss();
                    }
                }).show(activity);
            } else {
                PermissionBean permissionBean = stringPermissionBeanHashMap.get("alwaysRefusePs");
                new PermissionTipsDialog.Builder()
                        .title(permissionBean != null ? permissionBean.getTitle() : "温馨提示")
                        .content(permissionBean != null ? permissionBean.getContent() : "为了您的游戏体验，拒绝获取设备信息权限可能无法为您提供更好的服务,请前去设置页面获取")
                        .permission(permissionBean != null ? permissionBean.getPermission() : "获取设备信息")
                        .canceledOnTouchOutside(false).onBtnClickListener(new PermissionTipsDialog.OnBtnClickListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        fusePermissionCallBack.onNoGoPermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        PermissionManager.getInstance().goSetting(activity);
                        dialog.dismiss();
                        fusePermissionCallBack.onNotAllOk();
                    }
                }).show(activity);
            }
        }
    }

    /**
     * 读写存储权限
     *
     * @param activity
     * @param fusePermissionCallBack
     */
    public void readWriteAndReadPermission(Activity activity, FusePermissionCallBack fusePermissionCallBack) {
        // Only WRITE_EXTERNAL_STORAGE is checked to decide whether to prompt, and
        // requestPermissions then asks for whichever of the two is still missing. The settings
        // path uses the "alwaysRefuseRw" text key.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionManager.getInstance().checkSelfPermission(activity, permissions[0])) {
            fusePermissionCallBack.onOk();
        } else {
            boolean permissionAlwaysRefuse = Utils.isPermissionAlwaysRefuse(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!permissionAlwaysRefuse) {
                PermissionBean permissionBean = stringPermissionBeanHashMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                new PermissionTipsDialog.Builder()
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .title(permissionBean != null ? permissionBean.getTitle() : "权限申请")
                        .content(permissionBean != null ? permissionBean.getContent() : "读写存储空间")
                        .permission(permissionBean != null ? permissionBean.getPermission() : Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .canceledOnTouchOutside(false).onBtnClickListener(new PermissionTipsDialog.OnBtnClickListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        fusePermissionCallBack.onNoGoPermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        requestPermissions(permissions, mActivity, fusePermissionCallBack);
                        dialog.dismiss();
                    }
                }).show(activity);
            } else {
                PermissionBean permissionBean = stringPermissionBeanHashMap.get("alwaysRefuseRw");
                new PermissionTipsDialog.Builder()
                        .title(permissionBean != null ? permissionBean.getTitle() : "温馨提示")
                        .content(permissionBean != null ? permissionBean.getContent() : "为了您的游戏体验，拒绝读写权限可能无法为您提供更好的服务,请前去设置页面获取")
                        .permission(permissionBean != null ? permissionBean.getPermission() : "读写权限")
                        .canceledOnTouchOutside(false).onBtnClickListener(new PermissionTipsDialog.OnBtnClickListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        fusePermissionCallBack.onNoGoPermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        PermissionManager.getInstance().goSetting(activity);
                        dialog.dismiss();
                        fusePermissionCallBack.onNotAllOk();
                    }
                }).show(activity);
            }
        }
    }

    public void showServiceAgreementUrl(final Context context) {
        // An empty URL means the domain config has not arrived yet or did not include the key.
        if (TextUtils.isEmpty(serviceAgreementUrl)) {
            Toast.toastInfo(context, "隐私协议为空，请通知后台配置");
        } else {
            EvtelixWebWithOutX5FullActivity.start(context, serviceAgreementUrl, true, false);
        }
    }

    public void showPrivacyNoticeUrl(final Context context) {
        if (TextUtils.isEmpty(privacyNoticeUrl)) {
            Toast.toastInfo(context, "隐私协议为空，请通知后台配置");
        } else {
            EvtelixWebWithOutX5FullActivity.start(context, privacyNoticeUrl, true, false);
        }
    }

    private void requestPermissions(final String[] permissions, Activity mActivity, FusePermissionCallBack fusePermissionCallBack) {
        // Permissions already granted are filtered out. Example: WRITE granted and READ missing
        // means only READ is sent to the system. An empty list reports onOk with no prompt. The
        // outcome reaches the caller only through isAllAgree or isNotAllAgree, and the
        // per-permission callbacks are left empty.
        List<String> noPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionManager.getInstance().checkSelfPermission(mActivity, permission)) {
                noPermissionList.add(permission);
            }
        }
        if (noPermissionList.isEmpty()) {
            fusePermissionCallBack.onOk();
        } else {
            PermissionManager.getInstance().requestPermissions(mActivity, noPermissionList.toArray(new String[0]), new PermissionCallBack() {
                @Override
                public void agree(String s) {
                }

                @Override
                public void alwaysRefusal(String s) {
                }

                @Override
                public void refusal(String s) {
                }

                @Override
                public void isAllAgree(String[] permissions) {
                    if (fusePermissionCallBack != null) {
                        fusePermissionCallBack.onOk();
                    }
                }

                @Override
                public void isNotAllAgree(String[] permissions) {
                    if (fusePermissionCallBack != null) {
                        fusePermissionCallBack.onNotAllOk();
                    }
                }
            });
        }
    }

    private void startInit(Activity mActivity) {
        // The ad config is requested each time this runs, even when sdkInitRequest returns early
        // because hasInit is set.
        sdkInitRequest(mActivity);
        loadAdConfig();
    }

    private void showPermissionDialog(Activity activity, String content) {
        DialogHelper.showConfirmTips(mActivity, content, new DialogHelper.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                PermissionManager.getInstance().goSetting(activity);
                dialog.dismiss();
            }
        });
    }

    private void sdkInitRequest(Activity activity) {
        // The channel's data JSON is fetched first and sent with the init request. On the cloud
        // side no request is made, because the cloud init data arrives through the native
        // listener's initSuccess.
        JSONObject platformData = (JSONObject)mPlatCidSdkImpl.extendFunctionExecute(mActivity, "getDataJson", null);
        if (hasInit) {
            Logger.i("sdk已经初始化完成！请勿重复初始化");
            return;
        }
        //开始聚合SDK初始化
        if (mPlatCidSdkImpl != null) {
            if (!mPlatCidSdkImpl.isCloud()) {
                Logger.d("开始聚合SDK初始化");
                RequestFuse.initSdk(mContext, platformData, new cn.evtelix.gamesdk.base.inter.IRequestCallback() {
                    @Override
                    public void onResponse(cn.evtelix.gamesdk.base.entity.ResultInfo info) {
                        // On failure hasInit stays false, so a later startInit can send the
                        // request again, and the game receives -1.
                        if (info.code != 0 || TextUtils.isEmpty(info.data)) {
                            initFuseSdkState = false;
                            callInitFinish(mCallback, -1, "聚合SDK初始化失败");
                        } else {
                            hasInit = true;

                            mInitBean = InitBean.toInitBean(info.data);
                            mAppUpdate = initResponse2AppUpdate(mInitBean);

                            // The raw init data is forwarded to the cloud side. sendMsgToCloud
                            // does nothing when this process is itself the cloud side.
                            sendMsgToCloud(CloudMsgType.INIT.getType(), info.data);

                            // With an update to show, isHasQiangGeng stays true so login keeps
                            // waiting until the update dialog is resolved. Otherwise the gate
                            // opens and the notice step follows.
                            if (isShowUpdate()) {
                                Logger.e("执行检查强更配置...需要强更");
                                executeUpdate(activity);
                            } else {
                                isHasQiangGeng = false;
                                showInitNotice();
                            }

                            // The flag is set after the update or notice step has started, so
                            // login is held back by isHasQiangGeng rather than by this flag while
                            // a dialog is open.
                            initFuseSdkState = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * 体验强更
     * executeUpdate
     * initUpdate2AppUpdate
     *
     * @param response
     * @return AppUpdate
     */
    private AppUpdate initResponse2AppUpdate(InitBean response) {
        // A missing init_update or an empty update_id means there is no update. Otherwise the
        // fields are copied and saved through Utils.setAppUpdateInfo. update_id must parse as an
        // int, or NumberFormatException leaves this method.
        if (response.union.init_update == null || TextUtils.isEmpty(response.union.init_update.update_id)) {
            mAppUpdate = null;
        } else {
            mAppUpdate = new AppUpdate();
            mAppUpdate.update_id = Integer.parseInt(response.union.init_update.update_id);
            mAppUpdate.title = response.union.init_update.title;
            mAppUpdate.content = response.union.init_update.content;
            mAppUpdate.is_update = response.union.init_update.is_update;
            mAppUpdate.model = response.union.init_update.model;
            mAppUpdate.url = response.union.init_update.url;
            Utils.setAppUpdateInfo(mActivity, mAppUpdate);
        }
        return mAppUpdate;
    }

    private Dialog phoneStorageDialog = null;

    //更新逻辑
    private void executeUpdate(Activity activity) {
        // The threshold is 300 * 1024 * 1024 = 314,572,800 bytes of free space for the "apks"
        // directory.
        if (SDCardUtils.getFreeSpace(mActivity, "apks") < 300 * 1024 * 1024) {//存储空间不足
            phoneStorageDialog = DialogHelper.newPhoneStorageDialog(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gate is cleared before the exit or notice step so that a login waiting
                    // in its loop can go ahead on the notice path.
                    isHasQiangGeng = false;
                    if (phoneStorageDialog != null && phoneStorageDialog.isShowing()) {
                        phoneStorageDialog.dismiss();
                    }

                    // 强制更新模式下存储空间不足则退出游戏
                    if (mAppUpdate.model == 1) {
                        mActivity.finish();
                        System.exit(0);
                    } else {
                        showInitNotice();
                    }
                }
            });
            phoneStorageDialog.show();
            return;
        }

        // Storage permission is needed to write the APK. A partial grant is handled the same as a
        // refusal.
        readWriteAndReadPermission(activity, new FusePermissionCallBack() {
            @Override
            public void onOk() {
                showDownApkDialog();
            }

            @Override
            public void onNotAllOk() {
                onNoGoPermission();
            }

            @Override
            public void onNoGoPermission() {
                // 未授予存储权限，同取消更新：强制更新退出游戏，否则继续初始化
                isHasQiangGeng = false;
                if (mAppUpdate.model == 1) {
                    mActivity.finish();
                    System.exit(0);
                } else {
                    showInitNotice();
                }
            }
        });
    }

    private void showDownApkDialog() {
        // The file name is the last URL path segment with ".apk" removed and "_.apk" appended.
        // Example: ".../game_v2.apk" becomes "game_v2_.apk".
        if (mAppUpdate != null && mAppUpdate.is_update == 1) {
            String apkName = mAppUpdate.url.substring(mAppUpdate.url.lastIndexOf("/") + 1).replace(".apk", "") + "_.apk";
            File f = new File(SDCardUtils.getPrivatePath(mContext, "apks"));
            if (!f.exists() || f.isFile()) {
                f.mkdirs();
            }

            File downFile = new File(f, apkName);
            Logger.d("apk update url : " + mAppUpdate.url);
            Logger.d("apk down file : " + downFile.getAbsolutePath());

            // The job is only created here. It starts from the download button or from a network
            // reconnect in NetworkChangeReceiver.
            mDownloadJob = new DownloadJob(mActivity, mAppUpdate.url, downFile, 1);
            mDownloadJob.setType(1);
            mDownloadJob.setName("游戏更新");
            mDownloadJob.setDownloadJobListener(new DownloadJobListener() {

                @Override
                public void onDownloading(DownloadJob downloadJob, long speed) {
                    // The speed goes through mHandler, while the progress is set on mDownSeekBar
                    // directly from this callback.
                    Message msgObj = new Message();
                    msgObj.what = CODE_DOWN_UPDATE_UI;
                    msgObj.obj = speed;
                    mHandler.sendMessage(msgObj);
                    mDownSeekBar.setProgress(downloadJob.getProgress());
                    if (downloadJob.getProgress() == 100) {
                        Logger.d("down downloading 100% progress");
                    }
                }

                @Override
                public void onDownloadStateChanged(DownloadJob downloadJob, final int state) {
                    Logger.d("apk onDownloadStateChanged state=" + state);
                    // State 4 is handled as a finished download and state 5 as a failed one, and
                    // other states are only logged.
                    if (state == 4) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(CODE_DOWN_SUCCESS, 0);
                        }
                    } else if (state == 5) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(CODE_DOWN_FAIL, 0);
                        }
                    }
                }

            });
            // 判断名字中文件是否存在
            if (SDCardUtils.isApkFileExists(downFile)) {
                mDownSeekBar = newDownSeekBar(mAppUpdate);
                mDownSeekBar.setProgress(100);
                mDownSeekBar.changeViews(3);
                mDownSeekBar.showInstall(downFile);
                mDownSeekBar.show();
            } else {
                mDownSeekBar = newDownSeekBar(mAppUpdate);
                mDownSeekBar.setApkFile(downFile);
                mDownSeekBar.changeViews(1);
                mDownSeekBar.show();
            }
        }
    }

    private boolean isShowUpdate() {
        // Only is_update 1 counts. The HTML is rewritten in place on every call. Example:
        // "<p>Fix</p>" becomes "<font>Fix</font><br>". Model 2 lets Utils.getUpdateDialogShowTime
        // decide whether the dialog is due, and any other model always shows it.
        if (mAppUpdate != null && mAppUpdate.is_update == 1) {
            // 兼容后台配置在content内的格式
            if (!TextUtils.isEmpty(mAppUpdate.content)) {
                mAppUpdate.content = mAppUpdate.content.replace("<p", "<font");
                mAppUpdate.content = mAppUpdate.content.replace("</p>", "</font><br>");
            }
            if (mAppUpdate.model == 2) {
                return Utils.getUpdateDialogShowTime(mActivity);
            }
            return true;
        }
        return false;
    }

    /**
     * The parameter shadows the field of the same name. The listeners use the mDownSeekBar field,
     * which showDownApkDialog assigns from this method's result before any click can happen.
     */
    private DownSeekBar newDownSeekBar(final AppUpdate mAppUpdate) {
        final DownSeekBar downSeekBar = new DownSeekBar(mActivity);
        downSeekBar.setGoToWeb(mAppUpdate.url);
        downSeekBar.setTitleAndContent(mAppUpdate.title, mAppUpdate.content, mAppUpdate.model);
        downSeekBar.setClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownJobStart) {
                    Logger.d("已经在下载中");
                } else {
                    // View state 2 is set before start, and isDownJobStart blocks repeated taps
                    // while the job runs.
                    mDownSeekBar.changeViews(2);
                    mDownloadJob.start();
                    isDownJobStart = true;
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownSeekBar.dismiss();
                // Cancelling opens the login gate. Model 1 then exits, and other models go on to
                // the notice on the UI thread.
                isHasQiangGeng = false;
                // 判断是否为强制更新
                if (mAppUpdate.model == 1) {
                    mActivity.finish();
                    System.exit(0);
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInitNotice();
                        }
                    });
                }
            }
        });
        return downSeekBar;
    }

    private Dialog initNoticeDialog;
    /**
     * Copied from the init notice. A value of 1 makes login and reLogin answer -1 and stop, and
     * nothing in this class resets it afterwards.
     */
    private int is_intercept_login = 0;

    private void showInitNotice() {
        // With no notice content, success is reported at once.
        if (mInitBean.union == null || mInitBean.union.init_notice == null || TextUtils.isEmpty(mInitBean.union.init_notice.content)) {
            initFuseSdkState = true;
            callInitFinish(mCallback, 0, "聚合SDK初始化成功");
            return;
        }

        try {
            // When the activity is gone or finishing, this returns without calling callInitFinish,
            // so the game gets no init result from this path.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            boolean isNeedShow = true;
            String title = mInitBean.union.init_notice.title;
            String content = mInitBean.union.init_notice.content;
            String url = mInitBean.union.init_notice.url;
            int showCount = mInitBean.union.init_notice.show_count;
            // 0继续执行；1拦截 是否拦截登录
            is_intercept_login = mInitBean.union.init_notice.is_intercept_login;


            // A show_count of 0 leaves the decision to Utils.getDialogShowTimeByTypeId with the
            // "#" id. Other counts show the dialog.
            if (showCount == 0) {
                isNeedShow = Utils.getDialogShowTimeByTypeId(mActivity, "#");
            }

            if (isNeedShow) { // 弹出
                initNoticeDialog = DialogHelper.newInitNoticeDialog(mActivity, title, content, url, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (initNoticeDialog != null) {

                            if (!TextUtils.isEmpty(url)) {
                                FuseWebActivity.start(mActivity, url);
                            }

                            // When the notice intercepts login, the button only opens the URL, the
                            // dialog stays up and success is not reported.
                            if (is_intercept_login != 1) {
                                initNoticeDialog.dismiss();
                                initFuseSdkState = true;
                                callInitFinish(mCallback, 0, "聚合SDK初始化成功");
                            }
                        }
                    }
                });
                initNoticeDialog.show();
            } else {
                initFuseSdkState = true;
                callInitFinish(mCallback, 0, "聚合SDK初始化成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("聚合公告解析出现异常");
        }
    }

    /**
     * 初始化回调结果 init返回的结果
     *
     * @param callback .
     * @param code     .
     * @param msg      .
     */
    public void callInitFinish(final IGameSdkCallback callback, int code, String msg) {
        // On the cloud side, with the channel ready but the fuse init not yet done, every result
        // is dropped here, including failure codes. Example: initChannelState true,
        // initFuseSdkState false, isCloud true, code -1, and nothing is delivered.
        if (initChannelState && !initFuseSdkState && isCloud()) {
            return;
        }
        Logger.d("callInitFinish , initChannelState : " + initChannelState + " , initFuseSdkState : " + initFuseSdkState);
        // Non-zero codes go straight to the game on the caller's thread, without waiting for the
        // readiness flags.
        if (code != 0) {
            callback.initOnFinish(code, msg);
            return;
        }
        if (!initChannelState) {
            return;
        }
        if (!initFuseSdkState) {
            return;
        }
        // Success is posted to mActivity's UI thread with a fixed message, and the msg argument is
        // not passed on. Without an activity nothing is delivered.
        if (mPlatCidSdkImpl != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.initOnFinish(0, "初始化成功");
                }
            });
        }
    }

    /**
     * Marks a login that is queued behind the update gate. Other calls return while it is set, and
     * it is cleared when the queued login re-enters or when the gate is already open.
     */
    private volatile boolean isExistLoginHandle = false;

    /**
     * 登录接口调用在渠道初始化后
     *
     * @param activity .
     */
    public void login(Activity activity) {
        mActivity = activity;
        if (mPlatCidSdkImpl == null) {
            Logger.e("登录失败，平台SDK未初始化或初始化失败");
            return;
        }
        if (!initChannelState) {
            Logger.e("登录失败，平台SDK未初始化或初始化失败");
            return;
        }
        if (!initFuseSdkState) {
            Logger.e("登录失败，聚合SDK未初始化或初始化失败");
            return;
        }

        // The notice intercept is checked before the queueing flags, so the game gets an explicit
        // -1 instead of a silent return.
        if (is_intercept_login == 1) {
            Logger.logHandler("初始化公告拦截登录");
            Logger.e("初始化公告拦截登录");
            mCallback.loginOnFinish(-1, "初始化公告拦截登录");
            return;
        }

        if (isSleepLogin) {
            Logger.e("登录接口已经正在执行中，请等待...");
            return;
        }

        // 如果存在登录操作，延迟登录
        if (isExistLoginHandle) {
            Logger.e("登录接口已经存在队列中操作，请等待...");
            return;
        }

        isExistLoginHandle = true;

        // 强更或公告未结束时，轮询等待后自动登录
        if (isHasQiangGeng) {
            Logger.e("登录调用过快或dialog还未关闭，延迟登录，强更：" + isHasQiangGeng);
            mCallback.loginOnFinish(-1, "初始化接口还在进行中或强更dialog还未关闭，延迟登录");
            if (!isSleepLogin) {
                isSleepLogin = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (isHasQiangGeng) {
                            try {
                                Logger.e("公告接口还在执行，延迟2秒后自动登录，强更：" + isHasQiangGeng);
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        isSleepLogin = false;
                        isExistLoginHandle = false;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.e("公告接口执行完成，发起登录...");
                                login(activity);
                            }
                        });
                    }
                }).start();
            }
            return;
        }


        isExistLoginHandle = false;
        // Reaching here requires the init data. Without it the call ends silently.
        if (mInitBean == null) {
            return;
        }
        // Channels 1 and 249 first receive the evtelix part of the init data through sysInitInfo,
        // before the channel login.
        if (channelId == 1 || channelId == 249) {
            if (mInitBean.evtelix != null) {
                // 系统通知初始化信息
                mPlatCidSdkImpl.sysInitInfo(mInitBean.evtelix.toString());
            }
        }
        Logger.i("EvtelixSdkImpl login..");
        mPlatCidSdkImpl.login(activity);
    }


    /**
     * 给本地端发消息
     *
     * @param code
     * @param data
     */
    public void sendMsgToLocal(int code, String data) {
        // Only the cloud side sends to the local side.
        if (mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud()) {
            mPlatCidSdkImpl.sendMsgToLocal(code, data);
        }
    }

    /**
     * 给云端发消息
     *
     * @param code
     * @param data
     */
    public void sendMsgToCloud(int code, String data) {
        // Only the local side sends to the cloud side.
        if (mPlatCidSdkImpl != null && !mPlatCidSdkImpl.isCloud()) {
            mPlatCidSdkImpl.sendMsgToCloud(code, data);
        }
    }

    /*
     * 消息通知重登陆
     * */
    private void reLoginByMsg(Activity activity) {
        reLoginType = 1;
        reLogin(activity);
    }

    /**
     * 重新登录回到登录界面
     * 开始流程：
     * 1.重置session
     * 2.重置参数
     * 3.停止游戏上报服务
     * 4.调用渠道的重新登录
     *
     * @param mActivity 游戏端的activity
     */
    public void reLogin(final Activity mActivity) {
        this.mActivity = mActivity;
        // The mirror message goes out before the gates below, so the other side is told even when
        // this side then returns early.
        if (reLoginType == 0 && mPlatCidSdkImpl != null) {
            if (!mPlatCidSdkImpl.isCloud()) {
                mPlatCidSdkImpl.sendMsgToCloud(CloudMsgType.RE_LOGIN.getType(), "");
            } else {
                mPlatCidSdkImpl.sendMsgToLocal(CloudMsgType.RE_LOGIN.getType(), "");
            }
        }
        reLoginType = 0;
        if (mPlatCidSdkImpl == null) {
            Logger.e("登录失败，平台SDK未初始化或初始化失败");
            return;
        }
        if (isSleepLogin) {
            Logger.e("登录接口已经正在执行中，请等待...");
            return;
        }
        if (mInitBean == null) {
            return;
        }
        if (isHasQiangGeng) {
            Logger.e("强更在进行中...");

            return;
        }
        if (is_intercept_login == 1) {
            Logger.e("初始化公告拦截登录");
            mCallback.loginOnFinish(-1, "初始化公告拦截登录");
            return;
        }

        // The heartbeat is stopped and both login-info singletons and the pack parameters are
        // reset before the channel relogin. The stored session keeps its other fields but loses
        // its token, so a stale token cannot be reused.
        if (mScheduledWorker != null) {
            stopRoleOnlineWorker();
        }

        FuseBackLoginInfo.getInstance().reset();
        BackLoginInfo.getInstance().reset();
        FuseParamMap.resetPackInfo(channelId, formId, aid);
        Session localLastSession = SessionUtils.getInstance().getLocalLastSession(mActivity);
        if (localLastSession != null) {
            localLastSession.setToken("");
            SessionUtils.getInstance().saveSession(mActivity, localLastSession);
        }
        if (EvtelixSdkImpl.session != null) {
            EvtelixSdkImpl.session.reset();
        }
        stopRoleOnlineWorker();

        mPlatCidSdkImpl.reLogin(mActivity);
    }

    /**
     * 上报注册数据
     *
     * @param activity
     */
    public void registerReport(Activity activity) {
        // Without the attribution implementation nothing is reported. On the cloud side of channel
        // 249 the report is forwarded to the local side instead.
        if (mPlatFormSdkImpl == null) {
            Logger.e("投放SDK未初始化或初始化失败");
            return;
        }

        if (channelId == 249 && mPlatCidSdkImpl.isCloud()) {
            mPlatCidSdkImpl.sendMsgToLocal(CloudMsgType.REGISTER_REPORT.getType(), "");
            return;
        }
        mPlatFormSdkImpl.registerReport(activity, "");
    }

    /**
     * 货币支付接口
     *
     * @param activity
     * @param info
     */
    public void charge(Activity activity, GameChargeInfo info) {
        // Checks run in this order: channel implementation, network, cloud forwarding of the
        // serialized order, logged-in user id, then the real-name gate. The cid is compared as the
        // string "1" or "249". A payment with the pay switch at 1 and hasRealName 0 on those
        // channels shows the real-name dialog first.
        if (mPlatCidSdkImpl == null) {
            Logger.e("支付失败，平台SDK未初始化或初始化失败");
            return;
        }
        //检测网络情况
        if (!DeviceInfoUtils.isNetworkConnected(activity)) {
            Toast.toastInfo(activity, "请检查您的网络配置，稍后重试！");
            return;
        }

        if (mPlatCidSdkImpl.isCloud()) {
            Logger.i("cloud send pay msg to local");
            mPlatCidSdkImpl.cloudPay(new Gson().toJson(info));
            return;
        }

        String userId = FuseBackLoginInfo.getInstance().userId;
        if (TextUtils.isEmpty(userId)) {
            Toast.toastInfo(activity, "用户信息过期，请重新登录");
            return;
        } else {
            info.setUserId(userId);
        }

        int realNameStatus = mInitBean.union.init_real_name_switch.pay;
        int isRealName = FuseBackLoginInfo.getInstance().hasRealName;
        Logger.i("realNameStatus : " + realNameStatus);
        Logger.i("hasRealName : " + isRealName);
        boolean isRealNameChannel = false;
        if (FuseParamMap.get("cid").equals("1") || FuseParamMap.get("cid").equals("249")) {
            isRealNameChannel = true;
        }
        if (mInitBean.union.init_real_name_switch.pay == 1 && isRealName == 0 && isRealNameChannel) {
            showRealNameDialogBeforeCharge(activity, info);
            return;
        }

        doCharge(activity, info);
    }

    /**
     * Model 0 hides the close button so the dialog cannot be skipped. Only a dismiss code of 0
     * marks the user as verified and continues with doCharge. Closing the dialog or any other code
     * leaves the payment unsent.
     */
    private void showRealNameDialogBeforeCharge(Activity activity, GameChargeInfo payInfo) {
        final RealNameDialog realNameDialog = RealNameDialogManager.getRealNameDialog(activity, 0, FuseBackLoginInfo.getInstance().userId);
        if (mInitBean.union.init_real_name_switch.model == 0) {//0：隐藏关闭按钮 其他：显示关闭按钮
            realNameDialog.hideClose();
        } else {
            realNameDialog.showClose();
        }
        realNameDialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (realNameDialog != null && realNameDialog.isShowing()) {
                    realNameDialog.dismiss();
                }
            }
        });
        realNameDialog.setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
            @Override
            public void onDismiss(int code, String msg) {
                if (code == 0) {
                    FuseBackLoginInfo.getInstance().hasRealName = 1;
                    doCharge(activity, payInfo);
                }
            }
        });
        if (!realNameDialog.isShowing()) {
            realNameDialog.show();
        }
    }

    private void doCharge(Activity activity, GameChargeInfo info) {
        // Invalid parameters are only logged, and the game gets no payment callback.
        if (!checkPayParams(activity, info)) {
            return;
        }
        if (TextUtils.isEmpty(info.getProductDesc())) {
            info.setProductDesc(info.getProductName());
        }

        // A loading dialog left from an earlier payment is replaced, so at most one is referenced.
        if (payLoadingDialog != null && payLoadingDialog.isShowing()) {
            payLoadingDialog.dismiss();
            payLoadingDialog = null;
        }

        payLoadingDialog = DialogHelper.showCircleProgressLoadingDialog(activity, "正在生成订单信息，请稍后...");

        mPlatCidSdkImpl.setPrePayOrderInfo(info);
        PayRequestCallback callback = new PayRequestCallback(info);
        /* 渠道100由渠道SDK获取订单号，其余渠道走服务端下单 */
        if (channelId == 100) {
            mPlatCidSdkImpl.getOrderId(activity, info, callback);
        } else {
            RequestFuse.createOrder(activity, info, FuseParamMap.get("aid"), callback);
        }
        payLoadingDialog.show();
    }

    private Dialog payLoadingDialog = null;

    /**
     * Holds the order being paid and finishes it once the order response arrives. Success caches
     * and polls the order, then passes it to the channel. Code 118 shows the remaining monthly
     * amount. Other failures show a toast and stop.
     */
    class PayRequestCallback implements cn.evtelix.gamesdk.base.inter.IRequestCallback {
        GameChargeInfo payInfo;

        public PayRequestCallback(GameChargeInfo payInfo) {
            this.payInfo = payInfo;

        }

        @Override
        public void onResponse(cn.evtelix.gamesdk.base.entity.ResultInfo info) {
            if (payLoadingDialog != null && payLoadingDialog.isShowing()) {
                payLoadingDialog.dismiss();
            }
            if (info.code != 0 || TextUtils.isEmpty(info.data)) {
                // Code 118 carries surplus_money in its data. Other error codes show the server
                // message, or a message with the code, and stop.
                if (info.code != 118) {
                    if (!TextUtils.isEmpty(info.msg)) {
                        Toast.toastInfo(mActivity, info.msg);
                    } else {
                        Toast.toastInfo(mActivity, "获取充值信息异常,code is " + info.code);
                    }
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(info.data);
                    int surplus = 0;
                    if (JsonUtils.hasJsonKey(jo, "surplus_money")) {
                        surplus = jo.getInt("surplus_money");
                    }
                    // The amount is divided by 100.00 for display. Example: surplus_money 5000
                    // shows as 50.0.
                    String residue = "当月剩余可付费金额：<font color='#FF0000'>"+surplus/100.00+"元</font>";
                    residueTipsDialog = DialogHelper.residueTipsDialog(mActivity, info.msg, residue, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (residueTipsDialog != null) {
                                residueTipsDialog.dismiss();
                                residueTipsDialog = null;
                            }
                        }
                    });
                    residueTipsDialog.show();
                    return;
                } catch (Exception e) {
                    // 解析失败时继续走渠道支付
                    e.printStackTrace();
                }
            } else {
                PayBean payData = PayBean.toBean(info.data);
                if (payData == null) {
                    payInfo.setOrderId("");
                    payInfo.setPayInside("");
                    payInfo.setChannelNotifyUrl("");
                    Toast.toastInfo(mActivity, "获取充值信息异常");
                    return;
                }
                payInfo.setOrderId(payData.orderId);
                payInfo.setChannelNotifyUrl(payData.channelNotifyUrl);
                payInfo.setPayInside(payData.payInside);
                payInfo.setExtChannel(payData.extChannelResp);

                // The order is cached only the first time its id is seen, so a repeated response
                // does not insert a second row, and polling starts in both cases.
                CacheOrderInfo cacheOrderInfo = OrderDbUtils.queryData(mActivity, payInfo.getOrderId());
                /**
                 * 首次插入
                 * 先插入 再根据interval再根据时间长短间隔去轮询查询
                 * 插入本地数据库 存放此条订单
                 */
                if (cacheOrderInfo == null) {
                    // The send time uses the device's default time zone.
                    String sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                    cacheOrderInfo = new CacheOrderInfo(payInfo.getOrderId(), payInfo.getPrice(),
                            "" + System.currentTimeMillis(), 0, 0, 1, sendTime, 0,
                            payInfo.getChannelNotifyUrl(), FuseBackLoginInfo.getInstance().formId, FuseBackLoginInfo.getInstance().aid, FuseBackLoginInfo.getInstance().userId);

                    cacheOrderInfo.setProductName(payInfo.getProductName());
                    cacheOrderInfo.setAmount(payInfo.getAmount());
                    OrderDbUtils.insertData(mActivity, cacheOrderInfo);
                }
                // 此时进行轮询功能
                try {
                    new PollingUtils().executePolling(mActivity, cacheOrderInfo, mCacheOrderCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The order id is passed to the channel as the SDK callback info.
            try {
                //聚合SDK生成的ID
                payInfo.setSdkCallbackInfo(payInfo.getOrderId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.d("order >>>> " + payInfo.getSdkCallbackInfo() + "");
            if (mPlatCidSdkImpl != null) {
                mPlatCidSdkImpl.charge(mActivity, payInfo);
            }
        }
    }

    private boolean checkPayParams(Activity activity, GameChargeInfo info) {
        // Zero amount and zero rate pass, and only negative values fail. Every string field listed
        // must be non-empty.
        if (info.getAmount() < 0) {
            Logger.e("金额不能小于0");
            return false;
        }
        if (info.getRate() < 0) {
            Logger.e("比例不能小于0");
            return false;
        }
        // 区服
        if (TextUtils.isEmpty(info.getServerId())) {
            Logger.e("服务器ID不合法");
            return false;
        }
        if (TextUtils.isEmpty(info.getServerName())) {
            Logger.e("服务器名不合法");
            return false;
        }
        // 角色
        if (TextUtils.isEmpty(info.getRoleId())) {
            Logger.e("角色ID不合法");
            return false;
        }
        if (TextUtils.isEmpty(info.getRoleName())) {
            Logger.e("角色名不合法");
            return false;
        }
        if (TextUtils.isEmpty(info.getRoleLevel())) {
            Logger.e("角色等级不合法");
            return false;
        }
        if (TextUtils.isEmpty(info.getRoleVipLevel())) {
            Logger.e("角色VIP等级不合法");
            return false;
        }
        // 商品
        if (TextUtils.isEmpty(info.getProductId())) {
            Logger.e("商品ID不合法");
            return false;
        }
        if (TextUtils.isEmpty(info.getProductName())) {
            Logger.e("商品名称不合法");
            return false;
        }
        // 签名
        if (TextUtils.isEmpty(info.getCpSign())) {
            Logger.e("订单信息签名不合法");
            return false;
        }
        return true;
    }

    /**
     * 游戏角色创建上报
     */
    public void roleCreate(Activity activity, GameRoleInfo gameRoleInfo) {
        if (mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud()) {
            Logger.i("cloud send roleCreate msg to local");
            mPlatCidSdkImpl.sendMsgToLocal(CloudMsgType.ROLE_CREATE.getType(), new Gson().toJson(gameRoleInfo));
            return;
        }

        if (mPlatCidSdkImpl != null) {
            gameRoleInfo.setReportType(0);
            submitRoleData(activity, gameRoleInfo);
            mPlatCidSdkImpl.roleCreate(activity, gameRoleInfo);
        }
    }

    /**
     * 游戏角色登陆上报（选区进入游戏上报）
     */
    public void roleLogin(Activity activity, GameRoleInfo gameRoleInfo) {
        // 云端时转发给本地端
        if (mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud()) {
            Logger.i("cloud send roleLogin msg to local");
            mPlatCidSdkImpl.sendMsgToLocal(CloudMsgType.ROLE_LOGIN.getType(), new Gson().toJson(gameRoleInfo));
            return;
        }

        if (mPlatCidSdkImpl != null) {
            gameRoleInfo.setReportType(1);
            submitRoleData(activity, gameRoleInfo);
            mPlatCidSdkImpl.roleLogin(activity, gameRoleInfo);
        }
    }

    /**
     * 游戏角色升级上报
     */
    public void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo) {
        if (mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud()) {
            Logger.i("cloud send roleUpgrade msg to local");
            mPlatCidSdkImpl.sendMsgToLocal(CloudMsgType.ROLE_UPDATE.getType(), new Gson().toJson(gameRoleInfo));
            return;
        }

        if (mPlatCidSdkImpl != null) {
            gameRoleInfo.setReportType(2);
            submitRoleData(activity, gameRoleInfo);
            mPlatCidSdkImpl.roleUpgrade(activity, gameRoleInfo);
        }
    }

    public void submitRoleData(Activity activity, GameRoleInfo gameRoleInfo) {
        RequestFuse.submitRoleData(activity, gameRoleInfo);
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        gameRoleInfo.setReportType(3);
        RequestFuse.submitRoleData(activity, gameRoleInfo);
    }

    private ScheduledWorker mScheduledWorker;

    /**
     * Skipped on the cloud side. The first call creates a single worker. Later calls cancel the
     * current schedule before scheduling again. The first heartbeat runs 60 s after the call and
     * then every 60 s, each passing 60 to the report.
     */
    public void startRoleOnlineWorker() {
        if (mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud()) {
            Logger.i("cloud no hearbeat");
            return;
        }

        if (mScheduledWorker == null) {
            mScheduledWorker = new ScheduledWorker(1);
        } else {
            stopRoleOnlineWorker();
        }

        mScheduledWorker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.e("**** 用户角色在线统计开始执行 ****");
                ReportHeartBeatResult heartBeatResult = new ReportHeartBeatResult();
                RequestFuse.reportUserHeartBeat(mActivity, 60, FuseBackLoginInfo.getInstance().userId, heartBeatResult);
            }
        }, 60, 60, TimeUnit.SECONDS);
    }

    /**
     * A one-off query that passes 0 rather than 60. A successful response always shows the
     * remaining-time dialog. Example: remain_minute 125 shows 2 hours 5 minutes. When
     * remain_minute is 0, closing the dialog ends the process.
     */
    public void reportUserHeartBeat() {
        RequestFuse.reportUserHeartBeat(mActivity, 0, FuseBackLoginInfo.getInstance().userId, new cn.evtelix.gamesdk.base.inter.IRequestCallback() {
            @Override
            public void onResponse(cn.evtelix.gamesdk.base.entity.ResultInfo info) {
                if (info.code != 0 || TextUtils.isEmpty(info.data)) {
                } else {
                    try {
                        JSONObject jb = new JSONObject(info.data);
                        if (JsonUtils.hasJsonKey(jb, "tips")) {
                            FuseBackLoginInfo.getInstance().antiTips = jb.getString("tips");
                        }
                        if (JsonUtils.hasJsonKey(jb, "remain_minute")) {
                            remainMinute = jb.getInt("remain_minute");
                        }
                        String residue = "剩余时间：<font color='#FF0000'>"+remainMinute/60+"小时"+remainMinute%60+"分钟</font>";
                        residueTipsDialog = DialogHelper.residueTipsDialog(mActivity, FuseBackLoginInfo.getInstance().antiTips, residue, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (residueTipsDialog != null) {
                                    residueTipsDialog.dismiss();
                                    residueTipsDialog = null;
                                }
                                if (remainMinute == 0) {
                                    // 使用退出逻辑
                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        mActivity.finish();
                                    }
                                    System.exit(0);
                                }
                            }
                        });
                        residueTipsDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shared by both heartbeat callbacks. A response without remain_minute keeps the previous
     * value.
     */
    int remainMinute = 0;

    private static TipsDialog residueTipsDialog;
    private static TipsDialog realNameTipsDialog;
    /**
     * is_resume defaults to 1 when absent. A value of 0 blocks play: users without real-name
     * status get the real-name dialog, whose close button exits, and users with it get a tips
     * dialog that exits. A value of 2 offers a relogin dialog.
     */
    class ReportHeartBeatResult implements cn.evtelix.gamesdk.base.inter.IRequestCallback {
        @Override
        public void onResponse(cn.evtelix.gamesdk.base.entity.ResultInfo info) {
            if (info.code != 0 || TextUtils.isEmpty(info.data)) {
                //
            } else {
                try {
                    JSONObject jb = new JSONObject(info.data);
                    int isResume = 1;
                    if (JsonUtils.hasJsonKey(jb, "is_resume")) {
                        isResume = jb.getInt("is_resume");
                    }
                    if (JsonUtils.hasJsonKey(jb, "tips")) {
                        FuseBackLoginInfo.getInstance().antiTips = jb.getString("tips");
                    }
                    if (JsonUtils.hasJsonKey(jb, "remain_minute")) {
                        remainMinute = jb.getInt("remain_minute");
                    }
                    String residue = "剩余时间：<font color='#FF0000'>"+remainMinute/60+"小时"+remainMinute%60+"分钟</font>";
                    if (isResume == 0) {
                        if (FuseBackLoginInfo.getInstance().hasRealName == 0) {
                            // The one-element array lets the close listener clear the dialog
                            // reference after dismissing it.
                            final RealNameDialog[] realNameDialog = {RealNameDialogManager.getRealNameDialog(mActivity, 1, FuseBackLoginInfo.getInstance().userId)};
                            realNameDialog[0].setTipsTop(FuseBackLoginInfo.getInstance().antiTips);
                            realNameDialog[0].setCloseClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (realNameDialog[0] != null) {
                                        realNameDialog[0].dismiss();
                                        realNameDialog[0] = null;
                                    }
                                    // 使用退出逻辑
                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        mActivity.finish();
                                    }
                                    System.exit(0);
                                }
                            });
                            realNameDialog[0].setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
                                @Override
                                public void onDismiss(int code, String msg) {
                                    // Only a dismiss code of 1 with a message shows the exit tips.
                                    // Other results leave play running.
                                    if (code == 1 && !TextUtils.isEmpty(msg)) {
                                        realNameTipsDialog = DialogHelper.newRealNameTipsDialog(mActivity, msg, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (realNameTipsDialog != null) {
                                                    realNameTipsDialog.dismiss();
                                                    realNameTipsDialog = null;
                                                }
                                                // 使用退出逻辑
                                                if (mActivity != null && !mActivity.isFinishing()) {
                                                    mActivity.finish();
                                                }
                                                System.exit(0);
                                            }
                                        });
                                        realNameTipsDialog.show();
                                    }
                                }
                            });
                            if (!realNameDialog[0].isShowing()) {
                                realNameDialog[0].show();
                            }
                        } else {
                            realNameTipsDialog = DialogHelper.newRealNameTipsDialog(mActivity, FuseBackLoginInfo.getInstance().antiTips, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (realNameTipsDialog != null) {
                                        realNameTipsDialog.dismiss();
                                        realNameTipsDialog = null;
                                    }
                                    // 使用退出逻辑
                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        mActivity.finish();
                                    }
                                    System.exit(0);
                                }
                            });
                            realNameTipsDialog.show();
                        }
                    } else if (isResume == 2) {
                        reLoginDialog = DialogHelper.newReLoginDialog(mActivity, FuseBackLoginInfo.getInstance().antiTips, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // reLogin runs before the dialog is dismissed.
                                reLogin(mActivity);
                                reLoginDialog.dismiss();
                            }
                        });
                        if (!reLoginDialog.isShowing()) {
                            reLoginDialog.show();
                        }
                    }
                    // Users without real-name status or with antiStatus 1 see the remaining-time
                    // dialog only when exactly 9 or 4 minutes remain. Example: 9 shows it and 8
                    // does not.
                    if (isResume == 1) {// 防沉迷剩余时间提示逻辑
                        if (FuseBackLoginInfo.getInstance().hasRealName == 0 || FuseBackLoginInfo.getInstance().antiStatus == 1) {
                            if (remainMinute == 9 || remainMinute == 4) {
                                residueTipsDialog = DialogHelper.residueTipsDialog(mActivity, FuseBackLoginInfo.getInstance().antiTips, residue, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (residueTipsDialog != null) {
                                            residueTipsDialog.dismiss();
                                            residueTipsDialog = null;
                                        }
                                        if (remainMinute == 0) {
                                            // 使用退出逻辑
                                            if (mActivity != null && !mActivity.isFinishing()) {
                                                mActivity.finish();
                                            }
                                            System.exit(0);
                                        }
                                    }
                                });
                                residueTipsDialog.show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopRoleOnlineWorker() {
        // Cancels the schedule and keeps the worker object, so startRoleOnlineWorker can reuse it.
        if (mScheduledWorker != null) {
            mScheduledWorker.cancel();
        }
    }

    /**
     * 游戏是否有自已的退出界面
     *
     * @param activity 当前activity
     * @return true 游戏没有自己退出界面，false 游戏有自己退出界面
     */
    public boolean hasExitView(Activity activity) {
        // Returns false when there is no channel implementation.
        return mPlatCidSdkImpl != null ? mPlatCidSdkImpl.hasExitView(activity) : false;
    }

    /**
     * 游戏退出接口 需要在结束游戏回调的客户端进行
     *
     * @param activity
     */
    public void showExitView(Activity activity) {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.showExitView(activity);
        }
    }

    /**
     * onCreate
     *
     * @param activity .
     */
    public void onCreate(Activity activity, Bundle bundle) {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onCreate(activity, bundle);
        }
    }

    public void onStart(Activity activity) {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (mPlatCidSdkImpl != null) {
            // The cloud side calls the overload with an extra false argument.
            if (mPlatCidSdkImpl.isCloud()) {
                mPlatCidSdkImpl.onResume(activity, false);
            } else {
                mPlatCidSdkImpl.onResume(activity);
            }
        }
    }

    public void onReStart(Activity activity) {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onReStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onPause(activity);
        }
        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onStop(activity);
        }
    }

    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Acts only after an activity is set and an update download job exists. A reconnect starts the
     * job if it is not running. A disconnect pauses it and shows the notice text in the download
     * view.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null) {
                if (DeviceInfoUtils.isNetworkConnected(context)) {
                    if (mDownloadJob != null && !isDownJobStart) {
                        isDownJobStart = true;
                        //有网 自动下载
                        mDownloadJob.start();
                    }
                } else if (mDownloadJob != null) {
                    // 断网 暂停下载
                    mDownloadJob.pause();
                    isDownJobStart = false;
                    mDownSeekBar.setSpeed("网络已断开，请联网重试");
                }
            }
        }
    }

    public void onDestroy(Activity activity) {

        // The receiver is unregistered only when an activity was set, using the same mContext it
        // was registered on. The field is cleared so a second call does not unregister again.
        if (mActivity != null) {
            if (networkChangeReceiver != null) {
                mContext.unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
        }
        // The heartbeat schedule is cancelled before the attribution and channel implementations
        // are torn down.
        if (mScheduledWorker != null) {
            mScheduledWorker.cancel();
        }
        if (mPlatFormSdkImpl != null)
            mPlatFormSdkImpl.onDestroy(activity);
        if (mPlatCidSdkImpl != null)
            mPlatCidSdkImpl.onDestroy(activity);
    }

    /**
     * onActivityResult
     *
     * @param activity    .
     * @param requestCode .
     * @param resultCode  .
     * @param data        .
     */
    public void onActivityResult(Activity activity, Integer requestCode, Integer resultCode, Intent data) {
        Logger.i("mPlatCidSdkImpl onActivityResult");
        mPlatCidSdkImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * @param activity  .
     * @param intent    .
     */
    public void onNewIntent(Activity activity, Intent intent) {
        mPlatCidSdkImpl.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mPlatCidSdkImpl.onConfigurationChanged(activity, newConfig);
    }

    /**
     * 权限相关回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Each permission is logged with the request code, then the result goes to the channel
        // implementation and, when present, the attribution implementation.
        for (int i = 0, len = permissions.length; i < len; i++) {
            Logger.i("onRequestPermissionsResult: " + requestCode + "_" + permissions[i]);
        }
        mPlatCidSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * 获取渠道当前版本
     *
     * @return 版本
     */
    public String getCurrentChannelVersion() {
        if (mPlatCidSdkImpl != null) {
            return mPlatCidSdkImpl.getChannelVersion();
        }
        return "";
    }

    /**
     * 调用sdk激励视频
     *
     * @param activity
     * @param adInfo
     * @param iAdLoadCallback
     */
    public void loadAdVideo(final Activity activity, final GameAdInfo adInfo, final IAdLoadCallback iAdLoadCallback) {
        Logger.i("loadAdVideo");
        // Checks run in this order: login, roleId, roleName, serverId, sign, and a missing value
        // reports -1. When there is no ad implementation, none of the callbacks is called.
        if (TextUtils.isEmpty(FuseBackLoginInfo.getInstance().userId)) {
            iAdLoadCallback.onAdLoadError(-1, "请先登录再加载广告");
            return;
        }

        if (TextUtils.isEmpty(adInfo.getRoleId())) {
            iAdLoadCallback.onAdLoadError(-1, "缺少roleId");
            return;
        }

        if (TextUtils.isEmpty(adInfo.getRoleName())) {
            iAdLoadCallback.onAdLoadError(-1, "缺少roleName");
            return;
        }

        if (TextUtils.isEmpty(adInfo.getServerId())) {
            iAdLoadCallback.onAdLoadError(-1, "缺少serverId");
            return;
        }

        if (TextUtils.isEmpty(adInfo.getSign())) {
            iAdLoadCallback.onAdLoadError(-1, "缺少签名");
            return;
        }

        if (mPlatFormAdImpl != null) {
            // 加载前重新拉取广告配置
            loadAdConfig();
            mPlatFormAdImpl.loadVideo(activity, adInfo, new IAdServerLoadCallback() {
                @Override
                public void onAdClose(String positionId) {
                    if (iAdLoadCallback != null) {
                        iAdLoadCallback.onAdClose(positionId);
                    }
                }

                @Override
                public void onAdLoadError(int code, String message) {
                    if (iAdLoadCallback != null) {
                        iAdLoadCallback.onAdLoadError(code, message);
                    }
                }

                @Override
                public void onAdReward(String positionId, int code, int type) {
                    if (iAdLoadCallback != null) {
                        // The reward reaches the game only after the server logs it as a "show"
                        // event. A failed log becomes onAdRewardError with the server message.
                        adLog(activity, adInfo, 0, code, type, positionId, new cn.evtelix.gamesdk.base.inter.IRequestCallback() {
                            @Override
                            public void onResponse(cn.evtelix.gamesdk.base.entity.ResultInfo info) {
                                if (info.isSuccess()) {
                                    Logger.i("ad log onAdReward success");
                                    if (iAdLoadCallback != null) {
                                        iAdLoadCallback.onAdReward(positionId);
                                    }
                                } else {
                                    Logger.e("ad log onAdReward error");
                                    if (iAdLoadCallback != null) {
                                        iAdLoadCallback.onAdRewardError(info.msg);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAdClick(String positionId, int code, int type) {
                    if (iAdLoadCallback != null) {
                        // The click is forwarded at once, and its log result is only written to
                        // the local log.
                        iAdLoadCallback.onAdClick(positionId);
                    }
                    adLog(activity, adInfo, 1, code, type, positionId, new cn.evtelix.gamesdk.base.inter.IRequestCallback() {
                        @Override
                        public void onResponse(cn.evtelix.gamesdk.base.entity.ResultInfo info) {
                            if (info.isSuccess()) {
                                Logger.i("ad click log success");
                            } else {
                                Logger.e("ad click log error");
                            }
                        }
                    });
                }

                @Override
                public void onPlayComplete(String positionId) {
                    if (iAdLoadCallback != null) {
                        iAdLoadCallback.onPlayComplete(positionId);
                    }
                }
            });
        }
    }

    /**
     * 广告相关日志
     *
     * @param context
     * @param adInfo
     * @param logType
     * @param code
     * @param type
     * @param positionId
     * @param callback
     */
    public void adLog(final Context context, final GameAdInfo adInfo, int logType, int code, int type, String positionId, cn.evtelix.gamesdk.base.inter.IRequestCallback callback) {
        // A logType of 0 sends "show", and any other value sends "click". Without an ad
        // implementation no request is made and the callback is not called.
        String action = logType == 0 ? "show" : "click";
        if (mPlatFormAdImpl != null) {
            RequestFuse.adLog(context, action, type, code, positionId, adInfo.getRoleId(), adInfo.getRoleName(), adInfo.getRoleLevel(),
                    FuseBackLoginInfo.getInstance().userId, adInfo.getServerId(), adInfo.getCallbackUrl(), adInfo.getExtension(),
                    adInfo.getSign(), callback);
        }
    }

    public String getCurrentUserId() {
        return FuseBackLoginInfo.getInstance().userId;
    }

    public boolean isCloud() {
        // isCloud reflects where this process runs, while isCloudChannel only checks for channel
        // 249.
        return mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud();
    }

    public boolean isCloudChannel() {
        return channelId == 249;
    }

    /**
     * 用户已同意协议
     *
     * @param activity .
     */
    private void onUserAgreedAgreement(Activity activity) {
        // Forwarded to the channel implementation only.
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onUserAgreedAgreement(activity);
        }
    }


    /**
     * Starts from the local config and overrides it in the same priority order as initChannel,
     * without touching this instance's fields. The one side effect is storing the cid in
     * FuseParamMap in the reflective branch. The packaged-block branch copies every value, even
     * missing ones. An exception leaves the overrides applied so far in place.
     */
    public EvtelixPackageConfig getEvtelixPackageConfig(Context context) {
        EvtelixPackageConfig config = new EvtelixPackageConfig();
        config.setGameId(ParamsUtils.getGid(context));
        config.setGameSite(ParamsUtils.getGameSite(context));
        config.setCid(ParamsUtils.getCid(context) + "");
        config.setFormId(ParamsUtils.getFormId(context) + "");
        config.setFormGroundId(ParamsUtils.getFormGroupId(context) + "");
        config.setAid(ParamsUtils.getAid(context));
        try {
            // 美团优先
            Map<String, String> channelInfo = WalleChannelReader.getChannelInfoMap(context);
            String channelId = "";
            try {
                // 字节跳动
                Class<?> aClass = Class.forName("cn.evtelix.toufang.HumeUtils");
                Method method = aClass.getMethod("getChannel", Context.class);
                channelId = (String) method.invoke(null, context);
            } catch (Exception e) {
                Logger.e("getEvtelixPackageConfig not byteDance package");
            }

            if (channelInfo != null) {
                Logger.i("getEvtelixPackageConfig from meituan");
                config.setGameId(channelInfo.get("HL_GID"));
                config.setGameSite(channelInfo.get("HL_GAME_SITE"));
                config.setCid(channelInfo.get("HL_CID"));
                config.setFormId(channelInfo.get("HL_FORM_ID"));
                config.setFormGroundId(channelInfo.get("HL_FORM_GID"));
                config.setAid(channelInfo.get("HL_AID"));
            } else if (!TextUtils.isEmpty(channelId) && ParamsUtils.getCid(context) != 281) {
                Logger.i("getEvtelixPackageConfig channelInfo from hume");
                Logger.i("getEvtelixPackageConfig channel: " + channelId);
                String[] split = channelId.split("_");
                // 格式：form id，aid，form group id，cid
                config.setFormId(split[0]);
                config.setAid(split[1]);
                if (split.length > 2) {
                    config.setFormGroundId(split[2]);
                }
                if (split.length > 3) {
                    // 字节的CID
                    FuseParamMap.put("cid", split[3]);
                    config.setCid(split[3]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("getEvtelixPackageConfig " + config.toString());
        return config;
    }

    public int getCurrentFuseVersionCode(){
        return 123211123;
    }

    public String getCurrentFuseVersionName(){
        return "1.2.3.211123";
    }

    // 全渠道约定的key
    private HashMap<String, PermissionBean> stringPermissionBeanHashMap = new HashMap<>();

    /**
     * Runs when polling finishes a cached order, and only when the attribution implementation
     * exists. Orders whose aid matches the current aid are reported as a purchase and logged as a
     * PURCHASE event. Other orders only send the NO_EQ_AID_PURCHASE event. Example: an order
     * cached under aid "a1" while the current aid is "a2" is not reported.
     */
    private CacheOrderInfo.CacheOrderCallback mCacheOrderCallback = new CacheOrderInfo.CacheOrderCallback() {
        @Override
        public void onOrderFinish(CacheOrderInfo orderInfo) {
            GameChargeInfo info = new GameChargeInfo();
            info.setOrderId(orderInfo.getOrderId());
            info.setAmount(orderInfo.getAmount());
            info.setPrice(orderInfo.getPrice());
            info.setProductName(orderInfo.getProductName());
            info.setAid(orderInfo.getAid());
            info.setFormId(orderInfo.getFormId());
            if (mPlatFormSdkImpl != null) {
                if (FuseParamMap.get("aid").equals(orderInfo.getAid())) {
                    mPlatFormSdkImpl.charge(mActivity, info);
                    Logger.i("purchase: aid equal report tf " + info.getOrderId() + " : " + info.getAmount());
                    // 本地充值事件上报
                    RequestEvtelix.event(mActivity, EventName.PURCHASE.getName(), new Gson().toJson(orderInfo), new IRequestCallback() {
                        @Override
                        public void onResponse(ResultInfo info) {
                            Logger.i("purchase: aid equal report tf push event");
                        }
                    });
                } else {
                    Logger.i("purchase:aid no equal no report tf");
                    RequestEvtelix.event(mActivity, EventName.NO_EQ_AID_PURCHASE.getName(), new Gson().toJson(orderInfo), new IRequestCallback() {
                        @Override
                        public void onResponse(ResultInfo info) {
                            Logger.i("purchase: aid no equal report tf push event");
                        }
                    });
                }
            }
        }
    };

    /**
     * The relogin dialog shown when the heartbeat returns is_resume 2. Its button calls reLogin
     * and then dismisses it.
     */
    private Dialog reLoginDialog;

    private Dialog downTimeDialog = null;
    private boolean isDownTime = false;
}
