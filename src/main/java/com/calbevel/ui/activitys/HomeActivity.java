package com.calbevel.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.entity.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calbevel.R;
import com.calbevel.constance.Constance;
import com.calbevel.ui.fragments.HomeFragment.FoundFragment;
import com.calbevel.ui.fragments.HomeFragment.HomeFragment;
import com.calbevel.ui.fragments.HomeFragment.MeFragment;
import com.calbevel.ui.fragments.HomeFragment.ShowFragment;
import com.calbevel.ui.view.Dialog.PubDialog;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

/**
 * Main screen: four tabs (首页, 秀, 发现, 我的) kept alive with show/hide, and the publish button.
 * Publishing uses request 111 (Constance.HomeActivity); a circle is first picked in
 * MiaoCircleActivity under request 124.
 */
public class HomeActivity extends BaseActivity {

    @BindView(R.id.act_home_tabLayout)
    CommonTabLayout actHomeTabLayout;
    private static final String[] TITLES = {"首页", "秀", "发现", "我的"};
    private Fragment[] fragments = new Fragment[TITLES.length];
    private PubDialog pubDialog;
    /**
     * Set when a show is being published; ShowFragment reads it once to open its first tab and
     * clears it.
     */
    private boolean isPub = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initFragments();
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (String title : TITLES) {
            tabEntities.add(new TabEntity(title, 0, 0));
        }
        actHomeTabLayout.setTabData(tabEntities);
        actHomeTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showFragment(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        actHomeTabLayout.setCurrentTab(0);
        showFragment(0);

        pubDialog = new PubDialog(this);
        pubDialog.setOnPubClickListener(new PubDialog.OnPubClickListener() {
            @Override
            public void onPub(int type) {
                switch (type) {
                    case PubDialog.TYPE_DIARY:
                        // MeFragment reloads its list on (111, 110).
                        PubDiaryActivity.startForResult(HomeActivity.this, false, Constance.HomeActivity);
                        break;
                    case PubDialog.TYPE_SHOW:
                        // ShowFragment handles (111, 119).
                        isPub = true;
                        PubShowActivity.startForResult(HomeActivity.this, Constance.HomeActivity);
                        break;
                    case PubDialog.TYPE_CIRCLE:
                        // The picked circle comes back as result 121 with its extras.
                        MiaoCircleActivity.startForResult(HomeActivity.this, true, Constance.PubCircleActivity);
                        break;
                }
            }
        });
    }

    /**
     * Adds the four tab fragments once; after a re-creation the restored ones are found by tag.
     */
    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fm.findFragmentByTag(TITLES[i]);
            if (fragments[i] == null) {
                fragments[i] = newFragment(i);
                ft.add(R.id.act_home_container, fragments[i], TITLES[i]);
            }
        }
        ft.commit();
    }

    private Fragment newFragment(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ShowFragment();
            case 2:
                return new FoundFragment();
            default:
                return new MeFragment();
        }
    }

    private void showFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == position) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
    }

    @OnClick(R.id.act_home_pub)
    void onPubClick() {
        if (ToolUtil.isLoginForResult(this, Constance.HomeActivity)) {
            pubDialog.show();
        }
    }

    public boolean getIsPub() {
        return isPub;
    }

    public void setIsPub(boolean isPub) {
        this.isPub = isPub;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A circle picked for publishing opens the circle publish screen with its extras.
        if (requestCode == Constance.PubCircleActivity && resultCode == Constance.MiaoCircleActivity && data != null) {
            PubCircleActivity.startForResult(this, data, Constance.HomeActivity);
        }
        // The fragments start screens through getActivity(), so their results arrive here. Every
        // fragment gets them and checks its own request codes (113, 117, 112, 111).
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
