/*
 * Hosts RegistLayout, which runs the sign-up flow and reports through its finished listener. On
 * success it opens the profile setup screen for result with the new account's token data and
 * stores the token; on failure it does nothing. onDestroy tells the layout to cancel its HTTP
 * request.
 */
package com.calbevel.ui.fragments.LoginFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbevel.R;
import com.calbevel.bean.returnbean.CreatUserBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.activitys.RegisterSelfInfoActivity;
import com.calbevel.ui.fragments.BaseFragment;
import com.calbevel.ui.view.RegistLayout;
import com.calbevel.utils.SPUtil;

public class RegisterFragment extends BaseFragment {
    @BindView(R.id.registLayout)
    RegistLayout registLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist, container, false);
        ButterKnife.bind(this, view);
        registLayout.setOnFinishedListener(new RegistLayout.OnRegistFinished() {
            @Override
            public void onFinished(Boolean flag, CreatUserBean.Data data) {
                if (flag) {
                    // data is read only when flag is true, under the same LoginActivity request
                    // code that the login path uses.
                    RegisterSelfInfoActivity.startForResult(getActivity(), Constance.LoginActivity, data.isFirstLogin, data.tokenTime, data.token, data.endTime);
                    SPUtil.getInstance().setToken(data.token);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registLayout.cancelHttpRequest();
    }
}
