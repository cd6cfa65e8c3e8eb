/*
 * Drives a form for publishing or editing a listing. onCreateView reads the sell-or-wanted flag
 * and an optional good id from the arguments and binds the views. When the id is present, it
 * pre-fills the fields and images from those same arguments. Images live in mUrlList, which
 * updatePic, addOnePic and deletePicImage push into the grid adapter after each change, while
 * mCoverImage tracks the picture shown large. The next button validates the input, moves the cover
 * to the front of the list and hands the list and text to the host activity through
 * OnNextStepCallBackInterface.
 */
package com.valmero.frament;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmero.activity.R;
import com.valmero.adapter.UploadPicGridViewAdapter;
import com.valmero.utils.FileUtils;
import com.valmero.utils.ImageLoader;
import com.valmero.utils.ImageUtils;
import com.valmero.utils.MyToast;
import com.valmero.view.CustomNetworkImageView;
import com.valmero.view.PhotoSelectTypePopupWindow;
import com.valmero.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布商品
 *
 */
public class PublishFragment extends BaseFragment implements
        View.OnClickListener {
    private EditText mGoodsNameEditText;
    private EditText mGoodsDescEditText;
    private EditText mGoodsPriceEditText;
    private ImageView mUploadPicImageView;
    private LinearLayout mImageShowLayout;
    private CustomNetworkImageView mCoverImageView;
    private GridView mUploadPicGridView;
    private UploadPicGridViewAdapter mAdapter;
    private Button mNextButton;
    private ImageButton mBackImageButton;
    private TextView mTitleTextView;
    private PhotoSelectTypePopupWindow mPhotoSelectTypePopupWindow;
    private OnNextStepCallBackInterface mOnNextStepCallBackInterface;
    /**
     * Ordered image paths or URLs. Entry 0 is sent first, and validation moves the cover to that
     * position before the callback runs.
     */
    private List<String> mUrlList = new ArrayList<String>();
    /**
     * Path or URL of the image shown in mCoverImageView. It becomes null after updatePic receives
     * an empty list.
     */
    private String mCoverImage;
    // 卖场/求购标志
    private Boolean mIsPublishSell = true;

    /**
     * Implemented by the host activity to receive the validated form. onAttach stores it only when
     * the activity implements this interface.
     */
    public interface OnNextStepCallBackInterface {
        void onNextStepCallBackInterface(List<String> imageUrlList,
                                         String goodsName, String goodsDesc, String goodsPrice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stays null when there are no arguments, so edit data is loaded only when a non-empty
        // good_id is supplied.
        String goodId = null;
        View rootView = inflater.inflate(R.layout.fragment_publish, container,
                false);
        // Views are bound and edit data loaded for every new view, a restored one too.
        if(getArguments() != null){
            // Defaults to true (sell mode) when publish_type is absent. It is read before initView
            // because initView picks the title from it.
            mIsPublishSell = getArguments().getBoolean("publish_type",true);
            goodId = getArguments().getString("good_id");
        }
        initView(rootView);
        if(!TextUtils.isEmpty(goodId)){
            // Must follow initView, since initEditData writes into the views that initView binds.
            initEditData();
        }
        return rootView;
    }

    /**
     * Replaces the publish title set by initView with an edit title and pre-fills name,
     * description, price and images from the arguments. updatePic calls size() on image_list, so
     * that key must be present.
     */
    private void initEditData(){
        if(mIsPublishSell){
            mTitleTextView.setText("编辑商品");
        }else{
            mTitleTextView.setText("编辑求购");
        }
        mGoodsNameEditText.setText(getArguments().getString("goods_name"));
        mGoodsDescEditText.setText(getArguments().getString("goods_desc"));
        mGoodsPriceEditText.setText(getArguments().getString("goods_price"));
        updatePic(getArguments().getStringArrayList("image_list"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnNextStepCallBackInterface) {
            mOnNextStepCallBackInterface = (OnNextStepCallBackInterface) activity;
        }
    }

    private void initView(View rootView) {
        mTitleTextView = (TextView) rootView.findViewById(R.id.tvTitlePublish);
        if(mIsPublishSell){
            mTitleTextView.setText("发布商品");
        }else{
            mTitleTextView.setText("发布求购");
        }
        mNextButton = (Button) rootView.findViewById(R.id.btnNext);
        mNextButton.setOnClickListener(this);
        mImageShowLayout = (LinearLayout) rootView
                .findViewById(R.id.llPicImagePublish);
        mUploadPicImageView = (ImageView) rootView
                .findViewById(R.id.ivUploadDefaultPicture);
        mCoverImageView = (CustomNetworkImageView) rootView
                .findViewById(R.id.ivCoverPublish);
        mUploadPicImageView.setOnClickListener(this);
        mBackImageButton = (ImageButton) rootView
                .findViewById(R.id.iBtnBackInPublish);
        mBackImageButton.setOnClickListener(this);
        mGoodsDescEditText = (EditText) rootView.findViewById(R.id.etGoodsDesc);
        mGoodsNameEditText = (EditText) rootView.findViewById(R.id.etGoodsName);
        mGoodsPriceEditText = (EditText) rootView.findViewById(R.id.etPrice);
        // Created and initialised once per view. Both the placeholder image and empty grid cells
        // toggle this same popup.
        mPhotoSelectTypePopupWindow = new PhotoSelectTypePopupWindow(
                getActivity());
        mPhotoSelectTypePopupWindow.initPopupWindow();
        initGridView(rootView);
    }

    private void initGridView(View rootView) {
        mUploadPicGridView = (GridView) rootView
                .findViewById(R.id.gvGoodPicture);
        mAdapter = new UploadPicGridViewAdapter(getActivity());
        mUploadPicGridView.setAdapter(mAdapter);
        // An empty item marks the add cell, and tapping it toggles the photo popup. Any other item
        // is a local path or a remote URL. A path that exists on disk is decoded as a bitmap,
        // anything else is loaded over the network, and either way it becomes the cover.
        mUploadPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (TextUtils.isEmpty(mAdapter.getItem(position))) {
                    if (mPhotoSelectTypePopupWindow.isShowing()) {
                        mPhotoSelectTypePopupWindow.dismiss();
                    } else {
                        mPhotoSelectTypePopupWindow.showAtLocation(view,
                                Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    if(FileUtils.fileIsExists(mAdapter.getItem(position))){
                        mCoverImageView.setLocalImageBitmap(ImageUtils.getBigImageBitmap(mAdapter.getItem(position)));
                    }else{
                        mCoverImageView.setImageUrl(mAdapter.getItem(position),RequestManager.getImageLoader());
                    }
                    mCoverImage = mAdapter.getItem(position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        switch (itemId) {
            case R.id.iBtnBackInPublish:
                // Back finishes the whole host activity, not only this fragment.
                getActivity().finish();
                break;

            case R.id.btnNext:
                // isInputContentInValid returns true when input is rejected. The callback
                // therefore runs only for valid input, after the cover has been moved to the front
                // of mUrlList.
                if (!isInputContentInValid()) {
                    mOnNextStepCallBackInterface
                            .onNextStepCallBackInterface(mUrlList, mGoodsNameEditText
                                            .getText().toString(), mGoodsDescEditText
                                            .getText().toString(), mGoodsPriceEditText
                                            .getText().toString());
                }
                break;
            case R.id.ivUploadDefaultPicture:
                if (mPhotoSelectTypePopupWindow.isShowing()) {
                    mPhotoSelectTypePopupWindow.dismiss();
                } else {
                    mPhotoSelectTypePopupWindow.showAtLocation(v,
                            Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast. The order is: name empty,
     * price empty, price longer than seven characters (e.g. "12345678"), no image in sell mode,
     * description under 15 characters, and description over 150 characters in wanted mode. Returns
     * true when input is invalid.
     */
    private boolean isInputContentInValid() {
        boolean res = true;
        if (TextUtils.isEmpty(mGoodsNameEditText.getText().toString())) {
            MyToast.showText(getActivity(),"请输入商品名称");
        } else if (TextUtils.isEmpty(mGoodsPriceEditText.getText().toString())) {
            MyToast.showText(getActivity(),"请输入商品价格");
        } else if (mGoodsPriceEditText.getText().toString().length() > 7) {
            MyToast.showText(getActivity(),"亲，价格太高不是很好噢，调低一点吧");
        } else if (mIsPublishSell && mUrlList.size() == 0) {
            MyToast.showText(getActivity(),"亲，记得上传商品图片喔");
        }else if (mGoodsDescEditText.getText().toString().length() < 15) {
            MyToast.showText(getActivity(),"亲，请输入十五字以上的商品描述喔！");
        }else if (!mIsPublishSell && mGoodsDescEditText.getText().toString().length() > 150) {
            MyToast.showText(getActivity(),"亲，商品描述信息最多150字喔！");
        }  else {
            // In sell mode with a cover chosen, the cover is moved to index 0. For example, list
            // [a, b, c] with cover c becomes [c, a, b], and the grid is refreshed in that order.
            if(mIsPublishSell && !TextUtils.isEmpty(mCoverImage)){
                if(!mUrlList.contains(mCoverImage)){
                    MyToast.showText(getActivity(),"请选择封面");
                    // Reached when the cover is no longer in the list, for example after
                    // deletePicImage removed it, since that method leaves mCoverImage unchanged.
                    return true;
                }
                mUrlList.remove(mCoverImage);
                mUrlList.add(0,mCoverImage);
                mAdapter.addAll(mUrlList);
                mAdapter.notifyDataSetChanged();
            }
            res = false;
        }
        return res;
    }

    /**
     * Replaces the whole image list. A non-empty list hides the placeholder and makes its first
     * entry the cover, loaded from disk if the file exists and from the URL otherwise. An empty
     * list restores the placeholder, shows the add drawable and clears the cover.
     */
    public void updatePic(List<String> imageList) {
        if (imageList.size() > 0) {
            mUploadPicImageView.setVisibility(View.GONE);
            mImageShowLayout.setVisibility(View.VISIBLE);
            if(FileUtils.fileIsExists(imageList.get(0))){
                mCoverImageView.setLocalImageBitmap(ImageUtils.getBigImageBitmap(imageList.get(0)));
            }else{
                mCoverImageView.setImageUrl(imageList.get(0),RequestManager.getImageLoader());
            }
            mCoverImage = imageList.get(0);
        } else {
            mUploadPicImageView.setVisibility(View.VISIBLE);
            mImageShowLayout.setVisibility(View.GONE);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadNetImageByResId(
                    getActivity(), R.drawable.pick_image_add_big,
                    mCoverImageView);
            mCoverImage = null;
        }

        // mUrlList keeps its own ArrayList. The caller's entries are copied in and then pushed to
        // the adapter.
        mUrlList.clear();
        mUrlList.addAll(imageList);
        mAdapter.addAll(mUrlList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one image and makes it the cover. It always decodes from a local path, so it expects
     * a file on disk rather than a URL.
     */
    public void addOnePic(String imageUrl) {
        mUploadPicImageView.setVisibility(View.GONE);
        mImageShowLayout.setVisibility(View.VISIBLE);
        mCoverImageView.setLocalImageBitmap(ImageUtils.getBigImageBitmap(imageUrl));
        mCoverImage = imageUrl;
        mUrlList.add(imageUrl);
        mAdapter.addAll(mUrlList);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter what the next step
     * sends.
     */
    public List<String> getImageUrlList() {
        return mUrlList;
    }

    /**
     * Removes by index and refreshes the grid, leaving mCoverImage as it is. An index outside the
     * list throws IndexOutOfBoundsException.
     */
    public void deletePicImage(int position) {
        mUrlList.remove(position);
        mAdapter.addAll(mUrlList);
        mAdapter.notifyDataSetChanged();
    }
}
