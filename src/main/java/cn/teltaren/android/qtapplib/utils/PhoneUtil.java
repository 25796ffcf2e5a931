/*
 * Validates mobile numbers the same way as PhoneNumberValidator and places phone calls behind a
 * confirmation dialog. Both callPhone overloads take a comma-separated list, use only its first
 * entry, and build the call through IntentUtil.getCallIntent. The two-argument overload checks
 * DeviceUtils.getTelephony before prompting. The five-argument overload does the same on pad
 * builds (ProjectConfig.IS_PAD_PROJECT), but otherwise shows the dialog first and checks only when
 * "呼叫" is tapped.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.regex.Pattern;

/**
 * PhoneUtil
 * <p/>
 * <p/>
 * 电话号码检测
 */
public class PhoneUtil {
    public static boolean validate(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            // Same pattern as PhoneNumberValidator.validate, compiled again on every call.
            return Pattern.compile("^1[3|4|5|7|8|9][0-9]\\d{8}$").matcher(phoneNumber).matches();
        }
    }

    public static void callPhone(Activity activity, String phoneNumbers) {
        if (!StringUtils.isEmpty(phoneNumbers)) {
            // split drops trailing empty strings, so "," gives an empty array and ",123" gives
            // ["", "123"]; both fail the next check and nothing is shown.
            String[] phoneNumber = phoneNumbers.split(",");
            if (phoneNumber != null && phoneNumber.length > 0 && !StringUtils.isEmpty(phoneNumber[0])) {
                final String phoneStr = phoneNumber[0];
                if (DeviceUtils.getTelephony(activity)) {
                    // The call starts only when the user taps the confirm button; phoneStr is
                    // final so the listener can capture it.
                    AlertDialogUtil.showFeedbackAlertDialog(activity, phoneStr,
                            "呼叫", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = IntentUtil.getCallIntent(phoneStr);
                                    activity.startActivity(intent);
                                }
                            });
                } else {
                    AlertDialogUtil.showAlertDialog(activity, "温馨提示", activity.getString(AppResources.StringIds.device_not_support_call, phoneStr), "好的", null);
                }
            }
        }
    }

    public static void callPhone(Activity activity, String title, String content, String notSupportMessage, String phoneNumbers) {
        if (!StringUtils.isEmpty(phoneNumbers)) {
            String[] phoneNumber = phoneNumbers.split(",");
            if (phoneNumber != null && phoneNumber.length > 0 && !StringUtils.isEmpty(phoneNumber[0])) {
                final String phoneStr = phoneNumber[0];
                // A null or empty notSupportMessage is replaced by the device_not_support_call
                // string with the number filled in.
                if (StringUtils.isEmpty(notSupportMessage)) {
                    notSupportMessage = activity.getString(AppResources.StringIds.device_not_support_call, phoneStr);
                }

                if (ProjectConfig.IS_PAD_PROJECT) {
                    if (DeviceUtils.getTelephony(activity)) {
                        AlertDialogUtil.showAlertDialogForGrayNegative(activity, title, content, "取消", "呼叫", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = IntentUtil.getCallIntent(phoneStr);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        AlertDialogUtil.showAlertDialog(activity, title, notSupportMessage, "好的", null);
                    }
                } else {
                    // notSupportMessage is reassigned above, so it is not effectively final; this
                    // final copy lets the anonymous listener capture it.
                    final String defaultNotSupportMsg = notSupportMessage;
                    AlertDialogUtil.showAlertDialogForGrayNegative(activity, title, content, "取消", "呼叫", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In non-pad builds telephony support is checked only at click time,
                            // after the user has already confirmed the call.
                            if (DeviceUtils.getTelephony(activity)) {
                                Intent intent = IntentUtil.getCallIntent(phoneStr);
                                activity.startActivity(intent);
                            } else {
                                AlertDialogUtil.showAlertDialog(activity, "温馨提示", defaultNotSupportMsg, "好的", null);
                            }
                        }
                    });
                }
            }
        }
    }
}
