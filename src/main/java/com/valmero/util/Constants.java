/*
 * Holds process-wide static values. Constants cover the server base address, request flags, upload
 * limits and the image cache directory. Mutable fields let other code share the logged-in member's
 * profile, camera and crop results, an image count and the screen size.
 */
package com.valmero.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

public class Constants {
	//是否是正式版本
	public static final boolean PRO_MODE = true;
	
	//服务器地址
    public static final String IP_ADDRESS = "http://203.0.113.1:8001/";
	
	//头像截取的图片名字
	public static String headIconName = "";
	//登录后的个人信息
    public static String memberId = "";
    /**
     * Profile fields start as empty strings rather than null, so reading them before login yields
     * empty text.
     */
    public static String account = "";
    public static String memberType = "";
    public static String memberTypeName = "";
    public static String schoolId = "";
    public static String schoolName = "";
    public static String realName = "";
    public static String nickName = "";
    public static String avater = "";	
    public static String sex = "";
    public static String mobileNumber = "";
    public static String shortMobileNumber = "";
    public static String qq = "";
    public static String wechat = "";
    public static String email = "";
    public static String emailStatus = "";
    public static String certStatus = "";
    
    //用于发表二手信息时计数已添加的图片
  	public static int addCount = 0;

  	//调用系统相机，得到imagePath和imageUri两个值
    public static String imagePath = "";
    /**
     * Null until a camera capture stores a value, like cropBitmap below.
     */
    public static Uri imageUri = null;
   
    //截取图片后的图
    public static Bitmap cropBitmap = null;
  	    
    //系统的屏幕高宽
    public static int ScreenWidth = 0;
    /**
     * Both stay 0 until something stores the measured screen size.
     */
    public static int ScreenHeight = 0;
        
    //与服务后台交互成功失败标志
	public final static int REQUEST_SUCCESS = 1;
	public final static int REQUEST_ERROR = 0;
	
	//上传图片时对文件大小和图片尺寸的限制
	public static final long UPLOAD_IMAGE_MAX_FILE_SIZE = 200*1024;
	/**
	 * Width and height limits are in pixels, 600 each.
	 */
	public static final int UPLOAD_IMAGE_MAX_WIDTH = 600;
	public static final int UPLOAD_IMAGE_MAX_HEIGHT = 600;
    
    //图片缓存路径
	public static final String IMAGE_PATH = Environment.getExternalStorageDirectory()+"/e3home/cache/images/";

}
