/*
 * Decides where the app goes at launch. With a stored token, the server checks it: status 1 runs
 * the one-second splash delay, while status 0 or a null result clears stored credentials and opens
 * login. Without a token, the signing-certificate hashes are logged and the delay starts at once.
 * When the delay ends, the stored LOGGED_IN flag opens home, a missing email and password shows
 * the welcome buttons, and stored credentials otherwise go through the login API. Each failure or
 * error shows an alert whose OK button closes the activity, and onDestroy cancels any navigation
 * still pending.
 */
package com.jalrato.android.client.components.welcome;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseActivity;
import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.components.user.activity.SignUpActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.TokenStatusData;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.services.ServiceLocator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Splash extends BaseActivity implements View.OnClickListener {


    /**
     * Kept as fields so onDestroy can remove the delayed runnable if the activity is destroyed
     * during the one-second wait.
     */
    private Runnable mRunnable;
    private Handler mHandler;
    /**
     * Both buttons stay null until init() swaps in the welcome layout; onClick compares views
     * against them by reference.
     */
    private TextView mLoginBtn;
    private TextView mSignUpBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        // TextUtils.isEmpty treats both null and "" as no token, so either one takes the local
        // branch without a server call.
        String token = UserDataModel.getInstance().getUserToken();
        if (!TextUtils.isEmpty(token)) {
            // The progress view is shown before the asynchronous call, and each getTokenStatus
            // callback dismisses it first.
            showProgressView(getString(R.string.loading));
            getTokenStatus(token);
        } else {
            try {
                // For each signature the app is signed with, this takes a SHA-1 digest ("SHA" is
                // the JCA alias) and logs it in Base64. Both exceptions are only logged, so
                // splash() still runs.
                PackageInfo info = getPackageManager().getPackageInfo(
                        "com.jalrato.android",
                        PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                    Log.d("KeyHash:", keyHash);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("KeyHash:", e.toString());
            } catch (NoSuchAlgorithmException e) {
                Log.e("KeyHash:", e.toString());
            }

            splash();
        }

    }

    private void splash() {
        // Storage is read when the runnable fires, not when it is posted, so values written during
        // the delay are seen.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent;
                String email = StorageService.getInstance().getString("USER_EMAIL");
                String pwd = StorageService.getInstance().getString("USER_PASSWORD");
                boolean isLoggedIn = StorageService.getInstance().getBoolean("LOGGED_IN");

                // LOGGED_IN takes precedence: when it is true, stored credentials are ignored and
                // home opens directly.
                if (isLoggedIn) {
                    intent = new Intent(Splash.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.isEmpty(email) && TextUtils.isEmpty(pwd)) {
                    init();
                } else {
                    showProgressView(getString(R.string.loading));
                    login(email, pwd);
                }

            }
        };
        // The no-argument Handler binds to the looper of the thread calling splash(); the runnable
        // fires after 1000 ms.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 1000);
    }

    private void init() {
        // The welcome layout replaces the splash layout, so the button lookups below must come
        // after this call.
        setContentView(R.layout.welcome_layout);
        mLoginBtn = findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        mSignUpBtn = findViewById(R.id.signup_btn);
        mSignUpBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // mHandler is still null when splash() never ran, for example while the token check is
        // pending or after it failed.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the two welcome buttons navigate; each replaces this activity so Back does not
        // return to it.
        if (view == mLoginBtn) {
            Intent intent = new Intent(Splash.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else if (view == mSignUpBtn) {
            Intent intent = new Intent(Splash.this, SignUpActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Replays stored credentials. A non-null user is cached under USER_KEY, then LOGGED_IN is read
     * again: true opens home and false opens sign-up. A null user shows an alert with an empty
     * message.
     */
    private void login(String email, String pwd) {
        Login loginApi = ServiceLocator.get().need(Login.class);
        loginApi.login(this, email, pwd, new ResponseCallback<User>() {
            @Override
            public void response(User user) {
                Intent intent;
                dismissProgressView();
                if (user != null) {
                    StorageService.getInstance().putObject("USER_KEY", user);
                    // The flag is read after the user is stored. When it is false, the user goes
                    // to sign-up rather than home even though login returned a user.
                    boolean isLoggedIn = StorageService.getInstance().getBoolean("LOGGED_IN");
                    if (isLoggedIn) {
                        intent = new Intent(Splash.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        intent = new Intent(Splash.this, SignUpActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // Closing this dialog finishes the activity without opening any other screen.
                    Utils.showAlertMessage(Splash.this, "", "",
                            getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(Splash.this, message, "",
                        getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                // Utils.getErrorMessage turns the throwable into text for the alert.
                String message = Utils.getErrorMessage(Splash.this, error);
                Utils.showAlertMessage(Splash.this, message, "",
                        getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Asks the server for the token's status. Only statuses 1 and 0 are acted on, and a null
     * result is treated like 0.
     */
    private void getTokenStatus(String token) {
        CommonApi commonApi = ServiceLocator.get().need(CommonApi.class);
        commonApi.getTokenStatus(this, token, new ResponseCallback<TokenStatusData>() {
            @Override
            public void response(TokenStatusData statusData) {
                dismissProgressView();
                Intent intent;
                if (statusData != null) {
                    // Status 1 hands off to splash(), which then routes from the stored flag and
                    // credentials after the delay.
                    if (statusData.getStatus() == 1) {
                        splash();
                    } else if (statusData.getStatus() == 0) {

                        // Status 0 wipes the flag, email, password and cached user and resets the
                        // in-memory user, so the next launch starts with no token.
                        StorageService.getInstance().putBoolean("LOGGED_IN", false);
                        StorageService.getInstance().putString("USER_EMAIL", null);
                        StorageService.getInstance().putString("USER_PASSWORD", null);
                        StorageService.getInstance().putObject("USER_KEY", null);
                        UserDataModel.getInstance().resetUser();
                        intent = new Intent(Splash.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A null result clears the same stored and in-memory state as status 0 and
                    // also sends the user to login.
                    StorageService.getInstance().putBoolean("LOGGED_IN", false);
                    StorageService.getInstance().putString("USER_EMAIL", null);
                    StorageService.getInstance().putString("USER_PASSWORD", null);
                    StorageService.getInstance().putObject("USER_KEY", null);
                    UserDataModel.getInstance().resetUser();
                    intent = new Intent(Splash.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                // The failure text comes from the server callback; OK finishes the activity, so no
                // further screen opens from here.
                Utils.showAlertMessage(Splash.this, message, "",
                        getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                String message = Utils.getErrorMessage(Splash.this, error);
                Utils.showAlertMessage(Splash.this, message, "",
                        getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
            }
        });
    }

}
