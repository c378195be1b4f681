/*
 * Client for a game-center server, kept in static state that init must fill before any other call:
 * context, timeout, game id, server base from manifest meta-data and the player name from shared
 * preferences. Every server call goes through request, which builds a GET URL, fetches JSON on a
 * new thread and posts an Answer to the main thread. There the callbacks show toasts or dialogs,
 * send Handler messages or start the more-games screen.
 */
package com.eltedor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.eltedor.activity.MoreGameActivity;
import com.eltedor.model.TopScale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

/**
 * 游戏中心：用户名、分享、更多游戏、排行榜
 */
public class GameUnit {
	private static final String TAG = "GameUnit";
	// 服务器地址的设置（AndroidManifest.xml中的meta-data）
	private static final String SERVER_SETTING = "gamecenter.server";
	private static final String PREFS_NAME = "gamecenter";
	private static final String KEY_USERNAME = "username";

	private static Context sContext;
	private static int sTimeout;// 联网超时，秒
	private static String sGameId;
	private static String sServer;
	private static String sUserName;

	/**
	 * 服务器的应答，联网失败时json为null
	 */
	private interface Answer {
		void onAnswer(JSONObject json);
	}

	/**
	 * 初始化：context，联网超时（秒），游戏ID
	 */
	public static void init(Context context, int timeout, String gameId) {
		sContext = context.getApplicationContext();
		sTimeout = timeout;
		sGameId = gameId;
		try {
			// If the key is absent sServer stays null, and each request then fails inside its try
			// and answers with null json.
			sServer = sContext.getPackageManager().getApplicationInfo(
					sContext.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString(SERVER_SETTING);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no server setting", e);
		}
		SharedPreferences prefs = sContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		sUserName = prefs.getString(KEY_USERNAME, null);
		// Only when nothing is stored: 100000 plus nextInt(900000) spans 100000 to 999999, so the
		// guest name always has six digits, and a repeated init keeps a stored name.
		if (sUserName == null) {
			// 第一次运行，生成游客名
			saveUserName("游客" + (100000 + new Random().nextInt(900000)));
		}
	}

	public static String getUserName() {
		return sUserName;
	}

	private static void saveUserName(String userName) {
		sUserName = userName;
		// commit writes synchronously, so a later init or a new screen already reads the saved
		// name.
		sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_USERNAME, userName).commit();
	}

	/**
	 * 修改用户名：弹出输入框，最多10个字符
	 */
	public static void setUserName(final Activity activity) {
		final EditText edt_username = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("请输入新的用户名")
				.setView(edt_username)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed before checking, so blank input counts as empty; length counts
						// UTF-16 chars, so "12345678901" (11) is refused and the old name is kept.
						String userName = edt_username.getText().toString().trim();
						String message;
						if (userName.length() == 0) {
							message = "用户名不能为空";
						} else if (userName.length() > 10) {
							message = "用户名最多10个字符";
						} else {
							saveUserName(userName);
							message = "用户名修改成功";
						}
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 分享：文字后附游戏的下载地址
	 */
	public static void share(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// sServer is joined straight to the path, so it needs a trailing slash; e.g. base B ending
		// in "/" and game id 1003 append B + "download?gameid=1003" after the text.
		intent.putExtra(Intent.EXTRA_TEXT, text + sServer + "download?gameid=" + sGameId);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * 上传数据（分数）
	 */
	public static void uploadData(Context context, String gameid, String topid,
			String data, boolean showToast) {
		// Both upload forms use the same path and differ only in sending data or win and loss; the
		// name sent is whatever sUserName holds at call time.
		request("upload", uploadAnswer(context, showToast), "gameid", gameid,
				"topid", topid, "username", sUserName, "data", data);
	}

	/**
	 * 上传数据（胜、负）
	 */
	public static void uploadData(Context context, String gameid, String topid,
			String win, String loss, boolean showToast) {
		request("upload", uploadAnswer(context, showToast), "gameid", gameid,
				"topid", topid, "username", sUserName, "win", win, "loss", loss);
	}

	/**
	 * 上传一局的输赢：1表示赢，0表示输
	 */
	public static void uploadDataWinOrLose(Context context, String gameid,
			String topid, String winOrLose, boolean showToast) {
		request("winorlose", uploadAnswer(context, showToast), "gameid", gameid,
				"topid", topid, "username", sUserName, "result", winOrLose);
	}

	private static Answer uploadAnswer(final Context context, final boolean showToast) {
		return new Answer() {
			@Override
			public void onAnswer(JSONObject json) {
				if (showToast) {
					// optInt defaults to -1, so a reply without a result field counts as failure,
					// as does the null json of a failed request.
					boolean success = json != null && json.optInt("result", -1) == 0;
					Toast.makeText(context, success ? "上传成功" : "上传失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * 获取排行榜：handler收到what消息，bundle的"topScaleList"为自己的一行加上这一页，联网失败时没有list
	 */
	public static void getTopScaleList(Context context, final Handler handler,
			final int what, String gameid, String topid, String flag,
			String pageno, String pagesize) {
		request("toplist", new Answer() {
			@Override
			public void onAnswer(JSONObject json) {
				// A message is sent on every answer; on failure it carries no list, so the handler
				// has to check for the key.
				Message msg = handler.obtainMessage(what);
				ArrayList<TopScale> topScales = toTopScales(json);
				if (topScales != null) {
					msg.getData().putParcelableArrayList("topScaleList", topScales);
				}
				msg.sendToTarget();
			}
		}, "gameid", gameid, "topid", topid, "username", sUserName, "flag", flag,
				"pageno", pageno, "pagesize", pagesize);
	}

	/**
	 * 打开排行榜
	 */
	public static void openTopBoard(final Activity activity, String gameId, String topId) {
		request("toplist", new Answer() {
			@Override
			public void onAnswer(JSONObject json) {
				ArrayList<TopScale> topScales = toTopScales(json);
				if (topScales == null) {
					Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				// Row 0 is the player's own row and only supplies the rank line; rows from 1
				// become numbered lines, e.g. own rank 1 plus one row of 4 wins and 1 loss gives
				// "我的名次：1\n1. name  胜：4  负：1  胜率：80.00%". An empty list gives an empty message.
				StringBuilder board = new StringBuilder(topScales.isEmpty() ? ""
						: "我的名次：" + topScales.get(0).getOrderNum());
				for (int i = 1; i < topScales.size(); i++) {
					TopScale topScale = topScales.get(i);
					board.append("\n").append(topScale.getOrderNum()).append(". ")
							.append(topScale.getUserName()).append("  胜：")
							.append(topScale.getWin()).append("  负：")
							.append(topScale.getLoss()).append("  胜率：")
							.append(topScale.getScale());
				}
				new AlertDialog.Builder(activity).setTitle("排行榜")
						.setMessage(board.toString()).setPositiveButton("返回", null)
						.show();
			}
		}, "gameid", gameId, "topid", topId, "username", sUserName, "flag", "0",
				"pageno", "0", "pagesize", "100");
	}

	private static ArrayList<TopScale> toTopScales(JSONObject json) {
		// Null means failure: no reply, a result other than 0 (missing counts as -1), or any row
		// lacking one of the seven keys; an empty list yields an empty ArrayList.
		if (json == null || json.optInt("result", -1) != 0) {
			return null;
		}
		try {
			JSONArray list = json.getJSONArray("list");
			ArrayList<TopScale> topScales = new ArrayList<TopScale>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject row = list.getJSONObject(i);
				topScales.add(new TopScale(row.getString("ordernum"),
						row.getString("username"), row.getString("win"),
						row.getString("loss"), row.getString("scale"),
						row.getString("type"), row.getString("time")));
			}
			return topScales;
		} catch (JSONException e) {
			Log.e(TAG, "bad top list", e);
			return null;
		}
	}

	/**
	 * 打开更多游戏（startActivityForResult），"退出游戏"时返回9999
	 */
	public static void openMoreGame(final Activity activity, String gameId) {
		request("gamelist", new Answer() {
			@Override
			public void onAnswer(JSONObject json) {
				// A missing list is treated like a network failure; keys absent from an entry
				// become empty strings through optString.
				JSONArray list = json == null ? null : json.optJSONArray("list");
				if (list == null) {
					Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				String[] names = new String[list.length()];
				String[] descriptions = new String[list.length()];
				String[] urls = new String[list.length()];
				for (int i = 0; i < list.length(); i++) {
					JSONObject game = list.optJSONObject(i);
					names[i] = game.optString("name");
					descriptions[i] = game.optString("description");
					urls[i] = game.optString("url");
				}
				Intent intent = new Intent(activity, MoreGameActivity.class);
				intent.putExtra(MoreGameActivity.EXTRA_NAMES, names);
				intent.putExtra(MoreGameActivity.EXTRA_DESCRIPTIONS, descriptions);
				intent.putExtra(MoreGameActivity.EXTRA_URLS, urls);
				activity.startActivityForResult(intent, 0);
			}
		}, "gameid", gameId);
	}

	/**
	 * 后台线程联网（GET，参数按UTF-8编码），应答交给主线程
	 */
	private static void request(final String path, final Answer answer,
			final String... params) {
		new Thread() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					StringBuilder url = new StringBuilder(sServer).append(path);
					// params are name/value pairs: names go in raw and values URL-encoded in
					// UTF-8, the first pair after "?" and the rest after "&", e.g. ("gameid",
					// "1003") gives path + "?gameid=1003".
					for (int i = 0; i < params.length; i += 2) {
						url.append(i == 0 ? "?" : "&").append(params[i]).append("=")
								.append(URLEncoder.encode(params[i + 1], "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url.toString())
							.openConnection();
					// sTimeout is in seconds; zero means no timeout for HttpURLConnection.
					conn.setConnectTimeout(sTimeout * 1000);
					conn.setReadTimeout(sTimeout * 1000);
					InputStream in = conn.getInputStream();
					json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					// Any failure, such as an error status from getInputStream or a body that is
					// not a JSON object, leaves json null and is only logged.
					Log.w(TAG, "联网失败：" + path, e);
				}
				final JSONObject result = json;
				// Answers run on the main looper, so callbacks may touch views, toasts and
				// dialogs; the result goes through a final local so the inner class can read it.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(result);
					}
				});
			}
		}.start();
	}
}
