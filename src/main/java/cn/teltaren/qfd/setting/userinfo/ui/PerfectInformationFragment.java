package cn.teltaren.qfd.setting.userinfo.ui;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;

/**
 * Page for completing the profile; the account page keeps a slot for it and forwards activity
 * results to it, but nothing opens it yet.
 */
public class PerfectInformationFragment extends BaseFragment {
}
