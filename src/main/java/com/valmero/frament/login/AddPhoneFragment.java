/*
 * Lets the user bind a phone number. It validates the number, asks the server to send an SMS
 * verification code, and compares what the user types with the code the server returned. Pressing
 * the code button calls getInfor, which sends the request and, only for a valid number, starts a
 * 60-second countdown that disables the button. The response listener stores the returned
 * verifyCode in phonrconfignet, which commits checks against. On a match the inputs are cleared
 * and the number is handed to the activity through OnChangePhoneSuccessInterface. The
 * forgot-password layout is reused, with its title blanked and the commit text relabeled.
 */
package com.valmero.frament.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valmero.activity.R;
import com.valmero.frament.BaseFragment;
import com.valmero.interfaces.Back;
import com.valmero.utils.ValidUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPhoneFragment extends BaseFragment implements View.OnClickListener{

	private OnChangePhoneSuccessInterface mOnChangePhoneSuccessInterface;
	
	private EditText phonenumberEt,phoneconfigEt;
	private Button getIdentifingBut;
	private TextView commitTv,phonenumberErrorTv;
	private ImageView backIv;
	private String phonrconfignet,phonenumber,phoneconfig;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof OnChangePhoneSuccessInterface)
		{
			mOnChangePhoneSuccessInterface= (OnChangePhoneSuccessInterface)activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_forgotpsw, container,false);
		((TextView) view.findViewById(R.id.titleTv_foagot)).setText("");
		commitTv=(TextView)view.findViewById(R.id.commitTv_forg);
		commitTv.setClickable(true);
		commitTv.setTextColor(0xFF00BF79);
		commitTv.setText("提交");
		commitTv.setOnClickListener(this);
		

		backIv=(ImageView)view.findViewById(R.id.backIv_forgotPsw);
		backIv.setOnClickListener(this);
		phonenumberEt=(EditText)view.findViewById(R.id.phonenumberEt_forg);
		phonenumberErrorTv=(TextView)view.findViewById(R.id.phonenumberErrTv_forgot);
		getIdentifingBut=(Button)view.findViewById(R.id.getIdentifingBut_forg);
		getIdentifingBut.setOnClickListener(this);
		phoneconfigEt=(EditText)view.findViewById(R.id.phoneconfigEt_forgot);
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv_forgotPsw:
			// Clearing the stored code means a later commit cannot match a code from an earlier
			// request, so a new one must be requested.
			phonrconfignet="";
			phonenumberEt.setText("");
			phoneconfigEt.setText("");
			if(getActivity() instanceof Back)
				((Back) getActivity()).onClickBack();
			break;
		case R.id.commitTv_forg:
			commits();
			break;
		case R.id.getIdentifingBut_forg:
			if(getInfor())
			{
				getTime();
			}
			break;

		default:
			break;
		}
	}
    /**
     * Shows an error and returns false for an invalid number. Otherwise it saves the number in
     * phonenumber, which commits validates later, and sends the verification request without
     * waiting for the answer, so true means only that a request was sent.
     */
    public boolean getInfor()
    {
    	boolean flag =true;
    	if(!ValidUtils.isMobileNumberValid(phonenumberEt.getText().toString()))
		{	
			phonenumberErrorTv.setText("请输入正确手机号");
			flag=false;
		}
		else
		{
			phonenumber=phonenumberEt.getText().toString();
			phonenumberErrorTv.setText("");
			String url="?mobileNumber="+phonenumber;
			executeRequest(new JsonObjectRequest("http://www.market.example/common/sms/SendVerifyCode"+url, null, addPhoneListener(), errorListener()));

		}
    	return flag;
    }
    
   
    private Response.Listener<JSONObject> addPhoneListener()
    {
       return new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response) {
			Log.i("pcode","verify code response received");
			try {
				JSONObject js=response.getJSONObject("data");
				// If data or verifyCode is missing, the JSONException is printed and the
				// previously stored code stays.
				phonrconfignet=js.getString("verifyCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
    }
 
    public void getTime()
	{
	    // Counts down 60000 ms in 1000 ms ticks, and the label shows whole seconds by integer
	    // division; for example, 45300 ms remaining shows 45. The button stays unclickable until
	    // onFinish re-enables it.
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
     * Validates phonenumber, the value saved when the code was requested, rather than the field's
     * current text.
     */
    public void commits()
    {
    	if(!ValidUtils.isMobileNumberValid(phonenumber))
    	{
    		phonenumberErrorTv.setVisibility(View.VISIBLE);
    		phonenumberErrorTv.setText("请填写正确的手机号码");
    	}
    	// An empty code field raises an alert; otherwise the typed code must equal the one the
    	// server returned.
    	if(phoneconfigEt.length()<1)
    	{
    		new AlertDialog.Builder(getActivity()).setTitle("错误").setMessage("未填写验证码").setPositiveButton("确定", null).show();
    	}
        else{
    		phoneconfig=phoneconfigEt.getText().toString();
    		if(!phoneconfig.equals(phonrconfignet))
    		{
    			new AlertDialog.Builder(getActivity()).setTitle("错误").setMessage("验证码错误").setPositiveButton("确定", null).show();
    		}
    		else
    		{
    			// The inputs and the stored code are cleared before the callback, so a second
    			// commit needs a fresh code.
    			phonrconfignet="";
    			phonenumberEt.setText("");
    			phoneconfigEt.setText("");
    			mOnChangePhoneSuccessInterface.changePhone(phonenumber);
    		}
    		
    	}
    }
    public interface OnChangePhoneSuccessInterface
    {
    	public void changePhone(String phoneNumber);
    }
}
