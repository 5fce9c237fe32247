/*
 * Login screen: reads phone number and password, sends them with PostData.postLogin and handles
 * the reply in mHandler. On success it stores the user name in the studyappinfo preferences. If
 * the issavepwd flag is on, it also DES-encrypts the password and saves or updates a Person
 * through PersonService, then finishes. initView refills the fields from that stored Person while
 * the flag is on, and onClick toggles the flag and its icon.
 */
package com.ralnevan.app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.db.Person;
import com.ralnevan.app.db.PersonService;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.util.DES;
import com.ralnevan.app.util.MyLog;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener {

	private String ispage;
	private String user;
	private String pwd;
	private EditText et_user;
	private EditText et_pwd;

	private ImageView iv_rember;

	private PostData postData;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// loading is created only after postLogin in onClick, so it can still be null when a
			// message arrives.
			if (loading != null) {
				loading.gb();
			}
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				String rs = postData.getData();
				try {
					JSONObject json = new JSONObject(rs);
					int resultCode = json.getInt("resultCode");
					// Only a resultCode equal to REQUESTOK counts as success; any other code shows
					// the server's resultMsg.
					if (HttpRequestCode.REQUESTOK == resultCode) {
						sp.edit().putString("user", user).commit();
						if (sp.getBoolean("issavepwd", false)) {
							// ISO-8859-1 maps each byte 0–255 to one char, so initView can turn
							// this string back into the same bytes with that charset before
							// decrypting.
							String pwdmw = new String(DES.desCrypto(pwd.getBytes("utf-8"), "YOUR_KEY"),"ISO-8859-1");
							PersonService ps = new PersonService(Login.this);
							Person p = ps.find("");
							// The found record is replaced with the new name and password; with
							// none found a new one is saved.
							if (p != null) {
								p = new Person(user, pwdmw);
								ps.updata(p);
							} else {
								p = new Person(user, pwdmw);
								ps.save(p);
							}
						}
						AppManager.getAppManager().finishActivity(Login.this);
						// Only a launch with ispage "ydy" opens the main screen; other callers get
						// their own screen back.
						if("ydy".equals(ispage))
							UIHelper.showMainActivity(Login.this);
					} else {
						MyToast.showToast(Login.this,
								json.getString("resultMsg"));
					}
				} catch (Exception e) {
					// JSON or encryption failures are only logged, with no message to the user.
					MyLog.log(e.toString());
				}
				break;
			case HttpRequestCode.HTTPERROR:

				MyToast.showToast(Login.this, msg.obj.toString());
				break;

			}
		};
	};

	private DialogLoading loading;
	private SharedPreferences sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		ispage = getIntent().getStringExtra("ispage");
	}

	private void initView() {
		AppManager.getAppManager().addActivity(this);
		TextView tv_title = (TextView) findViewById(R.id.title_title);
		tv_title.setText("登录" + getString(R.string.app_name));
		findViewById(R.id.title_back).setOnClickListener(this);

		sp = getSharedPreferences("studyappinfo", MODE_PRIVATE);
		et_user = (EditText) findViewById(R.id.login_etuser);
		et_pwd = (EditText) findViewById(R.id.login_etpwd);

		iv_rember = (ImageView) findViewById(R.id.login_ivregiter);
		findViewById(R.id.login_ll_remberpwd).setOnClickListener(this);

		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_regiter).setOnClickListener(this);
		findViewById(R.id.login_zhaohuimima).setOnClickListener(this);
		postData = new PostData(mHandler);
		if (sp.getBoolean("issavepwd", false)) {
			Person p = new PersonService(this).find("");
			if (p != null) {
				et_user.setText(p.getName());
				try {
					// Reverses the save step: ISO-8859-1 bytes, DES decrypt, then UTF-8 text. A
					// failure leaves the password field empty.
					et_pwd.setText(new String(DES.decrypt(p.getPwd().getBytes(
							"ISO-8859-1"), "YOUR_KEY"), "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				iv_rember
						.setImageResource(R.drawable.q4_item_hbdd_select1);
			}
		}
		// Whatever was stored before, each opening leaves the flag true and the icon set to match.
		iv_rember.setImageResource(R.drawable.q4_item_hbdd_select1);
		sp.edit().putBoolean("issavepwd", true).commit();
	}

	private boolean getInput() {

		user = et_user.getText().toString();
		pwd = et_pwd.getText().toString();
		// Both fields must be filled, or a toast is shown and no request is sent.
		if (isVoid(user) || isVoid(pwd)) {
			MyToast.showToast(this, "请填写手机号和密码!");
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.login_ll_remberpwd:
			// The flag and its icon flip together, so the icon always shows the stored value.
			if(sp.getBoolean("issavepwd", false)){
				iv_rember.setImageResource(R.drawable.q4_item_hbdd_select);
				sp.edit().putBoolean("issavepwd", false).commit();
			}else {
				iv_rember.setImageResource(R.drawable.q4_item_hbdd_select1);
				sp.edit().putBoolean("issavepwd", true).commit();
			}
			
			break;
		case R.id.login_btn:
			if (getInput()) {
				// The request is sent before the dialog exists, which is why mHandler checks
				// loading for null.
				postData.postLogin(user, pwd);
				loading = new DialogLoading(this);
			}
			break;
		case R.id.login_regiter:
			UIHelper.showRegiter(this, "login");
			break;
		case R.id.login_zhaohuimima:
			UIHelper.showZhaoHuiMiMa(this);
			break;
		}
	}
}
