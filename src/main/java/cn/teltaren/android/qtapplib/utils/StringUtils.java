/*
 * Static helpers with no shared state. They validate input against fixed patterns and a word list,
 * strip emoji, and format counts and prices. They build and parse the underscore-joined account
 * ids used for class signalling. They also convert strings to and from GZIP bytes and hex. Null or
 * empty input mostly gives an empty, false, zero or null result instead of throwing. The
 * no-argument id builders read the logged-in user from UserInfoHelper.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * String helpers: checks of user input, the ids used in class signalling, GZIP and hex conversion.
 */
public class StringUtils {

    private static final String CHARSET = "UTF-8";

    /** Letters and digits, 6 to 16 of them. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /** Chinese characters, letters and the middle dot of transliterated names. */
    private static final Pattern REAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·•]+$");
    /**
     * Java's \d matches only ASCII 0-9, so full-width digits are refused.
     */
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    /** Words refused in names, comments and answers, matched case-insensitively. */
    private static final String[] SENSITIVE_WORDS = {"傻逼", "操你", "他妈的", "fuck", "shit"};

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isDigital(String str) {
        return str != null && DIGITS.matcher(str).matches();
    }

    public static boolean isPhone(String phone) {
        return PhoneNumberValidator.validate(phone);
    }

    public static boolean isPassworldMatcher(String password) {
        // "abc123" passes; "abc12" is too short and "abc_123" holds a character outside the set.
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isRealNameMatcher(String name) {
        // Spaces and digits are refused, and so is the empty string, because + needs at least one
        // character.
        return name != null && REAL_NAME.matcher(name).matches();
    }

    /**
     * @return the first sensitive word in text, or "" when there is none
     */
    public static String isContainSensitive(String text) {
        if (isEmpty(text)) {
            return "";
        }
        // Locale.ROOT keeps lower-casing the same on every device language.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : SENSITIVE_WORDS) {
            int index = lower.indexOf(word.toLowerCase(Locale.ROOT));
            if (index >= 0) {
                // The match is cut from the original text, so the word comes back as the user
                // wrote it, in their case.
                return text.substring(index, index + word.length());
            }
        }
        return "";
    }

    /**
     * Tells the user with a toast when text holds a sensitive word.
     */
    public static boolean isContainSensitive(Context context, String text) {
        String word = isContainSensitive(text);
        // The single-argument form returns "" for no match, so an empty word means the text is
        // accepted.
        if (word.length() == 0) {
            return false;
        }
        ToastUtils.showShortToast(context, "含有敏感词“" + word + "”，请修改");
        return true;
    }

    /**
     * Removes emoji and other characters outside the basic plane.
     */
    public static String filterEmoji(String source) {
        if (isEmpty(source)) {
            return source;
        }
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            // codePointAt reads a surrogate pair as one code point; the next step advances by 1 or
            // 2 chars to match.
            int codePoint = source.codePointAt(i);
            if (!isEmojiCharacter(codePoint)) {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    private static boolean isEmojiCharacter(int codePoint) {
        // Everything above the basic plane is dropped, not just emoji. The ranges are
        // miscellaneous symbols and dingbats, miscellaneous symbols and arrows, and variation
        // selectors, plus the zero-width joiner and the combining keycap.
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3;
    }

    public static int getIdByName(Context context, String type, String name) {
        if (context == null || isEmpty(name)) {
            return 0;
        }
        // The lookup is in the app's own package and gives 0 when no resource has that name and
        // type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * True for files kept in the cloud storage, whose images can be fetched scaled.
     */
    public static boolean isKsyunAddress(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        // The match is a substring anywhere in the lower-cased url. Besides the fixed domain, the
        // configured endpoint also counts when it is set.
        return lower.contains("ksyun.com")
                || (!isEmpty(ProjectConfig.KSYUN_ENDPOINT) && lower.contains(ProjectConfig.KSYUN_ENDPOINT.toLowerCase(Locale.ROOT)));
    }

    /**
     * Counts from ten thousand on are shown in 万 with one decimal, e.g. 12345 gives "1.2万".
     */
    public static String CommonNumberTrans(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // Scale 1 with RoundingMode.DOWN truncates: 12345 gives 1.2345, then 1.2, and 19999 gives
        // 1.9. stripTrailingZeros then toPlainString turns 10000 into "1万" and 100000 into "10万"
        // instead of "1E+1万". Negative numbers always take the first branch.
        BigDecimal value = new BigDecimal(number).divide(new BigDecimal(10000), 1, RoundingMode.DOWN);
        return value.stripTrailingZeros().toPlainString() + "万";
    }

    /**
     * A price in yuan with two decimals, e.g. "50" gives "50.00"; empty or unreadable gives "0.00".
     */
    public static String parseFormatePrice(String price) {
        try {
            if (!isEmpty(price)) {
                // HALF_UP with scale 2: "12.345" gives "12.35". Surrounding spaces are trimmed
                // before parsing.
                return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
            }
        } catch (NumberFormatException e) {
            DebugUtils.printLogE("StringUtils", "bad price: " + price);
        }
        return "0.00";
    }

    public static List<Integer> arrayToList(int[] array) {
        List<Integer> list = new ArrayList<Integer>();
        if (array != null) {
            for (int value : array) {
                list.add(value);
            }
        }
        return list;
    }

    public static int[] listToArray(List<Integer> list) {
        if (list == null) {
            return new int[0];
        }
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * @return a sorted copy; the list given is left as it is
     */
    public static List<Integer> sortList(List<Integer> list) {
        // Sorting a copy leaves the caller's list in its order; null gives an empty list.
        List<Integer> sorted = list == null ? new ArrayList<Integer>() : new ArrayList<Integer>(list);
        Collections.sort(sorted);
        return sorted;
    }

    /** "uid_role", e.g. "1001_2". */
    public static String getUidRole(String uid, int role) {
        return uid + "_" + role;
    }

    /** The class signalling account "uid_role_agoraUId". */
    public static String getUidRoleAgoraUId(String uid, int role, long agoraUId) {
        return uid + "_" + role + "_" + agoraUId;
    }

    /** The signalling account of the logged-in user. */
    public static String getUidRoleAgoraUId() {
        UserInfoBean user = UserInfoHelper.getUserInfo();
        return getUidRoleAgoraUId(user.getUid(), user.getRole(), user.getAgoraUId());
    }

    /** "uid_role_schoolCode". */
    public static String getUidRoleSchoolCode(String uid, int role, String schoolCode) {
        return uid + "_" + role + "_" + schoolCode;
    }

    public static String getUidRoleSchoolCode() {
        UserInfoBean user = UserInfoHelper.getUserInfo();
        return getUidRoleSchoolCode(user.getUid(), user.getRole(), user.getSchoolCode());
    }

    /**
     * The role part of a signalling account "uid_role_...", or -1 when it has none.
     */
    public static int getRoleBySignalAccount(String account) {
        if (isEmpty(account)) {
            return -1;
        }
        // "1001_2_5566" splits into 1001, 2 and 5566, and the second field, 2, is the role. The
        // uid itself must hold no underscore, or another field is read as the role.
        String[] parts = account.split("_");
        if (parts.length < 2 || !isDigital(parts[1])) {
            return -1;
        }
        return Integer.parseInt(parts[1]);
    }

    public static byte[] compressToByte(String str) {
        if (str == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(CHARSET));
            // finish() writes the GZIP trailer into out before its bytes are taken; without it the
            // data can't be read back.
            gzip.finish();
            return out.toByteArray();
        } catch (IOException e) {
            DebugUtils.printLogE("StringUtils", "compress failed: " + e);
            return null;
        } finally {
            // Closing after finish() only frees the deflater; the result is already returned.
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String uncompressToString(byte[] data) {
        if (data == null) {
            return null;
        }
        GZIPInputStream gzip = null;
        try {
            gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read() gives -1 at the end of the stream, which ends the loop.
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded with the same UTF-8 charset that compressToByte used, so a round
            // trip returns the original string.
            return out.toString(CHARSET);
        } catch (IOException e) {
            DebugUtils.printLogE("StringUtils", "uncompress failed: " + e);
            return null;
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Two lower-case hex digits per byte. */
    public static String bytesToHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        // An odd length can't form whole bytes, so it gives null.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Character.digit accepts upper- or lower-case hex and gives -1 for any other
            // character, which gives null below.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // "7f" gives high 7 and low 15, so the byte is 0x7f; "ff" gives (byte) 255, which is
            // -1.
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }
}
