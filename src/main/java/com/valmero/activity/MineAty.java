/*
 * Runs the "mine" area as four fragment pages in one container, tagged "1" to "4" by page index,
 * with the main page as the base. Pages ask to move between each other through onClickTuruToOther,
 * which hides the current page and shows or adds the target with a back-stack entry; callbacks
 * from pages pop that stack and push data into the edit or main page. Results from logout, camera,
 * photo picking, cropping and school selection come back through onActivityResult and are routed
 * by request code in dealResult. A camera capture writes to a file path chosen in
 * onPpwItemClickedListener and stored in a static field until its result arrives.
 */
package com.valmero.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.valmero.frament.login.AddPhoneFragment;
import com.valmero.frament.mine.IlikeFragment;
import com.valmero.frament.mine.MineEditFragment;
import com.valmero.frament.mine.MineFragment;
import com.valmero.interfaces.Back;
import com.valmero.interfaces.BackLikeToMineEdite;
import com.valmero.interfaces.TurnToActivity;
import com.valmero.interfaces.TurnToOther;
import com.valmero.utils.MyToast;
import com.valmero.view.OnPpwItemClickedListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的-主界面
 */
public class MineAty extends FragmentActivity
        implements TurnToOther, Back, TurnToActivity,
        BackLikeToMineEdite, AddPhoneFragment.OnChangePhoneSuccessInterface,
        MineEditFragment.OnSaveSuccessCallBack, OnPpwItemClickedListener {
    /**
     * Created in the constructor; after recreation onCreate replaces them with the restored
     * instances found by tag.
     */
    MineFragment mMineFragment;// 我
    MineEditFragment mMineEditFragment;// 我的编辑
    IlikeFragment mIlikeFragment;// 我的喜欢
    AddPhoneFragment mAddPhoneFragment;// 更换手机号

    // 拍照环境下获取学生证选中的图片地址
    private static String mTakingPhoto = "";

    /**
     * Request codes handled in dealResult; 1, 3, 4 and 5 there are plain literals for the camera,
     * avatar pick, crop and student-card pick.
     */
    public static final int REQUEST_CODE_LOGOUT = 10;// 注销请求Code
    public static final int REQUEST_CODE_SELECT_SCHOOL = 11;// 选择学校

    public MineAty() {
        mMineFragment = new MineFragment();
        mMineEditFragment = new MineEditFragment();
        mIlikeFragment = new IlikeFragment();
        mAddPhoneFragment = new AddPhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        if (mMineFragment == null) {
            mMineFragment = new MineFragment();
        }
        // The main page is added without a back-stack entry, so popping never removes it.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction tx = fm.beginTransaction();
            tx.add(R.id.containerMain, mMineFragment, "1");
            tx.commit();
        } else { // recreated: the fields point at the restored pages (tagged by page index)
            FragmentManager fm = getSupportFragmentManager();
            if (fm.findFragmentByTag("1") != null) mMineFragment = (MineFragment) fm.findFragmentByTag("1");
            if (fm.findFragmentByTag("2") != null) mMineEditFragment = (MineEditFragment) fm.findFragmentByTag("2");
            if (fm.findFragmentByTag("3") != null) mIlikeFragment = (IlikeFragment) fm.findFragmentByTag("3");
            if (fm.findFragmentByTag("4") != null) mAddPhoneFragment = (AddPhoneFragment) fm.findFragmentByTag("4");
        }
    }

    @Override
    public void onClickTuruToOther(int fromIndex, int toIndex) {
        // Indexes 1 to 4 map to the main, edit, like and change-phone pages; any other index
        // leaves the fragment null.
        Fragment fromFragment = null;
        Fragment toFragment = null;
        switch (fromIndex) {
            case 1:
                fromFragment = mMineFragment;
                break;
            case 2:
                fromFragment = mMineEditFragment;
                break;
            case 3:
                fromFragment = mIlikeFragment;
                break;

            case 4:
                fromFragment = mAddPhoneFragment;
                break;
            default:
                break;
        }
        switch (toIndex) {
            case 1:
                toFragment = mMineFragment;
                break;
            case 2:
                toFragment = mMineEditFragment;
                break;
            case 3:
                toFragment = mIlikeFragment;
                break;
            case 4:
                toFragment = mAddPhoneFragment;
                break;
            default:
                break;
        }

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction tx = fm.beginTransaction();
        tx.hide(fromFragment);
        // An already added page is only shown again, with no new back-stack entry; a first visit
        // is added with a tag equal to its index, which is what onCreate looks up on recreation,
        // e.g. 1 to 2 first time adds the edit page as "2".
        if (toFragment.isAdded()) {
            tx.show(toFragment);
        } else {
            tx.add(R.id.containerMain, toFragment, String.valueOf(toIndex));
            tx.addToBackStack(null);

        }
        // Does not throw when the activity's state has already been saved, at the cost of possibly
        // losing this change on restore.
        tx.commitAllowingStateLoss();
    }

    @Override
    public void onClickBack() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate();
    }

    @Override
    public void turnToActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SetmainAty.class);
        startActivity(intent);
    }

    @Override
    public void onclickBackLikeToMineEdite(int[] statue) {
        FragmentManager fm = getSupportFragmentManager();
        // The like page is popped first, then its status array is handed to the edit page now
        // shown again.
        fm.popBackStackImmediate();
        mMineEditFragment.setILike(statue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("MineAty", "-->onActivityResult is called: resultCode" + resultCode
                + "  requestCode:" + requestCode);

        // Cancelled or failed results are dropped here, so dealResult only sees RESULT_OK.
        if (resultCode == RESULT_OK) {
            dealResult(requestCode, data);
        }
    }

    // 处理来自各个返回的结果
    private void dealResult(int requestCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_LOGOUT:// 注销
                finish();
                break;

            case 1:
                Log.e("MineAty", "-->拍照回调 is called: ");
                try {
                    // The camera writes to the path stored before launch rather than returning it,
                    // so the saved path is used; it is cleared after use so a later result without
                    // a new capture shows the error toast.
                    if (!mTakingPhoto.isEmpty()) {
                        mMineFragment.selectStudentCertificate(mTakingPhoto);
                        mTakingPhoto = "";
                    } else {
                        MyToast.showText(this, "图片的选择出错");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                // 选择头像
                // 返回的图片地址进行裁剪
                ArrayList<String> pickedHeadList = data
                        .getStringArrayListExtra("select_photo");

                // Only the first picked path is used; it is passed to CropAty, whose result
                // returns under request code 4.
                if (pickedHeadList.isEmpty()) {
                    MyToast.showText(this, "获取头像失败");
                    return;
                }

                Intent intent = new Intent(this,
                        CropAty.class);
                intent.putExtra("big_image_url", pickedHeadList.get(0));
                startActivityForResult(intent, 4);
                break;
            case 4:
                // 裁剪图片
                // 获取截取以后的新头像
                String picPath = data.getStringExtra("big_image_url");
                Log.d("MineAty", "-->ImagePathByZoomImage:" + picPath);

                // An empty or missing cropped path is ignored without a message.
                if (!TextUtils.isEmpty(picPath)) {
                    MyToast.showText(this, "头像存储位置为：" + picPath);

                    // 设置头像保存到哪里了
                    mMineEditFragment.setHeadImage(picPath);
                }
                break;
            case 5://选择学生证
                ArrayList<String> pickedCertificateList = data
                        .getStringArrayListExtra("select_photo");

                // The first picked image becomes the student card image on the main page.
                if (!pickedCertificateList.isEmpty()) {
                    mMineFragment.selectStudentCertificate(pickedCertificateList.get(0));
                } else {
                    MyToast.showText(this, "获取学生证图片失败");
                }
                break;
            case REQUEST_CODE_SELECT_SCHOOL:
                // 更换学校名称
                String schoolId = null;
                String schoolName = null;
                // Without data both values stay null and are still passed to the edit page.
                if (data != null) {
                    schoolId = data.getStringExtra("schoolId");
                    schoolName = data.getStringExtra("schoolName");
                }
                mMineEditFragment.changeSchoolName(schoolId, schoolName);
                break;
        }
    }

    @Override
    public void changePhone(String mobileNumber) {// 更换手机号成功回调
        // The new number is set on the edit page before popping the change-phone page back to it.
        mMineEditFragment.changePhoneNumber(mobileNumber);
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate();
    }

    @Override
    public void onSaveSuccessCallBack() {
        // The main page is refreshed before the edit page is popped, so it is current when shown
        // again.
        mMineFragment.updateView();
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate();
    }

    /**
     * Configuration类中的对象，大部分是设备配置的信息 1.判断横竖屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    // 拍照获取学生证图片
    @Override
    public void onPpwItemClickedListener(int itemId) {

        switch (itemId) {
            case R.id.takePhoto_stu:

                try {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Photos go into a folder under external storage, created if absent, named by
                    // the current time in milliseconds with a ".png" suffix.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Txxer";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String jpgStr = System.currentTimeMillis() + ".png";
                    // Keeps the full path for the camera result handled in dealResult case 1,
                    // since the image is only written to the output Uri.
                    mTakingPhoto = path + "/" + jpgStr;
                    Uri mOutPutFileUri = Uri.fromFile(new File(file, jpgStr));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                    startActivityForResult(intent, 1);

                } catch (Exception e) {
                    // A failure here only prints the stack trace, so no camera opens and
                    // mTakingPhoto may still hold the new path.
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }
}
