/*
 * Fragment counterpart of BaseActivity: a non-cancellable progress HUD, a check whether it is
 * showing, and the same add-or-replace transaction helper. The HUD is built on the fragment's host
 * context, so these calls belong to the time the fragment is attached.
 */
package com.jalrato.android.app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kaopiz.kprogresshud.KProgressHUD;

@SuppressWarnings({"ConstantConditions", "unused"})
public class BaseFragment extends Fragment {
    private KProgressHUD progressBar;

    protected void showProgressView(String message) {
        // getContext returns null while the fragment is not attached to a host, so the HUD has to
        // be shown while it is attached.
        progressBar = KProgressHUD.create(getContext())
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

    // False both when no HUD was ever created and when the last one was dismissed; only the most
    // recent HUD is tracked.
    protected boolean isDisplayProgressView() {
        return progressBar != null && progressBar.isShowing();
    }

    protected void addOrReplaceFragment(FragmentManager fragmentManager, int container, Fragment fragment,
                                        String tag, boolean addFragment, boolean backStack) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (addFragment) {
            fragmentTransaction = fragmentTransaction.add(container, fragment);
        } else {
            fragmentTransaction = fragmentTransaction.replace(container, fragment);
        }

        if (backStack) {
            fragmentTransaction.addToBackStack(tag);
        }

        fragmentTransaction.commit();
    }

}
