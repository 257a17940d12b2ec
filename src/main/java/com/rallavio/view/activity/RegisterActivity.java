/*
 * Registration screen where the user enters a phone number, nickname, SMS code and a password
 * twice. Tapping the countdown text requests a code through the app data manager, stores the
 * returned code and starts a 60-second countdown. The register button checks the form locally,
 * then sends the registration and stores the returned token and user info. It next logs into IM,
 * which on success sets the IM profile and sends a welcome message. The profile callback moves to
 * home or login after three seconds, based on the login-status flag. Captcha and registration
 * subscriptions live in mDisposables and are disposed in onDestroy.
 */
package com.rallavio.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.im.profile.WebViewActivity;
import com.rallavio.network.bean.BaseHttpRequest;
import com.rallavio.network.bean.MessageWrap;
import com.rallavio.network.bean.NYUserInfo;
import com.rallavio.network.bean.RegisterResponse;
import com.rallavio.network.bean.SendWelcomeReq;
import com.rallavio.util.CountDownTextView;
import com.rallavio.util.FormCheck;
import com.rallavio.util.LogHelper;
import com.rallavio.util.NYLogger;
import com.rallavio.util.RxKeyboardTool;
import com.rallavio.util.RxUtils;
import com.rallavio.util.StatusBarUtil2;
import com.rallavio.util.ToastUtil;
import com.github.ybq.android.spinkit.SpinKitView;
import com.hbb20.CountryCodePicker;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.ResourceObserver;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    CountDownTextView mCountDownTextView;
    CountryCodePicker mCountryCodePicker;
    Button mRegisterBtn;
    TextView mPrivacy;
    private int mScreenHeight = 0;
    private int mKeyHeight = 0;
    SpinKitView mLoadingIcon;

    /**
     * Holds this activity and is used as the Context for toasts and for hiding the soft keyboard
     * from inside anonymous listeners.
     */
    RegisterActivity mContext;

    LinearLayout mContent;
    ScrollView mScrollView;
    EditText mPhone;        //输入手机号
    EditText mCaptcha;      //输入验证码
    EditText mUsername;     //输入用户名
    EditText mPassword;     //输入密码
    EditText mRepassword;   //再次输入密码
    /**
     * Once disposed in onDestroy, a CompositeDisposable disposes anything added later at once, so
     * a late request started here is cancelled rather than kept.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();   //注册和验证码请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Tints the status bar gray, and the light-status-bar flag asks for dark status icons so
        // they stay visible on the light background.
        StatusBarUtil2.setColor(this, getResources().getColor(R.color.NY_COLOR_LOGIN_GRAY), 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        mContext = this;

        // The layout must be inflated before initView runs its findViewById lookups, and initData
        // runs after initView because it attaches listeners to those views.
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }

    protected void initView() {

        mScreenHeight = getResources().getDisplayMetrics().heightPixels; //获取屏幕高度
        // Keyboard threshold is a third of the screen height, e.g. 1920 px tall gives 640.
        mKeyHeight = mScreenHeight/3;//弹起高度为屏幕高度的1/3

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Clearing the title leaves only the up arrow, and its click finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mScrollView = findViewById(R.id.scrollView);
        mContent = findViewById(R.id.content);
        mPhone = findViewById(R.id.et_phone);
        mCaptcha = findViewById(R.id.et_captcha);
        mUsername = findViewById(R.id.et_register_username);
        mPassword = findViewById(R.id.et_register_password);
        mRepassword = findViewById(R.id.et_register_repassword);

        mRegisterBtn = findViewById(R.id.btn_register);
        mPrivacy = findViewById(R.id.privacy);
        mCountDownTextView = findViewById(R.id.tvCountDown);
        mLoadingIcon = findViewById(R.id.loading_icon);

        mCountryCodePicker = findViewById(R.id.ccp);
    }

    protected void initData() {

        // Resets the stored code at start, so the captcha check in beforeRegisterCheck compares
        // against this value until getCheckCode stores a real code.
        AppolloApp.getInstance().getDataManager().setCaptcha("empty_captcha");

        //倒计时 TextView
        mCountDownTextView.setNormalText("获取验证码")//设置未开始倒计时文本
                .setTextClickColor(getResources().getColor(R.color.NY_COLOR_BACKGROUND_BLUE)) //设置倒计时文本可点击的颜色
                .setTextNormalColor(getResources().getColor(R.color.NY_COLOR_BACKGROUND_BLUE)) //设置倒计时时间文本的非可点击颜色
                .setCountDownText("验证码短信已发送(", "s)")//设置倒计时时间文字的前后缀
                .setCloseKeepCountDown(false)
                .setCountDownClickable(false)   //设置倒计时时间文本是否可点击
                .setShowFormatTime(false)   //是否显示格式化时间（显示分钟、小时格式化时间）
                .setIntervalUnit(TimeUnit.SECONDS)  //设置计时时间单位
                .setOnCountDownStartListener(new CountDownTextView.OnCountDownStartListener() {
                    @Override
                    public void onStart() {


                    }
                })
                .setOnCountDownTickListener(new CountDownTextView.OnCountDownTickListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        NYLogger.e("------", "onTick: " + millisUntilFinished);
                    }
                })
                .setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
                    @Override
                    public void onFinish() {
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    // A bad phone format only shows a toast and sends nothing. A valid one starts
                    // the request, and the "sending" text stays until onNext starts the countdown
                    // or onError replaces it.
                    @Override
                    public void onClick(View view) {

                        if(!FormCheck.validatePhone(mPhone.getText().toString())){

                            ToastUtil.show(mContext,"手机格式有误");
                            return;
                        } else {
                            getCheckCode();
                            mCountDownTextView.setText("正在发送验证码");
                        }
                    }
                });

        //注册
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            // Hides the keyboard first so toasts from the form check are not covered, then runs
            // the checks that may lead to register.
            @Override
            public void onClick(View view) {

                //隐藏虚拟键盘
                RxKeyboardTool.hideSoftInput(mContext);
                beforeRegisterCheck();
            }
        });
        mPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web view and passes the page title and address as Bundle
                // extras.
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title","用户协议与隐私政策");
                bundle.putString("url","https://www.app-site.example/private.html");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Checks run in a fixed order: phone empty, phone format, nickname, code empty, code match,
     * password, repeat, equality. The first failure shows its toast and returns, so only one
     * message appears per tap. Example: a valid phone with an empty nickname shows "请输入昵称" and
     * sends nothing. All fields are trimmed, so " abc" and "abc" count as equal.
     */
    public void beforeRegisterCheck(){

        String phone = mPhone.getText().toString().trim();    //手机号
        String username = mUsername.getText().toString().trim();       //用户名
        String captcha = mCaptcha.getText().toString().trim();  //验证码
        String password = mPassword.getText().toString().trim();  //密码
        String repassword = mRepassword.getText().toString().trim();  //再次输入密码

        /**
         * 注册表单验证
         */

        // 手机号
        if(TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext,"请输入手机号码");
            return;
        } else if (!FormCheck.validatePhone(phone)){
            ToastUtil.show(mContext,"手机格式有误");
            return;
        }
        // 用户名
        if(TextUtils.isEmpty(username)){
            ToastUtil.show(mContext,"请输入昵称");
            return;
        }
        // 验证码
        if(TextUtils.isEmpty(captcha)){
            ToastUtil.show(mContext,"请输入验证码");
            return;
        }
        // Compares the typed code with the one stored by the last successful getCheckCode. A
        // mismatch stops here without reaching the server.
        if(!TextUtils.equals(captcha, AppolloApp.getInstance().getDataManager().getCaptcha())){
            ToastUtil.show(mContext,"验证码错误，请重新输入");
            return;
        }
        // 密码
        if(TextUtils.isEmpty(password)){
            ToastUtil.show(mContext,"密码");
            return;
        }
        // 再次输入密码
        if(TextUtils.isEmpty(repassword)){
            ToastUtil.show(mContext,"请再次输入密码");
            return;
        }
        if(!TextUtils.equals(password, repassword)){
            ToastUtil.show(mContext,"两次密码不相同");
            return;
        }
        register(phone, username, password);
    }

    /**
     * Each request shows the spinner before subscribing, and each way a request can end hides it
     * again.
     */
    public void showLoading() {
        mLoadingIcon.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mLoadingIcon.setVisibility(View.GONE);
    }

    /**
     * 注册方法(网路请求)
     * @param password  密码
     */
    public void register(String phone, String username, String password) {
        //实例化
        NYUserInfo nyUserInfo = new NYUserInfo();
        // The code is read from the field again and sent too. The nation code comes from the
        // country picker, so the same phone can be sent with different prefixes.
        nyUserInfo.setUsername(username);
        nyUserInfo.setPhone(phone);
        nyUserInfo.setNationCode(mCountryCodePicker.getSelectedCountryCode());
        nyUserInfo.setPassword(password);
        nyUserInfo.setCaptcha(mCaptcha.getText().toString().trim());   //验证码交给服务器核对

        // The user info is wrapped as the request parameter. The stream goes through the RxUtils
        // helpers before subscribing, and adding it to mDisposables lets onDestroy cancel it.
        BaseHttpRequest<NYUserInfo> requestParam = new BaseHttpRequest<>();
        requestParam.setParameter(nyUserInfo);

        //响应
        Observable<RegisterResponse> ob = AppolloApp.getInstance().getDataManager().register(requestParam);
        showLoading();
        mDisposables.add(ob.compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleNewResult())
                .subscribeWith(new ResourceObserver<RegisterResponse>() {
                    @Override
                    public void onNext(RegisterResponse registerResponse) {
                        /**
                         * update token
                         */
                        AppolloApp.getInstance().getDataManager().setToken(registerResponse.getToken());
                        // Token and user info are stored before anything else. initProfile and
                        // sendWelcomeMsg later read the current user info back from the data
                        // manager.
                        AppolloApp.getInstance().getDataManager().setCurrentUserInfo(registerResponse.getUserInfo());
                        // The spinner stays visible through IM login and is hidden only in one of
                        // these two callbacks.
                        AppolloApp.getInstance().loginIm(new AppolloApp.LoginListener() {
                            @Override
                            public void onLoginError(String errCode, int code, String errMsg) {
                                hideLoading();
                                // On IM login failure the flag is set false and the user stays on
                                // this screen, since initProfile and navigation are reached only
                                // from onLoginSuccess.
                                AppolloApp.getInstance().getDataManager().setLoginStatus(false);
                                ToastUtil.show(mContext,"注册失败，请检查网络");
                            }

                            @Override
                            public void onLoginSuccess(Object objectData) {
                                hideLoading();
                                // The flag set here is what startHomeActivity reads after its
                                // delay to pick the home screen. initProfile and sendWelcomeMsg
                                // then start two separate asynchronous requests.
                                AppolloApp.getInstance().getDataManager().setLoginStatus(true);
                                ToastUtil.show(mContext,"注册成功");
                                //初始化个人资料
                                initProfile();

                                sendWelcomeMsg();

                            }
                        });


                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed registration request shows the throwable's message as the
                        // toast.
                        hideLoading();
                        Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Sends the new user's ID to the server's welcome-message request. Its result and any error
     * are received but not acted on.
     */
    private void sendWelcomeMsg() {
        //欢迎消息请求参数
        SendWelcomeReq sendWelcomeReq = new SendWelcomeReq();

        // The user info read here must already be stored, which register's onNext does before IM
        // login.
        sendWelcomeReq.setUserID(AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUserID());

        BaseHttpRequest<SendWelcomeReq> requestParam = new BaseHttpRequest<>();
        requestParam.setParameter(sendWelcomeReq);

        Observable<String> ob = AppolloApp.getInstance().getDataManager().sendWelcomeMsg(requestParam);

        ob.compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleNewResult())
                .subscribeWith(new ResourceObserver<String>() {
                    @Override
                    public void onNext(String checkCode) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 验证码获取
     */
    public void getCheckCode() {

        //获取验证码请求参数
        NYUserInfo nyUserInfo = new NYUserInfo();
        // Sends the phone text as typed, without the trim that beforeRegisterCheck applies.
        nyUserInfo.setPhone(mPhone.getText().toString());
        nyUserInfo.setNationCode(mCountryCodePicker.getSelectedCountryCode());

        BaseHttpRequest<NYUserInfo> requestParam = new BaseHttpRequest<>();
        requestParam.setParameter(nyUserInfo);

        Observable<String> ob = AppolloApp.getInstance().getDataManager().reqCheckCode(requestParam);

        showLoading();
        mDisposables.add(ob.compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleNewResult())
                .subscribeWith(new ResourceObserver<String>() {
                    @Override
                    public void onNext(String checkCode) {
                        // Only a non-empty code is stored, starts the 60-second countdown and
                        // shows the sent toast. An empty string just hides the spinner and leaves
                        // the "sending" text in place.
                        if (checkCode.length() > 0) {
                                AppolloApp.getInstance().getDataManager().setCaptcha(checkCode);
                                mCountDownTextView.startCountDown(60L);
                                Toast.makeText(RegisterActivity.this, "验证码短信已发送", Toast.LENGTH_SHORT).show();
                        }
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        LogHelper.e("devuser getcheckCode " + e.getMessage());
                        // Replaces the "sending" text so the user sees the failure and can tap
                        // again.
                        mCountDownTextView.setText("发送失败请重新获取");
                        Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    public void showError(Throwable e){

    }


    /**
     * 初始化设置个人信息
     */
    private void initProfile() {

        // Sets the IM nickname from the username just stored by register.
        HashMap<String, Object> profileInit = new HashMap<>();
        profileInit.put("Tag_Profile_IM_Nick", AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUsername());
        profileInit.put("Tag_Profile_IM_AllowType", "AllowType_Type_NeedConfirm");       // 添加好友需要确认
        // Both callbacks call startHomeActivity, so navigation goes ahead whether the profile
        // update succeeds or fails. Only the log line differs.
        TIMFriendshipManager.getInstance().modifySelfProfile(profileInit, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                NYLogger.e(TAG, "modifySelfProfile err code = " + code + ", desc = " + desc);
                startHomeActivity();
            }

            @Override
            public void onSuccess() {

                startHomeActivity();
                //修改资料成功
                NYLogger.i(TAG, "modifySelfProfile success");
            }
        });


    }

    /**
     * Posts to the main looper with a 3000 ms delay, and the login flag is read when the runnable
     * fires, not when it is posted. Example: after onLoginSuccess sets true, the runnable opens
     * HomeShowHideActivity.
     */
    public void startHomeActivity() {

        // 延时3秒后根据登录状态跳转
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {

                //登录失败
                if (AppolloApp.getInstance().getDataManager().getLoginStatus() == false) {

                    // The failure branch opens the login screen, posts the quit event, finishes
                    // this screen and turns off the transition animation.
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(intent);

                    quitLoginActivity();
                    finish();
                    overridePendingTransition(0, 0);

                } else {
                    //登录成功

                    Intent intent = new Intent(RegisterActivity.this, HomeShowHideActivity.class);
                    // Either branch finishes this screen and posts the quit event, so the user
                    // does not return here or to an earlier login screen with Back.
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                    quitLoginActivity();


                }
            }
        }, 3000);
    }


    @Override
    protected void onDestroy() {
        // Disposing cancels any pending captcha or registration request, so their callbacks do not
        // touch this screen's views after it is destroyed.
        super.onDestroy();
        //离开页面时取消未完成的请求
        mDisposables.dispose();
    }

    private void quitLoginActivity() {

        //发送退出登录Activity的消息
        MessageWrap messageWrap = MessageWrap.getInstance("quit_login");
        // Posts the "quit_login" MessageWrap on the default EventBus, where any subscriber for
        // MessageWrap receives it.
        EventBus.getDefault().post(messageWrap);
    }
}
