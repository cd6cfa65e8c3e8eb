/*
 * Container for the user's wanted-to-buy posts: three MyForSaleFragment pages in a ViewPager,
 * ordered on-buying, stopped, bought. Pager index and fragment type therefore differ for the last
 * two. Tab button clicks and swipes both go through changeCurState, which clears every tab
 * highlight and then marks the chosen one. Public methods let the host forward item actions.
 * deletePosition and deleteInNeed go to the page currently shown; haveBought and editMyForSale go
 * to a fixed page; update reloads a page by index after a status move.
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

/*
* 我的求购容器fragment， 正在求购， 停止求购， 已买到的容器
* */

public class MyForSaleMainFragment extends BaseFragment implements View.OnClickListener{

    private Button mOnBuyButton, mStopButton, mHaveBuyButton;
    private ImageButton mBackImageButton;

    private ViewPager mViewPager;

    private FragmentAdapter mAdapter;

    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Kept separately so actions tied to one status can reach that page directly, whichever page
     * is currently shown.
     */
    private MyForSaleFragment mOnBuyFragment, mStopFragment, mHaveBuyFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myforsale_main, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mOnBuyButton = (Button) rootView.findViewById(R.id.btnOnBuyingInForSale);
        mStopButton = (Button) rootView.findViewById(R.id.btnStopInForSale);
        mHaveBuyButton = (Button) rootView.findViewById(R.id.btnHaveBoughtInForSale);

        View titleView = rootView.findViewById(R.id.titleInMyForSale);

        mBackImageButton = (ImageButton) titleView.findViewById(R.id.iBtnBackInTitle);
        ((TextView) titleView.findViewById(R.id.tvTitleInTitle)).setText("我的求购");

        mBackImageButton.setOnClickListener(this);
        mOnBuyButton.setOnClickListener(this);
        mStopButton.setOnClickListener(this);
        mHaveBuyButton.setOnClickListener(this);

        initViewPager(rootView);
    }

    private void initViewPager(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.vpForSaleInMy);

        mOnBuyFragment = new MyForSaleFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putByte("my_forsale", (byte) 0);
        mOnBuyFragment.setArguments(bundle1);

        mStopFragment = new MyForSaleFragment();
        Bundle bundle3 = new Bundle();
        // Type 2 (stopped) is placed at pager index 1, which is why update(1) reloads this page.
        bundle3.putByte("my_forsale", (byte) 2);
        mStopFragment.setArguments(bundle3);

        mHaveBuyFragment = new MyForSaleFragment();
        Bundle bundle4 = new Bundle();
        // Type 1 (bought) sits at pager index 2.
        bundle4.putByte("my_forsale", (byte) 1);
        mHaveBuyFragment.setArguments(bundle4);

        mFragmentList.add(mOnBuyFragment);
        mFragmentList.add(mStopFragment);
        mFragmentList.add(mHaveBuyFragment);


        // Child fragment manager, so the three pages belong to this fragment.
        mAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);

        //设置默认是myonbuyfragment
        changeCurState(0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps tab highlights in step with swipes. The nested setCurrentItem targets the
                // page already shown.
                changeCurState(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * For example, i = 1 shows the stopped page, resets all three buttons to unselected green,
     * then marks the stop button selected with white text.
     */
    private void changeCurState(int i) {
        mViewPager.setCurrentItem(i);
        resetState();
        switch (i) {
            case 0:
                mOnBuyButton.setSelected(true);
                mOnBuyButton.setTextColor(getResources().getColor(R.color.white));

                break;

            case 1:
                mStopButton.setSelected(true);
                mStopButton.setTextColor(getResources().getColor(R.color.white));

                break;

            case 2:
                mHaveBuyButton.setSelected(true);
                mHaveBuyButton.setTextColor(getResources().getColor(R.color.white));

                break;

            default:
                break;
        }
    }

    /**
     * Clearing all three first means each state change needs to mark only one button.
     */
    private void resetState() {
        mOnBuyButton.setSelected(false);
        mStopButton.setSelected(false);
        mHaveBuyButton.setSelected(false);

        mOnBuyButton.setTextColor(getResources().getColor(R.color.green));
        mStopButton.setTextColor(getResources().getColor(R.color.green));
        mHaveBuyButton.setTextColor(getResources().getColor(R.color.green));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOnBuyingInForSale:
                changeCurState(0);
                break;

            case R.id.btnStopInForSale:
                changeCurState(1);
                break;

            case R.id.btnHaveBoughtInForSale:
                changeCurState(2);
                break;

            case R.id.iBtnBackInTitle:
                // Back finishes the host activity.
                getActivity().finish();

            default:
                break;
        }
    }

    /**
     * Sends the status change to whichever page is visible, since the row position belongs to that
     * list.
     */
    public void deletePosition(int position, int status) {
        ((MyForSaleFragment) mAdapter.getItem(mViewPager.getCurrentItem())).deletePosition(position, status);
    }

    /**
     * Public entry for switching tabs from outside, using pager indexes 0 to 2.
     */
    public void changeState(int position) {
        changeCurState(position);
    }


    /**
     * Marking as bought always acts on the on-buying page.
     */
    public void haveBought(int position, String account) {//onbuy
        mOnBuyFragment.haveBought(position, account);
    }

    /**
     * Deletion goes to the currently visible page's list.
     */
    public void deleteInNeed(int position) {
        ((MyForSaleFragment) mAdapter.getItem(mViewPager.getCurrentItem())).deleteInNeed(position);
    }


    /**
     * Editing always acts on the stopped page, so position is a row in that list.
     */
    public void editMyForSale(int position) {
        mStopFragment.editMyForSale(position);
    }

    /**
     * positionType is the pager index reported by MyForSaleFragment after a status move: 0 reloads
     * on-buying, 1 reloads stopped, and any other value does nothing.
     */
    public void update(int positionType) {
        switch (positionType) {
            case 0:
                mOnBuyFragment.updateData();
                break;

            case 1:
                mStopFragment.updateData();
                break;

            default:
                break;
        }
    }
}
