/*
 * Runs a test screen for the GameUnit calls. onCreate initialises GameUnit, shows the current user
 * name and fills the game and leaderboard ID fields, and every button reports to onClick, which
 * dispatches on the clicked view's id. The upload buttons copy the edit texts into the instance
 * fields before calling GameUnit. The leaderboard fetch replies asynchronously through mHandler as
 * a MSG_SUCCESS message whose bundle carries a TopScale list, which is only logged.
 */
package com.eltedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarerio.fm.ZombieAll2.uc.R;
import com.eltedor.model.TopScale;
import com.eltedor.util.GameUnit;

import java.util.ArrayList;

/**
 * 测试Activity
 * 
 */

public class TestActivity extends Activity implements OnClickListener {
	TextView tv_username;
	EditText edt_gameid, edt_topid, edt_data, edt_win, edt_loss;//gameID，排行榜topID，data为要上传的数据，win，loss为要上传的排行榜数据，win，loss都为String类型
	Button btn_getusername, btn_setusername, btn_gamelist, btn_toplist,
			btn_gamedata, btn_gamedataWin, btn_gamedataLose, btn_share,
			btn_gettoplist;
	protected static final String TAG = "TestActivity";

	private String game_id = "1008";//游戏ID
	private String topid = "117";//排行榜ID
	private String data = "999";//当前的游戏数据
	private String win = "100", loss = "30";//win，loss为要上传的排行榜数据
	/**
	 * The what value passed to getTopScaleList and matched in mHandler; both sides must use the
	 * same constant or the reply falls through the switch unhandled.
	 */
	private final int MSG_SUCCESS = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用requestWindowFeature去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_layout);

		//控件按钮初始化（测试布局的控件ID）
		btn_getusername = findViewById(2131099683);
		btn_setusername = findViewById(2131099684);
		btn_gamelist = findViewById(2131099686);
		btn_toplist = findViewById(2131099685);
		btn_gamedata = findViewById(2131099699);
		btn_gamedataWin = findViewById(2131099700);
		btn_gamedataLose = findViewById(2131099701);
		btn_share = findViewById(2131099687);
		btn_gettoplist = findViewById(2131099688);

		//注册事件
		btn_getusername.setOnClickListener(this);
		btn_setusername.setOnClickListener(this);
		btn_gamelist.setOnClickListener(this);
		btn_toplist.setOnClickListener(this);
		btn_gamedata.setOnClickListener(this);
		btn_gamedataWin.setOnClickListener(this);
		btn_gamedataLose.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_gettoplist.setOnClickListener(this);

		//测试的代码
		GameUnit.init(this, 20, "1003");

		//用户名显示
		tv_username = findViewById(2131099689);
		tv_username
				.setText("当前用户名：" + GameUnit.getUserName());

		//edittext的初始化以及设置默认值
		edt_gameid = findViewById(2131099691);
		edt_topid = findViewById(2131099693);
		edt_data = findViewById(2131099695);
		edt_win = findViewById(2131099697);
		edt_loss = findViewById(2131099698);
		// Only the game and leaderboard IDs get defaults on screen; the data, win and loss edit
		// texts are not filled, so the defaults held in the fields are replaced by whatever those
		// boxes contain on upload.
		edt_gameid.setText(game_id);
		edt_topid.setText(topid);
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * startActivityForResult跳转，处理返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only result code 9999 is acted on; any other result is ignored and the activity stays
		// open.
		if (resultCode == 9999) {
			if ("tiger".equals(data
					.getStringExtra("QuitApp"))) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//获取当前用户名并弹出
		case 2131099683:
			String username = GameUnit.getUserName();
			Toast.makeText(TestActivity.this, "当前用户名为：" + username,
					Toast.LENGTH_SHORT).show();
			break;

		//修改用户名
		case 2131099684:
			GameUnit.setUserName(this);
			break;

		//打开排行榜
		case 2131099685:
			GameUnit.openTopBoard(this, "1003", "107");
			break;

		//打开更多游戏界面
		case 2131099686:
			GameUnit.openMoreGame(this, "1006");
			break;

		//分享
		case 2131099687:
			GameUnit.share(this, "给大家推荐一个好玩的游戏，下载地址:");
			break;

		//获取排行榜（所有的参数都为String类型）：gameid,topid,flag,pageno,pagesize
		case 2131099688: {
			final String gameid = "1003";
			final String topid = "113";
			final String flag = "3";
			final String pageno = "0";
			final String pagesize = "1000";
			GameUnit.getTopScaleList(this, mHandler, MSG_SUCCESS, gameid,
					topid, flag, pageno, pagesize);
			break;
		}

		//上传数据:如果edt_data不等于空，则直接上传data，否则就上传win和loss：gameid,topid,data,win,loss
		case 2131099699:
			// The fields are overwritten from the edit texts, so they keep the last submitted
			// values. Non-empty data takes priority: data "999" uploads 999 and ignores win and
			// loss, while an empty data box uploads win and loss instead, for example "100" and
			// "30".
			game_id = edt_gameid.getText().toString().trim();
			topid = edt_topid.getText().toString().trim();
			data = edt_data.getText().toString().trim();
			win = edt_win.getText().toString().trim();
			loss = edt_loss.getText().toString().trim();
			if (!"".equals(data)) {
				GameUnit.uploadData(this, game_id, topid, data, true);
			} else {
				GameUnit.uploadData(this, game_id, topid, win, loss, true);
			}
			break;

		//上传数据：gameid,topid,只有1,0两个取值，1表示赢，0表示输
		case 2131099700:
			// Only the game and leaderboard IDs are read from the screen; the result value is
			// fixed per button, "1" here and "0" in the next case.
			game_id = edt_gameid.getText().toString().trim();
			topid = edt_topid.getText().toString().trim();
			GameUnit.uploadDataWinOrLose(this, game_id, topid, "1", true);
			break;
		case 2131099701:
			game_id = edt_gameid.getText().toString().trim();
			topid = edt_topid.getText().toString().trim();
			GameUnit.uploadDataWinOrLose(this, game_id, topid, "0", true);
			break;
		}
	}

	//主handler，处理获取到的排行榜list以及list的详细数据
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					ArrayList<TopScale> topScales = bundle
							.getParcelableArrayList("topScaleList");
					// A missing list is treated as a network failure and only logged; an empty one logs nothing.
					if (topScales != null && !topScales.isEmpty()) {
						// Entry 0 is taken as the current player's own rank, which is why the loop
						// below starts at index 1 and does not log it twice.
						TopScale myTopScale = topScales.get(0);
						Log.i(TAG, "我的名次：" + myTopScale.getOrderNum()
								+ "  我的用户名：" + myTopScale.getUserName()
								+ "  我的胜：" + myTopScale.getWin() + "  我的负："
								+ myTopScale.getLoss() + "  我的胜率："
								+ myTopScale.getScale() + "  单位："
								+ myTopScale.getType() + "  上传时间："
								+ myTopScale.getTime());
						for (int i = 1; i < topScales.size(); i++) {
							TopScale topScale = topScales.get(i);
							String ordernum = topScale.getOrderNum();
							String username = topScale.getUserName();
							String win = topScale.getWin();
							String loss = topScale.getLoss();
							String scale = topScale.getScale();
							String type = topScale.getType();
							String time = topScale.getTime();
							Log.i(TAG, "名次：" + ordernum + "  用户名：" + username
									+ "  胜：" + win + "  负：" + loss + "  胜率："
									+ scale + "  单位：" + type + "  上传时间："
									+ time);
						}
					} else if (topScales == null) {
						Log.i(TAG, "联网失败");
					}
				}
				break;
			}
		}

	};

}
