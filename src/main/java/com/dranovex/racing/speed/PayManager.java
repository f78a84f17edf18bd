/*
 * Connects the racing game to the GamePay billing SDK and turns its callbacks into in-game
 * rewards. Rewards are extra "money", all tracks unlocked, or consumable counts, stored through
 * ActivityHolder and mirrored in LevelData statics. getInstance must run first: it builds the
 * single instance, resolves appId, creates the SDK helper and stats logger, and starts pollThread.
 * requestPayment picks an item name from the id and balances, then showUnlockDialog records it in
 * payItem and startPayment hands appId to the SDK. The SDK then calls onPayResult to fill in
 * PayInfo and reports the outcome through onResult, while onPayComplete handles outcomes it is
 * given directly. The static payItem and lastPayTime carry state between these calls, and two
 * blocking HTTP GETs send device tags from SyncUtil to a pay server.
 */
package com.dranovex.racing.speed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.gamesdk.stats.AdManager;
import com.gamesdk.stats.GameStatus;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.engine.ActivityHolder;
import com.altarel.sp.ca.R;
import com.xiaoao.pay.core.GamePay;
import com.xiaoao.pay.core.PayCallback;
import com.xiaoao.pay.core.PayCodes;
import com.xiaoao.pay.core.PayInfo;
import com.xiaoao.pay.core.ResultCallback;
import com.sdk.core.pay.TelecomPay;
import com.sdk.core.util.SyncUtil;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both SDK callback interfaces so that getInstance can pass this one object to GamePay
 * as both listeners.
 */
public final class PayManager implements PayCallback, ResultCallback {
	/**
	 * Value read from the "payxo" preference; when non-empty it replaces the appId taken from
	 * resources.
	 */
	public static String savedPayId;
	/**
	 * Sent to GamePay.getInstance and startPay, and compared against the fixed id list in
	 * requestPayment.
	 */
	public static String appId = "";
	public static String unicomSdkKey = "unicomwosdk";
	/**
	 * requestPayment compares this with its own initial literal; while it keeps that value, the
	 * relevant requests go to TelecomPay instead of showUnlockDialog, and this class never
	 * reassigns it.
	 */
	public static String telecomSdkKey = "i189sdk";
	/**
	 * Filled once in getInstance from sdkHelper.getSimState(); nothing in this class reads it
	 * afterwards.
	 */
	public int payType = 0;
	public String productCode;
	public String productChannel;
	public String carrier;
	public String payPrice;
	public int payAmount;
	/**
	 * Stays false until the first "game_jh" dialog is shown, after which later "game_jh" requests
	 * on this instance do nothing at all.
	 */
	public boolean purchased;
	/**
	 * Item name shared between showUnlockDialog and the SDK callbacks; onResult and onPayResult
	 * act on whatever value was stored last, so it must be set before the SDK calls back.
	 */
	public static String payItem = "";
	String paymentTag = "payment";
	/**
	 * These three texts are copied into each PayInfo; onPayResult overwrites successMsg per
	 * channel and item, so the field holds whatever the last call chose.
	 */
	String successMsg = "buy success";
	String failedMsg = "buy failed";
	String cancelMsg = "buy cancel";
	/**
	 * Stamped after every rewarding branch; requestPayment rejects new requests for 3000 ms after
	 * it, e.g. a grant at t=10000 blocks a request at t=12500 (difference 2500).
	 */
	public static long lastPayTime;
	public static String lastOrderId = "";
	/**
	 * httpClient, requestStartTime and pollRequest are static and are replaced on every run of
	 * checkUnlockStatus.
	 */
	static HttpClient httpClient;
	static long requestStartTime;
	static HttpGet pollRequest;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the instance, so
	 * getInstance has to run on such a thread; callbacks post their toasts through it.
	 */
	Handler handler = new Handler();
	/**
	 * saveAppId calls edit() on this directly, so it must be assigned before saveAppId runs; this
	 * class never assigns it.
	 */
	public static SharedPreferences mmPrefs;
	public static SharedPreferences prefs;
	String buyUrl = "http://host.example/addPayjh.jsp";
	Activity activity;
	public static PayManager instance;
	/**
	 * Created when the class loads and started at most once, by the first getInstance call.
	 */
	static Thread pollThread = new WorkerThread();
	static String payUrl = "http://host.example/gamePayjh.jsp";
	static int timeoutMs = 8000;
	/**
	 * Used for resources, SyncUtil device lookups, operator type and toasts, so it must be set
	 * before those paths run.
	 */
	public static Car3DActivity gameActivity;
	GamePay sdkHelper;
	AdManager stats;

	/**
	 * Lazy singleton: only the first call uses its arguments, and later calls return the same
	 * object without looking at them.
	 */
	public static PayManager getInstance(Activity activity,
			Car3DActivity gameActivity) {
		if (PayManager.instance == null) {
			instance = new PayManager();
			instance.activity = activity;
			PayManager.gameActivity = gameActivity;
			// Preferences file "datenew" holds the persisted "payxo" app id.
			prefs = activity.getSharedPreferences("datenew", Context.MODE_PRIVATE);
			try {
				// Default app id from resources; if reading it throws, appId keeps its empty
				// initial value.
				appId = gameActivity.getResources().getString(R.string.appID);

			} catch (Exception e1) {

				e1.printStackTrace();
			}

			// The persisted id wins over the resource. The first run stores the resource value
			// under "payxo"; if the resource later changes from X to Y, the stored X is still read
			// back and used.
			if (prefs != null) {
				savedPayId = prefs.getString("payxo", "");

			}

			if (!savedPayId.equals("")) {
				appId = savedPayId;

			} else {
				SharedPreferences.Editor editor = prefs.edit();
				if (prefs != null) {
					editor.putString("payxo", appId);
					editor.commit();
				}

			}

			// The channel string is only used in the log line below.
			ChannelReader channelReader = new ChannelReader();
			String channelStr = channelReader.readChannel(gameActivity);
			Log.v("", "api" + appId + ",i." + channelStr);
			// The same instance serves as both callback arguments, so SDK results arrive in this
			// class's onPayResult and onResult.
			instance.sdkHelper = GamePay.getInstance(activity, instance,
					instance, appId);
          	// The SIM check and the config fetch are triggered before payType is read from
          	// getSimState.
          	instance.sdkHelper.checkSimState();
	        instance.sdkHelper.startFetchConfig();
			instance.payType = instance.sdkHelper.getSimState();

			// Stats logger used by every callback branch to record purchase events under
			// LogActivity's key and channel.
			instance.stats = new AdManager(gameActivity, LogActivity.appKey,
						LogActivity.channelId);
			try {

				// Guarded by isAlive so that an already running poll thread is not started a
				// second time.
				if (!pollThread.isAlive()) {
					pollThread.start();
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return PayManager.instance;
	}

	private PayManager() {
	}

	public static void saveAppId() {
		SharedPreferences.Editor editor = mmPrefs.edit();
		if (mmPrefs != null) {
			editor.putString("PayxoMM", appId);
			editor.commit();
		}
	}

	/**
	 * Records the item for the callbacks, then branches on it. Any name except "game_jh" starts
	 * payment immediately, e.g. "cash4" leads to sdkHelper.startPay(appId). "game_jh" only shows a
	 * confirm dialog whose listeners decide what happens next.
	 */
	private void showUnlockDialog(String itemName) {
		payItem = itemName;
		if (itemName.equals("game_jh")) {
			if (!purchased) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("All levels unlocked");
				builder.setMessage("Congratulations on your successful upgrade, please unlock all levels!");
				builder.setCancelable(false);
				builder.setPositiveButton("confirm",
						new ResetDialogClickListener(this));
				builder.setNegativeButton("cancel", new DismissListener(this));

				AlertDialog alert = builder.create();
				alert.show();
				// Set after showing, so a second "game_jh" request neither shows the dialog nor
				// starts a payment.
				purchased = true;
			}
		} else
			startPayment();
	}

	// Asks the pay server once whether all tracks should be unlocked.
	static void checkUnlockStatus() {
		// Runs only while "getPayinfi" differs from 21098. The flag is written after the attempt
		// whatever its outcome, so a timed-out or rejected request is never retried.
		if (ActivityHolder.getInt("getPayinfi", 0) != 21098) {
			httpClient = new DefaultHttpClient();
			// Both the connect and read timeouts are 7 s, and execute blocks the calling thread
			// for up to that long.
			httpClient.getParams().setParameter("http.connection.timeout", 7000);
			httpClient.getParams().setParameter("http.socket.timeout", 7000);
			requestStartTime = System.currentTimeMillis();
			try {
				// Query carries the LogActivity channel id, two SyncUtil device tags and a fixed
				// game name.
				pollRequest = new HttpGet(payUrl + "?appid="
						+ LogActivity.channelId + "&imei="
						+ SyncUtil.getPhoneTag(gameActivity) + "&imsi="
						+ SyncUtil.getPhoneName(gameActivity) + "&gamename=car3d");
				HttpEntity entity = httpClient.execute(pollRequest).getEntity();
				if (entity != null) {
					String response = EntityUtils.toString(entity);
					try {
						// Expects a JSON object whose "payReturn" array starts with "open"; an
						// empty array, another first value or unparsable text leaves the tracks
						// unchanged.
						JSONArray payReturn = new JSONObject(response)
								.getJSONArray("payReturn");
						if (payReturn.length() > 0
								&& payReturn.getString(0).equals("open")) {
							// Writes both the persisted counts and the LevelData statics, so the
							// running session sees the unlock without reloading.
							ActivityHolder.putInt("unlockedtracks", 1000);
							ActivityHolder.putInt("unlockedsolotracks", 1000);
							LevelData.unlockedTracks = 1000;
							LevelData.unlockedSoloTracks = 1000;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the connection manager on every path, including after exceptions.
				httpClient.getConnectionManager().shutdown();
			}
			ActivityHolder.putInt("getPayinfi", 21098);
		}
	}

	final void startPayment() {
		sdkHelper.startPay(appId);
	}

	@Override
	public final void onResult(int result) {
		// Each cash item adds its fixed amount to "money". With no stored value the default -1 is
		// used, e.g. "cash2" with no saved money stores 499999, and with 120000 saved it stores
		// 620000.
		if (result == PayCodes.CODE_FAIL) {
			handler.post(new ShowStatusToast(this));
			if (payItem.equals("cash2")) {
				stats.log("paycash", "paycash", "3");
				ActivityHolder.putInt("money", 500000
						+ ActivityHolder.getInt("money", -1));
				// Game states 2 and 3 are left alone; any other state is forced to 1 with
				// pendingAction cleared.
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;
			} else if (payItem.equals("cash4")) {
				stats.log("paycash", "paycash", "3");
				ActivityHolder.putInt("money", 1000000
						+ ActivityHolder.getInt("money", -1));
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;
			} else if (payItem.equals("cash6")) {
				stats.log("paycash", "paycash", "3");
				ActivityHolder.putInt("money", 1500000
						+ ActivityHolder.getInt("money", -1));
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;

			} else if (payItem.equals("cash8")) {
				stats.log("paycash", "paycash", "3");
				ActivityHolder.putInt("money", 2000000
						+ ActivityHolder.getInt("money", -1));
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;

			} else if (payItem.equals("cash10")) {
				stats.log("paycash", "paycash", "3");
				ActivityHolder.putInt("money", 2500000
						+ ActivityHolder.getInt("money", -1));
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;

			} else if (payItem.equals("cash15")) {
				stats.log("paycash", "paycash", "3");
				ActivityHolder.putInt("money", 3750000
						+ ActivityHolder.getInt("money", -1));
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;

			} else if (payItem.equals("cash16")) {
				stats.log("paycash", "paycash", "3");
				ActivityHolder.putInt("money", 4000000
						+ ActivityHolder.getInt("money", -1));
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;

			} else if (payItem.equals("cash20")) {
				stats.log("paycash", "paycash", "3");
				ActivityHolder.putInt("money", 5000000
						+ ActivityHolder.getInt("money", -1));
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;

			} else if (payItem.equals("cash30")) {
				stats.log("paycash", "paycash", "3");
				ActivityHolder.putInt("money", 7500000
						+ ActivityHolder.getInt("money", -1));
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;

			} else if (payItem.equals("game_jh")) {
				// Unlocking sets both track counts to 1000 and adds a 50000 bonus. Unlike the cash
				// branches, a missing "money" value defaults to 0 here.
				stats.log("pay_jh", "pay_jh", "2");
				ActivityHolder.putInt("unlockedtracks", 1000);
				ActivityHolder.putInt("unlockedsolotracks", 1000);
				LevelData.unlockedTracks = 1000;
				LevelData.unlockedSoloTracks = 1000;
				int gold = ActivityHolder.getInt("money", 0);
				ActivityHolder.putInt("money", 50000 + gold);
				// reportPurchase makes a blocking HTTP request on the thread delivering this
				// callback.
				instance.reportPurchase();
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
			}

			// Stamped for every CODE_FAIL result, even when payItem matched no branch, which
			// starts the 3 s throttle.
			lastPayTime = System.currentTimeMillis();
			
			try {
				String id = sdkHelper.orderInfo;
				if (id.length() > 5) {
					id.substring(0, 5);
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			MenuRenderer.selectedItem = -1;
		} else if (result == PayCodes.CODE_NO_SIM) {
			handler.post(new ShowRetryMessageToast(this));

			if (payItem.equals("cash2") || payItem.equals("cash4")
					|| payItem.equals("cash6") || payItem.equals("cash8")
					|| payItem.equals("cash10") || payItem.equals("cash16")
					|| payItem.equals("cash20") || payItem.equals("cash30")) {
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;
				stats.log("paycash", "paycash", "32");

			} else if (payItem.equals("slow") || payItem.equals("bisha")
					|| payItem.equals("sory") || payItem.equals("slow1")
					|| payItem.equals("bisha1") || payItem.equals("trophy1")) {
				stats.log("pay_dj", "pay_dj", "42");
			} else if (payItem.equals("game_jh")) {
				// productCode and productChannel are written here and in onPayComplete but are not
				// read anywhere in this class.
				productCode = "000061311001";
				productChannel = "6";
				stats.log("pay_jh", "pay_jh", "22");

			}

			try {
				if (sdkHelper.smsOrders != null) {
					String[] smsOrders = sdkHelper.smsOrders;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			MenuRenderer.selectedItem = -1;
		} else if (result == PayCodes.CODE_NO_CHANNEL) {
			handler.post(new ShowEmptyRetryToast(this));

			if (payItem.equals("cash2") || payItem.equals("cash4")
					|| payItem.equals("cash6") || payItem.equals("cash8")
					|| payItem.equals("cash10") || payItem.equals("cash16")
					|| payItem.equals("cash20") || payItem.equals("cash30")) {
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;
				stats.log("paycash", "paycash", "32");

			} else if (payItem.equals("slow") || payItem.equals("bisha")
					|| payItem.equals("sory") || payItem.equals("slow1")
					|| payItem.equals("bisha1") || payItem.equals("trophy1")) {
				stats.log("pay_dj", "pay_dj", "42");
			} else if (payItem.equals("game_jh")) {
				stats.log("pay_jh", "pay_jh", "22");
			}

			MenuRenderer.selectedItem = -1;
		} else if (result == PayCodes.CODE_CANCEL) {
			handler.post(new ShowAltRetryToast(this));

			if (payItem.equals("cash2") || payItem.equals("cash4")
					|| payItem.equals("cash6") || payItem.equals("cash8")
					|| payItem.equals("cash10") || payItem.equals("cash16")
					|| payItem.equals("cash20") || payItem.equals("cash30")) {
				if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
					RaceRenderer.pendingAction = 0;
					RaceRenderer.gameState = 1;
				}
				MenuRenderer.selectedItem = -1;
				stats.log("paycash", "paycash", "31");

			} else if (payItem.equals("slow") || payItem.equals("bisha")
					|| payItem.equals("sory") || payItem.equals("slow1")
					|| payItem.equals("bisha1") || payItem.equals("trophy1")) {
				stats.log("pay_dj", "pay_dj", "41");
			} else if (payItem.equals("game_jh")) {
				stats.log("pay_jh", "pay_jh", "21");
			}
			MenuRenderer.selectedItem = -1;
		}
	}

	/**
	 * Throttles to one request per 3 s and then routes by id; ids other than 100 and 1000 are
	 * ignored without feedback.
	 */
	public final void requestPayment(final int id, final String buyItem,
			final int gold, final int money) {
		Log.v("", "apip" + appId);
		long current = System.currentTimeMillis();
		if (current - lastPayTime >= 3000L) {
			if (id == 100) {
				if (buyItem.equals("startgame")) {
					if (!telecomSdkKey.equals("i189sdk")) {
						// The tier follows from gold minus money. For example, 1,200,000 and
						// 300,000 give 900,000, which selects "cash4"; a difference of 500,000 or
						// less, including a negative one, selects "cash2"; above 1,000,000 selects
						// "cash6".
						if (gold - money <= 500000) {
							showUnlockDialog("cash2");
						} else if (gold - money > 500000
								&& gold - money <= 1000000) {
							showUnlockDialog("cash4");
						} else if (gold - money > 1000000) {
							showUnlockDialog("cash6");
						}
					} else {
						TelecomPay.instance.onPayRequest(id,
								buyItem, gold, money);
					}
				} else {
					// Any other buyItem under id 100 either opens the TelecomPay coin dialog or
					// offers "cash6".
					if (telecomSdkKey.equals("i189sdk")) {
						TelecomPay.instance.showCoinDialog(id);
					} else {
						showUnlockDialog("cash6");
					}
				}
			} else if (id == 1000) {
				// Operator types 1 and 2 hit the empty branches unless appId is listed. A listed
				// appId then fails the type 2 and type 3 tests and ends at the SIM toast; only
				// type 3 reaches the unlock offer, and any other type also gets the toast.
				if ((SyncUtil.getOperatorType(gameActivity) == 1)
						&& !appId.equals("2695") && !appId.equals("2698")
						&& !appId.equals("3183") && !appId.equals("3178")
						&& !appId.equals("3179") && !appId.equals("3180")
						&& !appId.equals("3185") && !appId.equals("3186")
						&& !appId.equals("3616") && !appId.equals("3744")
						&& !appId.equals("3749") && !appId.equals("3759")) {
					// operator 1 is only served for the listed app ids
				} else if ((SyncUtil.getOperatorType(gameActivity) == 2)
						&& !appId.equals("2695") && !appId.equals("2698")
						&& !appId.equals("3183") && !appId.equals("3178")
						&& !appId.equals("3179") && !appId.equals("3180")
						&& !appId.equals("3185") && !appId.equals("3186")
						&& !appId.equals("3616") && !appId.equals("3744")
						&& !appId.equals("3749") && !appId.equals("3759")) {
					// operator 2 is only served for the listed app ids
				} else if (SyncUtil.getOperatorType(gameActivity) == 3) {
					if (!telecomSdkKey.equals("i189sdk")) {
						showUnlockDialog("game_jh");
					} else {
						TelecomPay.instance.onPayRequest(id,
								buyItem, gold, money);
					}
				} else {
					Toast.makeText(gameActivity,
							"Payment fails, check the status of your SIM card.",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Shown when the previous grant was less than 3000 ms ago.
			Toast.makeText(gameActivity,
					"Hello, you receive too frequently, please try again after three seconds.",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Acts on the buyItem argument instead of payItem. Reward branches here always reset the game
	 * state and menu, whatever the item.
	 */
	public final void onPayComplete(int payChannel, String buyItem,
			String buyId) {
		// This block is a separate if from the chain that follows, so for a given code at most one
		// of the later branches runs alongside it, and only if the code values overlap.
		if (payChannel == PayCodes.CODE_FAIL) {
			handler.post(new ShowStatusRetryToast(this));
			// "cash1" and its 25000 credit exist only in this method.
			if (buyItem.equals("cash1")) {
				// Logs the raw buyId; the branches below append 3, 2 or 1 to it as a suffix.
				stats.log("paycash", "paycash", String.valueOf(buyId));
				ActivityHolder.putInt("money", ActivityHolder.getInt("money", -1) + 25000);

			} else if (buyItem.equals("cash2")) {
				stats.log("paycash", "paycash", String.valueOf(buyId));
				ActivityHolder.putInt("money", 500000
						+ ActivityHolder.getInt("money", -1));
			} else if (buyItem.equals("cash4")) {
				stats.log("paycash", "paycash", String.valueOf(buyId));
				ActivityHolder.putInt("money", 1000000
						+ ActivityHolder.getInt("money", -1));
			} else if (buyItem.equals("cash6")) {
				stats.log("paycash", "paycash", String.valueOf(buyId));
				ActivityHolder.putInt("money", 1500000
						+ ActivityHolder.getInt("money", -1));
			} else if (buyItem.equals("cash8")) {
				stats.log("paycash", "paycash", String.valueOf(buyId));
				ActivityHolder.putInt("money", 2000000
						+ ActivityHolder.getInt("money", -1));
			} else if (buyItem.equals("cash10")) {
				stats.log("paycash", "paycash", String.valueOf(buyId));
				ActivityHolder.putInt("money", 2500000
						+ ActivityHolder.getInt("money", -1));
			} else if (buyItem.equals("cash15")) {
				stats.log("paycash", "paycash", String.valueOf(buyId));
				ActivityHolder.putInt("money", 3750000
						+ ActivityHolder.getInt("money", -1));
			} else if (buyItem.equals("cash16")) {
				stats.log("paycash", "paycash", String.valueOf(buyId));
				ActivityHolder.putInt("money", 4000000
						+ ActivityHolder.getInt("money", -1));
			} else if (buyItem.equals("cash20")) {
				stats.log("paycash", "paycash", String.valueOf(buyId));
				ActivityHolder.putInt("money", 5000000
						+ ActivityHolder.getInt("money", -1));
			} else if (buyItem.equals("cash30")) {
				stats.log("paycash", "paycash", String.valueOf(buyId));
				ActivityHolder.putInt("money", 7500000
						+ ActivityHolder.getInt("money", -1));
			} else if (buyItem.equals("game_jh")) {
				stats.log("pay_jh", "pay_jh", String.valueOf(buyId));
				ActivityHolder.putInt("unlockedtracks", 1000);
				ActivityHolder.putInt("unlockedsolotracks", 1000);
				LevelData.unlockedTracks = 1000;
				LevelData.unlockedSoloTracks = 1000;
				int gold = ActivityHolder.getInt("money", 0);
				ActivityHolder.putInt("money", 50000 + gold);
				// Product fields are set before reportPurchase, so they hold these values while
				// the report runs.
				productChannel = "6";
				productCode = "000061311001";
				instance.reportPurchase();
			}

			lastPayTime = System.currentTimeMillis();

			if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
				RaceRenderer.pendingAction = 0;
				RaceRenderer.gameState = 1;
			}
			MenuRenderer.selectedItem = -1;
		}
		if (payChannel == PayCodes.CODE_ERROR) {
			handler.post(new ShowEmptyStatusToast(this));

			if (buyItem.equals("cash1")) {
				// For "cash1", GameStatus supplies an item count and a gold amount. The gold is
				// added to "money" and the count to each of the four consumable counters. For
				// example, count 3, gold 20000, money 1000 and mines 2 end as money 21000 and
				// mines 5.
				int i = GameStatus.getRechargeItem();
				int j = GameStatus.getRechargeGold();
				MenuRenderer.levelIndex = j;
				MenuRenderer.carIndex = i;
				int k = ActivityHolder.getInt("money", 0);
				int l = ActivityHolder.getInt("mines_num", 0);
				int i1 = ActivityHolder.getInt("miss2_num", 0);
				int j1 = ActivityHolder.getInt("miss_num", 0);
				int k1 = ActivityHolder.getInt("boost_num", 0);
				ActivityHolder.putInt("money", j + k);
				ActivityHolder.putInt("mines_num", i + l);
				ActivityHolder.putInt("miss2_num", i + i1);
				ActivityHolder.putInt("miss_num", i + j1);
				ActivityHolder.putInt("boost_num", i + k1);
				// Marks a "cash1" recharge in the "party_pay" flag and logs through the activity's
				// own tracker rather than this class's stats.
				ActivityHolder.putBoolean("party_pay", true);
				gameActivity.statsTracker.log("paycash", "paycash",
						String.valueOf(buyId) + 3);

			} else if (buyItem.equals("cash2")) {
				ActivityHolder.putInt("money", 500000
						+ ActivityHolder.getInt("money", -1));
				// The suffix is string concatenation, not addition: a buyId of "17" is logged as
				// "173".
				stats.log("paycash", "paycash", String.valueOf(buyId) + 3);
			} else if (buyItem.equals("cash4")) {
				ActivityHolder.putInt("money", 1000000
						+ ActivityHolder.getInt("money", -1));
				stats.log("paycash", "paycash", String.valueOf(buyId) + 3);
			} else if (buyItem.equals("cash6")) {
				ActivityHolder.putInt("money", 1500000
						+ ActivityHolder.getInt("money", -1));
				stats.log("paycash", "paycash", String.valueOf(buyId) + 3);
			} else if (buyItem.equals("cash8")) {
				ActivityHolder.putInt("money", 2000000
						+ ActivityHolder.getInt("money", -1));
				stats.log("paycash", "paycash", String.valueOf(buyId) + 3);
			} else if (buyItem.equals("cash10")) {
				ActivityHolder.putInt("money", 2500000
						+ ActivityHolder.getInt("money", -1));
				stats.log("paycash", "paycash", String.valueOf(buyId) + 3);
			} else if (buyItem.equals("cash15")) {
				ActivityHolder.putInt("money", 3750000
						+ ActivityHolder.getInt("money", -1));
				stats.log("paycash", "paycash", String.valueOf(buyId) + 3);
			} else if (buyItem.equals("cash16")) {
				ActivityHolder.putInt("money", 4000000
						+ ActivityHolder.getInt("money", -1));
				stats.log("paycash", "paycash", String.valueOf(buyId) + 3);
			} else if (buyItem.equals("cash20")) {
				ActivityHolder.putInt("money", 5000000
						+ ActivityHolder.getInt("money", -1));
				stats.log("paycash", "paycash", String.valueOf(buyId) + 3);
			} else if (buyItem.equals("cash30")) {
				ActivityHolder.putInt("money", 7500000
						+ ActivityHolder.getInt("money", -1));
				stats.log("paycash", "paycash", String.valueOf(buyId) + 3);
			}

			else if (buyItem.equals("game_jh")) {
				ActivityHolder.putInt("unlockedtracks", 1000);
				ActivityHolder.putInt("unlockedsolotracks", 1000);
				LevelData.unlockedTracks = 1000;
				LevelData.unlockedSoloTracks = 1000;
				int gold = ActivityHolder.getInt("money", 0);
				ActivityHolder.putInt("money", 50000 + gold);
				instance.reportPurchase();
				stats.log("pay_jh", "pay_jh", String.valueOf(buyId) + 3);

			}

			lastPayTime = System.currentTimeMillis();

			if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
				RaceRenderer.pendingAction = 0;
				RaceRenderer.gameState = 1;
			}
			MenuRenderer.selectedItem = -1;
		} else if (payChannel == PayCodes.CODE_NO_SIM) {
			handler.post(new ShowMessageToast(this));

			if (buyItem.equals("cash2") || buyItem.equals("cash4")
					|| buyItem.equals("cash6") || buyItem.equals("cash8")
					|| buyItem.equals("cash10") || buyItem.equals("cash16")
					|| buyItem.equals("cash20") || buyItem.equals("cash30")) {
				stats.log("paycash", "paycash", String.valueOf(buyId) + 2);

			} else if (buyItem.equals("game_jh")) {
				stats.log("pay_jh", "pay_jh", String.valueOf(buyId) + 2);
			}
			if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
				RaceRenderer.pendingAction = 0;
				RaceRenderer.gameState = 1;
			}
			MenuRenderer.selectedItem = -1;
		} else if (payChannel == PayCodes.CODE_NO_CHANNEL) {
			handler.post(new ShowEmptyToast(this));

			if (buyItem.equals("cash2") || buyItem.equals("cash4")
					|| buyItem.equals("cash6") || buyItem.equals("cash8")
					|| buyItem.equals("cash10") || buyItem.equals("cash16")
					|| buyItem.equals("cash20") || buyItem.equals("cash30")) {
				stats.log("paycash", "paycash", String.valueOf(buyId) + 2);

			} else if (buyItem.equals("game_jh")) {
				stats.log("pay_jh", "pay_jh", String.valueOf(buyId) + 2);
			}

			if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
				RaceRenderer.pendingAction = 0;
				RaceRenderer.gameState = 1;
			}
			MenuRenderer.selectedItem = -1;
		} else if (payChannel == PayCodes.CODE_CANCEL) {
			handler.post(new ShowAltMessageToast(this));

			if (buyItem.equals("cash2") || buyItem.equals("cash4")
					|| buyItem.equals("cash6") || buyItem.equals("cash8")
					|| buyItem.equals("cash10") || buyItem.equals("cash16")
					|| buyItem.equals("cash20") || buyItem.equals("cash30")) {
				stats.log("paycash", "paycash", String.valueOf(buyId) + 1);

			} else if (buyItem.equals("game_jh")) {
				stats.log("pay_jh", "pay_jh", String.valueOf(buyId) + 1);
			}

			if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
				RaceRenderer.pendingAction = 0;
				RaceRenderer.gameState = 1;
			}
			MenuRenderer.selectedItem = -1;

		}
	}

	@Override
	public final void onPayResult(PayInfo info, String carrier, int carrierId) {
		if (carrier.equals(GamePay.smsChannel)) {

			if (carrierId == 1 || carrierId == 2 || carrierId == 3) {
				info.tag = paymentTag;
				successMsg = "Receive success";
				info.message = successMsg;

				info.failedMessage = failedMsg;

				info.cancelMessage = cancelMsg;

				// Only the first two tests form an else-if pair and the rest are separate ifs, but
				// payItem equals at most one literal, so at most one product block applies.
				if (payItem.equals("cash2")) {
					info.productCode = "500000gold";
					info.description = "Click the 'Buy' button to get immediate 500,000 gold coins, charges 2 yuan / times, direct payments through mobile phones, whether to buy?";
					info.amount = 2;
				}

				else if (payItem.equals("cash4")) {
					info.productCode = "1000000gold";
					info.description = "Click the 'Buy' button to get 1000,000 gold coins immediately, charges 4 yuan / time, direct payments through mobile phones, whether to buy?";
					info.amount = 4;
				}
				if (payItem.equals("cash6")) {
					info.productCode = "1500000gold";
					info.description = "Click the 'Buy' button to get 1500,000 gold coins immediately, charges 6 yuan / time, direct payments through mobile phones, whether to buy?";
					info.amount = 6;
				}

				if (payItem.equals("cash8")) {
					info.productCode = "2000000gold";
					info.description = "Click the 'Buy' button to get 2000,000 gold coins immediately, charges 8 yuan / time, direct payments through mobile phones, whether to buy?";
					info.amount = 8;
				}

				if (payItem.equals("cash10")) {
					info.productCode = "2500000gold";
					info.description = "Click the 'Buy' button to get 2500,000 gold coins immediately, charges 10 yuan / time, direct payments through mobile phones, whether to buy?";
					info.amount = 10;
				}
				if (payItem.equals("cash16")) {
					info.productCode = "4000000gold";
					info.description = "Click the 'Buy' button to get 4000,000 gold coins immediately, charges 16 yuan / time, direct payments through mobile phones, whether to buy?";
					info.amount = 16;
				}
				if (payItem.equals("cash15")) {
					info.productCode = "3750000gold";
					info.description = "Click the 'Buy' button to get 3750,000 gold coins immediately, charges 15 yuan / time, direct payments through mobile phones, whether to buy?";
					// The "cash15" block sets amount 16, so payAmount becomes 16 for this item.
					info.amount = 16;
				}

				if (payItem.equals("cash20")) {
					info.productCode = "5000000gold";
					info.description = "Click the 'Buy' button to get 5000,000 gold coins immediately, charges 20 yuan / time, direct payments through mobile phones, whether to buy?";
					info.amount = 20;
				}
				if (payItem.equals("cash30")) {
					info.productCode = "7500000gold";
					info.description = "Click the 'Buy' button to get 7500,000 gold coins immediately, charges 30 yuan / time, direct payments through mobile phones, whether to buy?";
					info.amount = 30;
				} else if (payItem.equals("game_jh")) {
														
					info.productCode = "All levels unlocked";
					info.description = "Congratulations on your successful upgrade, please unlock all levels, one can turn to unlock all levels, rates: 6 yuan / times, paid directly by phone, and now also unlock bonus 50,000 coins, whether or unlock? Thanks for the support genuine! With your support we will develop better games!";
					// successMsg is replaced for this call; the next SMS request resets it at the
					// top of this branch.
					successMsg = "Congratulations! You have successfully unlocked all the levels, you can smooth play all levels, and the other presented 50,000 gold coins have arrived, feeling your support! I wish you a happy play!";
					info.message = successMsg;
					info.amount = 6;
				}

				// Reassigned after the item blocks so that a successMsg replaced by the "game_jh"
				// block reaches info.message.
				info.message = successMsg;
				info.itemCode = info.productCode;
				// payPrice holds the product code string, while the numeric amount goes to
				// payAmount.
				payPrice = info.productCode;
				payAmount = info.amount;
				// this.carrier is needed because the parameter of the same name shadows the field;
				// it records a label for carrier ids 1 to 3.
				if (carrierId == 1)
					this.carrier = "Mobile";
				else if (carrierId == 2)
					this.carrier = "Unicome";
				else if (carrierId == 3)
					this.carrier = "Telecom";
				info.payItem = payItem;
			}
		} else if (carrier.equals(GamePay.unionChannel)
				|| carrier.equals(GamePay.alipayChannel)) {
			info.tag = paymentTag;
			successMsg = "buy success";
			info.message = successMsg;

			info.failedMessage = failedMsg;

			info.cancelMessage = cancelMsg;
			// Every listed cash item, including plain "cash", gets the same product code and
			// amount 6; other items keep whatever info already held.
			if (payItem.equals("cash") || payItem.equals("cash2")
					|| payItem.equals("cash4") || payItem.equals("cash6")
					|| payItem.equals("cash8") || payItem.equals("cash10")
					|| payItem.equals("cash15")) {				
				info.productCode = "1500000gold";
				info.description = "";
				info.amount = 6;
			} else if (payItem.equals("game_jh")) {
				info.productCode = "";
				info.description = "!";
				successMsg = "!";
				info.message = successMsg;
				info.amount = 6;
			}
			info.itemCode = info.productCode;
			payPrice = info.productCode;
		}
	}

	/**
	 * Sends the same device query as checkUnlockStatus to buyUrl and ignores the response. The
	 * call blocks for up to 5 s per timeout on the calling thread, and failures are only printed.
	 */
	public final void reportPurchase() {
		final HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				"http.connection.timeout", 5000);
		httpClient.getParams().setParameter(
				"http.socket.timeout", 5000);
		HttpGet httpget = new HttpGet(buyUrl + "?appid="
				+ LogActivity.channelId + "&imei="
				+ SyncUtil.getPhoneTag(gameActivity) + "&imsi="
				+ SyncUtil.getPhoneName(gameActivity) + "&gamename=" + "car3d");

		try {
			httpClient.execute(httpget);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
