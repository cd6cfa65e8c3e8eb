/*
 * Shows a full-screen popup for contacting a seller, with the seller's name and avatar, dial, SMS
 * and QQ buttons, and a cancel button. Callers construct it, call initPopupWindow to bind the
 * views, and then call setSellor. The order matters because updateView writes into the views that
 * initView finds. Each contact button starts an Intent through the host Context using the seller's
 * numbers. Every click, including cancel, then dismisses the window.
 */
package com.valmero.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmero.activity.R;
import com.valmero.bean.Member;
import com.valmero.utils.ImageUtils;

/**
 * 联系卖家时弹出的对话框
 */
public class ContactPopupWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private View mRootView;
	private Button mCancelButton;
	private ImageButton mPhoneImageButton;
	private ImageButton mMessageImageButton;
	private ImageButton mQQImageButton;

	private TextView mNameTextView;
	private CustomRoundImageView mHeadImageView;

	/**
	 * Set by setSellor and read in onClick, so it must be set before any button is tapped.
	 */
	private Member mSeller;

	public ContactPopupWindow(Context context) {
		super(context);
		mContext = context;

		mRootView = LayoutInflater.from(context).inflate(
				R.layout.ppw_contact, null, false);

	}

	public void initPopupWindow() {
		setContentView(mRootView);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
				(Bitmap) null));

		initView();

	}

	private void initView() {
		mCancelButton = (Button) mRootView
				.findViewById(R.id.btnCancelInContactPpw);
		mNameTextView = (TextView) mRootView
				.findViewById(R.id.tvSellorNameInContact);
		mPhoneImageButton = (ImageButton) mRootView
				.findViewById(R.id.iBtnPhoneContact);
		mQQImageButton = (ImageButton) mRootView
				.findViewById(R.id.iBtnQQContact);
		mMessageImageButton = (ImageButton) mRootView
				.findViewById(R.id.iBtnMessageContact);
		mHeadImageView = (CustomRoundImageView) mRootView
				.findViewById(R.id.ivSellorHeadContact);

		mCancelButton.setOnClickListener(this);
		mPhoneImageButton.setOnClickListener(this);
		mQQImageButton.setOnClickListener(this);
		mMessageImageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The cancel button reaches the default branch and only dismisses.
		switch (v.getId()) {
		case R.id.iBtnPhoneContact:
			Log.d("Contact", "你点击了phoneContact,MobileNum is:"+mSeller.getMobileNum());
			//使用默认拨号盘
			Uri phoneUri = Uri.parse("tel:"+mSeller.getMobileNum()); 
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent phoneIntent =  new Intent(Intent.ACTION_DIAL, phoneUri);
			mContext.startActivity(phoneIntent);
			break;
		case R.id.iBtnMessageContact:
			Log.d("Contact", "你点击了messageContact");
			//使用默认短信系统
			Uri smsToUri = Uri.parse("smsto:"+mSeller.getMobileNum());
			// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the seller's
			// mobile number.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mContext.startActivity(sendIntent);
			break;
		case R.id.iBtnQQContact:
			Log.d("Contact", "你点击了QQContact QQ:"+mSeller.getQqNum());
			// startActivity throws ActivityNotFoundException when no app handles the URI. The
			// catch swallows any exception, so the window still dismisses afterwards.
			try
			{
				String url="mqqwpa://im/chat?chat_type=wpa&uin="+mSeller.getQqNum()+"&version=1";
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}catch(Exception e)
			{
				// 未安装QQ等情况下忽略
			}

			break;
		default:
			break;
		}
		dismiss();
	}



	/**
	 * Must follow initPopupWindow, because updateView uses the views bound there.
	 */
	public void setSellor(Member sellor) {
		mSeller = sellor;
		updateView();
	}

	private void updateView() {
		mNameTextView.setText(mSeller.getNickName());
		// TextUtils.isEmpty is true for both null and "", so a seller without a QQ number never
		// sees that button.
		if (TextUtils.isEmpty(mSeller.getQqNum())) {
			mQQImageButton.setVisibility(View.GONE);
		} else {
			mQQImageButton.setVisibility(View.VISIBLE);
		}
		// The stored head image value is turned into a path by ImageUtils before the round image
		// view loads it.
		String headPathName = ImageUtils.obtainAvatarPathName(mSeller.getHeadImage());
		mHeadImageView.setAvatarUrl(headPathName);

	}
}
