/*
 * Page with fixed content that registers itself with AppManager on create. The title-bar back
 * button finishes it through AppManager, so the page also leaves that stack.
 */
package com.ralnevan.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;

//关于我们
public class About extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutwe);
		AppManager.getAppManager().addActivity(this);
		((TextView) findViewById(R.id.title_title)).setText("关于我们");
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AppManager.getAppManager().finishActivity(this);
	}
}
