/*
 * Runs the first registration screen, which collects a username, phone number, password and SMS
 * verification code, requests the code and submits the registration through a UserAccountService.
 * One click handler routes taps on the clear icons, the show-password toggle and the get-code,
 * next, back and SMS-message views. Text watchers keep the clear icons and the enabled state of
 * the next and get-code buttons in step with the fields. A Handler, passed to the code request,
 * drives the get-code countdown, and the field values are copied into the shared UserRegisterInfo
 * singleton whenever the fragment pauses.
 */
package cn.teltaren.qfd.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.chatnotice.UserAccountService;
import cn.teltaren.android.qtapplib.model.StatisticsLogger;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.ChooseRoleAlertDialog;
import cn.teltaren.qfd.login.LoginResourceIds;

/**
 * 登陆注册界面的第一页
 */
public class LoginRegisterStepOneFragment extends LoginBaseFragment {

	private TextView getCodeButton;
	private TextView nextButton;
	private ImageView backButton;
	private EditText usernameEdit;

	private ImageView clearUsernameButton;
	private TextView smsMsgView;
	private EditText phoneEdit;

	private ImageView clearPhoneButton;

	private ImageView clearCodeButton;

	private EditText passwordEdit;

	private EditText codeEdit;

	private ImageView displayPasswordButton;

	private AlertDialog confirmDialog;
	private UserAccountService registerApi;
	private TextWatcher usernameWatcher;

	/**
	 * Seconds left on the get-code countdown; the value 60 doubles as the idle marker. Code
	 * requests and phone-driven enabling of the get-code button happen only at 60.
	 */
	private int countdownSeconds = 60;

	/**
	 * Message 100 is one countdown tick, 200 resets the button, and 1 resets it and then shows the
	 * registration tips dialog. Example: the first 100 shows 60 and decrements to 59, and later
	 * ticks show 59 down to 1. The tick that finds 0 restores 60 and re-enables the button, so the
	 * label counts 60 steps.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				if (countdownSeconds > 0) {
					if (getCodeButton != null) {
						getCodeButton.setEnabled(false);
						getCodeButton.setText(getString(LoginResourceIds.string.login_again_getcode, countdownSeconds));
						// The next tick is scheduled only while the button exists, yet the
						// decrement below still runs.
						countdownHandler.sendEmptyMessageDelayed(100, 1000);
					}
					countdownSeconds--;
				} else {
					countdownSeconds = 60;
					if (getCodeButton != null) {
						getCodeButton.setEnabled(true);
						getCodeButton.setText(LoginResourceIds.string.login_getcode);
					}
				}
			} else if (msg.what == 200) {
				countdownSeconds = 60;
				if (getCodeButton != null) {
					getCodeButton.setEnabled(true);
					getCodeButton.setText(LoginResourceIds.string.login_getcode);
				}
			} else if (msg.what == 1) {//说明该号码已注册
				countdownSeconds = 60;
				if (getCodeButton != null) {
					getCodeButton.setEnabled(true);
					getCodeButton.setText(LoginResourceIds.string.login_getcode);
				}
				showRegisterTipsDialog();
			}
		}
	};

	private Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept so the tips dialog can load its title and content strings.
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Marks the register flow as state 1 and stamps its start time; a get-code tap later moves
		// it to state 2.
		registerApi = new UserAccountService();
		UserRegisterInfo.getInstance().setState(1);
		UserRegisterInfo.getInstance().setRegisterStartTime();

		// The layout is inflated here with no parent, before any view callback; onCreateView just
		// defers to the base class.
		rootView = View.inflate(getBaseActivity(), LoginResourceIds.layout.login_fragment_student_smsregister_one, null);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initView(View view) {
		smsMsgView = (TextView) view.findViewById(LoginResourceIds.id.login_sms_btn_msg);

		usernameEdit = (EditText) view.findViewById(LoginResourceIds.id.login_ed_username);
		phoneEdit = (EditText) view.findViewById(LoginResourceIds.id.login_ed_phone);
		passwordEdit = (EditText) view.findViewById(LoginResourceIds.id.login_passworld_edittext);
		codeEdit = (EditText) view.findViewById(LoginResourceIds.id.login_ed_code);

		getCodeButton = (TextView) view.findViewById(LoginResourceIds.id.login_btn_getcode);
		nextButton = (TextView) view.findViewById(LoginResourceIds.id.login_btn_next);
		backButton = (ImageView) view.findViewById(LoginResourceIds.id.login_title_back);

		clearUsernameButton = (ImageView) view.findViewById(LoginResourceIds.id.login_clear_username);
		clearPhoneButton = (ImageView) view.findViewById(LoginResourceIds.id.login_clear_phone);
		clearCodeButton = (ImageView) view.findViewById(LoginResourceIds.id.login_clear_code);
		displayPasswordButton = (ImageView) view.findViewById(LoginResourceIds.id.login_display_passworld);

		TextView titleView = (TextView) view.findViewById(LoginResourceIds.id.login_title_text);
		titleView.setText("注册");

		super.initView(view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clearing the phone also empties the code and password fields and hides the code's clear
		// icon.
		if (LoginResourceIds.id.login_clear_username == id) {
			clearUsernameButton.setVisibility(View.INVISIBLE);
			usernameEdit.setText("");
		} else if (LoginResourceIds.id.login_clear_phone == id) {
			clearPhoneButton.setVisibility(View.INVISIBLE);
			clearCodeButton.setVisibility(View.INVISIBLE);
			phoneEdit.setText("");
			codeEdit.setText("");
			passwordEdit.setText("");
		} else if (LoginResourceIds.id.login_clear_code == id) {
			clearCodeButton.setVisibility(View.INVISIBLE);
			codeEdit.setText("");
		} else if (LoginResourceIds.id.login_display_passworld == id) {
			// Selected means the password is masked: deselecting reveals it, and selecting masks
			// it again.
			if (displayPasswordButton.isSelected()) {
				displayPasswordButton.setSelected(false);
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				displayPasswordButton.setSelected(true);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		} else {
			// The base handler sees every click not handled above before the next, back, get-code
			// and SMS-message cases run.
			super.onClick(v);
			if (LoginResourceIds.id.login_btn_next == id) {
				registerApi.registerStudentWithName(this, getPhone(), getPassword(), getUsername(), getVerifyCode(), null);
			} else if (LoginResourceIds.id.login_title_back == id) {
				// Logs the phone with the composite statistics call before leaving; the system
				// back path in onBackPressed logs the same way.
				StatisticsLogger.getInstance().logComposite(getPhone(), null, null, null, null, null, null, null);
				getBaseActivity().onBackPressed();
			} else if (LoginResourceIds.id.login_btn_getcode == id) {
				// The state is set on every tap, but a code is requested only while the countdown
				// is idle. Disabling the button at once blocks repeat taps until the handler takes
				// over.
				UserRegisterInfo.getInstance().setState(2);
				if (60 == countdownSeconds) {
					if (getCodeButton != null) {
						getCodeButton.setEnabled(false);
					}
					registerApi.requestVerifyCode(this, getPhone(), countdownHandler, 2, null);
				}
			} else if (LoginResourceIds.id.login_sms_btn_msg == id) {
				finishActivity();
			}
		}
	}

	/**
	 * Each getter trims its field and returns an empty string when the view is missing, so the
	 * length checks in the watchers still work before initView.
	 */
	public String getUsername() {
		return usernameEdit != null ? usernameEdit.getText().toString().trim() : "";
	}

	public String getPhone() {
		return phoneEdit != null ? phoneEdit.getText().toString().trim() : "";
	}

	public String getVerifyCode() {
		return codeEdit != null ? codeEdit.getText().toString().trim() : "";
	}

	/**
	 * 弹出提示框
	 */
	private void showRegisterTipsDialog() {
		// The dialog is built once and reused; later calls only show it again. Its window is sized
		// to fill the screen, and its content view is set after show().
		if (confirmDialog == null) {
			confirmDialog = new AlertDialog.Builder(getBaseActivity()).create();
			confirmDialog.show();
			Window window = confirmDialog.getWindow();
			WindowManager.LayoutParams layoutParams = confirmDialog.getWindow().getAttributes();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			confirmDialog.getWindow().setAttributes(layoutParams);

			View dialogView = View.inflate(getBaseActivity(), LoginResourceIds.layout.public_title_dialog_of_two_button_orange, null);
			window.setContentView(dialogView);
			TextView ConfirmBtn = (TextView) dialogView.findViewById(LoginResourceIds.id.tvPositive);
			ConfirmBtn.setText("去登录");
			ConfirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The login button closes the dialog and finishes the hosting activity, while
					// cancel keeps the screen open and clears only the entered code.
					confirmDialog.dismiss();
					finishActivity();
				}
			});
			TextView tvCancel = (TextView) dialogView.findViewById(LoginResourceIds.id.tvNegative);
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					codeEdit.setText("");
				}
			});
			tvCancel.setText("取消");
			TextView titleTv = (TextView) dialogView.findViewById(LoginResourceIds.id.tvTitle);
			titleTv.setText(context.getString(LoginResourceIds.string.login_register_tips_title));
			TextView contentTv = (TextView) dialogView.findViewById(LoginResourceIds.id.tvContent);
			contentTv.setText(context.getString(LoginResourceIds.string.login_register_tips_content));
			contentTv.setTextColor(ContextCompat.getColor(getBaseActivity(), LoginResourceIds.color.courseslist_text_color2));
		} else {
			confirmDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so the handler does not run against this fragment after it
		// is destroyed.
		stopCountdown();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves phone, code and password on every pause so the register info reflects the current
		// input.
		UserRegisterInfo.getInstance().setRegisterPhone(getPhone());
		UserRegisterInfo.getInstance().setRegisterVerifyCode(getVerifyCode());
		UserRegisterInfo.getInstance().setRegisterPassworld(getPassword());

	}

	/**
	 * Hides the progress dialog and records the phone as the account id. It reads the phone before
	 * the register info is cleared, then shows the role chooser for the returned user info.
	 */
	public void showChooseRoleDialog(UserInfoResp userInfoResp) {
		hidenProgessDialog();
		AppPreferences.getInstance().setAccountId(getPhone());
		UserRegisterInfo.getInstance().cleanUserRegisterInfo();
		ChooseRoleAlertDialog alertDialog = new ChooseRoleAlertDialog(LoginRegisterStepOneFragment.this, userInfoResp);
		alertDialog.showDialog();
	}

	@Override
	public void initData() {
		// Starts with the password masked, matching the selected state that the toggle in onClick
		// expects.
		displayPasswordButton.setSelected(true);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	public void setAdapter() {

	}

	@Override
	public void setListener() {
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		clearUsernameButton.setOnClickListener(this);
		clearPhoneButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);
		displayPasswordButton.setOnClickListener(this);
		smsMsgView.setOnClickListener(this);
		// The watcher is kept in a field so afterTextChanged can detach it and then attach the
		// same instance again.
		usernameEdit.addTextChangedListener(usernameWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s.toString().trim())) {
					clearUsernameButton.setVisibility(View.INVISIBLE);
				} else {
					clearUsernameButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The filtered text is written with the watcher removed, so the replacement does
				// not re-enter this callback. The cursor then moves back by the number of
				// characters dropped. Example: 7 characters with the cursor at 7, filtered to 5,
				// puts the cursor at 5; unchanged text keeps the cursor where it was.
				if (usernameEdit != null && !TextUtils.isEmpty(s.toString())) {
					String editable = s.toString();
					String str = StringUtils.filterEmoji(editable);
					usernameEdit.removeTextChangedListener(this);
					int selectionStart = usernameEdit.getSelectionStart();
					if (!editable.equals(str)) {
						usernameEdit.setText(str);
					}
					usernameEdit.addTextChangedListener(usernameWatcher);
					usernameEdit.setSelection(Math.max(0, selectionStart - (editable.length() - str.length())));
				}
				// Next is enabled only when all four trimmed fields are non-empty; every field
				// watcher repeats this check.
				nextButton.setEnabled(getUsername().length() > 0 && getVerifyCode().length() > 0 && getPhone().length() > 0 && getPassword().length() > 0);
			}
		});
		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the icon shows only for non-empty text; losing focus hides it as GONE,
				// whereas emptying the text hides it as INVISIBLE.
				if (hasFocus && !TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
					clearUsernameButton.setVisibility(View.VISIBLE);
				} else {
					clearUsernameButton.setVisibility(View.GONE);
				}
			}
		});
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s.toString().trim())) {
					clearPhoneButton.setVisibility(View.INVISIBLE);
					clearCodeButton.setVisibility(View.INVISIBLE);
				} else {
					clearPhoneButton.setVisibility(View.VISIBLE);
				}
				// During a countdown the handler owns the get-code button, so phone edits change
				// it only when idle. The untrimmed length is used here, so spaces alone enable the
				// button.
				if (countdownSeconds == 60) {
					getCodeButton.setEnabled(s.length() > 0);
				}
				nextButton.setEnabled(!(getUsername().length() <= 0 || getVerifyCode().length() <= 0 || getPhone().length() <= 0 || getPassword().length() <= 0));

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					clearPhoneButton.setVisibility(View.VISIBLE);
				} else {
					clearPhoneButton.setVisibility(View.GONE);
				}
			}
		});
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field itself rather than the callback's sequence; both hold the same
				// text at this point.
				if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
					clearCodeButton.setVisibility(View.INVISIBLE);
				} else {
					clearCodeButton.setVisibility(View.VISIBLE);
				}
				nextButton.setEnabled(getUsername().length() > 0 && getVerifyCode().length() > 0 && getPhone().length() > 0 && getPassword().length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
					clearCodeButton.setVisibility(View.VISIBLE);
				} else {
					clearCodeButton.setVisibility(View.GONE);
				}
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The password field has no clear icon, so its watcher only rechecks the next
				// button.
				nextButton.setEnabled(getUsername().length() > 0 && getVerifyCode().length() > 0 && getPhone().length() > 0 && getPassword().length() > 0);

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void stopCountdown() {
		// Removes every pending tick, but leaves countdownSeconds at whatever value it had
		// reached.
		countdownHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Trimmed like the other fields, so leading and trailing spaces never reach the registration
	 * call.
	 */
	private String getPassword() {
		return passwordEdit != null ? passwordEdit.getText().toString().trim() : "";
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onBackPressed() {
		StatisticsLogger.getInstance().logComposite(getPhone(), null, null, null, null, null, null, null);
		return super.onBackPressed();
	}

}
