package com.norbenix.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.norbenix.sdk.Game668Sdk;
import com.norbenix.sdk.bean.UserInfor;
import com.norbenix.sdk.interfaces.SdkCallbackListener;

/** A game's part only: init the SDK, then open the login when initSdkSucess arrives. */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Game668Sdk.getInstance().init(this, new SdkCallbackListener() {
            @Override
            public void initSdkSucess() {
                System.out.println("game: initSdkSucess");
                Game668Sdk.getInstance().login(ExampleGameActivity.this);
            }

            @Override
            public void loginSucess(UserInfor userInfor) {
                System.out.println("game: loginSucess user_id=" + userInfor.getUser_id() + " session_token=" + userInfor.getSession_token());
            }

            @Override
            public void paySucess() {
                System.out.println("game: paySucess");
            }

            @Override
            public void payCancel() {
                System.out.println("game: payCancel");
            }
        });
    }
}
