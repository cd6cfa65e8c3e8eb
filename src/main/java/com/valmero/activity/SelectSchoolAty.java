/*
 * Hosts a single SeletSchoolFragment in R.id.containerMain and copies the "save_school" and
 * "isFirstIn" flags from the starting intent into its arguments, each defaulting to false. The
 * fragment is added only on a fresh start, because after recreation the fragment manager restores
 * it.
 */
package com.valmero.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valmero.frament.SeletSchoolFragment;

public class SelectSchoolAty extends FragmentActivity {
	private SeletSchoolFragment selectSchool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		if (savedInstanceState == null) {
			selectSchool = new SeletSchoolFragment();
			Bundle args = new Bundle();
			args.putBoolean("save_school", getIntent().getBooleanExtra("save_school",false));
			args.putBoolean("isFirstIn", getIntent().getBooleanExtra("isFirstIn",false));
			selectSchool.setArguments(args);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction tx = fm.beginTransaction();
			tx.add(R.id.containerMain, selectSchool);
			tx.commit();
		}
	}
}
