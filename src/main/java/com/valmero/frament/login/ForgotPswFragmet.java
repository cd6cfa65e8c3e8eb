/*
 * First step of a password reset: the user enters a phone number, requests a verification code
 * and, with a matching code, moves on to the re-key step. Pressing the code button validates the
 * number, starts a 60-second countdown and calls uploadForgetPassword. That method sends a first
 * request with the phone number or, after a successful one, a resend request with the returned
 * memberId; mIsFirstSend chooses between the two and is reset whenever the number is edited. A
 * successful response stores memberId and the code. transe compares the typed code against it,
 * passes the number, memberId and code to MainLoginAty in a Bundle, and signals ForgotPswToRekey.
 */
package com.valmero.frament.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.valmero.activity.MainLoginAty;
import com.valmero.activity.R;
import com.valmero.frament.BaseFragment;
import com.valmero.utils.KeyBoardUtils;
import com.valmero.utils.ValidUtils;
import com.valmero.volley.MyJsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPswFragmet extends BaseFragment implements View.OnClickListener{

	private EditText phonenumberEt,phoneconfigEt;
	private Button getIdentifingBut;
	private TextView commitTv,phonenumberErrorTv;
	private ImageView backIv;
	private String phonenumber,phoneconfig,phoneconfignet;
	/**
	 * One Bundle per fragment, refilled on each successful submit and handed to the activity.
	 */
	private Bundle bundle=new Bundle();

	private boolean mIsFirstSend = true;
	
	private String memberId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_forgotpsw, container,false);
		commitTv=(TextView)view.findViewById(R.id.commitTv_forg);
		commitTv.setClickable(true);
		commitTv.setOnClickListener(this);
		backIv=(ImageView)view.findViewById(R.id.backIv_forgotPsw);
		backIv.setOnClickListener(this);
		phonenumberEt=(EditText)view.findViewById(R.id.phonenumberEt_forg);
		phonenumberEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phonenumberErrorTv.setVisibility(View.GONE);
				// Any edit to the number makes the next code request a first request again, since
				// the stored memberId was issued for the earlier number.
				mIsFirstSend = true;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		phonenumberErrorTv=(TextView)view.findViewById(R.id.phonenumberErrTv_forgot);
		getIdentifingBut=(Button)view.findViewById(R.id.getIdentifingBut_forg);
		getIdentifingBut.setOnClickListener(this);
		phoneconfigEt=(EditText)view.findViewById(R.id.phoneconfigEt_forgot);
		phoneconfigEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Turns the commit label green on any edit to the code field once a server code
				// has arrived; emptying the field does not change the color back.
				if(!TextUtils.isEmpty(phoneconfignet))
				{
					commitTv.setTextColor(getActivity().getResources().getColor(R.color.green));
				}
			}
		});
		phonenumberEt.requestFocus();
		KeyBoardUtils.openKeybord(phonenumberEt,getActivity());
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv_forgotPsw:
			phoneconfignet="";
			phoneconfigEt.setText("");
			phonenumberEt.setText("");
			// The fields and stored code are cleared before popping the back stack, so nothing
			// carries over if this fragment is shown again.
			KeyBoardUtils.closeKeybord(phonenumberEt, getActivity());
			getFragmentManager().popBackStackImmediate();
			break;
		case R.id.commitTv_forg:
			transe();
			break;
		case R.id.getIdentifingBut_forg:
			// The countdown starts before the request is sent, so the button stays blocked for 60
			// seconds whatever the server answers.
			if(ValidUtils.isMobileNumberValid(phonenumberEt.getText().toString())){
				phonenumberErrorTv.setText("");
				getTime();
				uploadForgetPassword();
			} else{
				phonenumberErrorTv.setVisibility(View.VISIBLE);
				phonenumberErrorTv.setText("请输入正确的手机号码");
			}
			break;
		default:
			break;
		}
	}
	
	private void uploadForgetPassword()
	{
		Map<String,String> map = new HashMap<String,String>();
		String url = "";
		// For example, the first tap sends mobileNumber with op=SendReq; after an errno 0 reply, a
		// second tap without editing the number sends memberId with op=ResendPcode.
		if(mIsFirstSend)
		{
			map.put("mobileNumber", phonenumberEt.getText().toString());
			url = "http://www.market.example/mapi/member/ResetPasswd?op=SendReq";
		}
		else
		{
			map.put("memberId", memberId);
			url = "http://www.market.example/mapi/member/ResetPasswd?op=ResendPcode";
		}
		executeRequest(new MyJsonObjectRequest(url,map, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					Log.d("MyResult","ForgetPsw errno "+response.optInt("errno"));
					// errno 1004 shows the server's error text under the number and errno 0 stores
					// the session values; any other code changes nothing visible.
					if(response.getInt("errno")==1004)
					{
						phonenumberErrorTv.setVisibility(View.VISIBLE);
						phonenumberErrorTv.setText(response.getString("error"));
					}
					if(response.getInt("errno")==0)
					{
							// Only a successful reply switches to resend mode, so a failed first
							// send is retried as a first send.
							mIsFirstSend = false;
							JSONObject data=response.getJSONObject("data");
							memberId=data.getString("memberId");
							phoneconfignet=data.getString("pcode");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, errorListener()));
	}
    
    public void getTime()
	{
	    new CountDownTimer(60000,1000) {
	      
	        public void onTick(long millisUntilFinished) {
	        	getIdentifingBut.setClickable(false);
	        	getIdentifingBut.setText(millisUntilFinished/1000+"秒后重发");
	        }
	     
	        public void onFinish() {        
	        	getIdentifingBut.setText("重新获取");
	        	getIdentifingBut.setClickable(true);
	        }
	    }.start();
	}
    /**
     * Checks run in order: number format, then a non-empty code, then equality with the server's
     * code; only the first one that fails is reported.
     */
    public void transe()
    {
    	phoneconfig=phoneconfigEt.getText().toString();
    	phonenumber=phonenumberEt.getText().toString();
    	if(!ValidUtils.isMobileNumberValid(phonenumber))
		{	
			phonenumberErrorTv.setVisibility(View.VISIBLE);
			phonenumberErrorTv.setText("请输入正确的手机号码");
		}
		else if(TextUtils.isEmpty(phoneconfig))
		{
			phonenumberErrorTv.setVisibility(View.VISIBLE);
			phonenumberErrorTv.setText("请输入验证码");
		}
		else{
			if(!phoneconfig.equals(phoneconfignet))
			{
				new AlertDialog.Builder(getActivity()).setTitle("错误").setMessage("验证码错误").setPositiveButton("确定", null).show();
			}
			else
			{
				// The keys mobilenumber, memberId and pcode are what the activity receives for the
				// next step.
				bundle.putCharSequence("mobilenumber", phonenumber);
				bundle.putCharSequence("memberId", memberId);
				bundle.putCharSequence("pcode", phoneconfig);
				((MainLoginAty)getActivity()).setBundles(bundle);
				if(getActivity() instanceof ForgotPswToRekey)
					((ForgotPswToRekey) getActivity()).onClickForgotPswToRekey();
				// Clearing after the callback means that coming back to this screen requires
				// requesting a new code.
				phoneconfignet="";
				phoneconfigEt.setText("");
				phonenumberEt.setText("");
			}
		}
    }
    public interface ForgotPswToRekey
    {
    	public void onClickForgotPswToRekey();
    }
}
