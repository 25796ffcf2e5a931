/*
 * Shows a full-screen, non-cancelable dialog that pages through image URLs passed in its
 * arguments, with a 1-based position title, an optional delete button and a long-press popup that
 * saves the pressed image. Blank URLs are dropped on load. positionMap keeps, for every slot of
 * the original list, the page position of its image or -1, so a delete can report the original
 * slot to the target fragment. onCreateView must run loadArguments, initViews, setupAdapter and
 * bindListeners in that order, because each later step uses fields set by the earlier ones. Each
 * page is a HomeworkImageDetailFragment built by the inner adapter.
 */
package cn.teltaren.qfd.homework.lib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.thread.ThreadPoolAsyncTask;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.imgbrowser.suport.HackyViewPager;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfd.homework.lib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查看大图对话框fragment
 */
public class HomeworkImageDetailDialogFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private Context context;

    private HackyViewPager viewPager;
    private TextView titleView;
    private ImageView rightButton;
    private ImagePagerAdapter adapter;

    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Page-ordered list of the non-blank URLs; the adapter is given this same list object, so
     * removals here change what the pager shows once it is refreshed.
     */
    private List<String> imageUrls;
    /**
     * Original argument list, blanks included; its size is the number of slots in positionMap.
     */
    private List<String> allImageUrls;
    private SparseIntArray positionMap; // key 是列表索引， value是点击位置
    /**
     * Page currently shown; updateIndicator keeps it in step with the pager.
     */
    private int currentIndex;
    /**
     * URL of the page last long-pressed; the save task reads it when it runs, not when it is
     * posted.
     */
    private String selectedUrl;
    private boolean deletable = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pad and phone builds inflate different layouts, and both must contain the views looked
        // up in initViews and bindListeners.
        if (ProjectConfig.IS_PAD_PROJECT)
            rootView = inflater.inflate(R.layout.homework_image_detail_fragment_pad, container, false);
        else
            rootView = inflater.inflate(R.layout.homework_image_detail_fragment_phone, container, false);
        loadArguments();
        initViews();
        setupAdapter();
        bindListeners();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the system does not close the dialog on back; the key listener set in
        // bindListeners dismisses it instead.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // The arguments must carry an "imageUrls" list; a missing bundle or list throws on the
        // size() call below.
        allImageUrls = bundle.getStringArrayList("imageUrls");
        imageUrls = new ArrayList<>();
        positionMap = new SparseIntArray();
        List<Integer> invalidIndex = new ArrayList<>();
        // Every slot i starts mapped to page i; blank slots are remembered and unmapped
        // afterwards.
        for (int i = 0; i < allImageUrls.size(); i++) {
            if (!TextUtils.isEmpty(allImageUrls.get(i))) {
                imageUrls.add(allImageUrls.get(i));
            } else {
                invalidIndex.add(i);
            }
            positionMap.put(i, i);
        }
        // Subtracting i accounts for earlier removals, because each one shifts the later page
        // numbers down by one. Example: for [a, blank, b, blank, c], slots 1 and 3 are blank.
        // Removing page 1 leaves slot 3 mapped to 2, so 3 - 1 = 2 is passed next, and slots 0..4
        // end up mapped to 0, -1, 1, -1, 2.
        for (int i = 0; i < invalidIndex.size(); i++) {
            removeImageIndex(invalidIndex.get(i) - i);
        }
        deletable = bundle.getBoolean("isDel");
        currentIndex = bundle.getInt("currentItem");
        // Keys run 0..n-1 without gaps, so keyAt(i) is i, and valueAt gives the page of the tapped
        // slot, or -1 when that slot was blank. currentItem must be a valid slot of the original
        // list.
        currentIndex = positionMap.valueAt(positionMap.keyAt(currentIndex));
        // An empty slot shows the next image that has a URL, or the last image if none follows.
        for (int i = bundle.getInt("currentItem") + 1; currentIndex == -1 && i < positionMap.size(); i++) {
            currentIndex = positionMap.get(i);
        }
        // Reached when the tapped slot and every slot after it are blank, or when there are no
        // images at all; it falls back to the last page, or 0 when the list is empty.
        if (currentIndex == -1) {
            currentIndex = Math.max(imageUrls.size() - 1, 0);
        }
    }

    private void initViews() {
        context = getContext();
        titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
        rightButton = (ImageView) rootView.findViewById(R.id.actionbar_right_button);
        viewPager = (HackyViewPager) rootView.findViewById(R.id.vp_hw_image_detail);
        // The delete button is shown only when the caller allows deleting; otherwise it keeps the
        // visibility the layout gives it.
        if (deletable) {
            rightButton.setImageResource(R.drawable.ic_del);
            rightButton.setVisibility(View.VISIBLE);
        }
        // Sets the title for the start page before any paging happens.
        updateIndicator(currentIndex);
    }

    private void bindListeners() {
        rootView.findViewById(R.id.backView).setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // 页面变化时更新标题
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex equal to the visible page, which the delete action relies on.
                updateIndicator(position);
            }
        });
        // back 键消失
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    ret = true;
                }
                return ret;
            }
        });
        // This runs after setupAdapter because selecting a page needs an adapter with items.
        viewPager.setCurrentItem(currentIndex);
    }

    private void setupAdapter() {
        adapter = new ImagePagerAdapter(getChildFragmentManager(), imageUrls);
        viewPager.setAdapter(adapter);
    }

    /**
     * Called from a page's long click. The anchor is handed to the save task, while the URL to
     * save comes from selectedUrl, which is set just before the call.
     */
    public void showSavePopup(final View anchor) {
        if (ProjectConfig.IS_PAD_PROJECT) {
            // On pad, a click on rl_save_pic closes the popup; on phone, the cancel button does.
            // Both go through onClick.
            popupView = View.inflate(getActivity(), R.layout.pad_popup_save_image, null);
            popupView.findViewById(R.id.rl_save_pic).setOnClickListener(this);
        } else {
            popupView = View.inflate(getActivity(), R.layout.phone_popup_save_code, null);
            ((Button) popupView.findViewById(R.id.btn_cancel_save_pic)).setOnClickListener(this);
        }
        popupWindow = new PopupWindow(popupView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        if (!ProjectConfig.IS_PAD_PROJECT) {
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            // ARGB black at about 69% opacity, so on phone the full-screen popup dims what lies
            // behind it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        ((Button) popupView.findViewById(R.id.btn_save_pic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces fast repeat taps so that one press starts one download.
                if (!BtnClickUtils.isFastDoubleClick())
                    ThreadPoolManager.postAsyncTask(createSaveTask(anchor));
            }
        });
        if (!popupWindow.isShowing()) {
            if (ProjectConfig.IS_PAD_PROJECT)
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            else
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the back view, the two popup close targets and the delete button.
        if (v.getId() == R.id.backView) {
            dismiss();
        } else if (v.getId() == R.id.rl_save_pic) {
            popupWindow.dismiss();
        } else if (v.getId() == R.id.btn_cancel_save_pic) {
            popupWindow.dismiss();
        } else if (v.getId() == R.id.actionbar_right_button) {
            if (context != null) {
                // Deleting asks for confirmation first; nothing changes until the confirm button
                // is pressed.
                AlertDialogUtil.showAlertDialog(context, "", "确定要删除这张照片？",
                        getString(R.string.cancle),
                        getString(R.string.sure),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!BtnClickUtils.isFastDoubleClick()) {
                                    // size is the count before removal; it decides whether this
                                    // was the only image and whether the last page was removed.
                                    int size = imageUrls.size();
                                    imageUrls.remove(currentIndex);
                                    // Marks the slot of the removed page as -1, lowers the later
                                    // slots, and returns that slot's index in the original list
                                    // for the result sent below.
                                    int index = removeImageIndex(currentIndex);
                                    adapter.images = imageUrls;
                                    adapter.notifyDataSetChanged();
                                    // Setting the adapter again rebuilds the pages.
                                    // FragmentStatePagerAdapter's default getItemPosition keeps
                                    // existing pages, so notifyDataSetChanged alone would leave
                                    // the removed image showing.
                                    viewPager.setAdapter(adapter);
                                    if (size == 1) {
                                        // 所有的都删完了
                                        dismiss();
                                    } else {
                                        // Example: with 3 images and page 2 deleted, size drops to
                                        // 2 and matches currentIndex, so page 1 is shown. Deleting
                                        // page 0 keeps index 0, which now holds the former page 1.
                                        if (currentIndex == --size) {
                                            currentIndex = imageUrls.size() - 1;
                                            viewPager.setCurrentItem(currentIndex);
                                        } else {
                                            viewPager.setCurrentItem(currentIndex);
                                        }
                                    }
                                    // Refreshes the title for the new count and page.
                                    updateIndicator(currentIndex);
                                    Intent data = new Intent();
                                    data.putExtra("tt", "wangfang" + index);
                                    // Reports the delete to the target fragment with request code
                                    // 101, and the "tt" extra ends with the removed image's slot
                                    // in the original list. A target fragment must be set before
                                    // the dialog is shown.
                                    getTargetFragment().onActivityResult(101, Activity.RESULT_OK, data);
                                }
                            }
                        });
            }
        }
    }

    /**
     * index is a 0-based page position; the title resource gets it 1-based with the total, so page
     * 0 of 3 images formats with 1 and 3.
     */
    private void updateIndicator(int index) {
        currentIndex = index;
        String currentImageIndex = getString(R.string.viewpager_indicator, index + 1, imageUrls.size());
        titleView.setText(currentImageIndex);
    }

    /**
     * Builds one image page per URL. The list is read live, so it must be refreshed after any
     * change.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public List<String> images;

        public ImagePagerAdapter(FragmentManager fm, List<String> images) {
            super(fm);
            this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Fragment getItem(int position) {
            final String url = images.get(position);
            // Each page uses the zoomable attached layout, no caching flag, an opaque black
            // background and an error drawable for failed loads.
            HomeworkImageDetailFragment fragment = HomeworkImageDetailFragment.newInstance(url, false, true, 0xFF000000, R.drawable.default_image_display_error_no_bg);
            fragment.setOnImageLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectedUrl = url;
                    showSavePopup(v);
                    // Returns false so the long click is not consumed.
                    return false;
                }
            });
            return fragment;
        }
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, which shows the dialog, so the window is transparent and
        // full-screen from the moment it appears.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onStart();
    }

    private ThreadPoolAsyncTask createSaveTask(final View anchor) {
        return new ThreadPoolAsyncTask("savepicTask", new View[]{anchor}) {
            @Override
            protected Object doInBackground(Object[] params) {
                return saveImage((View[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                // saveImage always returns null; onSaved only closes the popup and shows the
                // toast.
                onSaved((Void) o);
            }

            protected Void saveImage(View... views) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The file goes under the app cache path in user_picture and is named from the
                // current time with a .jpg extension.
                String dst = FileUtil.getCachePath(context) + "/user_picture/";
                FileUtil.createDir(dst);
                String fileName = DateUtil.getCurrentTime(new Date()) + ".jpg";
                FileUtil.downloadFile(selectedUrl, dst, fileName);
                // The media scanner broadcast makes the saved file visible to gallery apps.
                intent.setData(Uri.fromFile(new File(dst + "/" + fileName)));
                if (context != null) {
                    context.sendBroadcast(intent);
                }
                return null;
            }

            protected void onSaved(Void aVoid) {
                super.onPostExecute(aVoid);
                popupWindow.dismiss();
                if (context != null)
                    ToastUtils.toastShort(context, "已保存到系统相册");
            }
        };
    }

    /**
     * index is a page position. The method finds the first slot mapped to it, sets that slot to -1
     * and lowers the value of every later slot by one. Because keys run 0..n-1, the SparseIntArray
     * index equals the slot key. It returns that slot, or the negative result of indexOfKey(-1)
     * when no slot maps to index.
     */
    private int removeImageIndex(int index) { // index is position in imageUrls
        int indexOfValue = positionMap.indexOfValue(index);
        DebugUtils.printLogD("wang", indexOfValue + "size" + positionMap.size());
        if (indexOfValue != -1) {
            positionMap.put(positionMap.keyAt(indexOfValue), -1);
            for (int j = allImageUrls.size() - 1; j > indexOfValue; j--) {
                positionMap.put(j, positionMap.get(j) - 1);
            }
        }
        index = positionMap.indexOfKey( indexOfValue );
        return index;
    }


}
