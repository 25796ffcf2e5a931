package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;

/**
 * The classroom screen a courseware pager belongs to (the pagers are handed none).
 */
public class TeachingOlineFragment extends BaseFragment {
}
