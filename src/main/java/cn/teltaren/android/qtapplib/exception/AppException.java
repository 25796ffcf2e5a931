/*
 * Carries a categorized app error and also serves as the process's crash handler. The static of*
 * factories map a caught exception or an HTTP status to a byte type, keeping the original
 * exception as cause, and showToast turns that type into a localized toast. installHandler builds
 * a separate instance that saves the previous default uncaught-exception handler and installs
 * itself in its place. On a crash it shows a notice from a helper thread, waits a second and exits
 * through ActivityStack.
 */
package cn.teltaren.android.qtapplib.exception;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.ActivityStack;
import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpException;

public class AppException extends Exception implements
		Thread.UncaughtExceptionHandler {

	public static final byte TYPE_NETWORK = 0x01;
	public static final byte TYPE_SOCKET = 0x02;
	public static final byte TYPE_HTTP_STATUS = 0x03;
	/**
	 * OR-ing with 0 leaves 0x01, so TYPE_CONNECTION equals TYPE_NETWORK, and showToast's
	 * TYPE_CONNECTION case is the one that handles network errors.
	 */
	public static final byte TYPE_CONNECTION = TYPE_NETWORK | 0x00;
	public static final byte TYPE_HTTP = 0x04;
	public static final byte TYPE_XML_PARSER = 0x05;
	public static final byte TYPE_IO = 0x06;
	public static final byte TYPE_APP_RUN = 0x07;
	public static final byte TYPE_DATA_PARSER = 0x08;
    public static final byte TYPE_UNKNOWN = 0x09;
	private static final long serialVersionUID = 461708332142711028L;
	private String TAG = "AppException";
	private byte type;
	private int code;
    private String errorMessage;

	private static final boolean IS_DEBUG = false;

	/**
	 * Every factory passes a null message, and code stays 0 except in ofHttpStatus.
	 */
	private AppException(byte type, int code, String errorMessage, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
        this.errorMessage = errorMessage;
	}

	public static AppException ofHttpStatus(int httpStatus) {
		return new AppException(TYPE_HTTP_STATUS, httpStatus, null, null);
	}

	public static AppException ofHttp(Exception e) {
		return  new AppException(TYPE_HTTP, 0, null, e);

	}

	public static AppException ofSocket(Exception e) {
		return  new AppException(TYPE_SOCKET, 0, null, e);

	}

	public static AppException ofNetwork(Exception e) {
		// ConnectException is a SocketException and both are IOExceptions, so this test must stay
		// ahead of the IOException branch, or connection failures would come out as TYPE_IO.
		if (e instanceof UnknownHostException
				|| e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, null, e);
		} else if (e instanceof IOException) {
			return new AppException(TYPE_IO, 0, null, e);

		} else {
			// Anything that is not an IOException, including runtime exceptions, becomes
			// TYPE_APP_RUN.
			return ofAppRun(e);

		}

	}

	public static AppException ofXmlParser(Exception e) {
		return  new AppException(TYPE_XML_PARSER, 0, null, e);

	}

	public static AppException ofDataParser(Exception e) {
		return  new AppException(TYPE_DATA_PARSER, 0, null, e);

	}

	public static AppException ofRequest(Exception e) {
		// Order matters here. ConnectException extends SocketException, so the first branch claims
		// it as TYPE_NETWORK; other socket errors reach ofSocket, and anything else, plain
		// IOExceptions included, ends up as TYPE_HTTP.
		if (e instanceof UnknownHostException
				|| e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, null, e);
		} else if (e instanceof HttpException) {
			return ofHttp(e);
		} else if (e instanceof SocketException) {
			return ofSocket(e);
		} else {
			return ofHttp(e);
		}
	}

	public static AppException ofAppRun(Exception e) {
		return new AppException(TYPE_APP_RUN, 0, null, e);
	}

	public static AppException ofUnknown(Exception e) {
		return new AppException(TYPE_UNKNOWN, 0, null, e);
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

	public void showToast(Context context) {
		// 网络请求返回的错误信息会显示提示语
		switch (getType()) {
			case TYPE_CONNECTION:
				Toast.makeText(context, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
				break;
			case TYPE_APP_RUN:
				Toast.makeText(context, R.string.app_run_code_error,
						Toast.LENGTH_SHORT).show();
				break;
			case TYPE_DATA_PARSER:
				Toast.makeText(context, R.string.xml_parser_failed,
						Toast.LENGTH_SHORT).show();
				break;
			case TYPE_HTTP:
				Toast.makeText(context, R.string.http_exception_error,
						Toast.LENGTH_SHORT).show();
				break;
			case TYPE_HTTP_STATUS:
				// The status code is formatted into the string resource, so a 404 built by
				// ofHttpStatus shows that number.
				Toast.makeText(context, context.getString(R.string.http_status_code_error, getCode()),
						Toast.LENGTH_SHORT).show();
				break;
			case TYPE_IO:
				Toast.makeText(context, R.string.io_exception_error,
						Toast.LENGTH_SHORT).show();
				break;
			case TYPE_SOCKET:
				Toast.makeText(context, R.string.socket_exception_error,
						Toast.LENGTH_SHORT).show();
				break;
			case TYPE_XML_PARSER:
				Toast.makeText(context, R.string.xml_parser_failed,
						Toast.LENGTH_SHORT).show();
				break;

			// TYPE_UNKNOWN, and any type value set by hand that matches no case, shows nothing.
			default:
				break;
		}
	}

	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	// 程序的Context对象
	private Context context;

	/**
	 * 创建AppException实例,并安装UncaughtExceptionHandler.
	 */
	public static AppException installHandler(Context context) {
		return new AppException(context);
	}

	/**
	 * The previous default handler must be read before this instance replaces it; otherwise
	 * uncaughtException would have nothing to delegate to.
	 */
	private AppException(Context context) {
		this.context = context;
		// 获取系统默认的UncaughtException处理器
		this.defaultExceptionHandler = Thread
				.getDefaultUncaughtExceptionHandler();

		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		// handleException returns true for any non-null throwable, so a real crash always takes
		// the else path of sleeping and then exiting. The saved default handler is reached only
		// for a null throwable.
		if (!handleException(ex) && defaultExceptionHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultExceptionHandler.uncaughtException(t, ex);
		} else {
			// The one-second pause gives the toast thread time to display before exitApp tears the
			// app down.
			try {
				// Sleep一会后结束程序
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				DebugUtils.printLogE(TAG, "Error : " + e);
			}
			ActivityStack activityStack = ActivityStack.getInstance();
			activityStack.exitApp();
		}
	}

	/**
	 * 自定义异常处理:提示用户程序即将退出
	 * 
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null)
			return false;
		// 使用Toast来显示异常信息
		new Thread() {
			@Override
			public void run() {
				// Toast needs a Looper on the posting thread, and the crash can come from any
				// thread. A fresh thread therefore prepares a Looper and loops so the toast can
				// show.
				Looper.prepare();
				Toast.makeText(context, "很抱歉,程序出现异常,即将退出...",
						Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		return ex != null;
	}


}
