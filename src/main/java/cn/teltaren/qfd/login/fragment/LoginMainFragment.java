/*
 * Runs the login screen, where a user signs in with a phone number plus either a password or an
 * SMS verification code, and shows a resend countdown for the code. Typed input is read through
 * getPhone, getCode and getPassword and handed to UserAccountService, which does the actual verify
 * and login calls. The active mode is not stored anywhere; it is read from whether the SMS layout
 * is visible, and updateLoginMode flips it. countdownSeconds is shared by the countdown handler,
 * the text watchers, the get-code click and the mode switch, and a value of 60 means no countdown
 * is running. Values typed so far are kept across onPause and onResume.
 */
package cn.teltaren.qfd.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.chatnotice.UserAccountService;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfd.login.LoginResourceIds;
import cn.teltaren.qfd.login.activity.LoginBaseActivity;
import cn.teltaren.qfd.login.activity.LoginFindPassworldActivity;
import cn.teltaren.qfd.login.activity.LoginRegisterStepOneActivity;

public class LoginMainFragment extends LoginBaseFragment {

    /**
     * 更新验证码UI
     */
    private Handler countdownHandler;
    /**
     * Idle value is 60: the get-code click, the phone watcher and updateLoginMode only touch the
     * get-code button when it equals 60, so a running countdown keeps that button disabled.
     */
    private int countdownSeconds = 60;

    private TextView registerButton;
    private TextView smsToAccountsButton;
    private TextView findPasswordButton;
    private TextView accountsToSmsButton;
    private TextView loginButton;
    private TextView getCodeButton;

    private RelativeLayout smsLoginLayout;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;

    private ImageView clearPhoneIcon;
    private ImageView clearPasswordIcon;
    private ImageView clearCodeIcon;
    private ImageView nameIcon;

    /**
     * 暂停时保存的手机号、验证码、密码输入，恢复时回填
     */
    private String savedPhone;
    private String savedCode;
    private String savedPassword;

    //服务请求类
    private UserAccountService presenter;

    public LoginMainFragment() {
        super();

        // Countdown driver: message 100 is one tick per second and message 200 cancels the
        // countdown; the handler is also handed to presenter.requestVerifyCode.
        countdownHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // One tick shows the remaining seconds, schedules the next tick 1000 ms later,
                // then counts down by one, so the label reads 60, 59, … 1; the tick that finds 0
                // resets to idle.
                if (msg.what == 100) {
                    if (countdownSeconds > 0) {
                        if (null != getCodeButton) {
                            getCodeButton.setEnabled(false);
                            getCodeButton
                                    .setText(getString(LoginResourceIds.string.login_again_getcode,
                                            countdownSeconds));

                            // The next tick is only scheduled while the button view exists, so a
                            // missing button ends the tick chain.
                            countdownHandler.sendEmptyMessageDelayed(100, 1000);

                        }
                        countdownSeconds--;
                    } else {
                        // Reaching 0 puts the counter back to the idle value 60 so a new code can
                        // be requested, and restores the normal button label.
                        countdownSeconds = 60;
                        if (null != getCodeButton) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(LoginResourceIds.string.login_getcode);
                        }

                    }
                } else if (msg.what == 200) {
                    // Cancels right away at any point in the countdown: the counter goes back to
                    // idle and the button is usable again.
                    countdownSeconds = 60;
                    if (null != getCodeButton) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(LoginResourceIds.string.login_getcode);
                    }

                }
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new service object is created every time the fragment is created; every request below
        // goes through it.
        presenter = new UserAccountService();
        // Inflates the login layout with no parent into the inherited rootView field.
        rootView = View.inflate(getBaseActivity(), LoginResourceIds.layout.login_fragment_login, null);

    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Stored credentials are filled first, then replaced by any non-empty input saved in
        // onPause. The phone is written before the password and code because setting an empty
        // phone fires the phone watcher, which clears the password and code fields.
        String phone = AppPreferences.getInstance().getAccountId();
        String password = AppPreferences.getInstance().getPassWorld();
        phoneEdit.setText(phone);
        passwordEdit.setText(password);
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setText(savedPhone);
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordEdit.setText(savedPassword);
        }
        if (!TextUtils.isEmpty(savedCode)) {
            codeEdit.setText(savedCode);
        }

        // The setText calls above fire the watchers, which may show clear icons; they are hidden
        // here so that no icon is visible until a field gains focus.
        clearPhoneIcon.setVisibility(View.GONE);
        clearPasswordIcon.setVisibility(View.GONE);
        clearCodeIcon.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any progress dialog is closed when the screen leaves the foreground.
        hidenProgessDialog();
        // Phone and code are saved trimmed, while the password is saved exactly as typed.
        savedPhone = getPhone();
        savedPassword = getPassword();
        savedCode = getCode();
    }

    @Override
    public void initView(View view) {
        // Looks up every view the listeners and getters use; these fields are null until this
        // runs, so setListener and the getters depend on it having run first.
        smsLoginLayout = (RelativeLayout) view.findViewById(LoginResourceIds.id.login_sms_login);
        phoneEdit = (EditText) view.findViewById(LoginResourceIds.id.login_ed_phone);
        passwordEdit = (EditText) view.findViewById(LoginResourceIds.id.login_ed_passworld);
        codeEdit = (EditText) view.findViewById(LoginResourceIds.id.login_ed_code);
        loginButton = (TextView) view.findViewById(LoginResourceIds.id.login_btn_login);
        accountsToSmsButton = (TextView) view.findViewById(LoginResourceIds.id.login_accounts2sms);
        smsToAccountsButton = (TextView) view.findViewById(LoginResourceIds.id.login_sms2accounts);
        findPasswordButton = (TextView) view.findViewById(LoginResourceIds.id.login_find_passworld);
        registerButton = (TextView) view.findViewById(LoginResourceIds.id.login_btn_register);
        getCodeButton = (TextView) view.findViewById(LoginResourceIds.id.login_btn_getcode);
        clearPhoneIcon = (ImageView) view.findViewById(LoginResourceIds.id.login_clear_phone);
        clearPasswordIcon = (ImageView) view.findViewById(LoginResourceIds.id.login_clear_passworld);
        clearCodeIcon = (ImageView) view.findViewById(LoginResourceIds.id.login_clear_code);
        nameIcon = (ImageView) view.findViewById(LoginResourceIds.id.login_iv_name);
        nameIcon.setOnClickListener(this);

        super.initView(view);

    }

    @Override
    public void initData() {

    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        loginButton.setOnClickListener(this);
        accountsToSmsButton.setOnClickListener(this);
        smsToAccountsButton.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        clearPasswordIcon.setOnClickListener(this);
        clearCodeIcon.setOnClickListener(this);
        // Phone changes drive the other fields: an empty or blank phone wipes the password and
        // code (their own watchers then disable login), and the login button is re-evaluated for
        // the current mode.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判空

                if (TextUtils.isEmpty(s.toString().trim())) {
                    passwordEdit.setText("");
                    codeEdit.setText("");

                    clearPhoneIcon.setVisibility(View.GONE);
                } else {
                    // isFocusable reports whether the field can take focus, not whether it has it;
                    // the focus listener below is what hides the icon when focus leaves.
                    if (phoneEdit.isFocusable()) {
                        clearPhoneIcon.setVisibility(View.VISIBLE);
                    }
                }
                // s.length() counts untrimmed text, so a phone of two spaces passes the length
                // test, but the blank check above has already emptied the code or password, so
                // login stays disabled.
                if (isSmsLoginMode()) {
                    if (countdownSeconds == 60) {
                        getCodeButton.setEnabled(s.length() > 0);
                    }
                    loginButton.setEnabled(s.length() > 0 && getCode().length() > 0);
                } else {
                    loginButton.setEnabled(s.length() > 0 && getPassword().length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The clear icon shows only while the field has focus and holds non-blank text.
                if (b && !TextUtils.isEmpty(getPhone())) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
            }
        });
        // Password edits enable login when both password and phone are non-empty; this check does
        // not look at the current mode.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(getPassword())) {
                    clearPasswordIcon.setVisibility(View.GONE);
                } else if (passwordEdit.isFocusable()) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                }

                loginButton.setEnabled(getPassword().length() > 0 && getPhone().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !TextUtils.isEmpty(getPassword())) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIcon.setVisibility(View.GONE);
                }
            }
        });
        // Code edits enable login when both code and phone are non-empty, whatever the current
        // mode.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(getCode())) {
                    clearCodeIcon.setVisibility(View.GONE);
                } else if (codeEdit.isFocusable()) {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                }
                loginButton.setEnabled(getCode().length() > 0 && getPhone().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !TextUtils.isEmpty(getCode())) {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCodeIcon.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // The clear icons are handled before the keyboard close and the double-click guard, so
        // they act on every tap. Clearing the phone also clears the password and code.
        if (LoginResourceIds.id.login_clear_phone == viewId) {
            phoneEdit.setText("");
            codeEdit.setText("");
            passwordEdit.setText("");
        } else if (LoginResourceIds.id.login_clear_passworld == viewId) {
            passwordEdit.setText("");
        } else if (LoginResourceIds.id.login_clear_code == viewId) {
            codeEdit.setText("");
        } else {
            // Every other view closes the keyboard and is ignored if BtnClickUtils reports a fast
            // double click.
            KeyboardUtil.closeKeyboard(getBaseActivity());
            if (!BtnClickUtils.isFastDoubleClick()) {
                if (LoginResourceIds.id.login_btn_login == viewId) {//登录按键处理
                    // The visible layout decides the request: SMS mode sends phone and code for
                    // verification, password mode sends phone and password.
                    if (isSmsLoginMode()) {
                        //验证验证码并登录
                        presenter.checkVerifyCode(this, getPhone(), getCode(), null);
                    } else {
                        presenter.loginByPassword(this, getPhone(), getPassword(), null);
                    }
                    KeyboardUtil.closeKeyboard(getActivity());
                } else if (LoginResourceIds.id.login_find_passworld == viewId) {//找回密码按键处理

                    if (!BtnClickUtils.isFastDoubleClick()) {
                        BaseActivity baseActivity = getBaseActivity();
                        baseActivity.startActivity(new Intent(baseActivity, LoginFindPassworldActivity.class));

                    }

                } else if (LoginResourceIds.id.login_btn_register == viewId) {//注册账号按键处理
                    if (!BtnClickUtils.isFastDoubleClick()) {
                        BaseActivity baseActivity = getBaseActivity();
                        // Registration is started for a result with request code 0;
                        // onActivityResult reacts to result code 20.
                        baseActivity.startActivityForResult(new Intent(baseActivity, LoginRegisterStepOneActivity.class), 0);
                    }
                } else if (LoginResourceIds.id.login_sms2accounts == viewId) {//切换到密码登录
                    if (!BtnClickUtils.isFastDoubleClick()) {
                        // Both mode buttons call the same toggle, which switches to whichever mode
                        // is not showing.
                        updateLoginMode();
                    }

                } else if (LoginResourceIds.id.login_accounts2sms == viewId) {//切换到验证码登录
                    if (!BtnClickUtils.isFastDoubleClick()) {
                        updateLoginMode();
                    }
                } else if (LoginResourceIds.id.login_btn_getcode == viewId) {//获取验证码
                    if (!BtnClickUtils.isFastDoubleClick()) {
                        // A code is only requested when no countdown is running; the button is
                        // disabled at once so further taps cannot send another request while this
                        // one is pending.
                        if (60 == countdownSeconds) {
                            getCodeButton.setEnabled(false);
                            presenter.requestVerifyCode(this, getPhone(), countdownHandler, 1, null);
                        }
                    }
                } else if (LoginResourceIds.id.login_iv_name == viewId) {
                    // Tapping the name icon calls DebugUtils.openDebugMode.
                    DebugUtils.openDebugMode(getContext());
                }
            }

        }

    }

    /**
     * 切换登录模式
     */
    private void updateLoginMode() {
        // Switching modes clears the password and code, so no input from the old mode carries
        // over; those setText calls fire their watchers before the login button is set below.
        if (smsLoginLayout != null && accountsToSmsButton != null &&
                passwordEdit != null && smsToAccountsButton != null) {
            passwordEdit.setText("");
            codeEdit.setText("");
            // The get-code button is only updated when no countdown is running; otherwise it stays
            // disabled until the countdown ends.
            if (60 == countdownSeconds) {
                getCodeButton.setEnabled(getPhone().length() > 0);
            }

            // The mode is read once, before any visibility changes, because isSmsLoginMode depends
            // on the visibility that this branch changes.
            if (!isSmsLoginMode()) {
                findPasswordButton.setVisibility(View.GONE);
                smsLoginLayout.setVisibility(View.VISIBLE);

                accountsToSmsButton.setVisibility(View.GONE);
                passwordEdit.setVisibility(View.GONE);

                smsToAccountsButton.setVisibility(View.VISIBLE);
                loginButton.setEnabled(getPhone().length() > 0 && getCode().length() > 0);

            } else {
                findPasswordButton.setVisibility(View.VISIBLE);
                smsLoginLayout.setVisibility(View.GONE);

                accountsToSmsButton.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);


                smsToAccountsButton.setVisibility(View.GONE);
                loginButton.setEnabled(getPhone().length() > 0 && getPassword().length() > 0);
            }


        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed when the fragment is destroyed, so the handler stops updating
        // the get-code button.
        stopCountdown();
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        // Removes every pending message and callback on this handler, but leaves countdownSeconds
        // as it was.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取输入的电话号码
     */
    private String getPhone() {
        // Leading and trailing spaces are removed, so a phone made only of spaces counts as empty.
        return phoneEdit.getText().toString().trim();
    }

    /**
     * 获取输入的验证码
     */
    private String getCode() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * 获取输入的密码
     */
    private String getPassword() {
        // Not trimmed, so spaces count as password characters and are sent to the login call as
        // typed.
        return passwordEdit.getText().toString();
    }

    /**
     * 是否为验证码登录模式
     */
    private boolean isSmsLoginMode() {
        // The mode exists only as this layout's visibility; updateLoginMode is what changes it.
        return smsLoginLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((LoginBaseActivity) getActivity()).getClass();
        // 结果码为20时用保存的账号密码自动登录
        if (resultCode == 20) {
            // On result code 20 the stored account and password are filled into the fields and
            // used to log in; requestCode is not checked, and nothing happens if either stored
            // value is empty.
            String phone = AppPreferences.getInstance().getAccountId();
            String password = AppPreferences.getInstance().getPassWorld();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                phoneEdit.setText(phone);
                passwordEdit.setText(password);
                presenter.loginByPassword(this, phone, password, null);
            }
        }
    }
}
