/*
 * Hosts three pages in one container, addressed by index: 1 is SettingFragment, 2 is
 * GradedetailFragment and 3 is GraderuleFragment, each added with its index as tag. Pages call
 * onClickTuruToOther to move forward, which hides the current page and adds the next one on the
 * back stack. onClickBack pops that step at once, and turnToActivity opens MineAty on top.
 */
package com.valmero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valmero.frament.mine.GradedetailFragment;
import com.valmero.frament.mine.GraderuleFragment;
import com.valmero.frament.mine.SettingFragment;
import com.valmero.interfaces.Back;
import com.valmero.interfaces.TurnToActivity;
import com.valmero.interfaces.TurnToOther;

public class SetmainAty extends FragmentActivity implements TurnToOther, Back,
		TurnToActivity {
	/**
	 * Created along with the activity; after a recreation onCreate swaps in the restored
	 * instances, so later hide and add calls act on the attached fragments.
	 */
	SettingFragment setting = new SettingFragment();
	GradedetailFragment gradedetail = new GradedetailFragment();
	GraderuleFragment graderule = new GraderuleFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction tx = fm.beginTransaction();
			tx.add(R.id.containerMain, setting, "1");
			tx.commit();
		} else { // recreated: the fields point at the restored pages (tagged by page index)
			FragmentManager fm = getSupportFragmentManager();
			if (fm.findFragmentByTag("1") != null) setting = (SettingFragment) fm.findFragmentByTag("1");
			if (fm.findFragmentByTag("2") != null) gradedetail = (GradedetailFragment) fm.findFragmentByTag("2");
			if (fm.findFragmentByTag("3") != null) graderule = (GraderuleFragment) fm.findFragmentByTag("3");
		}
	}

	@Override
	public void onClickTuruToOther(int fromIndex, int toIndex) {
		// Only indices 1 to 3 map to a page; any other index leaves the matching fragment null.
		Fragment fromFragment = null;
		Fragment toFragment = null;
		switch (fromIndex) {
		case 1:
			fromFragment = setting;
			break;
		case 2:
			fromFragment = gradedetail;
			break;
		case 3:
			fromFragment = graderule;
			break;
		}
		switch (toIndex) {
		case 1:
			toFragment = setting;
			break;
		case 2:
			toFragment = gradedetail;
			break;
		case 3:
			toFragment = graderule;
			break;
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		// Hiding instead of replacing keeps the previous page's view and state, and addToBackStack
		// lets a pop undo both the hide and the add.
		tx.hide(fromFragment);
		tx.add(R.id.containerMain, toFragment, String.valueOf(toIndex));
		tx.addToBackStack(null);
		tx.commit();
	}

	@Override
	public void onClickBack() {
		FragmentManager fm = getSupportFragmentManager();
		// The immediate pop runs the reverse transaction now, showing the hidden page again and
		// removing the top one.
		fm.popBackStackImmediate();
	}

	@Override
	public void turnToActivity() {
		Intent intent = new Intent(SetmainAty.this, MineAty.class);
		startActivity(intent);
	}

}
