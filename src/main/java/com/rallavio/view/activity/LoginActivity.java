/*
 * Login screen that validates the typed phone and password and sends them to the backend. On a
 * reply it stores the returned token and user, then calls AppolloApp.loginIm, and it opens the
 * home screen only when loginIm reports success. A spinner stays visible from the request until
 * either step fails or the second one succeeds. The activity listens on the default EventBus
 * between onCreate and onDestroy, and a quit_login message closes it.
 */
package com.rallavio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.network.bean.BaseHttpRequest;
import com.rallavio.network.bean.MessageWrap;
import com.rallavio.network.bean.NYUserInfo;
import com.rallavio.network.bean.RegisterResponse;
import com.rallavio.util.RxKeyboardTool;
import com.rallavio.util.RxUtils;
import com.rallavio.util.ToastUtil;
import com.github.ybq.android.spinkit.SpinKitView;

import io.reactivex.observers.ResourceObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录页面（启动页）
 */
public class LoginActivity extends AppCompatActivity {
    EditText mPhone;        //输入手机号
    EditText mPassword;     //输入密码
    Button mLoginBtn;
    TextView mRegister;
    SpinKitView mLoadingIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered here and unregistered in onDestroy; EventBus requires a @Subscribe method on
        // the registered object, which onMessage provides.
        EventBus.getDefault().register(this);

        mPhone = findViewById(R.id.et_phone);
        mPassword = findViewById(R.id.et_password);
        mLoginBtn = findViewById(R.id.btn_login);
        mRegister = findViewById(R.id.tv_register);
        mLoadingIcon = findViewById(R.id.loading_icon);

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏虚拟键盘
                RxKeyboardTool.hideSoftInput(LoginActivity.this);
                login();
            }
        });
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destruction stops the default bus from keeping this activity and
        // delivering messages to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 注册成功后注册页面发来退出登录页面的消息
     */
    @Subscribe
    public void onMessage(MessageWrap messageWrap) {
        // Constant-first equals, so a null message string simply does nothing.
        if ("quit_login".equals(messageWrap.message)) {
            finish();
        }
    }

    /**
     * 登录方法(网路请求)
     */
    public void login() {
        // Both inputs are trimmed, so blank input is rejected and surrounding spaces never reach
        // the backend.
        String phone = mPhone.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入密码");
            return;
        }
        NYUserInfo nyUserInfo = new NYUserInfo();
        nyUserInfo.setPhone(phone);
        nyUserInfo.setPassword(password);
        BaseHttpRequest<NYUserInfo> requestParam = new BaseHttpRequest<>();
        requestParam.setParameter(nyUserInfo);

        // Shown before the call; each failure path and the final success path hide it again.
        mLoadingIcon.setVisibility(View.VISIBLE);
        AppolloApp.getInstance().getDataManager().login(requestParam)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleNewResult())
                .subscribeWith(new ResourceObserver<RegisterResponse>() {
                    @Override
                    public void onNext(RegisterResponse response) {
                        // Token and user are stored before loginIm runs, so they stay set even if
                        // loginIm fails; on failure only the login status flag is reset.
                        AppolloApp.getInstance().getDataManager().setToken(response.getToken());
                        AppolloApp.getInstance().getDataManager().setCurrentUserInfo(response.getUserInfo());
                        AppolloApp.getInstance().loginIm(new AppolloApp.LoginListener() {
                            @Override
                            public void onLoginError(String errCode, int code, String errMsg) {
                                mLoadingIcon.setVisibility(View.GONE);
                                AppolloApp.getInstance().getDataManager().setLoginStatus(false);
                                ToastUtil.show(LoginActivity.this, "登录失败，请检查网络");
                            }

                            @Override
                            public void onLoginSuccess(Object objectData) {
                                mLoadingIcon.setVisibility(View.GONE);
                                AppolloApp.getInstance().getDataManager().setLoginStatus(true);
                                // Finishing after starting home means back from the home screen
                                // does not return to the login screen.
                                startActivity(new Intent(LoginActivity.this, HomeShowHideActivity.class));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIcon.setVisibility(View.GONE);
                        // Shows the backend's error body for rejected requests, or the exception's
                        // own text otherwise.
                        Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
