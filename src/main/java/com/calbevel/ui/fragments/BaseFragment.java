package com.calbevel.ui.fragments;

import android.support.v4.app.Fragment;

/** BaseFragment<br/>
 *  说明:BaseFragment,提供了面向对象式设计,继承于Fragment实现统一的设计模式<br/>
 */
public abstract class BaseFragment extends Fragment {

}
