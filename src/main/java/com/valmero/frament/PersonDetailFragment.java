/*
 * Shows another member's profile: it reads that member's memberId from the fragment arguments,
 * requests their base data behind a loading dialog, and fills the header views from the parsed
 * Member. Below the header, a child container holds a goods list added when the view is built and
 * a buy-info list created on the first tap of its tab; the tabs swap them with hide and show so
 * each keeps its state. If the profile cannot be loaded, the screen is replaced by an empty page
 * and the host activity finishes. List-item button clicks are routed back here and forwarded to
 * the buy-info child.
 */
package com.valmero.frament;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valmero.activity.EmptyAty;
import com.valmero.activity.R;
import com.valmero.bean.Member;
import com.valmero.frament.dialog.LoadDialog;
import com.valmero.frament.dialog.RequestLoginDialog;
import com.valmero.utils.SPUtils;
import com.valmero.view.CustomRoundImageView;
import com.valmero.volley.MyJsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab codes passed to showFragment; changeButtonColor uses the matching ints 0 and 1.
     */
    private static final byte COUNT_FIND_GOODS_FRAGMENT = 0;//代表找物Fragment
    private static final byte COUNT_BUY_INFO_FRAGMENT = 1;//代表买物Fragment

    private CustomRoundImageView mPersonHeadImageView;
    private TextView mPersonNameTextView;
    private TextView mPersonLevelTextView;
    private TextView mCertificateTextView;
    private TextView mPersonSchoolTextView;
    private Button mGoodsButton;
    private Button mBuyButton;
    private ImageButton mBackImageButton;
    private View mLineLeft;
    private View mLineRight;

    /**
     * Null until the buy tab is first shown; onItemButtonClickCallBack forwards to it, so those
     * callbacks need the buy tab to have been opened.
     */
    private BuyInfoFragment mBuyInfoFragment;
    private FindGoodsFragment mFindGoodsFragment;

    /**
     * Starts out holding only the viewed member's id and is filled in by the profile response
     * before initData reads it.
     */
    private Member mMember;

    private LoadDialog mLoadDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_detail, container, false);
        // The member id must be set before initView, which passes it to the goods child; without
        // arguments no id is set here.
        mMember = new Member();
        if(getArguments() != null) {
            mMember.setMemberId(getArguments().getString("memberId"));//获取其他人的memberId
        }
        // initView must run first: initEvent attaches listeners to its buttons, and
        // loadPersonDetail shows the dialog it creates and later fills its text views.
        initView(view);
        initEvent();
        loadPersonDetail();
        return view;
    }

    /**注册监听事件*/
    private void initEvent() {
        mGoodsButton.setOnClickListener(this);
        mBuyButton.setOnClickListener(this);
        mBackImageButton.setOnClickListener(this);
    }

    /**初始化View*/
    private void initView(View view) {
        mLoadDialog = new LoadDialog();
        mPersonHeadImageView = (CustomRoundImageView) view.findViewById(R.id.ivPersonHeadInPersonDetail);
        mPersonNameTextView = (TextView) view.findViewById(R.id.tvPersonNameInPersonDetail);
        mPersonLevelTextView = (TextView) view.findViewById(R.id.tvPersonLevelInPersonDetail);
        mPersonSchoolTextView = (TextView)view.findViewById(R.id.tvPersonSchollInPersonDetail);
        mCertificateTextView = (TextView)view.findViewById(R.id.tvPersonCertificateStatus);
        mGoodsButton = (Button)view.findViewById(R.id.btnGoodsPersonDetail);
        mBuyButton = (Button)view.findViewById(R.id.btnBuyPersonDetail);
        mLineLeft = view.findViewById(R.id.lineInPerDetailLeft);
        mLineRight = view.findViewById(R.id.lineInPerDetailRight);
        View titlePersonDetail = view.findViewById(R.id.titlePersonDetail);
        mBackImageButton = (ImageButton)titlePersonDetail.findViewById(R.id.iBtnBackInTitle);
        ((TextView)titlePersonDetail.findViewById(R.id.tvTitleInTitle)).setText("个人详情");

        mFindGoodsFragment = new FindGoodsFragment();
        Bundle args = new Bundle();
        args.putString("memberId", mMember.getMemberId());
        mFindGoodsFragment.setArguments(args);
        // The goods list is added straight away as the initially visible child; the buy list is
        // only added on demand in showFragment.
        getChildFragmentManager().beginTransaction().add(R.id.containerPersonDetail, mFindGoodsFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGoodsPersonDetail:
                showFragment(COUNT_FIND_GOODS_FRAGMENT);
                break;
            case R.id.btnBuyPersonDetail:
                showFragment(COUNT_BUY_INFO_FRAGMENT);
                break;
            case R.id.iBtnBackInTitle:
                getActivity().finish();
                break;
        }
    }

    /**切换显示哪个Fragment*/
    private void showFragment(Byte whichFragment) {
        switch (whichFragment) {
            // If the buy list was never created, the goods list is still the only child and
            // already visible, so only the tab colours change.
            case COUNT_FIND_GOODS_FRAGMENT:
                changeButtonColor(0);
                if(mBuyInfoFragment != null) {
                    getChildFragmentManager().beginTransaction().hide(mBuyInfoFragment).show(mFindGoodsFragment).commitAllowingStateLoss();
                }
                break;

            case COUNT_BUY_INFO_FRAGMENT://买物
                changeButtonColor(1);
                // The first visit builds the buy list with person_info false and adds it to the
                // same container, hiding the goods list in the same transaction; later visits just
                // swap visibility.
                if(mBuyInfoFragment == null) {
                    mBuyInfoFragment = new BuyInfoFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("person_info", false);
                    // The id is read again from the fragment arguments here rather than from
                    // mMember.
                    args.putString("memberId", getArguments().getString("memberId"));
                    mBuyInfoFragment.setArguments(args);
                    getChildFragmentManager().beginTransaction().hide(mFindGoodsFragment).add(R.id.containerPersonDetail,
                            mBuyInfoFragment).commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().hide(mFindGoodsFragment).show(mBuyInfoFragment).commitAllowingStateLoss();
                }
                break;
        }
    }

    /**切换选中按钮的颜色*/
    private void changeButtonColor(int position) {
        // Position 0 marks the goods tab: green text and left underline, with the buy tab black
        // and its underline gray; position 1 is the mirror image.
        switch (position) {
            case 0:
                mGoodsButton.setTextColor(getResources().getColor(R.color.green));
                mBuyButton.setTextColor(getResources().getColor(R.color.black));
                mLineLeft.setBackgroundResource(R.color.green);
                mLineRight.setBackgroundResource(R.color.gray);
                break;
            case 1:
                mGoodsButton.setTextColor(getResources().getColor(R.color.black));
                mBuyButton.setTextColor(getResources().getColor(R.color.green));
                mLineLeft.setBackgroundResource(R.color.gray);
                mLineRight.setBackgroundResource(R.color.green);
                break;
        }
    }

    /**加载个人账户详情*/
    private void loadPersonDetail() {
        // The dialog is dismissed on every response path by the finally block below, and on
        // network errors by the error listener.
        mLoadDialog.show(getFragmentManager(), null);

        Map<String, String> map = new HashMap<>();
        map.put("memberId", mMember.getMemberId());
        executeRequest(new MyJsonObjectRequest("http://www.secondhand.example/mapi/MemberCenter/LoadBaseData", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getInt("errno") == 0) {
                        JSONObject dataJsonObject = response.getJSONObject("data");
                        Log.d("MyNetResponse", "-->Obtain PersonDetail:" + dataJsonObject.toString());
                        mMember.setCntGoods(dataJsonObject.getInt("cntGoods"));
                        mMember.setCntSales(dataJsonObject.getInt("cntSales"));
                        JSONObject certInfoJsonObject = dataJsonObject.getJSONObject("certInfo");
                        mMember.setNickName(certInfoJsonObject.getString("nickName"));
                        mMember.setAccount(certInfoJsonObject.getString("account"));
                        mMember.setSchool(certInfoJsonObject.getString("schoolName"));
                        // certStatus 1 means certified; anything else shows as not certified.
                        mMember.setIsCertificate(certInfoJsonObject.getInt("certStatus") == 1);//1-认证通过
                        mMember.setHeadImage(certInfoJsonObject.getString("avatar"));
                        // The level is stored with its display prefix, so a level of 3 becomes Lv
                        // 3.
                        mMember.setLevel("Lv "+ certInfoJsonObject.getString("level"));
                        initData();//初始化个人详情
                    } else {
                        // A non-zero errno, a missing field and a network error all lead to the
                        // same failure page.
                        failToLoadDetail();//加载个人详情失败
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failToLoadDetail();//加载个人详情失败
                } finally {
                    mLoadDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadDialog.dismiss();
                failToLoadDetail();//加载个人详情失败
            }
        }));
    }

    /**加载个人详情失败*/
    private void failToLoadDetail() {
        // The failure page gets the same title and message extra keys the notification detail page
        // uses.
        Intent intent = new Intent(getActivity(), EmptyAty.class);
        intent.putExtra("notificationTitle", "个人详情");
        intent.putExtra("notification", "网络不是特别给力喔！");
        getActivity().startActivity(intent);
        // The host activity is closed so going back from the failure page does not return to an
        // empty profile.
        getActivity().finish();
    }

    /**初始化数据*/
    private void initData() {
        mPersonNameTextView.setText(mMember.getNickName());
        mPersonLevelTextView.setText(mMember.getLevel());
        mPersonSchoolTextView.setText(mMember.getSchool());
        mCertificateTextView.setText(mMember.getIsCertificate() ? "已认证"  : "未认证");
        // Certified members get the status text in green, others in white.
        mCertificateTextView.setTextColor(getResources().getColor(mMember.getIsCertificate() ? R.color.green  : R.color.white));
        mPersonHeadImageView.setIsCompress(false);
        mPersonHeadImageView.setAvatarUrl(mMember.getHeadImage());
    }

    /**接收回调*/
    public void onItemButtonClickCallBack(int itemId, int position) {
        switch (itemId) {
            case R.id.itemBtnCollect:
                mBuyInfoFragment.collectBuyGood(position);
                break;
            case R.id.itemBtnComment:
                // An empty stored memberId means nobody is logged in, so commenting asks for login
                // instead of opening the comment box.
                if (TextUtils.isEmpty(SPUtils.get(getActivity(), "memberId", "").toString())){
                    RequestLoginDialog dialog = new RequestLoginDialog();
                    dialog.setMessage("要登录后才能评论哦～");
                    dialog.show(getFragmentManager(), null);
                } else {
                    mBuyInfoFragment.expandComment(position);
                    getActivity().finish();
                }
                break;
            case R.id.itemBtnContact:
                mBuyInfoFragment.showContactPpw(position);
                break;
        }
    }
}
