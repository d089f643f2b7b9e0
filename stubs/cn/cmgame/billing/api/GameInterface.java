package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashMap;

/**
 * Stand-in for the carrier's billing SDK, which no registry serves. It holds only the calls that
 * CmgameBilling makes. No purchase goes through: doBilling answers "cancelled", unless a test's
 * own call to setPayForTest(true) has switched it to pay.
 */
public class GameInterface {
	public interface GameExitCallback {
		void onConfirmExit();
		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	static final int PAY_SUCCESS = 1;
	static final int PAY_CANCEL = 3;
	private static boolean payForTest;
	private static final HashMap<String, Boolean> activateFlags = new HashMap<String, Boolean>();

	/** For tests only: nothing in the game or its start calls it. */
	public static void setPayForTest(boolean pay) {
		payForTest = pay;
	}

	public static void initializeApp(Activity activity) {
		System.out.println("billing: initialized for " + activity.getClass().getSimpleName());
	}

	public static void viewMoreGames(Activity activity) {
		System.out.println("billing: the more-games page would open here");
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("退出");
		builder.setMessage("确定要退出游戏吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onConfirmExit();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onCancelExit();
			}
		});
		builder.create().show();
	}

	public static void exitApp() {
		System.out.println("billing: exitApp");
	}

	public static void doBilling(Activity activity, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		System.out.println("billing: doBilling " + billingIndex);
		callback.onResult(payForTest ? PAY_SUCCESS : PAY_CANCEL, billingIndex, null);
	}

	public static void setActivateFlag(String billingIndex, boolean flag) {
		activateFlags.put(billingIndex, flag);
	}

	public static boolean getActivateFlag(String billingIndex) {
		Boolean flag = activateFlags.get(billingIndex);
		return flag != null && flag;
	}

	public static boolean isMusicEnabled() {
		return true;
	}
}
