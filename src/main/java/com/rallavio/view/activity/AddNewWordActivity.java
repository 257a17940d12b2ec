/*
 * Screen for submitting a new word. The toolbar's back button closes it, and the submit button
 * sends the trimmed text with the current user's ID to the backend through the data manager. The
 * request runs on the io scheduler, and backend rejections arrive as exceptions carrying the error
 * body. On success it reports RESULT_OK to the caller and then finishes.
 */
package com.rallavio.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.network.bean.BaseHttpRequest;
import com.rallavio.network.bean.NewWordReq;
import com.rallavio.util.RxUtils;
import com.rallavio.util.ToastUtil;

import io.reactivex.observers.ResourceObserver;

/**
 * 提交新主题
 */
public class AddNewWordActivity extends AppCompatActivity {
    EditText mNewWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_word);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("提交新主题");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mNewWord = findViewById(R.id.et_new_word);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming means input of only spaces counts as empty and is rejected before any request
        // is built.
        String word = mNewWord.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            ToastUtil.show(this, "请输入新主题");
            return;
        }
        NewWordReq req = new NewWordReq();
        req.setWord(word);
        // Dereferences the current user, so a user must already be stored in the data manager, as
        // a log-in does.
        req.setUserID(AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUserID());
        BaseHttpRequest<NewWordReq> request = new BaseHttpRequest<>();
        request.setParameter(req);
        AppolloApp.getInstance().getDataManager().addNewWord(request)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleNewResult())
                .subscribeWith(new ResourceObserver<String>() {
                    @Override
                    public void onNext(String res) {
                        ToastUtil.show(AddNewWordActivity.this, "提交成功");
                        // Set before finish so the starting screen receives it and can tell that a
                        // word was added.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message is the backend's error body for HTTP failures, per
                        // handleNewResult, or the exception's own text otherwise.
                        ToastUtil.show(AddNewWordActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
