/*
 * Application class that runs once per process before any activity. It sets the debug flag from a
 * string resource, creates the storage folders, configures the shared image loader and starts the
 * chat, database, emoticon and sharing libraries. It also holds app-wide static state that screens
 * read and write directly, such as the login flag, the main activity reference, the account, the
 * chosen option, the running service, the notice and message counts, the location and the payment
 * handler. These statics last only as long as the process and return to their declared defaults
 * after a restart.
 */
package cn.britenor.weixue.student.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import cn.britenor.weixue.library.entity.Account;
import cn.britenor.weixue.library.entity.GetMessageCount;
import cn.britenor.weixue.library.entity.GetNoticeCount;
import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.interfaces.WXPay;
import cn.britenor.weixue.student.service.MyService;
import cn.britenor.weixue.student.ui.MainActivity;
import cn.britenor.weixue.student.ui.Option;
import cn.sharesdk.framework.ShareSDK;

import com.activeandroid.ActiveAndroid;
import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class Global extends Application {
	public final static String RING = "tip_ring";
	public final static String SHAKE = "tip_shake";
	
	/**
	 * Boxed, so after setIsLogin(null) getIsLogin returns null, and unboxing it in a condition
	 * would throw.
	 */
	private static Boolean isLogin = false;
	private static MainActivity mainActivity = null;

	public static String cityName = "";
	public static double longitude = 0;
	public static double latitude = 0;

	public static boolean debug = false;
	// 在SD卡上创建文件夹
	public final static String path = Environment.getExternalStorageDirectory() + "/weixue";
	public final static String imagePath = path + "/image/";
	public final static String photoPath = path + "/photo/";
	public final static String apkPath = path + "/apk/";
	public final static String audioPath = path + "/audio/";
	private static Account account = null;
	private static Option option = null;
	private static MyService myService = null;
	public static int msgCount = 0;
	public static int newCount = 0;
	/**
	 * Read and set by BaseActivity.showExit so that only one expired-login dialog is shown.
	 */
	public static boolean exitShowing = false;
	private static GetNoticeCount getNoticeCount = null;
	private static GetMessageCount getMessageCount = null;
	public static WXPay wxPay = null; // 微信支付

	@Override
	public void onCreate() {
		super.onCreate();
		// Only the exact string "true" turns debug on; any other resource value leaves it false.
		if(getResources().getString(R.string.debug).equals("true")){
			debug = true;
		}
		initImageLoader(getApplicationContext());
		EMChat.getInstance().init(this);// 初始化环信sdk
		ActiveAndroid.initialize(getApplicationContext()); // 初始化数据库
		// Must run before any screen uses Emo.getExpressionIMG, whose entries are null until then.
		Emo.setExpressionIMG();
		ShareSDK.initSDK(this); // 初始化分享控件
	}

	public static Boolean getIsLogin() {
		return isLogin;
	}

	public static void setIsLogin(Boolean isLogin) {
		Global.isLogin = isLogin;
	}

	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	public static void setMainActivity(MainActivity mainActivity) {
		Global.mainActivity = mainActivity;
	}

	public static Account getAccount() {
		return account;
	}

	/**
	 * Creates the account on first use and afterwards overwrites the same object, so anyone
	 * holding the result of getAccount sees the new values.
	 */
	public static void setAccount(String uid, String password) {
		if (account == null) {
			account = new Account();
		}
		account.setAccount(uid);
		account.setPassword(password);
	}

	private void initImageLoader(Context context) {
		// Each folder is created only if it is missing; on the first call mkdirs also creates the
		// weixue parent.
		File cacheDir = new File(imagePath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		cacheDir = new File(photoPath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		cacheDir = new File(apkPath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		cacheDir = new File(audioPath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// These options become the loader default: images are kept in memory and on disk, decoded
		// at a power-of-two sample size in ARGB_8888, and delivered through a Handler created on
		// the main thread that runs onCreate.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false) // default
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 设置图片解码配置
				.considerExifParams(false)
				// default
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				// default //设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				// default
				.cacheOnDisk(true)
				.handler(new Handler())
				.build();
		// 设置缓存的详细信息，最好不要设置这个
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// 即保存的每个缓存文件的最大长宽
				.diskCacheExtraOptions(480, 800, null)
				// Can slow ImageLoader, use it carefully (Better don't use it)
				// 线程池内加载的数量
				.threadPoolSize(3)
				// default
				.threadPriority(4)
				// 设置图片下载和显示的工作队列排序
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				// default
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				// 缓存到内存的最大数据
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiscCache(new File(imagePath)))
				// 缓存容量
				.diskCacheSize(50 * 1024 * 1024)
				// 可以缓存的文件数量
				.diskCacheFileCount(100)
				// 自己定制文件名
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// default
				// 设置网络图片下载过程
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// 打印debug log
				.writeDebugLogs()
				// 自定义显示图片的参数
				.defaultDisplayImageOptions(options).build();
		// Applies the configuration to the process-wide loader. The later
		// defaultDisplayImageOptions call replaces the simple defaults, so the options above take
		// effect. Memory entries are limited to 480 by 800, with a 2 MB LRU memory cache, three
		// loader threads in FIFO order and disk files under imagePath named by hash code.
		ImageLoader.getInstance().init(config);

	}

	public static Option getOption() {
		return option;
	}

	public static void setOption(Option option) {
		Global.option = option;
	}

	public static MyService getMyService() {
		return myService;
	}

	/**
	 * Held statically so any class can reach the running service; it stays null until a caller
	 * sets it.
	 */
	public static void setMyService(MyService myService) {
		Global.myService = myService;
	}

	public static GetNoticeCount getGetNoticeCount() {
		return getNoticeCount;
	}

	public static void setGetNoticeCount(GetNoticeCount getNoticeCount) {
		Global.getNoticeCount = getNoticeCount;
	}

	public static GetMessageCount getGetMessageCount() {
		return getMessageCount;
	}

	public static void setGetMessageCount(GetMessageCount getMessageCount) {
		Global.getMessageCount = getMessageCount;
	}


}
