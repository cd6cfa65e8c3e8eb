/*
 * Shows the signed-in user's profile from values saved through SPUtils and sends taps on to the
 * sale, for-sale, favorites and settings screens. Student-card verification runs through a
 * full-screen popup. The user picks an image from the gallery or the camera, and the host activity
 * passes the file path back through selectStudentCertificate. The upload button then calls
 * uploadCertificate, which on success hands the server path to confirmMember. While a popup is
 * open the whole window is dimmed through backgroundAlpha, and it returns to full opacity on
 * dismissal. onCreateView must run first, because it creates the views and the loading dialog that
 * later calls use.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valmero.activity.MineAty;
import com.valmero.activity.MyCollectAty;
import com.valmero.activity.MyForSaleAty;
import com.valmero.activity.MySaleAty;
import com.valmero.activity.PicImageAty;
import com.valmero.activity.R;
import com.valmero.activity.SetmainAty;
import com.valmero.frament.BaseFragment;
import com.valmero.frament.dialog.LoadDialog;
import com.valmero.interfaces.TurnToOther;
import com.valmero.service.NotifyService;
import com.valmero.utils.ImageLoader;
import com.valmero.utils.ImageUtils;
import com.valmero.utils.MyToast;
import com.valmero.utils.NetUtils;
import com.valmero.utils.SPUtils;
import com.valmero.view.CustomRoundImageView;
import com.valmero.view.OnPpwItemClickedListener;
import com.valmero.volley.MyJsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面的Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private View saleBut;
    private View forsaleBut;
    private View storeBut;
    private TextView settingTv;
    private View authenticationBtu;
    private TextView userNameTv;
    private TextView gradeTv;
    private TextView schoolTv;
    private ProgressBar completeProssBar;
    private ImageButton mBackImageButton;
    private View editemineLayout;
    private CustomRoundImageView mHeadNetImageView;


    /**
     * Host activity used for the camera option; stays null when the activity does not implement
     * the interface.
     */
    private OnPpwItemClickedListener mOnPpwItemClickedListener;
    private LoadDialog mLoadingDialog;
    /**
     * Local path of the chosen card image, set by selectStudentCertificate and cleared once the
     * confirm request gets a response, so each new upload needs a fresh selection.
     */
    private String mCurCertificateImage;
    /**
     * Preview inside the certificate popup; null until that popup has been shown once, and
     * replaced each time it is shown again.
     */
    private ImageView mCertificateImageView;
    /**
     * Status label on the main layout, also changed directly after a successful confirm, without a
     * call to updateView.
     */
    private TextView mCertStateTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Views must be bound before updateView fills them from saved preferences.
        initeView(mView);
        updateView();
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked so the cast cannot fail; the camera button in the certificate popup calls this
        // listener.
        if (activity instanceof OnPpwItemClickedListener) {
            mOnPpwItemClickedListener = (OnPpwItemClickedListener) activity;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settingTv_mine:
                // Started through the activity, so the result carrying the logout request code
                // reaches the host activity's onActivityResult, not this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), SetmainAty.class), MineAty.REQUEST_CODE_LOGOUT);
                break;
            case R.id.backIv_mine:
                getActivity().finish();
                break;
            case R.id.editemineLayout_mine:
                // 弹出指引对话框
                showPopupWindowEditinfomation(view);
                break;
            case R.id.onsaleBut_mine:
                getActivity().startActivity(new Intent(getActivity(), MySaleAty.class));
                break;
            case R.id.forsaleBut_mine:
                getActivity().startActivity(new Intent(getActivity(), MyForSaleAty.class));
                break;
            case R.id.storeBut_mine:
                getActivity().startActivity(new Intent(getActivity(), MyCollectAty.class));
                break;
            case R.id.authenticationBtu_mine:
                showPopupWindow(view);
                // Dims after the popup is shown; the popup's dismiss listener brings alpha back to
                // 1.
                backgroundAlpha(0.5f);
                break;
            default:
                break;
        }
    }

    /**
     * 提示对话框
     */
    private void showPopupWindow(View attachView) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.pop_mine_studentcard, null);
        // Full-screen and focusable, so it takes key and touch input while it is open.
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mCertificateImageView = (ImageView) contentView.findViewById(R.id.ivStudentCertificate);

        TextView tvSchoolInMine = (TextView) contentView.findViewById(R.id.tvSchoolInMine);
        // School name falls back to an empty string when none is saved.
        tvSchoolInMine.setText((String) SPUtils.get(getActivity(), "schoolName", ""));
        contentView.findViewById(R.id.btnUploadCertificate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uploadCertificate checks the network and the selection itself, so the popup
                // closes even when nothing is sent.
                uploadCertificate();
                pop.dismiss();
                backgroundAlpha(1f);
            }
        });

        contentView.findViewById(R.id.fromPhoto_stu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PicImageAty.class);
                intent.putExtra("single_image_pic", true);
                // Because the activity starts the picker, the chosen path comes back to the
                // activity with request code 5, and the activity has to forward it through
                // selectStudentCertificate.
                getActivity().startActivityForResult(intent, 5);
            }
        });
        contentView.findViewById(R.id.takePhoto_stu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera capture is handled by the host activity, identified by this button's id.
                mOnPpwItemClickedListener.onPpwItemClickedListener(R.id.takePhoto_stu);
            }
        });
        contentView.findViewById(R.id.cancelBut_stu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                backgroundAlpha(1f);
            }
        });
        // Restores window opacity however the popup closes, including the back key and outside
        // taps.
        pop.setOnDismissListener(new poponDismissListener());
        // A background drawable is set so the focusable popup can be dismissed by outside touches
        // and the back key.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(contentView);
    }

    /**
     * 编辑指引对话框
     */
    private void showPopupWindowEditinfomation(View attachView) {
        // Dims the window before the guide popup appears; the shared dismiss listener undoes it.
        backgroundAlpha(0.4f);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.pop_mine_isediteinfo, null);
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        contentView.findViewById(R.id.edite_pop_isediteBut).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        // Navigation is left to the host and happens only if it implements
                        // TurnToOther; otherwise the button just closes the popup.
                        if (getActivity() instanceof TurnToOther) {
                            ((TurnToOther) getActivity()).onClickTuruToOther(1, 2);
                        }
                    }
                });
        contentView.findViewById(R.id.cancel_pop_isediteBtu).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        backgroundAlpha(1f);
                    }
                });
        pop.setOnDismissListener(new poponDismissListener());
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(contentView);
    }

    /**
     * Shared by both popups, so the dimming is undone whichever one closes and however it closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 隐藏popupwindow的回调
            backgroundAlpha(1f);// 回复原背影原来的透明度
        }
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0 (transparent) to 1 (opaque) and covers the whole activity
        // window, not just this fragment; getActivity must be non-null, so the fragment has to be
        // attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 添加学生信息
     *
     * @param studentCertificate
     */
    public void selectStudentCertificate(String studentCertificate) {
        // The path is stored even when there is no preview view, so a selection that arrives
        // before the popup exists can still be uploaded.
        mCurCertificateImage = studentCertificate;
        if (mCertificateImageView == null) {
            Log.d("Mine", "-->mCertificateImageView is null");
        } else {
            // Loads the image from the local path into the popup preview.
            ImageLoader instance = ImageLoader.getInstance(3, ImageLoader.Type.FIFO);
            instance.loadImage(studentCertificate, mCertificateImageView);
//            找到ImageView控件，显示到界面上
        }
    }

    /**
     * 上传学生证图片到服务器，
     * 上传完毕之后需要调用接口完成审核操作
     */
    private void uploadCertificate() {
        // Checked first, so no loading dialog appears when offline.
        if (!NetUtils.isConnected(getActivity())) {
            MyToast.showText(getActivity(), "上传失败，网络异常，请检查网络连接状态");
            return;
        }
        if (TextUtils.isEmpty(mCurCertificateImage)) {
            Log.e("MineFragment", "CurCertificateImage is null");
            MyToast.showText(getActivity(), "请选择学生证");
            return;
        } else {
            // The dialog stays up across both network steps. Every failure branch below dismisses
            // it, and on success confirmMember takes over dismissing it.
            mLoadingDialog.show(getFragmentManager(), null);
            ImageUtils.uploadFile("http://www.market.example/common/FileUpload?fileExt=jpg", mCurCertificateImage, new ImageUtils.UploadFileListener() {
                @Override
                public void onException(Object exceptionInfo) {
                    mLoadingDialog.dismiss();
                    MyToast.showText(getActivity(), "学生证上传失败");
                }

                @Override
                public void onComplete(String jsonObj) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonObj);
                        // errno 0 means the file was accepted; data.filePath holds the server-side
                        // path that the confirm call registers.
                        if (jsonObject.getInt("errno") == 0) {
                            String imagePathName = jsonObject.getJSONObject("data").getString("filePath");
                            confirmMember(imagePathName);
                        } else {
                            mLoadingDialog.dismiss();
                            MyToast.showText(getActivity(), "学生证上传失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mLoadingDialog.dismiss();
                        MyToast.showText(getActivity(), "学生证上传失败");
                    }
                }
            });
        }
    }

    /**
     * 发送学生证的路径到服务器
     *
     * @param imgPath
     */
    private void confirmMember(String imgPath) {
        Map<String, String> params = new HashMap<>();
        // memberId falls back to an empty string when no user id is saved.
        params.put("memberId", SPUtils.get(getActivity(), "memberId", "").toString());
        params.put("img", imgPath);
        MyJsonObjectRequest request = new MyJsonObjectRequest("http://www.market.example/mapi/member/cert", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int errcode = response.getInt("errno");
                            if (errcode == 0) {
                                MyToast.showText(getActivity(), "学生证已经上传成功，请耐心等候审核");
                                // Stored as "0" so that a later updateView also shows the pending
                                // state.
                                SPUtils.put(getActivity(), "certStatus", "0");
                                mCertStateTextView.setText("正在审核");
                                // Sets NotifyService's static update flag after the status change.
                                NotifyService.mIsUpdateLocalData = true;
                            } else {
                                MyToast.showText(getActivity(), "学生证上传失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.showText(getActivity(), "学生证上传失败");
                        } finally {
                            mLoadingDialog.dismiss();
                            mCurCertificateImage = null;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                MyToast.showText(getActivity(), "学生证上传失败");
            }
        });
        executeRequest(request);
    }

    // ---------------------更新用户基本信息-------------

    private void initeView(View mView) {
        // Only the status label, avatar and text fields are kept for updateView; every tap target
        // is routed to onClick.
        mCertStateTextView = (TextView) mView.findViewById(R.id.tvCertStateInMine);
        mHeadNetImageView = (CustomRoundImageView) mView.findViewById(R.id.rIvNetInMine);
        mBackImageButton = (ImageButton) mView.findViewById(R.id.backIv_mine);
        mBackImageButton.setOnClickListener(this);
        // Created here, so uploadCertificate only works after onCreateView has run.
        mLoadingDialog = new LoadDialog();
        authenticationBtu = mView.findViewById(R.id.authenticationBtu_mine);
        authenticationBtu.setOnClickListener(this);
        editemineLayout = mView.findViewById(R.id.editemineLayout_mine);
        editemineLayout.setClickable(true);
        editemineLayout.setOnClickListener(this);
        saleBut = mView.findViewById(R.id.onsaleBut_mine);
        saleBut.setOnClickListener(this);
        forsaleBut = mView.findViewById(R.id.forsaleBut_mine);
        forsaleBut.setOnClickListener(this);
        storeBut = mView.findViewById(R.id.storeBut_mine);
        storeBut.setOnClickListener(this);
        settingTv = (TextView) mView.findViewById(R.id.settingTv_mine);
        settingTv.setOnClickListener(this);
        userNameTv = (TextView) mView.findViewById(R.id.usernameTv_mine);
        gradeTv = (TextView) mView.findViewById(R.id.gradeTv_mine);
        schoolTv = (TextView) mView.findViewById(R.id.userSchoolTv_mine);
        completeProssBar = (ProgressBar) mView.findViewById(R.id.progressBar_mine);
    }

    /**
     * Reads every value from SPUtils with a default, so with nothing saved it shows an empty name,
     * "Lv " and zero progress.
     */
    public void updateView() {
        schoolTv.setText(SPUtils.get(getActivity(), "schoolName", "").toString());
        // The nickname wins; the account name is shown only when the nickname is empty.
        if (TextUtils.isEmpty(SPUtils.get(getActivity(), "nickName", "").toString())) {
            userNameTv.setText(SPUtils.get(getActivity(), "account", "").toString());
        } else {
            userNameTv.setText(SPUtils.get(getActivity(), "nickName", "").toString());
        }
        gradeTv.setText("Lv " + SPUtils.get(getActivity(), "level", "").toString());
        completeProssBar.setMax(100);
        // Completion is stored as a percentage string, e.g. "65" gives 65 of the maximum 100; a
        // non-numeric value makes parseInt throw.
        int progr = Integer.parseInt(SPUtils.get(getActivity(), "completion", "0").toString());
        completeProssBar.setProgress(progr);
        // A missing status defaults to -2, which falls to the default case and shows not
        // submitted.
        int instufiderState = Integer.parseInt(
                SPUtils.get(getActivity(), "certStatus", "-2").toString());

//        -1为未通过；0为审核中；1为通过,-2为未提交,
        switch (instufiderState) {
            case -1:
                mCertStateTextView.setText("不通过");
                break;
            case 0:
                mCertStateTextView.setText("正在审核");
                break;
            case 1:
                mCertStateTextView.setText("通过");
                // Only the approved state changes the text colour.
                mCertStateTextView.setTextColor(getResources().getColor(R.color.green));
                break;
            default:
                mCertStateTextView.setText("未提交");
                break;
        }
        mHeadNetImageView.setIsCompress(false);
        mHeadNetImageView.setAvatarUrl(SPUtils.get(getActivity(), "avatar", "").toString());
    }
}
