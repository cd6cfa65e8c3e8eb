/*
 * Hosts two favourites pages in a ViewPager. Index 0 holds collected second-hand goods
 * (MyCollectGoodFragment). Index 1 holds collected wanted-to-buy posts, shown by a BuyInfoFragment
 * flagged with is_in_collect. Tab button clicks and page swipes both go through changeCurState,
 * which moves the pager and repaints the tabs: the chosen one is white and the other green. The
 * title bar's back button finishes the host activity. onItemButtonClickCallBack lets an outside
 * caller send a list-item button press, given as a view id and a row position, to whichever child
 * page owns that button.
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
import com.valmero.frament.BuyInfoFragment;

import java.util.ArrayList;
import java.util.List;

/*
* 收藏主界面fragment， 二手收藏， 供求收藏的容器
* */

public class MyCollectMainFragment extends BaseFragment implements View.OnClickListener{

    private Button mCollectGoodButton, mCollectBuyButton;

    /**
     * Kept as fields so onItemButtonClickCallBack can cast them and reach page-specific methods;
     * they are the same objects placed in mFragmentList.
     */
    private Fragment mCollectGoodFragment, mCollectBuyFragment;

    private ViewPager mViewPager;

    private FragmentAdapter mAdapter;

    /**
     * Order matters: the index in this list is the pager index that changeCurState and onClick use
     * (0 = goods, 1 = buy posts).
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    private ImageButton mBackImageButton;

    private TextView mTitleTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mycollect_main, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        mCollectGoodButton = (Button) rootView.findViewById(R.id.btnCollectGood);
        mCollectBuyButton = (Button) rootView.findViewById(R.id.btnCollectBuy);

        mCollectGoodButton.setOnClickListener(this);
        mCollectBuyButton.setOnClickListener(this);

        View titleView = rootView.findViewById(R.id.titleInMyCollect);
        mBackImageButton = (ImageButton) titleView.findViewById(R.id.iBtnBackInTitle);
        mTitleTextView = (TextView) titleView.findViewById(R.id.tvTitleInTitle);

        mTitleTextView.setText("收藏");


        mBackImageButton.setOnClickListener(this);

        initViewPager(rootView);
    }

    private void initViewPager(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.vpCollectInMy);
        mCollectGoodFragment = new MyCollectGoodFragment();

        // The same BuyInfoFragment class used elsewhere is reused here; the is_in_collect argument
        // tells it that it is running inside the favourites screen.
        mCollectBuyFragment = new BuyInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_in_collect", true);
        mCollectBuyFragment.setArguments(bundle);

        mFragmentList.add(mCollectGoodFragment);
        mFragmentList.add(mCollectBuyFragment);


        // Child fragment manager, so the two pages are owned by this fragment rather than by the
        // activity.
        mAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);

        // Called before the page listener is attached, so the initial highlight is set directly
        // rather than through onPageSelected.
        changeCurState(0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab highlight in step when the user swipes. The setCurrentItem inside
                // changeCurState asks for the page that is already shown, so it does not re-enter
                // this callback again.
                changeCurState(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Single place that syncs pager and tabs. For example, i = 1 shows the buy page, marks the buy
     * button selected with white text and resets the goods button to green. Other values only move
     * the pager.
     */
    private void changeCurState(int i) {
        mViewPager.setCurrentItem(i);
        switch (i) {
            case 0:
                mCollectGoodButton.setSelected(true);
                mCollectGoodButton.setTextColor(getResources().getColor(R.color.white));
                mCollectBuyButton.setSelected(false);
                mCollectBuyButton.setTextColor(getResources().getColor(R.color.green));
                break;

            case 1:
                mCollectBuyButton.setSelected(true);
                mCollectBuyButton.setTextColor(getResources().getColor(R.color.white));
                mCollectGoodButton.setSelected(false);
                mCollectGoodButton.setTextColor(getResources().getColor(R.color.green));
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCollectGood:
                changeCurState(0);
                break;

            case R.id.btnCollectBuy:
                changeCurState(1);
                break;

            case R.id.iBtnBackInTitle:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Routes a row button press by view id. The five buy-post buttons are forwarded to the
     * BuyInfoFragment page with the row position. Unknown ids are ignored.
     */
    public void onItemButtonClickCallBack(int viewId, int position) {
        switch (viewId) {
            case R.id.itemBtnMore:
                ((BuyInfoFragment) mCollectBuyFragment).showReportPpw(position);
                break;

            case R.id.llPersonDetailInfo:
                ((BuyInfoFragment) mCollectBuyFragment).changeToPersonDetailAty(position);
                break;

            case R.id.itemBtnCollect:
                ((BuyInfoFragment) mCollectBuyFragment).collectBuyGood(position);
                break;

            case R.id.itemBtnComment:
                ((BuyInfoFragment) mCollectBuyFragment).expandComment(position);
                break;

            case R.id.itemBtnContact:
                ((BuyInfoFragment) mCollectBuyFragment).showContactPpw(position);
                break;

            // The delete button on a collected goods row cancels that collection in the goods
            // page.
            case R.id.itemBtnDeleteInHaveSale:
                ((MyCollectGoodFragment) mCollectGoodFragment).cancelCollectGood(position);
                break;

            default:
                break;
        }
    }
}
