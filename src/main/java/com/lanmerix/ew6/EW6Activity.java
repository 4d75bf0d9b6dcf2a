/*
 * Hosts the native game inside an Android activity and bridges it to the platform: screen setup,
 * keyboard input, logins, payments, sharing, Bluetooth and lifecycle events. onCreate stores the
 * activity in static fields, initialises the login and payment SDKs, then Game_Init measures the
 * layout and runs an update check before Show_Game_View creates the single ecGLSurfaceView and the
 * four border images. Every result meant for native code is handed over through
 * mGLView.queueEvent, so it runs on the GL thread rather than the UI thread or an SDK callback
 * thread. Static state such as mGLView, isPurchase, ORDERNO and mTempAccountType is shared between
 * the game-facing methods and the callbacks that answer them, so mGLView must exist before any
 * login or purchase result arrives.
 */
package com.lanmerix.ew6;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.evrovia.lib.ecProgress;
import com.lanmerix.Bluetooth.ecBluetooth;
import com.lanmerix.Bluetooth.ecBluetoothInterface;
import com.lanmerix.ew6.wxapi.WXEntryActivity;
import com.lanmerix.lib.AdjustScreenSize;
import com.lanmerix.lib.CheckUpdate;
import com.lanmerix.lib.ecApk;
import com.lanmerix.lib.ecBitmap;
import com.lanmerix.lib.ecDevice;
import com.lanmerix.lib.ecDialog;
import com.lanmerix.lib.ecLogUtil;
import com.lanmerix.lib.ecNative;
import com.lanmerix.lib.ecPermissions;
import com.lanmerix.lib.ecScreenInfo;
import com.lanmerix.promotion.ecIabEvent;
import com.lanmerix.wxpay.PrepareWxPay;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class EW6Activity extends Activity implements ecBluetoothInterface {
    private static final String APP_ID = "YOUR_QQ_APP_ID"; // QQ 开放平台应用的唯一标识。
    /**
     * Permission scope string passed to mTencent.login in QQSignIn.
     */
    private static final String SCOPE = "get_user_info";
    /**
     * Records which of the WeChat, Alipay or QQ login flows finished last, so AccountLoginFailed
     * can pick its message; it stays null until one of those finish methods runs, and Facebook and
     * Google logins leave it unchanged.
     */
    private AccountType mTempAccountType;
    /**
     * Written only by the Google sign-in callback; kept static so the runnable queued to the GL
     * thread reads the values when it runs.
     */
    private static String PLAYER_ID;
    private static String PLAYER_NAME;

    //加载游戏的本地库
    static {
        // The static initializer runs when the class loads, before onCreate, so the shared library
        // is already in the process when nativeSetPaths is reached during onCreate.
        System.loadLibrary("european-war-6");
    }

    private enum AccountType {
        ACCOUNT_WECHAT,
        ACCOUNT_ALIPAY,
        ACCOUNT_QQ
    }

    /**
     * productId is read in onResume when an Xsolla result is reported together with ORDERNO.
     */
    public static String xsolla_token;
    public static int productId;
    public static String user_id;
    public static int RC_PAYSTATION = 110542;
    /**
     * Set true when the Xsolla checkout is opened in the browser; the next onResume clears it and
     * reports the result, and ResPurchaseDelay also clears it for result codes 0, -1 and 1 so that
     * onResume does not report again.
     */
    public static boolean isPurchase = false;
    public static Tencent mTencent;

    /**
     * Makes Show_Game_View build the game view at most once per process, however many times the
     * screen-info callback fires.
     */
    private static boolean gameViewShowed = false;

    // 当前app的屏幕信息
    private ecScreenInfo mScreenInfo;
    ecDevice mDeviceInfo;
    public ecBluetooth mBluetooth;
    /**
     * The four corner images are created by AddBorderImage and stay null until Show_Game_View has
     * run, so UpdateImagePosition and SetBorderImageVisible must only be called after that.
     */
    public ImageView mImageBorder_1;
    public ImageView mImageBorder_2;
    public ImageView mImageBorder_3;
    public ImageView mImageBorder_4;
    public static int AppVersionCode;
    public static String AppVersionName;
    /**
     * Both are set to this in onCreate; the static accessors below cast them and return null
     * before onCreate has run.
     */
    private static Object objectActivity = null;
    private static ecNative mNative = null;
    protected static Object objectContext = null;
    protected static String TAG = "EW6Activity";
    private EditText input; //输入文字用的输入框
    private BaseUiListener mIUiListener;

    //安卓app游戏内付渠道类型
    final static int ALIPLATFORM=1;
    /**
     * Codes compared against platform_no in StartPurchase to pick the payment path.
     */
    final static int WXPLATFORM=2;
    final static int QQPLATFORM=3;
    final static int XSOLLAPLATFORM=4;
    final static String QQ_SERVICE = "YOUR_QQ_SERVICE_ID";
    //订单编号
    public static String ORDERNO = "";
    public static PrepareWxPay prepareWxPay;

    //获取上下文Context
    public static Object rtnActivity() {
        return objectContext;
    }

    /**
     * Created once in Show_Game_View; the code here uses it only to queue runnables onto the GL
     * thread, and lifecycle methods check it for null because it is missing until the update check
     * ends.
     */
    public static ecGLSurfaceView mGLView;

    public static Activity GetActivity() {
        return (Activity) objectActivity;
    }

    public static Context GetContext() {
        return (Context) objectContext;
    }

    public static EW6Activity GetGameActivity() {
        return (EW6Activity) objectActivity;
    }

    /**
     * Measured size of the game view minus the saved zoom margins on both sides; see
     * Show_Game_View for a worked example.
     */
    private static int mGameViewWidth;
    private static int mGameViewHeight;
    private static int mScreenCutout;

    private static int mDeviceHeight;

    public static int GetGameViewWidth() {
        return mGameViewWidth;
    }

    public static int GetGameViewHeight() {
        return mGameViewHeight;
    }

    public static int GetScreenCutout() {
        return mScreenCutout;
    }

    private View mDecorView;

    /**
     * Passes the result code and order number to native code on the GL thread; Alipay and WxPay
     * call it with -1 when the payment app is missing, and ResPurchaseDelay calls it after a
     * delay.
     */
    public static void ResPurchase(final int resultCode, final String orderNo) {
        ecLogUtil.ecLogInfo(TAG, "ResPurchaseDelay isPurchase:" + isPurchase);
        //处理购买结果
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                ecNativeLib.nativePurchaseSuccess(resultCode, orderNo);
            }
        });
    }

    /**
     * The Handler is created on the calling thread's looper, so this must be called from a looper
     * thread (onResume runs on the UI thread). Cutout flag 1 locks plain landscape; any other
     * value lets the sensor flip between the two landscape directions.
     */
    private static void SetScreenLandScape(long delayMillis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(GetScreenCutout() == 1) { //刘海屏手机固定横屏，否则按传感器横屏
                    GetGameActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    GetGameActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        }, delayMillis);
    }

    //延时处理购买结果
    public static void ResPurchaseDelay(final int resultCode, final String orderNo) {
        // Shows a 2-second wait dialog, clears isPurchase for cancel, OK or 1 results, then
        // forwards the result 500 ms later. For example, code 1 at time 0 reaches native code at
        // about 500 ms while the dialog stays until about 2000 ms.
        ShowWaitDialog("等待", "请稍后...", 2000);

        if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK
                || resultCode == 1) {
            isPurchase = false;
        }

        //设置处理结果的延时
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ResPurchase(resultCode, orderNo);
            }
        }, 500);
    }

    //折扣购的事件类
    ecIabEvent mIabEvent = null;
    public ecApk mApkInfo = null;//包含apk相关的信息
    private ApplicationInfo mApplicationInfo;

    //游戏主界面函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here: the static context is set before anything that calls GetContext
        // (FacebookSdk, dialogs), and mApkInfo is created before setPackageName, which reads its
        // version values.
        super.onCreate(savedInstanceState);

        ecLogUtil.SetDebugMode(false);

        objectActivity = this;
        objectContext = this;

        //获取屏幕信息
        mScreenInfo = new ecScreenInfo(this);

        //总是启用边界扩展到刘海区域
        mScreenInfo.SetDisplayCutoutMode(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);

        setContentView(R.layout.background);
        // Default input field; OpenKeyboard may switch it to the mail field.
        input = findViewById(R.id.editText1);

        mNative = new ecNative();

        //初始化qq登录的参数
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());

        mApkInfo = new ecApk(this);
        mDeviceInfo = new ecDevice(this);

        ecBitmap.setContext(this);
        new ecProgress(this);

        //微信支付的处理
        prepareWxPay = new PrepareWxPay(this);

        mDecorView = getWindow().getDecorView();
        // Whenever the system bars change visibility, for example after a swipe reveals them, they
        // are hidden again 3 seconds later.
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //延时重新隐藏系统栏
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideSystemUI();
                    }
                }, 3000);
            }
        });

        //初始化FB
        mFbCallbackManager = CallbackManager.Factory.create();

        // The SDK is initialised before the login callback is registered, and it uses GetContext,
        // which works only because objectContext was set above.
        FacebookSdk.sdkInitialize(GetContext());
        //注册FB登录回调
        LoginManager.getInstance().registerCallback(mFbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The user id comes from the current access token; the "fb" prefix keeps it apart
                // from the other providers' ids, and no name is sent to native code.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                //FB的用户Id
                String id = accessToken.getUserId();
                ecLogUtil.ecLogDebug(TAG, "FacebookCallback onSuccess: " + id);
                final String playerId = "fb" + id;
                mGLView.queueEvent(new Runnable() {
                    public void run() {
                        ecNativeLib.nativeGameLoginSuccess(playerId, "");
                    }
                });
            }

            @Override
            public void onCancel() {
                //用户取消登录
                ecLogUtil.ecLogDebug(TAG, "FacebookCallback onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                //登录错误
                ecLogUtil.ecLogDebug(TAG, "FacebookCallback onError," + error.toString());
                String message = "Login Error: " + error.toString();

                // Single-button dialog: the empty negative text and null listener make ShowDialog
                // skip the second button.
                ShowDialog("Error", message, false, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "", null);
            }
        });

        //半透明导航栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        PackageManager pm;
        final String packageName = getApplication().getPackageName();

        pm = getApplication().getPackageManager();

        ApplicationInfo ai;
        try {
            // Without its own application info the activity cannot locate its data directory, so a
            // lookup failure aborts start-up with a RuntimeException.
            ai = pm.getApplicationInfo(packageName, 0);
            this.mApplicationInfo = ai;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }

        // Sends the asset manager, data directory and language folder to native code;
        // Show_Game_View repeats this same call before it creates the game view.
        setPackageName(this, ai, packageName);

        //============================================
        // 访问游戏
        //================
        Game_Init();
        //================
        //============================================

        //初始化蓝牙
        mBluetooth = new ecBluetooth(this);
    }

    //fb实例和callManager
    private CallbackManager mFbCallbackManager;

    // 隐藏导航栏和状态栏
    public void hideSystemUI() {
        // Sticky immersive mode lets a swipe show the bars only briefly; the LAYOUT flags keep the
        // content laid out full screen so the game view does not shift when the bars appear.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    // 获取焦点事件，隐藏导航栏
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only when focus is gained, such as after a dialog closes or the app returns to the
        // front.
        if (hasFocus) {
            hideSystemUI();
        }
    }
    //============================================
    // 访问游戏
    //============================================
    private int m_x_offset = 0;

    /**
     * Starts the chain that leads to the game view: an asynchronous screen measurement, then the
     * UI thread, then the update check, and only when that finishes does Show_Game_View run.
     */
    private void Game_Init() {
        final RelativeLayout layout = findViewById(R.id.mainLayout);
        mScreenInfo.GetScreenInfo(layout, new ecScreenInfo.OnScreenInfoReadyListener() {
            @Override
            public void OnScreenInfoReady(final int width, final int height, final int isForceLandScape, final int x_offset, final int y_offset) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        ecLogUtil.ecLogDebug(TAG, "" + mGameViewWidth + "," + mGameViewHeight + "," + mScreenCutout);
                        // A flag of 1 locks landscape at once, before the update check; the same
                        // value is later kept as mScreenCutout.
                        if (isForceLandScape == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }

                        //检查更新结束后显示游戏View
                        final TextView textView = findViewById(R.id.textView);

                        // The loading text is hidden and the game view built only in the finished
                        // callback, so nothing renders while an update check is still pending.
                        CheckUpdate checkUpdate = new CheckUpdate(EW6Activity.GetGameActivity());
                        checkUpdate.StartCheckUpdate(new CheckUpdate.CheckUpdateFinishedListener() {
                            @Override
                            public void CheckUpdateFinished() {
                                textView.setVisibility(View.INVISIBLE);
                                Show_Game_View(width, height, isForceLandScape, x_offset);
                            }
                        });
                    } //end: run
                }); //end:runOnUiThread
            } //end: OnScreenInfoReady
        }); //end:mScreenInfo
    }

    private static int mx_offset;
    /**
     * Marks WeChat as the last account type and finishes the activity returned by
     * WXEntryActivity.GetActivity(). The "wx" prefix marks the provider in the id sent to native
     * code, and mGLView must already exist.
     */
    public void WeChatLoginFinish(String weChatId) {
        mTempAccountType = AccountType.ACCOUNT_WECHAT;
        final String playerId = "wx" + weChatId;
        WXEntryActivity.GetActivity().finish();
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                ecNativeLib.nativeGameLoginSuccess(playerId, "");
            }
        });
    }

    public void AlipayLoginFinish(String alipayId) {
        mTempAccountType = AccountType.ACCOUNT_ALIPAY;
        // The "al" prefix marks an Alipay id; as with the other providers, no name is passed.
        final String playerId = "al" + alipayId;

        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                ecNativeLib.nativeGameLoginSuccess(playerId, "");
            }
        });
    }

    /**
     * The size and zoom margins are recalculated on every call, even when the view already exists,
     * so the static getters always return the latest measurement. Example: 2340x1080 with
     * horizontal -1 and vertical 24 gives 2340x(1080-48)=2340x1032.
     */
    private void Show_Game_View(int width, int height, int isForceLandScape, int x_offset) {
        mGameViewWidth = width;
        mGameViewHeight = height;
        mScreenCutout = isForceLandScape;
        m_x_offset = x_offset;

        //刘海模式为2时按0处理
        if (mScreenCutout == 2) {
            mScreenCutout = 0;
        }

        //使用保存的用户屏幕缩放设置
        SharedPreferences sharedPreferences = getSharedPreferences("screen_zoom", Context.MODE_PRIVATE);
        // -1 means the user has saved no zoom setting on that axis.
        int horizontal = sharedPreferences.getInt("horizontal", -1);
        int vertical = sharedPreferences.getInt("vertical", -1);

        //指定机型首次启动时，默认上下各缩进24个像素，用户可以自行进行屏幕缩放设置
        String model = Build.MODEL.toUpperCase();
        // Seeds a 24-pixel vertical inset on first launch for two specific model strings; since
        // vertical is then saved as 24, this branch does not run again on later launches.
        if ((model.equals("LIO-AL00") || model.equals("LIO-L29")) && horizontal == -1 && vertical == -1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("vertical", 24);
            editor.putInt("horizontal", -1);
            editor.apply();

            horizontal = -1;
            vertical = 24;
        }

        //利用用户屏幕设置处理屏幕黑边
        mGameViewWidth -= (horizontal == -1 ? 0 : horizontal) * 2;
        mGameViewHeight -= (vertical == -1 ? 0 : vertical) * 2;

        // Everything below runs at most once per process; later calls only refresh the static
        // sizes above.
        if (gameViewShowed) {
            return;
        }
        gameViewShowed = true;

        PackageManager pm;
        final String packageName = getApplication().getPackageName();

        pm = getApplication().getPackageManager();

        ApplicationInfo ai;

        try {
            ai = pm.getApplicationInfo(packageName, 0);
            this.mApplicationInfo = ai;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }

        setPackageName(this, ai, packageName);
        // Marked as running before the view exists; onPause and onResume toggle this flag
        // afterwards.
        ecRender.isAppRunning = true;

        mGLView = new ecGLSurfaceView(this);
        RelativeLayout.LayoutParams layoutParams;
        // The view is centred, so any inset is split evenly: a height reduced by 48 leaves 24
        // pixels above and 24 below.
        layoutParams = new RelativeLayout.LayoutParams(mGameViewWidth, mGameViewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        final RelativeLayout layout = findViewById(R.id.mainLayout);
        layout.addView(mGLView, layoutParams);
        // Borders are added after the game view, using the m_x_offset that was set above.
        AddBorderImage(layout);

        // The screen stays on only once the game view is shown, not during the update check.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIabEvent = new ecIabEvent(mApplicationInfo, "ew6");
        //第一次启动时从服务器检查折扣购事件
        mIabEvent.CheckIabEventFromServer(false);
    }

    /**
     * Callable from any thread; the toast is always posted to the UI thread.
     */
    public void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(GetContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    //输入框的显示
    public void OpenKeyboard(String editBox, final String text) {
        // Any other editBox name keeps whichever field was used last.
        if (editBox.equals("edit_key")) {
            input = findViewById(R.id.editText1);
        } else if (editBox.equals("edit_email")) { //用于输入邮箱
            input = findViewById(R.id.editTextMail);
        }

        runOnUiThread(new Runnable() {
            public void run() {
                input.setVisibility(View.VISIBLE);
                input.requestFocus();
                if (!text.isEmpty()) {
                    input.setText(text);
                    input.setSelection(text.length());
                }
            }
        });
        //输入框已有内容时传给C++
        if (!input.getText().toString().isEmpty()) {
            mGLView.queueEvent(new Runnable() {
                public void run() {
                    ecNativeLib.nativeEditBoxChanged(input.getText().toString());
                }
            });
        }

        // toggleSoftInput flips the keyboard state, so it shows the keyboard only when the
        // keyboard is currently hidden.
        InputMethodManager manager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != manager && manager.isActive()) {
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //弹出或隐藏键盘
        }

        //先移除上次加给此输入框的监听，避免每次按键重复通知C++
        input.removeTextChangedListener((TextWatcher) input.getTag());
        // The watcher is stored in the field's tag so that the next OpenKeyboard call on the same
        // field can remove it; after each edit, the full current text is queued to native code.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mGLView.queueEvent(new Runnable() {
                    public void run() {
                        ecNativeLib.nativeEditBoxChanged(input.getText().toString());
                    }
                });
            }
        };
        input.setTag(watcher);
        input.addTextChangedListener(watcher);
    }

    //关闭键盘的函数
    public void CloseKeyboard() {
        // Hiding is posted to the UI thread; the field requests focus first so that
        // hideSoftInputFromWindow gets the window token of the field that owns the keyboard.
        InputMethodManager manager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (manager != null && manager.isActive()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    input.requestFocus();
                    manager.hideSoftInputFromWindow(input.getWindowToken(), 0); //强制隐藏键盘
                }
            });
        }
    }

    /**
     * orderInfo is '|'-separated: field 0 is the order number and field 1 the Xsolla token, so
     * "A1|tk" gives ORDERNO "A1" and a checkout with token "tk". productIndex is 1-based into
     * ecPurchase.EW6_Items, where column 0 is the name and column 1 the price.
     */
    public void StartPurchase(String orderInfo, final int productIndex, final int platform_no) {

        // The bar is escaped because split takes a regular expression, in which a bare '|' means
        // alternation.
        final String[] parts = orderInfo.split("\\|");
        ORDERNO = parts[0];

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Indexes above the item count do nothing at all, so no result is reported for
                // them.
                if (productIndex <= ecPurchase.EW6_Items.length) {
                    switch (platform_no) {
                        case ALIPLATFORM:
                            //产品价格
                            String productPrice = ecPurchase.EW6_Items[productIndex - 1][1];
                            //产品名称
                            String productName = ecPurchase.EW6_Items[productIndex - 1][0];
                            // Alipay receives the whole orderInfo string as its order id, not only
                            // the first field.
                            Alipay(productIndex, orderInfo, productPrice, productName);
                            break;
                        case WXPLATFORM:
                            /*微信内购的触发方式*/
                            WxPay(productIndex, orderInfo);
                            break;
                        case XSOLLAPLATFORM:
                            // Sets isPurchase before leaving for the browser, so that returning to
                            // the app triggers the result report in onResume.
                            ShowWaitDialog("等待中", "正在支付,请勿关闭游戏...", 3000);

                            isPurchase = true;

                            String url = "https://secure.xsolla.com/paystation4/?token=" + parts[1];
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    //折扣购
    public void DiscountPurchase(String orderNum, int productIndex) {
        //保存订单编号和商品编号，然后从服务器检查折扣购事件
        mIabEvent.SetOrderNum(orderNum);
        mIabEvent.SetProductId(productIndex);
        mIabEvent.CheckIabEventFromServer(true);
    }

    //支付宝内购
    public void Alipay(int productIndex, String orderId, String productPrice, String productTitle) {
        //if Alipay app exists
        if (ecDevice.isAppInstall(GetContext(), "com.eg.android.AlipayGphone")) {
            ecPurchase.AlipayPurchase(GetActivity(), orderId, productPrice, productTitle);
        } else {
            ResPurchase(-1, orderId);
            ShowDialog("提示", "尚未安装支付宝App，请前往支付宝官网下载", false, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = "https://www.alipay.com";
                            ecNative.showWebsite(url);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    //微信支付请求
    public void WxPay(int productIndex, String orderId) {
        // Same pattern for WeChat: a missing app reports -1 at once, otherwise PrepareWxPay starts
        // the payment behind a 2-second wait dialog.
        if (ecDevice.isAppInstall(GetContext(), "com.tencent.mm")) { //安装了微信app
            //进度对话框
            ShowWaitDialog("等待", "正在支付,请勿关闭游戏...", 2000);

            prepareWxPay.Pay(productIndex, orderId);

        } else {  //没有安装微信app
            ResPurchase(-1, orderId);
            ShowDialog("提示", "尚未安装微信App，请前往微信官网下载", false, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = "https://weixin.qq.com/";
                            ecNative.showWebsite(url);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    //创建一个等待的对话框
    private static void ShowWaitDialog(String title, String message, final long millis) {
        // The dialog is shown on the calling thread and a separate thread sleeps for millis before
        // dismissing it, so the caller never blocks; GetContext means onCreate must have run.
        final ProgressDialog proDialog = ProgressDialog.show(GetContext(), title, message);
        new Thread() {
            public void run() {
                try {
                    sleep(millis); //设置线程的时间,
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                proDialog.dismiss();
            }
        }.start();
    }

    private void setPackageName(final Context context, final ApplicationInfo ai, final String packageName) {
        // The locale's country code picks the resource folder: CN and TW both give zh_TW.lproj, KO
        // and KR give ko.lproj, JP gives ja.lproj, TR gives tr.lproj and anything else gives
        // en.lproj.
        Locale locale = getResources().getConfiguration().locale; // 获得应用当前的使用语言
        final String country = locale.getCountry();

        getApplicationContext().getFilesDir();
        String dataDir = ai.dataDir;

        String language;
        switch (country) {
            case "CN":
            case "TW":
                language = "zh_TW.lproj";
                break;
            case "JP":
                language = "ja.lproj";
                break;
            case "KO":
            case "KR":
                language = "ko.lproj";
                break;
            case "TR":
                language = "tr.lproj";
                break;
            default:
                language = "en.lproj";
                break;
        }

        // Without multi-language support, zh_CN.lproj is used whatever the country.
        if (!ecConfig.IsSupportMultiLanguage()) {
            language = "zh_CN.lproj";
        }

        AssetManager assetMgr = getResources().getAssets();
        // The static version fields are filled here as a side effect of sending the paths to
        // native code.
        AppVersionCode = this.mApkInfo.getVersionCode();
        AppVersionName = this.mApkInfo.getVersionName();

        ecNativeLib.nativeSetPaths(context, assetMgr, dataDir, language);
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        // Only pointer-class sources such as a mouse are handled; a scroll is always consumed,
        // even before the game view exists.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            final float event_scroll;
            switch (event.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    // The axis value is read now because the queued runnable runs later on the GL
                    // thread, after this event has been handled.
                    event_scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    if (null != mGLView) {
                        mGLView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                ecNativeLib.nativeMouseScrollWheel(event_scroll);
                            }
                        });
                    }
                    return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Long presses are consumed and ignored.
        if (event.isLongPress()) {
            return true;
        }

        // Back is passed to native code and consumed, so the default back handling never finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mGLView) {
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ecNativeLib.nativeDeviceBackKey();
                    }
                });
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ecLogUtil.ecLogDebug(TAG, "Life Cycle: onStart");
    }

    @Override
    public void onPause() {
        // Does nothing until the game view exists; after that it pauses native code on the GL
        // thread, notifies mNative and clears the running flag.
        super.onPause();
        ecLogUtil.ecLogDebug(TAG, "Life Cycle: onPause");
        if (null != mGLView) {
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    ecNativeLib.nativePause();
                }
            });

            mNative.onEnterBackground();

            // Application is in background.
            ecRender.isAppRunning = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ecLogUtil.ecLogDebug(TAG, "Life Cycle: onResume");
        if (null != mGLView) {
            // Mirrors onPause in reverse, then handles a pending Xsolla return and asks for
            // landscape again after 750 ms.
            ecRender.isAppRunning = true;
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    ecNativeLib.nativeResume();
                }
            });

            // Clears the flag before reporting, so one checkout yields a single Xsolla report,
            // which is sent 500 ms later with productId and ORDERNO.
            if (isPurchase) {
                isPurchase = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGLView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                ecNativeLib.nativeXsollaPurchaseResult(productId, ORDERNO);
                            }
                        });
                    }
                }, 500);
            }

            mNative.onEnterForeground();

            SetScreenLandScape(750);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ecLogUtil.ecLogDebug(TAG, "Life Cycle: onStop");
    }

    @Override
    protected void onDestroy() {
        // Ends the whole process after pausing the GL view, so static state such as gameViewShowed
        // never carries over into a new activity instance.
        super.onDestroy();
        ecLogUtil.ecLogDebug(TAG, "Life Cycle: onDestroy");
        if (null != mGLView) {
            mGLView.onPause();
        }
        //退出游戏进程
        System.exit(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the orientation; nothing is resized here.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // land do nothing
            ecLogUtil.ecLogDebug(TAG, "Screen Orientation: Landscape");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // port do nothing
            ecLogUtil.ecLogDebug(TAG, "Screen Orientation: Portrait");
        }
    }

    /**
     * Non-cancelable ecDialog shown on the UI thread; when exit is true, confirming finishes the
     * activity, which in turn ends the process through onDestroy.
     */
    public void ShowDialog(final String title, final String message, final boolean exit) {
        runOnUiThread(new Runnable() {
            public void run() {
                ecDialog.Builder builder = new ecDialog.Builder(EW6Activity.this);
                builder.setMessage(message);
                builder.setTitle(title);
                builder.setCancelable(false);
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (exit) {
                                    finish();
                                }
                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * Builds the dialog on the calling thread, so it must be called on the UI thread; the negative
     * button is added only when both its text and its listener are given.
     */
    public void ShowDialog(String title, String message, boolean cancelable, String positiveText, final DialogInterface.OnClickListener positiveListener, String negativeText, final DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GetContext());
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveText, positiveListener);
        if (!negativeText.isEmpty() && negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.create().show();
    }

    public void wxSignIn() {
        // Checks for the WeChat package and opens WXEntryActivity with an IntentFrom extra that
        // marks the request as coming from the game.
        if (!ecDevice.isAppInstall(GetContext(), "com.tencent.mm")) {
            showMessage("微信app未安装");
        } else {
            Intent it = new Intent(this, WXEntryActivity.class);
            // 标明从游戏发起
            it.putExtra("IntentFrom", "ecGame");
            startActivity(it);
        }
    }

    public void AlipaySignIn() {
        // Same pattern for Alipay, using AlipayLoginActivity.
        if (!ecDevice.isAppInstall(GetContext(), "com.eg.android.AlipayGphone")) {
            showMessage("支付宝未安装");
        } else {
            Intent it = new Intent(this, AlipayLoginActivity.class);
            // 标明从游戏发起
            it.putExtra("IntentFrom", "ecGame");
            startActivity(it);
        }
    }

    //fb登录开始
    public void FacebookSignIn() {

        //在UI线程中延时发起登录
        runOnUiThread(new Runnable() {
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ecLogUtil.ecLogDebug(TAG, "FacebookSignIn");
                        LoginManager.getInstance().logInWithReadPermissions(EW6Activity.GetGameActivity(), Collections.singletonList("public_profile"));
                    }
                }, 300);
            }
        });
    }

    //谷歌登录
    //userId("gg"+sub), userName(name)
    private void GoogleSignIn() {
        runOnUiThread(new Runnable() {
            public void run() {
                CredentialManager credentialManager = CredentialManager.create(GetContext());

                // Instantiate a Google sign-in request
                GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                        .setFilterByAuthorizedAccounts(false)
                        .setServerClientId("YOUR_SERVER_CLIENT_ID")
                        .setNonce("studio")
                        .build();

                // Create the Credential Manager request
                GetCredentialRequest request = new GetCredentialRequest.Builder()
                        .addCredentialOption(googleIdOption)
                        .build();

                ExecutorService executor = Executors.newSingleThreadExecutor();

                // Launch Credential Manager UI
                credentialManager.getCredentialAsync(
                        GetContext(),
                        request,
                        null,
                        executor,
                        new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                            @Override
                            public void onResult(GetCredentialResponse getCredentialResponse) {
                                // Extract credential from the result returned by Credential Manager
                                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(getCredentialResponse.getCredential().getData());
                                String idToken = googleIdTokenCredential.getIdToken();

                                //取出JWT的负载部分并用base64解码
                                String payload = idToken.split("\\.")[1];
                                byte[] data = Base64.decode(payload.replace('_', '/').replace('-', '+'), Base64.NO_PADDING);

                                try {
                                    JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
                                    // The id is "gg" plus the token's "sub" claim; if either "sub"
                                    // or "name" is missing, the catch resets PLAYER_ID to null.
                                    PLAYER_ID = "gg" + jsonObject.getString("sub");
                                    PLAYER_NAME = jsonObject.getString("name");
                                } catch (JSONException e) {
                                    PLAYER_ID = null;
                                    PLAYER_NAME = "";
                                } finally {
                                    // The finally block decides the outcome from PLAYER_ID alone:
                                    // null or empty shows an error toast, anything else is sent to
                                    // native code along with the name.
                                    if (PLAYER_ID == null || PLAYER_ID.isEmpty()) {
                                        showMessage("Login Error");
                                    } else {
                                        mGLView.queueEvent(new Runnable() {
                                            public void run() {
                                                ecNativeLib.nativeGameLoginSuccess(PLAYER_ID, PLAYER_NAME);
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onError(GetCredentialException e) {
                                e.printStackTrace();
                                showMessage("Login Error");
                            }
                        }
                );
            }
        });
    }

    //账户关联失败的处理
    public void AccountLoginFailed(String loginType) {
        // The message depends on mTempAccountType, so one of the WeChat, Alipay or QQ finish
        // methods must have run before this is called.
        runOnUiThread(new Runnable() {
            public void run() {
                String message = "关联失败！";
                switch (mTempAccountType) {
                    case ACCOUNT_WECHAT:
                        message = "关联失败，这可能是因为已经关联了支付宝！";
                        break;
                    case ACCOUNT_ALIPAY:
                        message = "关联失败，这可能是因为已经关联了微信！";
                        break;
                    case ACCOUNT_QQ:
                        message = "关联失败，这可能是因为已经关联了QQ！";
                        break;
                }
                ShowDialog("提示", message, false, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "", null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ecLogUtil.ecLogInfo("ecGame:", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Request code 11101 is routed to the QQ listener that QQSignIn stored.
        if (requestCode == 11101) { //QQ登录的请求码
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
        // Every result, whatever its code, is also forwarded to the Facebook callback manager.
        mFbCallbackManager.onActivityResult(requestCode, resultCode, data);

        //进行相关结果的处理
        if (requestCode == ecBluetooth.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                ecLogUtil.ecLogDebug(TAG, "打开蓝牙成功！");
                mBluetooth.onBluetoothOpened();
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                ecLogUtil.ecLogDebug(TAG, "放弃打开蓝牙！");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // All permission results are ignored when the configuration says no permissions are
        // needed.
        if (!ecConfig.IsNeedRequestPermissions()) {
            return;
        }

        switch (requestCode) {
            case ecPermissions.REQUEST_STORAGE: //存储权限
                if (!ecConfig.IsNeedPermissionStorage()) {
                    break;
                }

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ecLogUtil.ecLogDebug(TAG, "权限申请成功");
                } else {
                    ecLogUtil.ecLogDebug(TAG, "权限申请失败");
                }
                break;
            case ecPermissions.REQUEST_LOCATION: //位置权限
                if (!ecConfig.IsNeedPermissionLocation()) {
                    break;
                }

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ecLogUtil.ecLogDebug(TAG, "权限申请成功");
                    // A location grant resumes a Bluetooth session only if one was waiting for
                    // this permission.
                    if(mBluetooth.mWillPrepareSession) {
                        mBluetooth.prepareSession();
                    }
                } else {
                    ecLogUtil.ecLogDebug(TAG, "权限申请失败");
                }
                break;
            default:
                break;
        }
    }

    public static void getPermissions() {
        ecPermissions.requestStoragePermissions(GetActivity());
    }

    /**
     * Returns true when the package manager knows the package; GET_UNINSTALLED_PACKAGES also
     * counts packages that were removed but kept their data.
     */
    public static boolean checkApkExist(String packageName) {
        try {
            GetContext().getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * mName is the localized-text key shown when the app is missing, mPackageName and
     * mActivityName address the share target, and mAppName is a short tag; the WeChat entries have
     * no activity because they share through the WeChat SDK.
     */
    static class SharePlatform {
        SharePlatform(String name, String packageName, String activityName, String appName) {
            mName = name;
            mPackageName = packageName;
            mActivityName = activityName;
            mAppName = appName;
        }

        private String mName;
        private String mPackageName;
        private String mActivityName;
        private String mAppName;
    }

    /**
     * Indexes used by ShareApp: 0 is a WeChat chat, 1 the WeChat timeline, 2 QQ, 3 Qzone and 4
     * Weibo.
     */
    final SharePlatform[] PLATFORMS = {
            new SharePlatform("share_type_cn_1", "com.tencent.mm", "", "wechat"),
            new SharePlatform("share_type_cn_1", "com.tencent.mm", "", "pyq"),
            new SharePlatform("share_type_cn_3", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "qq"),
            new SharePlatform("share_type_cn_4", "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity", "qzone"),
            new SharePlatform("share_type_cn_5", "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity" , "weibo"),
    };

    //通过分享渠道的ID。分享图片
    public void ShareApp(final int platformIndex) {
        // A missing app produces a message built from the localized "not_install" text with the
        // platform's own localized name filled in.
        if (!checkApkExist(PLATFORMS[platformIndex].mPackageName)) {
            ecNativeLib.nativeShowMessageBox("remind", String.format(ecNativeLib.nativeGetLocalText("not_install"), ecNativeLib.nativeGetLocalText(PLATFORMS[platformIndex].mName)));
            return;
        } else {
            // Every platform shares the same image file, share_app.png, from the root of external
            // storage.
            final String path = Environment.getExternalStorageDirectory() + "/share_app.png";
            if (platformIndex == 0 || platformIndex == 1) {
                Bitmap bmp = BitmapFactory.decodeFile(path);
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                api.registerApp("YOUR_WECHAT_APP_ID");

                if (!api.isWXAppInstalled()) {
                    return;
                }

                //初始化一个WXImageObject对象，填充图片数据
                WXImageObject imgObj = new WXImageObject(bmp);

                //初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "img" + System.currentTimeMillis();
                req.message = msg;
                // Index 0 goes to a WeChat chat session and index 1 to the timeline; the
                // transaction id is made unique by the current time in milliseconds.
                req.scene = platformIndex == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                boolean ret = api.sendReq(req);
                if (ret) {
                    ecNativeLib.nativeShowMessageBox("remind", ecNativeLib.nativeGetLocalText("send_ok"));
                } else {
                    ecNativeLib.nativeShowMessageBox("remind", ecNativeLib.nativeGetLocalText("send_fail"));
                }
            }
            else {
                try {
                    // Other platforms get a FileProvider content URI with read permission, sent to
                    // an explicit activity; "send_ok" only means the activity was started, and any
                    // exception, such as no matching activity, shows "send_fail".
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    //setType指定文件多媒体文件
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName comp = new ComponentName(PLATFORMS[platformIndex].mPackageName, PLATFORMS[platformIndex].mActivityName);
                    intent.setComponent(comp);
                    startActivity(intent);
                    ecNativeLib.nativeShowMessageBox("remind", ecNativeLib.nativeGetLocalText("send_ok"));
                } catch (Exception e) {
                    ecNativeLib.nativeShowMessageBox("remind", ecNativeLib.nativeGetLocalText("send_fail"));
                }
            }
        }
    }

    private void loadRewardedVideo() {
        //nothing
    }

    private static JSONObject purchase_type = null;
    private void showRewardedVideo() {
        //nothing
    }

    public void  RequestPurchaseType() {
        // Sends a GET request with the installed version code and a 3-second connect timeout,
        // blocking the calling thread until it finishes. Malformed JSON clears purchase_type, a
        // network error leaves the previous value, and the connection and stream are closed in
        // every case.
        final String httpsURL = String.format("https://www.studio.example/Games/EW6/purchase_type?version_code=%d", mApkInfo.getVersionCode());
        HttpsURLConnection myurlconnection = null;
        InputStream is = null;
            try {
                URL myurl = new URL(httpsURL);
                myurlconnection = (HttpsURLConnection) myurl.openConnection();
                myurlconnection.setRequestMethod("GET");
                myurlconnection.setConnectTimeout(3000);
                myurlconnection.connect();
                is = myurlconnection.getInputStream();
                String json = CheckUpdate.convertStreamToString(is);
                try {
                    if(json != null) {
                        purchase_type = new JSONObject(json);
                    }
                } catch (JSONException e) {
                    purchase_type = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (myurlconnection != null)
                    myurlconnection.disconnect();
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    public void CopyUUID(String textToCopy) {
        // Puts the text on the clipboard as plain text labelled "UUID".
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("UUID", textToCopy));
    }


    //打开QQ客服链接
    //描述：打开成功返回true，否则返回false
    public static boolean OpenQQService(String key) {
        // Opens key as a URI with a view intent; returns false when starting the activity throws,
        // for example when no app can handle the URI.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(key));
        try {
            GetActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //加入QQ群
    //描述：打开成功返回true，否则返回false
    public static boolean OpenQQGroup(String key) {
        // Same as OpenQQService: key is opened as a URI, and false means no activity could be
        // started.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(key));
        try {
            GetActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //QQ登录
    public void QQSignIn() {
        // Either the QQ or the TIM package is accepted. A new listener is stored for each login so
        // that onActivityResult can pass request code 11101 to it.
        if (ecDevice.isAppInstall(GetContext(), "com.tencent.mobileqq") || ecDevice.isAppInstall(GetContext(), "com.tencent.tim")) {
            mIUiListener = new BaseUiListener();
            mTencent.login(this, SCOPE, mIUiListener);
        } else {
            showMessage("QQ未安装");
        }
    }

    public void QQLoginFinish(String qqId) {
        mTempAccountType = AccountType.ACCOUNT_QQ;
        // The QQ prefix is "qq_" with an underscore, unlike the two-letter prefixes of the other
        // providers.
        final String playerId = "qq_" + qqId;
        mGLView.queueEvent(new Runnable() {
            public void run() {
                ecNativeLib.nativeGameLoginSuccess(playerId, "");
            }
        });
    }

    public static int GetPurchaseType(String key) {
    // Returns 0 when no purchase configuration has been fetched; when a configuration exists, a
    // missing key throws a RuntimeException wrapping the JSONException.
    int type = 0;
    if(purchase_type != null) {
        try {
            type = purchase_type.getInt(key);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    return type;
    }

    //为了显示上下左右的边条增加的图片
    public void AddBorderImage(RelativeLayout layout) {
        //获取当前对应的边条的像素参数
        int x_offset_px = AdjustScreenSize.GetScreenHorizontal();
        // Each margin is m_x_offset plus the AdjustScreenSize inset; with an offset of 80 and an
        // inset of 0, the left margin is 80. The alignment rules place images 1 to 4 at top-left,
        // top-right, bottom-left and bottom-right.
        int y_offset_px = AdjustScreenSize.GetScreenVertical();
        mImageBorder_1 = new ImageView(this);
        RelativeLayout.LayoutParams imageBorderParams_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageBorderParams_1.leftMargin = m_x_offset + x_offset_px;
        imageBorderParams_1.topMargin = y_offset_px;
        mImageBorder_1.setImageResource(R.mipmap.border_1);
        mImageBorder_1.setLayoutParams(imageBorderParams_1);
        // All borders start as GONE and appear only through SetBorderImageVisible.
        mImageBorder_1.setVisibility(View.GONE);
        layout.addView(mImageBorder_1);

        mImageBorder_2 = new ImageView(this);
        RelativeLayout.LayoutParams imageBorderParams_2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageBorderParams_2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageBorderParams_2.rightMargin = m_x_offset + x_offset_px;
        imageBorderParams_2.topMargin = y_offset_px;
        mImageBorder_2.setImageResource(R.mipmap.border_2);
        mImageBorder_2.setLayoutParams(imageBorderParams_2);
        mImageBorder_2.setVisibility(View.GONE);
        layout.addView(mImageBorder_2);

        mImageBorder_3 = new ImageView(this);
        RelativeLayout.LayoutParams imageBorderParams_3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageBorderParams_3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imageBorderParams_3.leftMargin = m_x_offset + x_offset_px;
        imageBorderParams_3.bottomMargin = y_offset_px;
        mImageBorder_3.setImageResource(R.mipmap.border_3);
        mImageBorder_3.setLayoutParams(imageBorderParams_3);
        mImageBorder_3.setVisibility(View.GONE);
        layout.addView(mImageBorder_3);

        mImageBorder_4 = new ImageView(this);
        RelativeLayout.LayoutParams imageBorderParams_4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageBorderParams_4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageBorderParams_4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imageBorderParams_4.rightMargin = x_offset_px + m_x_offset;
        imageBorderParams_4.bottomMargin = y_offset_px;
        mImageBorder_4.setImageResource(R.mipmap.border_4);
        mImageBorder_4.setLayoutParams(imageBorderParams_4);
        mImageBorder_4.setVisibility(View.GONE);
        layout.addView(mImageBorder_4);
    }

    //更新边条图片的位置
    public void UpdateImagePosition(int horizontal, int vertical) {
        // New layout params are built on the UI thread with the given insets plus m_x_offset:
        // horizontal 24 with an offset of 80 gives side margins of 104 and top or bottom margins
        // of vertical.
        EW6Activity.this.runOnUiThread(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams imageBorderParams_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imageBorderParams_1.leftMargin = horizontal + m_x_offset;
                imageBorderParams_1.topMargin = vertical;
                mImageBorder_1.setLayoutParams(imageBorderParams_1);

                RelativeLayout.LayoutParams imageBorderParams_2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imageBorderParams_2.rightMargin = horizontal + m_x_offset;
                imageBorderParams_2.topMargin = vertical;
                imageBorderParams_2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                mImageBorder_2.setLayoutParams(imageBorderParams_2);

                RelativeLayout.LayoutParams imageBorderParams_3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imageBorderParams_3.leftMargin = horizontal + m_x_offset;
                imageBorderParams_3.bottomMargin = vertical;
                imageBorderParams_3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mImageBorder_3.setLayoutParams(imageBorderParams_3);

                RelativeLayout.LayoutParams imageBorderParams_4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imageBorderParams_4.rightMargin = horizontal + m_x_offset;
                imageBorderParams_4.bottomMargin = vertical;
                imageBorderParams_4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                imageBorderParams_4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mImageBorder_4.setLayoutParams(imageBorderParams_4);
            }
        });
    }

    public void SetBorderImageVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden borders take no layout space.
        EW6Activity.this.runOnUiThread(new Runnable() {
            public void run() {
                mImageBorder_1.setVisibility(visible ? View.VISIBLE : View.GONE);
                mImageBorder_2.setVisibility(visible ? View.VISIBLE : View.GONE);
                mImageBorder_3.setVisibility(visible ? View.VISIBLE : View.GONE);
                mImageBorder_4.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    //begin: ecBluetoothInterface
    @Override
    public void InitBluetooth() {
        // The ecBluetoothInterface methods below all delegate directly to mBluetooth, which is
        // created at the end of onCreate.
        mBluetooth.InitBluetooth();
    }

    @Override
    public void SetupBluetoothSession(boolean isMaster, int cycleRange) {
        mBluetooth.SetupBluetoothSession(isMaster, cycleRange);
    }

    @Override
    public void ReleaseBluetoothSession() {
        mBluetooth.ReleaseBluetoothSession();
    }

    @Override
    public void BluetoothSendPacket(String address, int place, String packet) {
        mBluetooth.BluetoothSendPacket(address, place, packet);
    }

    @Override
    public String GetBluetoothName() {
        return mBluetooth.GetBluetoothName();
    }

    @Override
    public void BluetoothConnect(String address) {
        mBluetooth.BluetoothConnect(address);
    }

    @Override
    public boolean BluetoothRequirementSuccess() {
        return mBluetooth.BluetoothRequirementSuccess();
    }

    @Override
    public void BluetoothRequirementInit() {
        mBluetooth.BluetoothRequirementInit();
    }
    //end: ecBluetoothInterface
}
