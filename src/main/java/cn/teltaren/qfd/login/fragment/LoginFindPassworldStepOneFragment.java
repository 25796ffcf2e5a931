/*
 * First password-recovery step: the user types a phone number and a verification code, can ask for
 * a code to be sent, and moves on once both pass length checks. A tap on the code button goes to
 * UserAccountService.requestVerifyCode together with countdownHandler. The handler's countdown
 * field drives the button's disabled state and label, and 60 means no countdown is running.
 * onPause drops pending ticks and onResume restarts them, so the countdown survives the screen
 * being hidden. When the checks pass, phone and code go to LoginFindPassworldStepTwoFragment as
 * arguments and the activity switches to it.
 */
package cn.teltaren.qfd.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.chatnotice.UserAccountService;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.qfd.login.R;
import cn.teltaren.qfd.login.activity.LoginFindPassworldActivity;

/**
 * 找回密码第一步界面fragment
 */
public class LoginFindPassworldStepOneFragment extends LoginBaseFragment {

    private EditText phoneEditText;
    private TextView resultText;
    private EditText codeEditText;
    private TextView getCodeButton;
    private TextView nextButton;
    private ImageView backButton;
    private TextView titleText;
    private ImageView clearPhoneButton, clearCodeButton;

    private UserAccountService smsClient;

    /**
     * LoginFindPassworldStepTwoFragment reads these argument keys back under the same strings;
     * changing one side alone leaves the second step with null values.
     */
    private String phoneArgKey = "number";
    private String codeArgKey = "verificationCode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsClient = new UserAccountService();
        rootView = View.inflate(getBaseActivity(),
                R.layout.login_fragment_findpassworld_one, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both clear icons are hidden on every resume, whatever the fields hold; focus or typing
        // shows them again.
        clearPhoneButton.setVisibility(View.GONE);
        clearCodeButton.setVisibility(View.GONE);

        // A countdown held by onPause carries on from its current value.
        if (countdown != 60) {
            // Removing first keeps two tick chains from running at once, which would count down
            // twice per second.
            countdownHandler.removeMessages(100);
            countdownHandler.sendEmptyMessage(100);
        }
    }

    @Override
    public void initView(View rootView) {
        phoneEditText = (EditText) rootView.findViewById(R.id.login_ed_phone);
        nextButton = (TextView) rootView.findViewById(R.id.login_btn_next);
        resultText = (TextView) rootView.findViewById(R.id.login_tv_show_result);
        codeEditText = (EditText) rootView.findViewById(R.id.login_ed_code);
        getCodeButton = (TextView) rootView.findViewById(R.id.login_btn_getcode);
        nextButton = (TextView) rootView.findViewById(R.id.login_btn_next);
        backButton = (ImageView) rootView.findViewById(R.id.login_title_back);
        titleText = (TextView) rootView.findViewById(R.id.login_title_text);
        clearPhoneButton = (ImageView) rootView
                .findViewById(R.id.login_clear_phone);
        clearCodeButton = (ImageView) rootView
                .findViewById(R.id.login_clear_code);

        // A view rebuilt during a countdown starts with the code button disabled instead of
        // waiting for the next tick.
        if (countdown != 60) {
            getCodeButton.setEnabled(false);
        }
        // The base initView runs initData and setListener, which use the fields found above, so it
        // must come after them.
        super.initView(rootView);
    }

    /**
     * Seconds left before a new code can be requested; 60 is the idle value, and any other value
     * means a countdown is active.
     */
    private int countdown = 60;
    /**
     * Shown in front of the phone number once a code has been sent.
     */
    private String sentMessage = "验证码已发送手机";
    // 获取验证码按钮的倒计时
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each what-100 message shows the current value, posts the next tick one second later
            // and then decrements. Starting from 60, the label shows 60 down to 1 over 60 ticks;
            // the next message finds 0, resets countdown to 60 and re-enables the button. No click
            // here posts the first tick; the handler is handed to requestVerifyCode instead.
            if (msg.what == 100) {
                if (countdown > 0) {
                    if (getCodeButton != null) {

                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(getString(
                                R.string.login_again_getcode, countdown));
                        countdownHandler.sendEmptyMessageDelayed(100, 1 * 1000);
                    }
                    countdown--;
                } else {
                    countdown = 60;
                    if (getCodeButton != null) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(R.string.login_getcode);
                    }
                }
            } else if (msg.what == 200) {
                // A what-200 message ends the countdown at once and restores the button; this
                // class never sends that message itself.
                countdown = 60;
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.login_getcode);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The clear icons are handled before super.onClick, so they skip the keyboard closing and
        // the fast-double-click check.
        if (R.id.login_clear_phone == id) {
            clearPhoneButton.setVisibility(View.GONE);
            clearCodeButton.setVisibility(View.GONE);
            phoneEditText.setText("");
            codeEditText.setText("");
        } else if (R.id.login_clear_code == id) {
            clearCodeButton.setVisibility(View.GONE);
            codeEditText.setText("");
        } else {

            super.onClick(v);

            //下一步
            if (R.id.login_btn_next == id) {

                // Checks run in order: either field empty, then a phone length other than 11, then
                // a code length other than 6. For example, an 11-character phone with a
                // 5-character code shows only the code-format toast. All lengths are of trimmed
                // text.
                if (TextUtils.isEmpty(getPhone()) ||
                        TextUtils.isEmpty(getCode())) {

                    Toast.makeText(getBaseActivity(),
                            R.string.phone_verifycode_error,
                            Toast.LENGTH_SHORT).show();
                } else {

                    if (getPhone().length() != 11) {
                        Toast.makeText(getBaseActivity(),
                                R.string.number_format_error,
                                Toast.LENGTH_SHORT).show();
                    } else if (getCode().length() != 6) {
                        Toast.makeText(getBaseActivity(),
                                R.string.verifycode_format_error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The second step reads these arguments in its own onCreate, so they must
                        // be set before the switch.
                        LoginFindPassworldStepTwoFragment fragment = new LoginFindPassworldStepTwoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(phoneArgKey, getPhone());
                        bundle.putString(codeArgKey, getCode());
                        fragment.setArguments(bundle);
                        ((LoginFindPassworldActivity) getBaseActivity())
                                .switchFragment(fragment, true);
                    }
                }
            } else if (R.id.login_btn_getcode == id) {

                // A request is made only while no countdown runs; the button is disabled and the
                // old result text blanked before the call.
                if (60 == countdown) {
                    getCodeButton.setEnabled(false);
                    resultText.setVisibility(View.VISIBLE);
                    resultText.setText("");
                    smsClient.requestVerifyCode(this, getPhone(),
                            countdownHandler, 1,
                            new UserAccountService.AccountCallback() {
                                @Override
                                public void onSucceed(Object data) {
                                    VerifyCodeResp respInfo = (VerifyCodeResp) data;
                                    // The sent-message line appears only when the response reports
                                    // getPhoneExist() as 1; otherwise the result text stays blank.
                                    if (respInfo.getPhoneExist() == 1) {
                                        resultText.setVisibility(View.VISIBLE);
                                        resultText.setText(sentMessage
                                                + getPhone());
                                    }
                                }

                                @Override
                                public void onFail(Object data) {
                                }
                            });
                }
            } else if (R.id.login_title_back == id) {
                getBaseActivity().onBackPressed();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing every message freezes countdown at its current value, for onResume to pick up.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any ticks still queued when the fragment is destroyed.
        cancelCountdown();
    }

    @Override
    public void initData() {
        titleText.setText("找回密码");
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String text = s.toString().trim();

                // Emptying the phone also clears the code, so a code never stays typed against no
                // number.
                if (TextUtils.isEmpty(text)) {
                    codeEditText.setText("");
                    clearPhoneButton.setVisibility(View.GONE);
                } else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
                // The code button follows the phone field only while idle, so typing during a
                // countdown does not re-enable it.
                if (countdown == 60) {
                    getCodeButton.setEnabled(s.length() > 0);
                }

                // Next is enabled only while both fields have text; its click handler checks the
                // exact lengths.
                nextButton.setEnabled(getCode().length() > 0
                        && s.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The clear icon shows only while the field has focus and holds non-blank text.
                if (hasFocus
                        && !TextUtils.isEmpty(getPhone())) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }

            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Uses trimmed text, so a code made only of spaces keeps the clear icon hidden.
                if (TextUtils.isEmpty(getCode())) {
                    clearCodeButton.setVisibility(View.GONE);
                } else {
                    clearCodeButton.setVisibility(View.VISIBLE);
                }
                nextButton.setEnabled(getCode().length() > 0
                        && getPhone().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus
                        && !TextUtils.isEmpty(getCode())) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 取消定时器
     */
    public void cancelCountdown() {

        // Passing null removes every pending tick and callback; countdown itself keeps its value.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    //手机号
    private String getPhone() {

        // This trimmed value is used by every check and is what gets sent to the service and to
        // step two.
        return phoneEditText.getText().toString().trim();
    }

    //验证码
    private String getCode() {

        return codeEditText.getText().toString().trim();
    }
}
