/*
 * Base for activities that do not show the bottom menu. It wraps the context so the Calligraphy
 * font setup from Application takes effect, and offers a non-cancellable progress HUD, one
 * reusable toast and a helper that commits a fragment add or replace. The toast is only created in
 * setContentView, so showToast must not run before a layout is set.
 */
package com.jalrato.android.app;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kaopiz.kprogresshud.KProgressHUD;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

@SuppressWarnings({"ConstantConditions", "unused"})
public class BaseActivity extends AppCompatActivity {
    // Holds only the most recently shown HUD; a second showProgressView overwrites it, so
    // dismissProgressView then closes only the latest one.
    private KProgressHUD progressBar;
    private Toast mToast;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Reusing one Toast means a new message replaces the text of the current one instead of
        // queueing behind it.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    protected void showProgressView(String message) {
        progressBar = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(message)
                .setCancellable(false);
        progressBar.show();
    }

    protected void dismissProgressView() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    // addFragment chooses add, which stacks the fragment over any already in the container, or
    // replace, which removes those first; with backStack set the transaction is recorded under TAG
    // so Back undoes it.
    protected void addOrReplaceFragment(FragmentManager fragmentManager, int container, Fragment fragment,
                                        String TAG, boolean addFragment, boolean backStack) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (addFragment) {
            fragmentTransaction = fragmentTransaction.add(container, fragment);
        } else {
            fragmentTransaction = fragmentTransaction.replace(container, fragment);
        }

        if (backStack) {
            fragmentTransaction.addToBackStack(TAG);
        }

        fragmentTransaction.commit();
    }

    protected void showToast(@StringRes int message) {
        mToast.setText(message);
        mToast.show();
    }

    protected void showToast(String message) {
        mToast.setText(message);
        mToast.show();
    }
}
