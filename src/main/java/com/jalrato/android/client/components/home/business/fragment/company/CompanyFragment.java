/*
 * Menu screen inside BusinessActivity with four rows, each opening another company screen in
 * business_container. Registering a company first asks the user to confirm in a dialog, and only
 * the dialog's listener opens the registration form. onViewCreated sets the companies title and
 * right icon, and onDestroy puts back the business title and icon. Both casts mean the host has to
 * be BusinessActivity.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;

public class CompanyFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = CompanyFragment.class.getSimpleName();

    /**
     * The four menu rows; this fragment handles their clicks in onClick.
     */
    private LinearLayout llRegisteredCompany, llRegisterYrCompany, llCompanyInitiative, llGrowYrBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.companies));
        ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment, true);

        llRegisteredCompany = view.findViewById(R.id.llRegisteredCompany);
        llRegisterYrCompany = view.findViewById(R.id.llRegisterYrCompany);
        llCompanyInitiative = view.findViewById(R.id.llCompanyInitiative);
        llGrowYrBusiness = view.findViewById(R.id.llGrowYrBusiness);

        llRegisteredCompany.setOnClickListener(this);
        llRegisterYrCompany.setOnClickListener(this);
        llCompanyInitiative.setOnClickListener(this);
        llGrowYrBusiness.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.business));
        ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_business_type, true);
        super.onDestroy();
    }

    // region onClick
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked row's id.
        switch (view.getId()) {
            case R.id.llRegisteredCompany:
                // Opens the list of registered companies in business_container.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, new RegisteredCompanyFragment(), RegisteredCompanyFragment.TAG, true, true);
                break;

            case R.id.llRegisterYrCompany:
                // Asks whether the user owns a company before opening the registration form.
                Utils.showAlertMessage(getContext(), getString(R.string.are_you_sure_you_are_an_owner), getString(R.string.no), getString(R.string.yes), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Opens the registration form first, then closes the dialog.
                        addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, new RegisterYourCompanyFragment(), RegisterYourCompanyFragment.TAG, true, true);
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.llCompanyInitiative:
                // Opens the initiatives menu, which picks its own container from the host type.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, new CompanyInitiativeFragment(), CompanyInitiativeFragment.TAG, true, true);
                break;

            case R.id.llGrowYrBusiness:
                // Opens the grow-your-business screen in business_container.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, new GrowBusinessFragment(), GrowBusinessFragment.TAG, true, true);
                break;
        }
    }
    // endregion
}
