/*
 * Collects the second step of posting or editing a listing: contact address, phone, QQ, category
 * and new-or-used state, on top of the title, price, description and image paths passed in as
 * arguments. On Finish, the inputs are validated, a load dialog is shown, and the images are
 * handled one at a time in list order, each resulting path joined into a comma-separated string.
 * When the last image is counted, the listing request goes out, with the add or update endpoint
 * and the sell or want endpoint chosen by mGoodId and mIsPublishSell. Every failure path posts to
 * mUiHandler, which turns NotifyService requests back on and closes the dialog. The category tree
 * is fetched from the server when the popup is first opened.
 */
package com.valmero.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valmero.activity.PublishAty;
import com.valmero.activity.R;
import com.valmero.activity.RecommendAty;
import com.valmero.activity.SelectSchoolAty;
import com.valmero.bean.GoodsCategory;
import com.valmero.frament.dialog.LoadDialog;
import com.valmero.service.NotifyService;
import com.valmero.utils.FileUtils;
import com.valmero.utils.ImageUtils;
import com.valmero.utils.MyToast;
import com.valmero.utils.NetUtils;
import com.valmero.utils.SPUtils;
import com.valmero.utils.ValidUtils;
import com.valmero.view.CatalogMenuPopupWindow;
import com.valmero.volley.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：发布商品，第二步，主要提交最后商品信息，需要图片和归属校区
 * 
 */
public class PublishSecStepFragment extends BaseFragment implements View.OnClickListener, 
	RadioGroup.OnCheckedChangeListener {

	/**
	 * Message code for any failed upload or publish, and the only case mUiHandler handles.
	 */
	private final static int MSG_FAIL_PUBLISH = 0x00;
	
	private TextView mTitleTextView;
	private ImageButton mBackImageButton;
	private Button mChangeSchoolButton;
	private Button mCompleteButton;
	private Button mCatalogSelectButton;
	private EditText mSchoolEditText;
	private EditText mPhoneEditText;
	private EditText mQQEditText;
	private RadioGroup mNewRadioGroup;
	private RadioButton mNewRadioButton;
	private RadioButton mNonNewRadioButton;
	
	//需要上传到服务器上的文件名
	private List<String> mImageList = new ArrayList<String>();
	private CatalogMenuPopupWindow mCatalogPopupWindow;
	private LoadDialog mLoadDialog;
	//用来判断每个文件是否上传完成
	private int mCurrentUploadImage;
	/**
	 * Comma-separated image paths sent as "images"; for three images it ends as "p1,p2,p3", with
	 * no trailing comma.
	 */
	private StringBuilder mImagePathStringBuilder;
	/**
	 * Set only by onDetailCatalogSelected; while it is empty, validation blocks publishing.
	 */
	private String mCurCatalogId;
	//上一个页面传递过来的内容
	private String mGoodsTitle;
	private String mGoodsPrice;
	private String mGoodsDesc;
	/**
	 * True for a sell post and false for a want post; defaults to true when the argument is
	 * absent. It picks the title, the visibility of the new/used choice, the isNew field and the
	 * endpoint.
	 */
	private boolean mIsPublishSell;
	/**
	 * Loaded from stored values in initData and replaced by changeJyLocation; sent as jySchoolId.
	 */
	private String mSchoolId;
	//判断当前页面是编辑还是发布
	private String mGoodId = null;
	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_FAIL_PUBLISH:
				//发布失败
				NotifyService.changeIsRequest(true);
				if(TextUtils.isEmpty(mGoodId))
					MyToast.showText(getActivity(), "发布失败");
				else MyToast.showText(getActivity(), "编辑失败");
				mLoadDialog.dismiss();
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_publish_sec_step, container, false);
		
		
		// Arguments are read before initView, because initView uses mGoodId and mIsPublishSell for
		// the title and the radio group.
		Bundle bundle = getArguments();
		if(null != bundle){
			
			mImageList = bundle.getStringArrayList("image_list");
			mGoodsTitle = bundle.getString("goods_name");
			mGoodsDesc = bundle.getString("goods_desc");
			mGoodsPrice = bundle.getString("goods_price");
			mIsPublishSell = bundle.getBoolean("publish_type", true);
			mGoodId = bundle.getString("good_id");
		}
		
		initView(rootView);
		
		// Must run after initView, since it writes into the EditTexts that initView looks up.
		initData();
		
		return rootView;
	}
	/**
	 * 功能描述：为布局中的控件加载数据，何初始化显示组件
	 * 
	 */
	private void initData() {
		
		// Prefills contact fields from stored values, each falling back to an empty string when
		// nothing is stored.
		mSchoolEditText.setText((String) SPUtils.get(getActivity(), "schoolName", ""));
		mPhoneEditText.setText((String) SPUtils.get(getActivity(), "mobileNumber", ""));
		mQQEditText.setText(SPUtils.get(getActivity(), "qq", "").toString());
		mSchoolId = SPUtils.get(getActivity(), "schoolId", "").toString();
	}
	/**
	 * 功能描述：给布局中的Views注册监听器初始化等
	 * 
	 * @param rootView
	 */
	private void initView(View rootView) {
		
		mLoadDialog = new LoadDialog();
		
		// The title TextView is looked up inside the included title bar, not directly in the root.
		mTitleTextView = (TextView) rootView.findViewById(R.id.titleInPublishSec)
				.findViewById(R.id.tvTitleInTitle);
		mBackImageButton = (ImageButton)  rootView.findViewById(R.id.iBtnBackInTitle);
		
		// Four titles: edit or new, crossed with sell or want.
		if(!TextUtils.isEmpty(mGoodId)){
			if(mIsPublishSell) mTitleTextView.setText("编辑商品");
			else mTitleTextView.setText("编辑求购");
		}else{
			
			if(mIsPublishSell) mTitleTextView.setText("发布商品");
			else mTitleTextView.setText("发布求购");
		}
		
		mChangeSchoolButton = (Button) rootView.findViewById(R.id.btnChangeSchoolInPublish);
		mCompleteButton = (Button) rootView.findViewById(R.id.btnFinishInPublish);
		mCatalogSelectButton = (Button) rootView.findViewById(R.id.btnCatalogSelect);
		mNewRadioGroup = (RadioGroup) rootView.findViewById(R.id.rgNew);
		mNewRadioGroup.setOnCheckedChangeListener(this);
		
		mChangeSchoolButton.setOnClickListener(this);
		mCompleteButton.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mCatalogSelectButton.setOnClickListener(this);
		
		mNewRadioButton = (RadioButton) rootView.findViewById(R.id.rBtnNew);
		mNonNewRadioButton = (RadioButton) rootView.findViewById(R.id.rBtnNonNew);
		mSchoolEditText = (EditText) rootView.findViewById(R.id.etSchool);
		mPhoneEditText = (EditText) rootView.findViewById(R.id.etPhone);
		mQQEditText = (EditText) rootView.findViewById(R.id.etQQ);
		
		// The new/used choice applies only to sell posts, and so do its validation check and the
		// isNew field.
		if(mIsPublishSell) mNewRadioGroup.setVisibility(View.VISIBLE);
		else mNewRadioGroup.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnCatalogSelect:
			
			// The popup is created lazily. Categories are fetched when it is created, and again on
			// later clicks while the popup reports that its data is not initialized.
			if(null == mCatalogPopupWindow){
				
				mCatalogPopupWindow = new CatalogMenuPopupWindow(getActivity());
				mCatalogPopupWindow.initPopupWindow();
				initCatalogMenuData();
			}else if(!mCatalogPopupWindow.getIsDataInit()){
				
				initCatalogMenuData();
			}
			
			// The same button toggles the popup, which drops down 5 pixels below it.
			if(mCatalogPopupWindow.isShowing()) mCatalogPopupWindow.dismiss();
			else mCatalogPopupWindow.showAsDropDown(v, 0, 5);
			break;
		case R.id.btnChangeSchoolInPublish:
			
			Intent changeSchoolIntent = new Intent(getActivity(),
	    			SelectSchoolAty.class);
			// Started from the activity, so the result arrives at the hosting activity rather than
			// at this fragment.
			getActivity().startActivityForResult(changeSchoolIntent, PublishAty.REQUEST_CODE_SELECT_SCHOOL);
			break;
		case R.id.btnFinishInPublish:
			
			// isPublishInfoInValid returns true when something is wrong, so publishing goes ahead
			// only on false.
			if(!isPublishInfoInValid()){
				
				// Checked before the dialog is shown and NotifyService is switched off, so an
				// offline tap leaves neither state changed.
				if(!NetUtils.isConnected(getActivity())){
					
					MyToast.showText(getActivity(), "发布失败，网络出现异常，请检查网络");
					return;
				}
				
				mLoadDialog.show(getFragmentManager(), null);
				// NotifyService requests stay off until the success callback or the failure
				// handler turns them back on.
				NotifyService.changeIsRequest(false);
				uploadFile();
			}
			
			break;
		case R.id.iBtnBackInTitle:
			
			// Pops this step off the back stack, returning to the first step.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
		}
	}
	/**
	 * 功能描述：从服务器上下载分类信息
	 * 
	 */
	private void initCatalogMenuData() {

    	String url = "http://www.market.example/mapi/GoodsCategory/ListAll";
    	
		// No parameters are sent; the response is parsed by dealCatalogResponse.
		executeRequest(new MyJsonObjectRequest(url,
				null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						dealCatalogResponse(response);
					}
				}, errorListener()));
	}
	/**
	 * 功能描述：判断发布时所有输入框是否均合法
	 * 
	 * @return
	 */
	private boolean isPublishInfoInValid(){
		
		 // Checks run in this order and only the first failing one shows a toast; the method
		 // returns false only when all checks pass.
		 if(TextUtils.isEmpty(mSchoolEditText.getText().toString())){
			 
			 MyToast.showText(getActivity(), "请填写联系地址");
		 }else if(!ValidUtils.isMobileNumberValid(mPhoneEditText.getText().toString())){
			 
			 MyToast.showText(getActivity(), "请输入正确的手机号码");
		 }else if(TextUtils.isEmpty(mCurCatalogId)){
			 
			 MyToast.showText(getActivity(), "请选择商品分类信息");
		 }else if(mIsPublishSell 
				 && (mNewRadioButton.isChecked() == mNonNewRadioButton.isChecked())){
			 
			 MyToast.showText(getActivity(), "请选择商品是否为全新");
		 }else if(!ValidUtils.isQQValid(mQQEditText.getText().toString())){
			 
			 MyToast.showText(getActivity(), "请输入正确的qq号码");
		 }else{
			 
			 return false;
		 }
		 return true;
	}
	/**
	 * 功能描述：处理下载的分类信息
	 * 
	 * @param response
	 */
	private void dealCatalogResponse(JSONObject response) {

		try {
			int errno = response.getInt("errno");
			// Any errno other than 0 is ignored, and the popup gets no data.
			if (errno == 0) {
				
				List<GoodsCategory> goodsCategoryList = new ArrayList<GoodsCategory>();
				// Expects data.normalCategories to hold an array of objects with id, name and a
				// subCategories array of id/name objects. A missing key throws JSONException,
				// which is caught, and the partly built list is discarded.
				JSONArray bigCatalogArray = response.getJSONObject("data").
						getJSONArray("normalCategories");
				for (int i = 0; i < bigCatalogArray.length(); i++) {
					
					JSONObject bigCatalogJsonObject = bigCatalogArray.getJSONObject(i);
    				Log.d("MyNetResult:BigCatalog:", bigCatalogJsonObject.toString(1));
    				GoodsCategory goodsCategory = new GoodsCategory();
    				goodsCategory.setId(bigCatalogJsonObject.getString("id"));
    				goodsCategory.setName(bigCatalogJsonObject.getString("name"));
    				List<GoodsCategory> subCategories = new ArrayList<GoodsCategory>();
    				JSONArray subCategoriesArray = bigCatalogJsonObject.getJSONArray("subCategories");
    				for (int j = 0; j < subCategoriesArray.length(); j++) {
    					
						JSONObject subCategoryJsonObject = subCategoriesArray.getJSONObject(j);
						GoodsCategory subCategory = new GoodsCategory();
						subCategory.setId(subCategoryJsonObject.getString("id"));
						subCategory.setName(subCategoryJsonObject.getString("name"));
						subCategories.add(subCategory);
					}
    				goodsCategory.setSubCatagories(subCategories);
    				goodsCategoryList.add(goodsCategory);
				}
				mCatalogPopupWindow.initData(goodsCategoryList, 0);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 功能描述：上传图片文件，先上传图片，所有图片上传成功，则再发送具体请求
	 * 
	 */
	private void uploadFile() {

		// Both values are reset on every attempt, so a retry after a failure starts again from the
		// first image with an empty path string.
		mCurrentUploadImage = 0;
		mImagePathStringBuilder = new StringBuilder();
		// With no images, the listing is sent directly with an empty images value.
		if(mImageList.size() == 0) uploadPublish();
		else {
			Log.d("Publish:", "--->准备上传文件");
			uploadImage();
		}
	}
	/**
	 * 功能描述：将列表中的第mCurrentUploadImage个文件进行上传
	 * 
	 */
	private void uploadImage() {
		
		//不存在的图片跳过上传
		if(!FileUtils.fileIsExists(mImageList.get(mCurrentUploadImage))){
			
			// A path that is not an existing file is not uploaded; it is counted and recorded as
			// it stands, trimmed if it is a full address. Unless it was the last one, the
			// recursion moves on to the next image, adding one stack frame for each consecutive
			// such path.
			if(!judgeImageUploadState(mImageList.get(mCurrentUploadImage))){
				
				uploadImage();
			}
		}else {
			
			// The next image is started only from onComplete, so uploads run strictly one after
			// another in list order.
			ImageUtils.uploadFile("http://www.market.example/common/FileUpload?fileExt=jpg",
					mImageList.get(mCurrentUploadImage),
					new ImageUtils.UploadFileListener() {
						
						@Override
						public void onException(Object exceptionInfo) {
							
							// Any failure ends the chain; the remaining images are not uploaded
							// and no listing is sent.
							mUiHandler.sendEmptyMessage(MSG_FAIL_PUBLISH);
						}
						
						@Override
						public void onComplete(String values) {
							
							try {
								JSONObject jsonObject = new JSONObject(values);
								Log.d("MyNetResult", "-->UploadFile:"+ values);
								
								if(jsonObject.getInt("errno") == 0){
									
									// The server's filePath, not the local path, is recorded for
									// an uploaded image.
									String imagePathName = jsonObject.getJSONObject("data")
											.getString("filePath");
									if(!judgeImageUploadState(imagePathName)){
										
										uploadImage();
									}
								}else {

									mUiHandler.sendEmptyMessage(MSG_FAIL_PUBLISH);
								}
							} catch (JSONException e) {
								
								e.printStackTrace();
								mUiHandler.sendEmptyMessage(MSG_FAIL_PUBLISH);
							}
						}
					});
		}
	}
	/**
	 * 功能描述：判断当前图片是否上传完成，如果所有图片上传完成，则发送具体内容请求
	 * 
	 */
	synchronized private boolean judgeImageUploadState(String imagePathName) {
		
		// The count is incremented first, so for three images the calls see 1 and 2, each
		// appending "path,", and on 3, which equals the size, the path is appended without a comma
		// and the listing is sent.
		mCurrentUploadImage++;
		
		boolean publishFlag = false;
		
		//完整地址只保留resources之后的路径部分
		if(imagePathName.contains("http")
				&& imagePathName.contains("resources")){
			
			// Uses lastIndexOf, so only the text after the final "resources" is kept; a full
			// address ending in resources/img/a.jpg becomes /img/a.jpg.
			imagePathName = imagePathName
					.substring(imagePathName.lastIndexOf("resources")
							+ "resources".length());
		}
		if(mCurrentUploadImage == mImageList.size()){
			
			mImagePathStringBuilder.append(imagePathName);
			// The listing request is issued while the lock is held; returning true tells the
			// caller to stop the chain.
			uploadPublish();
			publishFlag = true;
		}else {
			
			mImagePathStringBuilder.append(imagePathName).append(",");
		}
		return publishFlag;
	}
	/**
	 * 功能描述：根据发布类型，向服务器发送请求，如果成功一切正常的话，服务器会返回发布
	 * 		商品的ID，然后跳转到推荐页面
	 * 
	 */
	private void uploadPublish() {
		
		Map<String, String> map = new HashMap<String, String>();
		// Fields are read at send time, so any edits made while images were uploading are
		// included.
		map.put("memberId", SPUtils.get(getActivity(), "memberId", "").toString());
		map.put("type", "1");
		map.put("title", mGoodsTitle);
		map.put("price", mGoodsPrice);
		map.put("jyLocation", mSchoolEditText.getText().toString());
		map.put("jySchoolId", mSchoolId);
		map.put("description", mGoodsDesc);
		map.put("categoryIds", mCurCatalogId);
		map.put("mobileNumber", mPhoneEditText.getText().toString());
		map.put("images", mImagePathStringBuilder.toString());
		// qq is sent only when the field is non-empty.
		if(!TextUtils.isEmpty(mQQEditText.getText().toString())){
			
			map.put("qq", mQQEditText.getText().toString());
		}
		
		String url = null;
		// An empty mGoodId selects an Add endpoint; otherwise the matching Update endpoint is used
		// with the id. Sell posts also send isNew, "1" when the new button is checked and "0"
		// otherwise.
		if(TextUtils.isEmpty(mGoodId)){
			
			if(mIsPublishSell){
				
				map.put("isNew", mNewRadioButton.isChecked() ? "1" : "0");
				url = "http://www.market.example/mapi/Goods/Add";
			}else {
				
				url = "http://www.market.example/mapi/GoodsInNeed/Add";
			}
		}else {
			
			map.put("id", mGoodId);
			if(mIsPublishSell){
				
				map.put("isNew", mNewRadioButton.isChecked() ? "1" : "0");
				url = "http://www.market.example/mapi/Goods/Update";
			}else {
				
				url = "http://www.market.example/mapi/GoodsInNeed/Update";
			}
		}
		
		executeRequest(new MyJsonObjectRequest(url,
				map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							Log.d("MyNetResult:Publish", response.toString(1));
							// For errno 1004, the server's own error text is shown and the dialog
							// is closed directly instead of through the handler; any errno other
							// than 0 or 1004 gets the generic failure.
							if (response.getInt("errno") == 1004) {
								
								MyToast.showText(getActivity(), response.getString("error"));
								mLoadDialog.dismiss();
							} else if (response.getInt("errno") == 0) {

								// For a new post, the new id is read from goodsId or
								// goodsInNeedId, depending on the type, and passed with the type
								// and category to RecommendAty; an edit only shows a toast. In
								// both cases requests are turned back on and the activity is
								// finished.
								if(TextUtils.isEmpty(mGoodId)){
									
									JSONObject dataJsonObject = response
											.getJSONObject("data");
									
									Intent intent = new Intent(getActivity(),
											RecommendAty.class);
									intent.putExtra("publish_type", mIsPublishSell);
									intent.putExtra("good_category_id", mCurCatalogId);
									
									if(mIsPublishSell)intent.putExtra("good_id", dataJsonObject.getString("goodsId"));
									else intent.putExtra("good_id", dataJsonObject.getString("goodsInNeedId"));
									getActivity().startActivity(intent);
								}else {
									
									MyToast.showText(getActivity(), "编辑成功");
								}
								NotifyService.changeIsRequest(true);
								getActivity().finish();
							} else {
								
								mUiHandler.sendEmptyMessage(MSG_FAIL_PUBLISH);
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
							mUiHandler.sendEmptyMessage(MSG_FAIL_PUBLISH);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Volley errors get the same failure handling as bad responses.
						mUiHandler.sendEmptyMessage(MSG_FAIL_PUBLISH);
					}
				}));
	}
	/**
	 * 功能描述：查看具体分类数据的接口，当用户选择后要将选中的结果传回自身
	 * 		然后根据信息进行设置，并保存
	 * 
	 * @param detail_id
	 * @param detail_catalog
	 */
	public void onDetailCatalogSelected(String detail_id, String detail_catalog) {
		
		// Shows the chosen category name; the id is required by validation and sent as
		// categoryIds.
		mCatalogSelectButton.setText(detail_catalog);
		mCurCatalogId = detail_id;
	}
	/**
	 * 功能描述：处理商品新旧的点击事件
	 * 
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rBtnNew:
			
			// Sets both checked states explicitly and swaps text colors, making the chosen button
			// white and the other green.
			mNewRadioButton.setChecked(true);
			mNewRadioButton.setTextColor(getResources().getColor(R.color.white));
			mNonNewRadioButton.setChecked(false);
			mNonNewRadioButton.setTextColor(getResources().getColor(R.color.green));
			break;
		case R.id.rBtnNonNew:
			
			mNewRadioButton.setChecked(false);
			mNonNewRadioButton.setChecked(true);
			mNewRadioButton.setTextColor(getResources().getColor(R.color.green));
			mNonNewRadioButton.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}
	
	public void changeJyLocation(String jyLocation, String jySchoolId) {
		
		// Replaces the address text and the school id that the next publish request sends.
		mSchoolEditText.setText(jyLocation);
		mSchoolId = jySchoolId;
	}
}
