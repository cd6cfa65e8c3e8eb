/*
 * Hosts three MySaleFragment pages in a ViewPager, each built with a different "my_sale" byte, and
 * keeps three tab buttons in step with the pager. Button taps and page swipes both go through
 * changeCurState, which moves the pager and highlights one button. onPageSelected also records
 * nowFragment, the page that receives forwarded item actions. Callers outside use the public
 * methods to act on the visible tab's items or to reload a specific tab after a status change.
 */
package com.valmero.frament.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmero.activity.R;
import com.valmero.adapter.FragmentAdapter;
import com.valmero.frament.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MySaleMainFragment extends BaseFragment implements View.OnClickListener {

    private Button mOnSaleButton, mOffSaleButton, mHaveSaleButton;
    private ImageButton mBackImageButton;
    private ViewPager mViewPager;
    private FragmentAdapter mAdapter;
    /**
     * Kept as separate fields so updateData can reach a specific tab whichever page is showing.
     */
    private Fragment mForSaleFragment, mHaveSaleFragment, mOffSaleFragment;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Target of the forwarded item actions; it must match the page on screen, because positions
     * refer to that page's adapter.
     */
    private Fragment nowFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_mysale_main, container, false);
        initView(layout);
        return layout;
    }

    /*
     * 初始化组件
     */
    private void initView(View view) {
        mOnSaleButton = (Button) view.findViewById(R.id.btnOnSale);
        mOffSaleButton = (Button) view.findViewById(R.id.btnOffSale);
        mHaveSaleButton = (Button) view.findViewById(R.id.btnHaveSale);
        
        View titleView = view.findViewById(R.id.titleInMySale);
        mBackImageButton = (ImageButton) titleView.findViewById(R.id.iBtnBackInTitle);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.tvTitleInTitle);
        
        String title = "我的商品";
        titleTextView.setText(title); // 标题
        
        mBackImageButton.setOnClickListener(this);
        
        mOnSaleButton.setOnClickListener(this);
        mOffSaleButton.setOnClickListener(this);
        mHaveSaleButton.setOnClickListener(this);

        initViewPager(view);
    }

    /**
     * 初始化viewpage，
     * 这个主要是为了生成三个页面而设置的，多页面的
     * @param view
     */
    private void initViewPager(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.vpSaleInMy);
        mForSaleFragment = new MySaleFragment();
        mOffSaleFragment = new MySaleFragment();
        mHaveSaleFragment = new MySaleFragment();
        Bundle forsaleBundle = new Bundle();
        // Pager order is on sale, off sale, sold, while the types are 0, 2 and 1, so pager index
        // and type differ for the last two pages.
        forsaleBundle.putByte("my_sale", (byte) 0);
        mForSaleFragment.setArguments(forsaleBundle);
        Bundle offsaleBundle = new Bundle();
        offsaleBundle.putByte("my_sale", (byte) 2);
        mOffSaleFragment.setArguments(offsaleBundle);
        Bundle haveBundle = new Bundle();
        haveBundle.putByte("my_sale", (byte) 1);
        mHaveSaleFragment.setArguments(haveBundle);
        // List order fixes the pager index: 0 on sale, 1 off sale, 2 sold, the same indexes used
        // by the buttons and updateData.
        mFragmentList.add(mForSaleFragment);
        mFragmentList.add(mOffSaleFragment);
        mFragmentList.add(mHaveSaleFragment);

        mAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // The page listener is not yet attached, so nowFragment is set by hand for the first page.
        changeCurState(0);
        nowFragment = mForSaleFragment;
        //改变监听器
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the button highlight in step when the user swipes instead of tapping a
                // button.
                changeCurState(position);
                switch (position) {
                    case 0:
                        nowFragment = mForSaleFragment;
                        break;
                    case 1:
                        nowFragment = mOffSaleFragment;
                        break;
                    case 2:
                        nowFragment = mHaveSaleFragment;
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 改变当前页的状态
     * @param curState
     */
    private void changeCurState(int curState) {
        // Each button and the page listener route through here, so the pager and the highlighted
        // button agree.
        mViewPager.setCurrentItem(curState);
        resetState();
        switch (curState) {
            case 0:
                mOnSaleButton.setSelected(true);
                mOnSaleButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                mOffSaleButton.setSelected(true);
                mOffSaleButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                mHaveSaleButton.setSelected(true);
                mHaveSaleButton.setTextColor(getResources().getColor(R.color.white));
                break;

            default:
                break;
        }
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // Clears all three buttons to unselected green before one is marked selected and white.
        mOnSaleButton.setSelected(false);
        mOffSaleButton.setSelected(false);
        mHaveSaleButton.setSelected(false);
        mOnSaleButton.setTextColor(getResources().getColor(R.color.green));
        mOffSaleButton.setTextColor(getResources().getColor(R.color.green));
        mHaveSaleButton.setTextColor(getResources().getColor(R.color.green));
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOnSale:
                changeCurState(0);
                break;
            case R.id.btnOffSale:
                changeCurState(1);
                break;
            case R.id.btnHaveSale:
                changeCurState(2);
                break;
            case R.id.iBtnBackInTitle:
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();  // 返回
                break;
            default:
                break;
        }
    }

    /**
     * 点击之后，改变ui
     * @param curItem
     * @param status
     */
    public void deletePosition(int curItem, String status) {
        ((MySaleFragment) nowFragment).offSale(curItem, status);
    }

    /**
     * Forwards to the visible page; position must come from that page's list.
     */
    public void haveSaled(int curItem, String number) {
        ((MySaleFragment) nowFragment).haveSaled(curItem, number);
    }
    
    public void deleteGoods(int curItem){
    	((MySaleFragment) nowFragment).deleteGoods(curItem);
    }

	/**
	 * Lets outside code switch tabs with the same index scheme, 0 to 2.
	 */
	public void changeState(int position) {
		changeCurState(position);
	}

	/**
	 * Opens the editor for an item of the visible page.
	 */
	public void editMyGood(int position) {
		((MySaleFragment) nowFragment).editMySale(position);
	}

	/**
	 * Example: offSale with status "1" ends up here with 0 and reloads the on-sale tab; status "3"
	 * gives 1 and reloads the off-sale tab. Other values do nothing.
	 */
	public void updateData(int state) {
		switch (state) {
		case 0x00://出售中的
			((MySaleFragment)mForSaleFragment).updateData();
			break;
		case 0x01://已下架的
			((MySaleFragment)mOffSaleFragment).updateData();
			break;
		}
	}

}
