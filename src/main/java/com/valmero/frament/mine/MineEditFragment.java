/*
 * Lets the signed-in member edit a profile made of nickname, school, phone, QQ, Alipay account,
 * preference tags and head image. On creation the fields are filled from values stored through
 * SPUtils, and the host activity passes picker results back through setHeadImage, setILike,
 * changePhoneNumber and changeSchoolName. Saving shows a loading dialog and takes one of two
 * paths: it uploads a newly chosen head image first and hands the returned path on, or it goes
 * straight to uploadPersonInfo with an empty path. The state array is shared by three things: the
 * preference labels, the comma-separated code string sent to the server, and the stored
 * "preferences" value. When the server replies with errno 0, the fields are written back to
 * SPUtils and the host is notified.
 */
package com.valmero.frament.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valmero.activity.PicImageAty;
import com.valmero.activity.R;
import com.valmero.activity.SelectSchoolAty;
import com.valmero.frament.BaseFragment;
import com.valmero.frament.dialog.LoadDialog;
import com.valmero.interfaces.Back;
import com.valmero.interfaces.TurnToOther;
import com.valmero.service.NotifyService;
import com.valmero.utils.ImageLoader;
import com.valmero.utils.ImageUtils;
import com.valmero.utils.KeyBoardUtils;
import com.valmero.utils.MyToast;
import com.valmero.utils.NetUtils;
import com.valmero.utils.SPUtils;
import com.valmero.utils.ValidUtils;
import com.valmero.view.CustomRoundImageView;
import com.valmero.view.LocalRoundImageView;
import com.valmero.volley.MyJsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineEditFragment extends BaseFragment implements View.OnClickListener {
    ImageView backIv;
    EditText nickNameEt;
    View addphoneTv;
    TextView phonenumberTv;
    View ilikeTv;
    TextView schoolTv;
    EditText qqEt;
    EditText aliPayEt;
    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView storeTv;
    
    private CustomRoundImageView mHeadNetImageView;
    private LocalRoundImageView mHeadLocalImageView;
    private LinearLayout mSelectSchoolLinearLayout;
    /**
     * Six selection flags, one per preference category at indexes 0-5, where any nonzero value
     * means selected; setILike replaces the whole array by reference rather than copying it.
     */
    int[] state = { 0, 0, 0, 0, 0, 0 };
    /**
     * Loaded from SPUtils in initData and replaced only by changeSchoolName when it gets a
     * non-blank id; it is sent as-is in the update request.
     */
    private String mSchoolId;
    private LoadDialog mLoadingDialog;
    /**
     * Set only by setHeadImage; storeMyInfo reads it to decide whether the head image must be
     * uploaded before the profile.
     */
    private boolean mIsChangeHead = false;
    /**
     * Local file path handed to setHeadImage; uploadHeadImage sends the file at this path.
     */
    private String mHeadPath;
    /**
     * Assigned only when the attaching activity implements the interface, otherwise it stays null.
     */
    private OnSaveSuccessCallBack mOnSaveSuccessCallBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSaveSuccessCallBack) {
            mOnSaveSuccessCallBack = (OnSaveSuccessCallBack)activity;
        } 
    }

    /**
     * Invoked once the server has accepted a profile update and the new values have been stored
     * locally.
     */
    public interface OnSaveSuccessCallBack {
        void onSaveSuccessCallBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_mine_edite, container, false);
        backIv = (ImageView)view.findViewById(R.id.backIv_mine_e);
        backIv.setOnClickListener(this);
        mSelectSchoolLinearLayout = (LinearLayout)view.findViewById(R.id.chooseSchoolBut_mine_e);
        mSelectSchoolLinearLayout.setOnClickListener(this);
        storeTv = (TextView)view.findViewById(R.id.storeTv_mine_e);
        storeTv.setClickable(true);
        storeTv.setOnClickListener(this);
        
        // Two head views share one slot: the network one shows URLs and the local one shows file
        // paths, and initHeadImageView makes exactly one of them visible.
        mHeadNetImageView = 
                (CustomRoundImageView)view.findViewById(R.id.rIvNetInMineEdit);
        mHeadLocalImageView = 
                (LocalRoundImageView)view.findViewById(R.id.rIvLocalInMineEdit);
       
        mHeadNetImageView.setOnClickListener(this);
        mHeadLocalImageView.setOnClickListener(this);
        
        addphoneTv = view.findViewById(R.id.addPhone_mine_eTv);
        addphoneTv.setClickable(true);
        addphoneTv.setOnClickListener(this);
        ilikeTv = view.findViewById(R.id.ilike_mine_eTv);
        ilikeTv.setOnClickListener(this);
        phonenumberTv = (TextView)view.findViewById(R.id.phoneTv_mine_eTv);
        textView1 = (TextView)view.findViewById(R.id.ilike1Tv_mine_e);
        textView2 = (TextView)view.findViewById(R.id.ilike2Tv_mine_e);
        textView3 = (TextView)view.findViewById(R.id.ilike3Tv_mine_e);
        // The three preference labels start INVISIBLE, keeping their space, until setILike fills
        // them or hides unused ones with GONE.
        textView1.setVisibility(View.INVISIBLE);
        textView2.setVisibility(View.INVISIBLE);
        textView3.setVisibility(View.INVISIBLE);
        
        schoolTv = (TextView)view.findViewById(R.id.schoolTv_mine_e);
        nickNameEt = (EditText)view.findViewById(R.id.nickNameEt_mine_e);
        qqEt = (EditText)view.findViewById(R.id.qqEt_mine_e);
        aliPayEt = (EditText)view.findViewById(R.id.payIdEt_mine_e);
        // One dialog instance is reused for every save, and each success, failure and validation
        // exit dismisses it.
        mLoadingDialog = new LoadDialog();
        // initData writes into the views, so it must run after every findViewById above.
        initData();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backIv_mine_e:
            KeyBoardUtils.closeKeybord(nickNameEt, getActivity());
            if (getActivity() instanceof Back) {
                ((Back)getActivity()).onClickBack();
            }
            break;

        case R.id.storeTv_mine_e:
            // Connectivity is checked before storeMyInfo, so no loading dialog is shown when
            // offline.
            if (!NetUtils.isConnected(getActivity())) {
                MyToast.showText(getActivity(), "保存失败，网络出现异常，请检查网络");
            } else {
                storeMyInfo();
            }
            break;
        case R.id.rIvLocalInMineEdit:
            showPopupWindow(v);
            break;
        case R.id.rIvNetInMineEdit:
            showPopupWindow(v);
            break;
        case R.id.chooseSchoolBut_mine_e:
            // Started from the activity with request code 11, so the result reaches the activity's
            // onActivityResult, not this fragment's.
            getActivity().startActivityForResult(
                    new Intent(getActivity(), SelectSchoolAty.class), 11);
            break;
        case R.id.addPhone_mine_eTv:
            if (getActivity() instanceof TurnToOther) {
                ((TurnToOther)getActivity()).onClickTuruToOther(2, 4);
            }
            break;
        case R.id.ilike_mine_eTv:
            if (getActivity() instanceof TurnToOther) {
                ((TurnToOther)getActivity()).onClickTuruToOther(2, 3);
            }
            break;
        default:
          break;
        }
    }

    /**
     * Dims the activity window to 0.4 alpha and shows a full-screen focusable popup with a
     * choose-image button and a cancel button.
     */
    private void showPopupWindow(View view) {
        // 设置背景颜色变暗
        MineEditFragment.this.backgroundAlpha(0.4f);
        // 获取自定义布局文件pop_uploadhead的视图
        View popView = getActivity().getLayoutInflater().inflate(
                R.layout.pop_uploadhead, null);
        // 创建全屏的PopupWindow实例
        final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                 ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The empty listener absorbs taps on the popup's own background so they do nothing.
        popView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        // 选择本地图片
        popView.findViewById(R.id.choose_pop_uploadheadBut).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),PicImageAty.class);
                // Asks PicImageAty for a single image with request code 3; like the school picker,
                // the result goes to the activity.
                intent.putExtra("single_image_pic", true);
                getActivity().startActivityForResult(intent, 3);
                pop.dismiss();
                // Alpha is restored here and again by poponDismissListener; setting 1 twice has no
                // further effect.
                MineEditFragment.this.backgroundAlpha(1f);
            }
        });
     // 取消
        popView.findViewById(R.id.cancel_pop_uploadheadBut).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                MineEditFragment.this.backgroundAlpha(1f);
            }
        });
        // 设置关闭监听
        pop.setOnDismissListener(new poponDismissListener());
        // 确保点击屏幕其他地方也能使popupwindow消失
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 设置依附在view上或其它地方
        pop.showAsDropDown(popView);
    }

    
    /**
     * Restores full window alpha on every dismissal path, including back presses and outside taps
     * that skip the buttons.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            MineEditFragment.this.backgroundAlpha(1);
        }

    }

    // pop显示或消失时，改变背景颜色
    public void backgroundAlpha(float bgAlpha) {
        // The alpha is applied to the whole activity window's attributes: 0.4 dims it behind the
        // popup and 1 restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Needs an array of at least six entries. Each nonzero slot takes the next label position,
     * with count as its 1-based rank, and unused labels are then hidden. For example,
     * {1,0,1,0,0,0} puts category 0 on textView1 and category 2 on textView2, then hides textView3
     * because count ends at 2.
     */
    public void setILike(int[] iLikeState) {
        int count = 0;
        state = iLikeState;
        for (int i = 0; i < 6; i++) {
            if (iLikeState[i] != 0) {
                count++;
                String classText = null;
                switch (i) {
                case 0:
                    classText = "校园代步";
                    break;
                case 1:
                    classText = "书籍";
                    break;
                case 2:
                    classText = "数码产品";
                    break;
                 case 3:
                     classText = "体育娱乐";
                     break;
                 case 4:
                     classText = "日常生活";
                     break;
                 case 5:
                     classText = "其他";
                     break;
                default:
                    break;
                }
                setTextIlike(count, classText);
            }
        }
        
        // When three or more categories are selected, all three labels keep what setTextIlike gave
        // them.
        switch (count) {
        case 0:
            textView1.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
            break;
        case 1:
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
            break;
        case 2:
            textView3.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * count is the 1-based rank of this selected category among all selected ones.
     */
    private void setTextIlike(int count, String str) {
        if (count <= 3) {
            switch (count) {
            case 1:
                textView1.setText(str);
                textView1.setVisibility(View.VISIBLE);
                break;
            case 2:
                textView2.setText(str);
                textView2.setVisibility(View.VISIBLE);
                break;
            case 3:
                textView3.setText(str);
                textView3.setVisibility(View.VISIBLE);
                break;

            default:
                break;
            }
        } else {
            // The fourth and later selections overwrite the third label with an ellipsis. With
            // four selected, textView3 first gets its category text and is then changed to
            // "......", while staying visible.
            textView3.setText("......");
        }

    }

    /**
     * Marks the head as changed, so the next save uploads the file, and previews it; a path
     * without "http" goes to the local image view.
     */
    public void setHeadImage(String filePathName) {
        mIsChangeHead = true;
        mHeadPath = filePathName;
        initHeadImageView(filePathName);
    }
    
    
    private void storeMyInfo() {
        // The dialog is shown before branching; both upload chains are responsible for dismissing
        // it.
        mLoadingDialog.show(getFragmentManager(), null);
        if (mIsChangeHead) {
            uploadHeadImage();
        } else {
            uploadPersonInfo("");
        }
    }
    
    private void uploadHeadImage() {
        // The NotifyService flag is turned off for the duration of the upload and turned back on
        // in both callbacks below.
        NotifyService.changeIsRequest(false);
        ImageUtils.uploadFile("http://www.secondhand-api.example/common/FileUpload?fileExt=jpg",
                mHeadPath, new ImageUtils.UploadFileListener() {

            @Override
            public void onException(Object exceptionInfo) {
                mLoadingDialog.dismiss();
                NotifyService.changeIsRequest(true);
                MyToast.showText(getActivity(), "保存数据失败，请检查网络状况");
                Log.d("MyNetError", "上传头像失败");
            }

            @Override
            public void onComplete(String returnResult) {
                NotifyService.changeIsRequest(true);
                try {
                    JSONObject jsonObject = new JSONObject(returnResult);
                    // On errno 0, data.filePath is what the profile update sends, while
                    // data.absFilePath is stored as "avatar" so a later initData shows it through
                    // whichever head view its content selects.
                    if (jsonObject.getInt("errno") == 0) {
                        System.out.println(jsonObject.toString(1));
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        String imagePathName = dataJsonObject.getString("filePath");
                        String imageAbsPathName = dataJsonObject.getString("absFilePath");
                        SPUtils.put(getActivity(), "avatar", imageAbsPathName);
                        // Continues the chain with the dialog still showing; uploadPersonInfo
                        // dismisses it.
                        uploadPersonInfo(imagePathName);
                    } else {
                        mLoadingDialog.dismiss();
                        MyToast.showText(getActivity(), "上传头像出错了,请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadingDialog.dismiss();
                    MyToast.showText(getActivity(), "保存数据失败，请检查网络状况");
                }
            }
        });
    }
    
    /**
     * Builds the form for the update request and returns early, dismissing the dialog, when
     * validation fails. The nickname is required. Blank QQ, Alipay and preferences are sent as
     * "-1", a blank phone is left out, and avatar is added only for a non-empty path. For example,
     * with only a nickname filled and nothing selected, the form carries nickName, memberId,
     * schoolId, qq=-1, preferences=-1 and alipay=-1.
     */
    protected void uploadPersonInfo(String imagePathName) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(nickNameEt.getText().toString().trim())) {
            MyToast.showText(getActivity(), "请设置昵称");
            mLoadingDialog.dismiss();
            return;
        } else {
            // The emptiness check uses the trimmed text, but the untrimmed text is sent.
            map.put("nickName", nickNameEt.getText().toString());
        }
        // memberId defaults to an empty string when nothing is stored under that key.
        map.put("memberId", (String)SPUtils.get(getActivity(), "memberId", ""));
        map.put("schoolId", mSchoolId);
        if (!TextUtils.isEmpty(phonenumberTv.getText().toString().trim())) {
            map.put("mobileNumber", phonenumberTv.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(qqEt.getText().toString().trim())) {
            if (!ValidUtils.isQQValid(qqEt.getText().toString().trim())) {
                MyToast.showText(getActivity(), "请输入正确的qq号码");
                mLoadingDialog.dismiss();
                return;
            }
            map.put("qq", qqEt.getText().toString().trim());
        } else {
            map.put("qq", "-1");
        }
        if (state != null) {
            if (TextUtils.isEmpty(translateIlike().trim())) {
                map.put("preferences", "-1");
            } else {
                map.put("preferences", translateIlike().trim());
            }
        }
        if (!TextUtils.isEmpty(aliPayEt.getText().toString().trim())) {
            String AliPayStr = aliPayEt.getText().toString().trim();
            // The Alipay account is accepted when ValidUtils judges it a mobile number or an email
            // address; anything else aborts the save.
            if (ValidUtils.isMobileNumberValid(AliPayStr)
                    || ValidUtils.isEmailValid(AliPayStr)) {
                map.put("alipay", AliPayStr);
            } else {
                MyToast.showText(getActivity(), "请输入正确的支付宝帐号");
                mLoadingDialog.dismiss();
                return;
            }
        } else {
            map.put("alipay", "-1");
        }
        // storeMyInfo passes an empty path when the head is unchanged, so no avatar key is sent in
        // that case.
        if (!TextUtils.isEmpty(imagePathName.trim())) {
            map.put("avatar", imagePathName);
        }
        
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(
                "http://www.secondhand-api.example/mapi/MemberCenter/Update", map,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("MyNetResult", "-->UploadPersonInfo" + response.toString(2));
                            // Errno 1004 shows the server's own error text; other nonzero codes
                            // only close the dialog without a message.
                            if (response.getInt("errno") == 1004){
                                MyToast.showText(getActivity(), response.getString("error"));
                            }
                            if (response.getInt("errno") == 0) {
                                MyToast.showText(getActivity(), "保存数据成功");
                                // Local storage is updated and the NotifyService flag is set
                                // before the host is told the save succeeded.
                                saveData();
                                NotifyService.mIsUpdateLocalData = true;
                                mOnSaveSuccessCallBack.onSaveSuccessCallBack();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally{
                            // Runs after success, unknown errno and JSON errors alike, so the
                            // dialog never stays open after a reply.
                            mLoadingDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Log.e("MyNetError", error.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally{
                            // In finally, so the dialog closes even if logging the error throws.
                            mLoadingDialog.dismiss();
                        }
                    }
                });
        executeRequest(jsonObjectRequest);
    }
    
    /**
     * Mirrors the fields into SPUtils under the same keys that initData reads, so reopening shows
     * the saved values. QQ and Alipay are stored as raw text, empty when blank, even though the
     * server received "-1". Preferences are written only when at least one is selected, so
     * clearing all of them leaves the earlier stored value in place.
     */
    private void saveData() {
        SPUtils.put(getActivity(), "nickName", nickNameEt.getText().toString());
        SPUtils.put(getActivity(), "schoolId", mSchoolId);
        SPUtils.put(getActivity(), "schoolName", schoolTv.getText().toString());
        SPUtils.put(getActivity(), "mobileNumber", phonenumberTv.getText().toString());
        SPUtils.put(getActivity(), "qq", qqEt.getText().toString());
        SPUtils.put(getActivity(), "alipay", aliPayEt.getText().toString());
        if (!TextUtils.isEmpty(translateIlike().trim())) {
            SPUtils.put(getActivity(), "preferences",translateIlike().trim());
        }
    }
    

    private void initHeadImageView(String filePathName) {
        // The choice rests only on whether the text contains "http": such values use the network
        // view without compression, and all others go to the local ImageLoader.
        if(!filePathName.contains("http")){
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(filePathName, mHeadLocalImageView);
            mHeadLocalImageView.setVisibility(View.VISIBLE);
            mHeadNetImageView.setVisibility(View.GONE);
        }else{
            mHeadLocalImageView.setVisibility(View.GONE);
            mHeadNetImageView.setVisibility(View.VISIBLE);
            mHeadNetImageView.setIsCompress(false);
            mHeadNetImageView.setAvatarUrl(filePathName);
        }
    }

    private void initData() {
        // Falls back to the stored "account" value when no nickname has been stored.
        if(TextUtils.isEmpty(SPUtils.get(getActivity(), "nickName", "").toString())){
            nickNameEt.setText(SPUtils.get(getActivity(), "account", "").toString());
        }else{
            nickNameEt.setText(SPUtils.get(getActivity(), "nickName", "").toString());
        }

        // Fills state and the preference labels from the stored comma-separated codes before the
        // other fields are set.
        explainIlike(SPUtils.get(getActivity(), "preferences","").toString());
        mSchoolId = SPUtils.get(getActivity(), "schoolId", "").toString();
        schoolTv.setText(SPUtils.get(getActivity(), "schoolName", "").toString());
        phonenumberTv.setText(SPUtils.get(getActivity(), "mobileNumber", "").toString());
        qqEt.setText(SPUtils.get(getActivity(), "qq", "").toString());
        aliPayEt.setText(SPUtils.get(getActivity(), "alipay", "").toString());
        initHeadImageView(SPUtils.get(getActivity(), "avatar", "").toString());
    }

    // 偏好编号 5,2,4,7,38,13 对应 state 下标 0-5
    private void explainIlike(String str) {
        if (!TextUtils.isEmpty(str.trim())) {
            String[] array = str.split(",");
            for (int i = 0; i < array.length; i++) {
                Integer temp = Integer.parseInt(array[i]);
                // Codes outside the six known ones are ignored, and a repeated code just sets the
                // same flag again.
                switch (temp) {
                case 5:
                    state[0] = 1;
                    break;
                case 2:
                    state[1] = 1;
                    break;
                case 4:
                    state[2] = 1;
                    break;
                case 7:
                    state[3] = 1;
                    break;
                case 38:
                    state[4] = 1;
                    break;
                case 13:
                    state[5] = 1;
                    break;
                default:
                    break;
                }
            }
            // Passes the field itself, so setILike reassigns state to the same array.
            setILike(state);
        }
    }

    // state 下标 0-5 转为以逗号分隔的偏好编号 5,2,4,7,38,13
    public String translateIlike() {
        String string = "";
        for (int i = 0; i < state.length; i++) {
            switch (i) {
            case 0:
                if (state[i] != 0) {
                    string = string + "5,";
                }
                break;
            case 1:
                if (state[i] != 0) {
                    string = string + "2,";
                }
                break;
            case 2:
                if (state[i] != 0) {
                    string = string + "4,";
                }
                break;
            case 3:
                if (state[i] != 0) {
                    string = string + "7,";
                }
                break;
            case 4:
                if (state[i] != 0) {
                    string = string + "38,";
                }
                break;
            case 5:
                if (state[i] != 0) {
                    string = string + "13,";
                }
                break;
            default:
                break;
            }
        }
        // With nothing selected the result stays empty, which uploadPersonInfo turns into "-1".
        if(!TextUtils.isEmpty(string)){
            string = string.substring(0, string.length() -1);
        }
        return string;
    }

    // /add phonenumber
    public void changePhoneNumber(String str) {
        phonenumberTv.setText(str);
        SPUtils.put(getActivity(), "mobileNumber", str);
    }
    
    public void changeSchoolName(String schoolId, String schoolName) {
        // A blank id or blank name is rejected with a message and leaves the previous school in
        // place.
        if(TextUtils.isEmpty(schoolId.trim()) || TextUtils.isEmpty(schoolName.trim())){
            MyToast.showText(getActivity(), "选择的学校有误");
        }else{
            mSchoolId = schoolId;
            schoolTv.setText(schoolName);
        }
    }

}
