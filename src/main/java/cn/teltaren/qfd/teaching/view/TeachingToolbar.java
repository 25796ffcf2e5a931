/*
 * Builds and runs the classroom drawing toolbar: it looks up the buttons in rootView, hides
 * controls by user role, and creates four floating option panels in the given container, each
 * driven by its own panel or menu class that shares the pen controller and the overlay. Toolbar
 * button clicks go to whatever listener setToolClickListener installs, while overlay clicks always
 * come to this class's onClick. selectTool keeps one highlighted tool in selectedView and switches
 * the shared pen-enable flag in TeachingConstant, and lastToolView lets onOptionClicked2 restore
 * the last tool other than the eraser. animatePanels runs once, after a delay, to place each panel
 * beside its button and pin the toolbar to the top of its parent.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.justalk.DoodleToolController;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.utils.CoursewarePreviewHelper;
import cn.teltaren.qfd.teaching.utils.PanelAnimator;

/**
 * @ClassName: TeachingToolbar
 * @Description: 统一管理课堂工具栏的所有子面板与按钮逻辑，负责与`DoodleToolController`协同联动
 */
public class TeachingToolbar implements View.OnClickListener,
        PenOptionsPanel.PenOptionsCallback,
        EraserOptionsPanel.EraserOptionsCallback,
        ImageSourceMenu.SourceSelectListener,
        PenShapeMenu.StyleSelectListener {
  private BaseFragment fragment;
  private View rootView;
  private ViewGroup container;
  private View overlayView;
  private DoodleToolController penController;
  private CameraVideoView cameraVideo;
  private LinearLayout toolsLayout;
  private FrameLayout drawerButton;
  private FrameLayout eraseButton;
  private FrameLayout clearButton;
  private FrameLayout draftButton;
  private FrameLayout cameraButton;
  private FrameLayout flipLeftButton;
  private FrameLayout flipRightButton;
  private FrameLayout previewButton, colorButton, shapeButton, videoCameraButton;
  private TextView divider1, divider2, divider3, divider4, divider5, divider6, divider7, divider8,
      divider9, divider10, colorLabel, shapeLabel, pageNumText, pageCountText, stuPageNumText;
  private ImageView eraseIcon;
  private LinearLayout colorPanel, shapePanel, cameraPanel, erasePanel;
  private Context context;
  private PenOptionsPanel colorController;
  private PenShapeMenu shapeController;
  private ImageSourceMenu cameraController;
  private EraserOptionsPanel eraseController;
  /**
   * The tool button currently shown as selected, or null when none is.
   */
  private View selectedView;
  /**
   * Last tool selected by selectTool other than the eraser; onOptionClicked2 selects it again.
   */
  private View lastToolView;
  /**
   * Page passed to onClean by the clear button; it stays -1 until setPageIndex is called.
   */
  private int pageIndex = -1;
  /**
   * Set after the first delayed layout pass, so animatePanels changes the layout only once.
   */
  private boolean layoutAdjusted = false;

  public TeachingToolbar(BaseFragment fragment, View targetView, ViewGroup layoutContainer,
                         View overlay, DoodleToolController penControl, CameraVideoView cameraHost) {
    this.fragment = fragment;
    this.context = fragment.getContext();
    this.container = layoutContainer;
    this.overlayView = overlay;
    this.penController = penControl;
    this.cameraVideo = cameraHost;
    this.rootView = targetView;
    // The views must be found before createPanels, which hands colorLabel, shapeLabel and
    // eraseIcon to the panel classes.
    findViews();
    createPanels(layoutContainer);
    bindListeners();
    int role = UserInfoHelper.getUserInfo().getRole();
    // Role 4 starts with the pen disabled and no tool highlighted. Other roles highlight the
    // drawer button, which also becomes lastToolView, and start with the pen enabled; onScrawl is
    // called in both cases after the flag is set.
    if (role == 4) {
      TeachingConstant.setPenEnable(false);
      penControl.onScrawl();
    } else {
      selectTool(drawerButton, false);
      TeachingConstant.setPenEnable(true);
      penControl.onScrawl();
    }
  }

  // 初始化工具栏相关view
  private void findViews() {
    toolsLayout = rootView.findViewById(TeachingResources.Id.llTools);
    drawerButton = rootView.findViewById(TeachingResources.Id.flDrawer);
    eraseButton = rootView.findViewById(TeachingResources.Id.flErase);
    clearButton = rootView.findViewById(TeachingResources.Id.flClear);
    draftButton = rootView.findViewById(TeachingResources.Id.flDraft);
    cameraButton = rootView.findViewById(TeachingResources.Id.flCamera);
    flipLeftButton = rootView.findViewById(TeachingResources.Id.flFlipLeft);
    flipRightButton = rootView.findViewById(TeachingResources.Id.flFlipRight);
    previewButton = rootView.findViewById(TeachingResources.Id.flPreView);
    colorButton = rootView.findViewById(TeachingResources.Id.flColor);
    shapeButton = rootView.findViewById(TeachingResources.Id.flShape);
    videoCameraButton = rootView.findViewById(TeachingResources.Id.flVideoCamera);
    colorLabel = rootView.findViewById(TeachingResources.Id.tvColor);
    shapeLabel = rootView.findViewById(TeachingResources.Id.tvShape);
    eraseIcon = rootView.findViewById(TeachingResources.Id.tvErase);
    pageNumText = rootView.findViewById(TeachingResources.Id.tvPageNum);
    pageCountText = rootView.findViewById(TeachingResources.Id.tvPageCount);
    stuPageNumText = rootView.findViewById(TeachingResources.Id.tvStuPageNum);
    divider1 = rootView.findViewById(TeachingResources.Id.tvDivder1);
    divider2 = rootView.findViewById(TeachingResources.Id.tvDivder2);
    divider3 = rootView.findViewById(TeachingResources.Id.tvDivder3);
    divider4 = rootView.findViewById(TeachingResources.Id.tvDivder4);
    divider5 = rootView.findViewById(TeachingResources.Id.tvDivder5);
    divider6 = rootView.findViewById(TeachingResources.Id.tvDivder6);
    divider7 = rootView.findViewById(TeachingResources.Id.tvDivder7);
    divider8 = rootView.findViewById(TeachingResources.Id.tvDivder8);
    divider9 = rootView.findViewById(TeachingResources.Id.tvDivder9);
    divider10 = rootView.findViewById(TeachingResources.Id.tvDivder10);

    // Tag 0 means local video is off and 1 means it is on; onClick flips between the two.
    videoCameraButton.setTag(0);
    int role = UserInfoHelper.getUserInfo().getRole();
    if (role == 1 || role == 3) {
      videoCameraButton.setVisibility(View.GONE);
    } else if (role == 4) {
      eraseButton.setVisibility(View.GONE);
      clearButton.setVisibility(View.GONE);
      draftButton.setVisibility(View.GONE);
      flipLeftButton.setVisibility(View.GONE);
      flipRightButton.setVisibility(View.GONE);
      previewButton.setVisibility(View.GONE);
      colorButton.setVisibility(View.GONE);
      shapeButton.setVisibility(View.GONE);
      colorLabel.setVisibility(View.GONE);
      shapeLabel.setVisibility(View.GONE);
      pageNumText.setVisibility(View.GONE);
      pageCountText.setVisibility(View.GONE);
      stuPageNumText.setVisibility(View.VISIBLE);
      divider2.setVisibility(View.GONE);
      divider3.setVisibility(View.GONE);
      divider4.setVisibility(View.GONE);
      divider5.setVisibility(View.GONE);
      divider6.setVisibility(View.GONE);
      divider8.setVisibility(View.GONE);
    }
  }

  // 创建画笔、形状、图片、橡皮面板
  private void createPanels(ViewGroup targetContainer) {
    // Each panel is clickable so taps inside it are not handled by views beneath it. It starts
    // INVISIBLE rather than GONE, so it still takes part in layout while hidden.
    colorPanel = new LinearLayout(context);
    colorPanel.setOrientation(LinearLayout.VERTICAL);
    colorPanel.setClickable(true);
    colorPanel.setVisibility(View.INVISIBLE);
    LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    colorPanel.setLayoutParams(colorParams);
    targetContainer.addView(colorPanel);

    shapePanel = new LinearLayout(context);
    shapePanel.setOrientation(LinearLayout.VERTICAL);
    shapePanel.setClickable(true);
    shapePanel.setVisibility(View.INVISIBLE);
    LinearLayout.LayoutParams shapeParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    shapePanel.setLayoutParams(shapeParams);
    targetContainer.addView(shapePanel);

    cameraPanel = new LinearLayout(context);
    cameraPanel.setOrientation(LinearLayout.VERTICAL);
    cameraPanel.setClickable(true);
    cameraPanel.setVisibility(View.INVISIBLE);
    LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    cameraPanel.setLayoutParams(cameraParams);
    targetContainer.addView(cameraPanel);

    erasePanel = new LinearLayout(context);
    erasePanel.setOrientation(LinearLayout.VERTICAL);
    erasePanel.setClickable(true);
    erasePanel.setVisibility(View.INVISIBLE);
    LinearLayout.LayoutParams eraseParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    eraseParams.gravity = Gravity.CENTER_VERTICAL;
    erasePanel.setLayoutParams(eraseParams);
    targetContainer.addView(erasePanel);

    colorController = new PenOptionsPanel(context, colorPanel, colorLabel,
        penController, overlayView);
    colorController.populate();
    shapeController = new PenShapeMenu(context, shapePanel, shapeLabel,
        penController, overlayView);
    shapeController.buildItems();
    cameraController = new ImageSourceMenu(fragment, cameraPanel, overlayView);
    cameraController.buildMenu();
    // Only roles 1 and 3 get an eraser controller; for other roles eraseController stays null, and
    // every later use checks for that.
    if (UserInfoHelper.getUserInfo().getRole() == 1
        || UserInfoHelper.getUserInfo().getRole() == 3) {
      eraseController = new EraserOptionsPanel(context, erasePanel, eraseIcon,
          penController, overlayView);
      eraseController.populate();
    }
  }

  // 遮罩层的点击由本类处理，用于收起所有面板
  private void bindListeners() {
    overlayView.setOnClickListener(this);
  }

  /**
   * Covers only the toolbar buttons; the overlay keeps this class as its listener from
   * bindListeners.
   */
  public void setToolClickListener(View.OnClickListener listener) {
    drawerButton.setOnClickListener(listener);
    colorButton.setOnClickListener(listener);
    shapeButton.setOnClickListener(listener);
    eraseButton.setOnClickListener(listener);
    clearButton.setOnClickListener(listener);
    draftButton.setOnClickListener(listener);
    cameraButton.setOnClickListener(listener);
    flipLeftButton.setOnClickListener(listener);
    flipRightButton.setOnClickListener(listener);
    previewButton.setOnClickListener(listener);
    videoCameraButton.setOnClickListener(listener);
  }

  // 注入各面板回调
  public void setPanelListeners(PenOptionsPanel.PenOptionsCallback colorCallback,
                                PenShapeMenu.StyleSelectListener shapeCallback,
                                ImageSourceMenu.SourceSelectListener cameraCallback,
                                EraserOptionsPanel.EraserOptionsCallback eraseCallback) {
    colorController.setCallback(colorCallback);
    shapeController.setListener(shapeCallback);
    cameraController.setListener(cameraCallback);
    // For roles other than 1 and 3 there is no eraser controller, so eraseCallback is ignored.
    if (UserInfoHelper.getUserInfo().getRole() == 1
        || UserInfoHelper.getUserInfo().getRole() == 3) {
      eraseController.setCallback(eraseCallback);
    }
  }

  // 处理工具栏按钮点击事件
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == TeachingResources.Id.flDrawer) {
      // The highlight is toggled before the pen flag. With the drawer selected and the pen on, a
      // tap clears the highlight and turns the pen off; the next tap selects it again and turns
      // the pen back on.
      colorController.syncSelection();
      selectTool(drawerButton, false);
      TeachingConstant.setPenEnable(!TeachingConstant.isPenEnable());
      penController.onScrawl();
      if (TeachingConstant.isPenEnable()) {
        Toast.makeText(context, "涂鸦", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(context, "取消涂鸦", Toast.LENGTH_SHORT).show();
      }
    } else if (id == TeachingResources.Id.flPreView) {
    } else if (id == TeachingResources.Id.flFlipLeft || id == TeachingResources.Id.flFlipRight) {
    } else if (id == TeachingResources.Id.flColor) {
      showPanel(colorPanel);
    } else if (id == TeachingResources.Id.flShape) {
      colorController.syncSelection();
      showPanel(shapePanel);
    } else if (id == TeachingResources.Id.flErase) {
      // Highlights the eraser and opens its panel; selectTool turns the pen off if the drawer was
      // selected.
      selectTool(eraseButton, false);
      showPanel(erasePanel);
    } else if (id == TeachingResources.Id.flDraft) {

    } else if (id == TeachingResources.Id.flClear) {
      // Clears the page set through setPageIndex, or passes -1 if none was set.
      penController.onClean(pageIndex);
    } else if (id == TeachingResources.Id.flCamera) {
      showPanel(cameraPanel);
    } else if (id == TeachingResources.Id.vMatchParent) {
      colorPanel.setVisibility(View.GONE);
      shapePanel.setVisibility(View.GONE);
      cameraPanel.setVisibility(View.GONE);
      overlayView.setVisibility(View.GONE);
      erasePanel.setVisibility(View.GONE);
    } else if (id == TeachingResources.Id.flVideoCamera) {
      // The tag is read back as the Integer set earlier and unboxed; 0 turns local video on and
      // marks the button selected, and any other value turns it off.
      if ((int) videoCameraButton.getTag() == 0) {
        videoCameraButton.setTag(1);
        videoCameraButton.setSelected(true);
        cameraVideo.setLocalVideoState(true);
      } else {
        videoCameraButton.setTag(0);
        cameraVideo.setLocalVideoState(false);
        videoCameraButton.setSelected(false);
      }
    }
  }

  /**
   * There are three cases. Choosing the already selected drawer with reselect false clears its
   * highlight and leaves nothing selected. Choosing a button other than the selected one moves the
   * highlight, turns the pen off when moving away from the drawer, and turns it on again when the
   * drawer is restored with reselect true. Choosing the already selected button in any other case
   * changes nothing.
   */
  private void selectTool(View currentSelect, boolean reselect) {
    if (selectedView != null && selectedView == drawerButton
        && drawerButton == currentSelect && !reselect) {
      currentSelect.setSelected(false);
      selectedView = null;
    } else if (selectedView == null || selectedView != currentSelect) {
      if (selectedView != null) {
        selectedView.setSelected(false);
        if (selectedView == drawerButton) {
          TeachingConstant.setPenEnable(false);
        }
        if (currentSelect == drawerButton && reselect) {
          TeachingConstant.setPenEnable(true);
        }
      }
      currentSelect.setSelected(true);
      // Any selection other than the shape button, the eraser included, clears the highlighted
      // items in both the shape and eraser menus.
      if (currentSelect != shapeButton && shapeController != null) {
        shapeController.clearSelection();
      }
      if (currentSelect != shapeButton && eraseController != null) {
        eraseController.clearSelection();
      }
      selectedView = currentSelect;
      // The eraser is never stored as the last tool, so after erasing, onOptionClicked2 brings
      // back the drawer or shape tool.
      if (currentSelect != eraseButton) {
        lastToolView = currentSelect;
      }
    }
  }

  private void showPanel(View targetView) {
    // The overlay is shown with the panel so a tap outside the panel can close it.
    overlayView.setVisibility(View.VISIBLE);
    targetView.setVisibility(View.VISIBLE);
  }

  // 传入当前页码，清屏时使用
  public void setPageIndex(final int pageIndex) {
    this.pageIndex = pageIndex;
  }

  // 在布局确定后调整各面板的位置与展示状态
  public void animatePanels(final boolean hasImage) {
    // The 300 ms delay lets the toolbar and buttons be laid out first, so their positions can be
    // read.
    rootView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!layoutAdjusted) {
          PanelAnimator.alignToAnchor(colorPanel, colorButton, hasImage);
          PanelAnimator.alignToAnchor(shapePanel, shapeButton, hasImage);
          PanelAnimator.alignToAnchor(cameraPanel, cameraButton, hasImage);
          PanelAnimator.alignToAnchor(erasePanel, eraseButton, hasImage);
          RelativeLayout.LayoutParams toolsParams =
              (RelativeLayout.LayoutParams) toolsLayout.getLayoutParams();
          // Keeps the toolbar at its current on-screen position while switching it from bottom
          // alignment to top alignment. The cast needs the toolbar's parent to be a
          // RelativeLayout.
          toolsParams.topMargin = toolsLayout.getTop();
          toolsParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          toolsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          toolsLayout.setLayoutParams(toolsParams);
          if (UserInfoHelper.getUserInfo().getRole() == 4) {
            CoursewarePreviewHelper.setupItemClick(context, container, null);
          }
          layoutAdjusted = true;
        }
      }
    }, 300);
  }

  // 恢复上一个选中的工具
  @Override
  public void onOptionClicked2(View v) {
    // Example: with the drawer selected, choosing an eraser option selects the eraser and turns
    // the pen off; this callback then selects the drawer again with reselect true, which turns the
    // pen back on.
    if (lastToolView != null) {
      selectTool(lastToolView, true);
    }
  }

  @Override
  public void onSourceSelected(int position) {
  }

  // 选中形状时高亮图标
  @Override
  public void onStyleSelected(View v) {
    // Called when a shape is picked; highlights the shape button, clearing the drawer or eraser
    // highlight.
    selectTool(shapeButton, false);
  }

  // 选中橡皮时避免其他工具仍保持按下态
  @Override
  public void onOptionClicked(View v) {
    selectTool(eraseButton, false);
  }

  // 显示工具栏
  public void showToolbar() {
    if (toolsLayout != null) {
      toolsLayout.setVisibility(View.VISIBLE);
    }
  }

  public void hideToolbar() {
    if (toolsLayout != null) {
      toolsLayout.setVisibility(View.GONE);
    }
  }

  // 控制预览按钮选中态
  public void setPreviewSelected(boolean isSelected) {
    if (previewButton != null) {
      previewButton.setSelected(isSelected);
    }
  }

  // 根据当前页码更新角标文本
  public void setPageText(int currentPage, int totalPages) {
    // For page 3 of 10, the teacher labels show "3" and "/10", and the student label shows "3/10".
    pageNumText.setText(currentPage + "");
    pageCountText.setText("/" + totalPages);
    stuPageNumText.setText(currentPage + "/" + totalPages);
  }

  // 根据模式更新草稿与拍照按钮的选中态
  public void setModeSelected(int currentMode) {
    // Mode 1 clears both buttons, mode 3 selects draft only and mode 4 selects camera only; any
    // other value leaves both unchanged.
    if (currentMode == 1) {
      draftButton.setSelected(false);
      cameraButton.setSelected(false);
    } else if (currentMode == 3) {
      draftButton.setSelected(true);
      cameraButton.setSelected(false);
    } else if (currentMode == 4) {
      draftButton.setSelected(false);
      cameraButton.setSelected(true);
    }
  }
}
