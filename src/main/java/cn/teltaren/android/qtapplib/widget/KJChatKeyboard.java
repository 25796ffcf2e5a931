/*
 * Builds the chat input in code: a row with the face button, text box and send button, and under
 * it a seven-column emoji grid that starts hidden. The face button swaps between the grid and the
 * soft keyboard, and a SoftKeyboardWatcher listener closes the grid when the keyboard appears. A
 * text watcher redraws emoji codes as pictures after each edit. panelItems feeds both the grid
 * adapter and the click handler, and each event goes through one notify method that tells
 * whichever listeners are set.
 */
package cn.teltaren.android.qtapplib.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.Faceicon;

/**
 * The classroom chat input: a face button, the text box and a send button, with an emoji panel
 * below that the face button opens instead of the soft keyboard. Events go to an
 * OnOperationListener or an EmojiconPanelListener, whichever the screen set.
 */
public class KJChatKeyboard extends LinearLayout {

    /** showLayout type of the emoji panel. */
    public static final int LAYOUT_TYPE_FACE = 1;

    /**
     * Code of the extra item appended after the emoji list, whose clicks take the delete branch
     * when FaceIconMap.isDeleteIcon accepts it.
     */
    private static final String DELETE_CODE = "<f删除>";
    private static final int PANEL_COLUMNS = 7;

    private ImageView faceBtn;
    private EditText editTextBox;
    private Button sendBtn;
    private GridView panel;
    /**
     * Emojicon entries come first, then String file paths; an entry's type decides both how its
     * cell is drawn and what a click on it reports.
     */
    private final List<Object> panelItems = new ArrayList<Object>();
    private PanelAdapter panelAdapter;
    /**
     * Both listeners may be set at once, and each notify method calls every one that is not null.
     */
    private OnOperationListener operationListener;
    private EmojiconPanelListener panelListener;
    /**
     * Checked on send and in showLayout, in addition to the disabled views.
     */
    private boolean muted;

    public KJChatKeyboard(Context context) {
        super(context);
        init(context);
    }

    public KJChatKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Padding of 6 dp, which is 12 px at density 2.
        int padding = dp(6);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(padding, padding, padding, padding);
        faceBtn = new ImageView(context);
        faceBtn.setContentDescription("表情");
        inputRow.addView(faceBtn, new LayoutParams(dp(32), dp(32)));
        editTextBox = new EditText(context);
        LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        editParams.setMargins(padding, 0, padding, 0);
        inputRow.addView(editTextBox, editParams);
        sendBtn = new Button(context);
        sendBtn.setText("发送");
        inputRow.addView(sendBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        panel = new GridView(context);
        panel.setNumColumns(PANEL_COLUMNS);
        panel.setVisibility(View.GONE);
        for (Emojicon emojicon : EmojiconList.emojicons) {
            panelItems.add(emojicon);
        }
        panelItems.add(Emojicon.fromCode(DELETE_CODE));
        panelAdapter = new PanelAdapter();
        panel.setAdapter(panelAdapter);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, dp(200)));

        faceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the panel open, this switches back to typing, which also hides the panel;
                // with it closed, it opens the panel, which hides the keyboard.
                if (panel.getVisibility() == View.VISIBLE) {
                    showKeyboard(getContext());
                } else {
                    showLayout(LAYOUT_TYPE_FACE);
                }
            }
        });
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editTextBox.getText().toString();
                // Muted users and blank or whitespace-only text send nothing. The text goes out
                // untrimmed, and the box is not cleared here.
                if (!muted && content.trim().length() > 0) {
                    notifySend(content);
                }
            }
        });
        panel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = panelItems.get(position);
                // An Emojicon entry is either the delete item or an emoji; any other entry is a
                // face picture path.
                if (item instanceof Emojicon) {
                    Emojicon emojicon = (Emojicon) item;
                    if (FaceIconMap.isDeleteIcon(emojicon)) {
                        notifyDelete(emojicon);
                    } else {
                        notifyEmoji(emojicon);
                    }
                } else {
                    notifyFace(new Faceicon());
                }
            }
        });
        editTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText. Codes already drawn keep their
                // spans, and the reported length counts code characters, so "<f007>" adds 6.
                EmojiconUtil.addEmojis(getContext(), s, Math.round(editTextBox.getTextSize()));
                notifyTextLength(s.length());
            }
        });

        SoftKeyboardWatcher watcher = new SoftKeyboardWatcher(this);
        watcher.addListener(new SoftKeyboardWatcher.KeyboardStateListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Keyboard and panel are never shown together.
                hideLayout();
                notifyShow();
            }

            @Override
            public void onKeyboardHidden() {
                // Switching to the emoji panel also hides the keyboard; the input stays open then.
                if (panel.getVisibility() != View.VISIBLE) {
                    notifyHide();
                }
            }
        });
    }

    public ImageView getFaceBtn() {
        return faceBtn;
    }

    public EditText getEditTextBox() {
        return editTextBox;
    }

    public Button getSendBtn() {
        return sendBtn;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }

    public void setOnOperationListener(EmojiconPanelListener listener) {
        this.panelListener = listener;
    }

    /** Face pictures (file paths) offered after the emojis; picking one reports a fun face. */
    public void setFaceData(List<String> faceData) {
        // Walks backwards so that removing an entry does not shift entries still to be checked.
        // Emoji entries stay and only earlier face paths are replaced; null just clears them.
        for (int i = panelItems.size() - 1; i >= 0; i--) {
            if (panelItems.get(i) instanceof String) {
                panelItems.remove(i);
            }
        }
        if (faceData != null) {
            panelItems.addAll(faceData);
        }
        panelAdapter.notifyDataSetChanged();
    }

    /** A muted user can neither type nor send. */
    public void setMuted(boolean muted) {
        this.muted = muted;
        // Besides disabling the views, the muted flag is also checked in the send handler and in
        // showLayout.
        editTextBox.setEnabled(!muted);
        editTextBox.setHint(muted ? "禁言中" : "");
        faceBtn.setEnabled(!muted);
        sendBtn.setEnabled(!muted);
        if (muted) {
            hideLayout();
        }
    }

    /** Opens a panel below the input; LAYOUT_TYPE_FACE is the emoji panel, other types close it. */
    public void showLayout(int type) {
        // For muted users the panel is closed instead of opened.
        if (type == LAYOUT_TYPE_FACE && !muted) {
            panel.setVisibility(View.VISIBLE);
            hideKeyboard(getContext());
        } else {
            hideLayout();
        }
    }

    public void hideLayout() {
        panel.setVisibility(View.GONE);
    }

    public void showKeyboard(Context context) {
        // The panel closes first, and the box takes focus because showSoftInput acts on the
        // focused view.
        hideLayout();
        editTextBox.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editTextBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTextBox.getWindowToken(), 0);
        }
    }

    private void notifyShow() {
        // Keyboard shown: reported to both listeners, as onShow and as onPanelClosed.
        if (operationListener != null) operationListener.onShow();
        if (panelListener != null) panelListener.onPanelClosed();
    }

    private void notifyHide() {
        if (operationListener != null) operationListener.onHide();
        if (panelListener != null) panelListener.onBackspace();
    }

    private void notifySend(String content) {
        if (operationListener != null) operationListener.send(content);
        if (panelListener != null) panelListener.onTextInserted(content);
    }

    private void notifyFace(Faceicon faceicon) {
        if (operationListener != null) operationListener.selectedFunFace(faceicon);
        if (panelListener != null) panelListener.onFaceSelected(faceicon);
    }

    private void notifyEmoji(Emojicon emojicon) {
        if (operationListener != null) operationListener.selectedEmojicon(emojicon);
        if (panelListener != null) panelListener.onEmojiconSelected(emojicon);
    }

    private void notifyDelete(Emojicon emojicon) {
        if (operationListener != null) operationListener.selectedBackSpace(emojicon);
        if (panelListener != null) panelListener.onEmojiconLongPressed(emojicon);
    }

    private void notifyTextLength(int length) {
        if (operationListener != null) operationListener.onTextLengthChanged(length);
        if (panelListener != null) panelListener.onItemRemoved(length);
    }

    private int dp(float value) {
        // Converts dp to pixels by screen density; for example, dp(32) at density 1.5 is 48 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Emoji pictures from FaceIconMap, then face pictures from files. */
    private class PanelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return panelItems.size();
        }

        @Override
        public Object getItem(int position) {
            return panelItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when it is an ImageView. Rows are 40 dp high, with the
            // picture centred and shrunk to fit.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(40)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Object item = panelItems.get(position);
            if (item instanceof Emojicon) {
                Integer resId = FaceIconMap.faceResources.get(((Emojicon) item).getEmoji());
                // A code missing from the table gets an empty cell; the image is cleared because a
                // recycled cell may still hold an old picture.
                if (resId != null) {
                    imageView.setImageResource(resId);
                } else {
                    imageView.setImageDrawable(null);
                }
            } else {
                // Face paths are decoded from file on every getView, and a file that cannot be
                // decoded yields a null bitmap and an empty cell.
                imageView.setImageBitmap(BitmapFactory.decodeFile((String) item));
            }
            return imageView;
        }
    }
}
