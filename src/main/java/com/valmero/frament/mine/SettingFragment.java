/*
 * Settings screen that maps each tapped row to an action: opening the about or feedback screens,
 * running an update check, asking the host activity to switch views, or logging out. Logout clears
 * the stored member fields in shared preferences, hides the main screen's new-item badge, then
 * sets RESULT_OK and closes the activity so the caller can react.
 */
package com.valmero.frament.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmero.activity.AboutUsAty;
import com.valmero.activity.AdviceAty;
import com.valmero.activity.MainActivity;
import com.valmero.activity.R;
import com.valmero.frament.BaseFragment;
import com.valmero.interfaces.TurnToOther;
import com.valmero.utils.SPUtils;
import com.valmero.utils.VersionUtil;

/***
 * 设置总界面的Fragment
 * @function 在设置主界面点击响应事件
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
	private Button mLogOutButton;
	private TextView mUpdateTextView, mAboutUsTextView,mAdviceTextView;	
	
	/**
	 * Opens the service-quality explanation through the host activity rather than a new screen.
	 */
	private TextView gradedetailTv; //服务品质说明
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vwMain = inflater.inflate(R.layout.fragment_setting,	container, false);
		gradedetailTv=(TextView) vwMain.findViewById(R.id.gradedetaile_setting);//服务品质说明
		gradedetailTv.setOnClickListener(this);
		
		mAboutUsTextView = (TextView) vwMain.findViewById(R.id.tvAboutUsInSetting);
		mUpdateTextView = (TextView) vwMain.findViewById(R.id.tvUpdateInSetting);
		mAdviceTextView = (TextView) vwMain.findViewById(R.id.tvAdviceInSetting);
		mAboutUsTextView.setOnClickListener(this);
		mUpdateTextView.setOnClickListener(this);
		mAdviceTextView.setOnClickListener(this);
		
		mLogOutButton = (Button) vwMain.findViewById(R.id.outBut_set);
		mLogOutButton.setOnClickListener(this);
	
		View vwTitle = vwMain.findViewById(R.id.titleInSetting);
		ImageButton resetImageButton = (ImageButton) vwTitle.findViewById(R.id.iBtnBackInTitle);
		resetImageButton.setOnClickListener(this);
		TextView titleTxv = (TextView) vwTitle.findViewById(R.id.tvTitleInTitle);
		String title = "设置";
		titleTxv.setText(title);
		return vwMain;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tvAboutUsInSetting:
			getActivity().startActivity(new Intent(getActivity(), AboutUsAty.class));
			break;
		case R.id.tvUpdateInSetting:
			// The check runs from this screen each time the row is tapped.
			VersionUtil versionUtil = new VersionUtil(getActivity(),true);
			versionUtil.checkUpdate();
			break;
			
		case R.id.tvAdviceInSetting://意见反馈
			intent=new Intent(getActivity(), AdviceAty.class);
			getActivity().startActivity(intent);
			break;
			
		case R.id.gradedetaile_setting://服务品质说明
			// Does nothing when the host activity does not implement TurnToOther; the arguments 1
			// and 2 are passed as they are.
			if(this.getActivity() instanceof TurnToOther)
			{
				((TurnToOther) this.getActivity()).onClickTuruToOther(1, 2);
			}
			break;
			
		case R.id.outBut_set://注销
			// Preferences are cleared before finishing, so the screen that opened this one already
			// reads the logged-out state.
			logout();
			// RESULT_OK tells the caller that the user logged out rather than just backing out.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			break;
		case R.id.iBtnBackInTitle:
			getActivity().finish();
			break;
		}
	}				

	private void logout() {
		// An empty memberId is what MySaleFragment sends after logout, since it reads this key
		// with an empty default.
		SPUtils.put(getActivity(), "memberId", "");
		SPUtils.put(getActivity(), "mobileNumber", "");
		SPUtils.put(getActivity(), "account", "");
		SPUtils.put(getActivity(), "avatar", "");
		SPUtils.put(getActivity(), "nickName", "");
		SPUtils.put(getActivity(), "level", "");
		// Reset to "-2", not to an empty string, unlike the other profile fields.
		SPUtils.put(getActivity(), "certStatus", "-2");  //默认为-2
		SPUtils.put(getActivity(), "completetion", "");
		SPUtils.put(getActivity(), "preferences", "");
		// 完成度标志
		SPUtils.put(getActivity(), "completion", "0");
		// 完成度相关
		SPUtils.put(getActivity(), "qq", "");
		SPUtils.put(getActivity(), "alipay", "");
		// 红点通知相关
		if (MainActivity.mPointNew != null) {
			MainActivity.mPointNew.setVisibility(View.GONE);
		}
		// The notification counters are reset to the number 0, not to strings.
		SPUtils.put(getActivity(), "comment_message", 0);
		SPUtils.put(getActivity(), "notification", 0);

		// Notifications are switched back on by default for the next user.
		SPUtils.put(getActivity(), "isNotify", true);
	}
}
