/*
 * Shows a user's head photo with a verified badge at the layout's top-right corner. The
 * constructor works out the photo and badge sizes from XML attributes and a dimension table before
 * inflating, because initView builds its layout params from them; setUserAvatarSizeMode can resize
 * later. Every setData variant makes sure the shared ImageLoader and display options exist and
 * asks the loader to show the processed URL in the photo view. Most variants also pick the plain
 * or expert placeholder. The badge starts hidden, and the variants that touch it hide it.
 */
package com.cydalin.client.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.mode.IUserInfo;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.lib.R;

/**
 * User avatar view.
 */
public class UserAvatar  extends RelativeLayout
{
	private Context mContext;
	private String cydalin_sn;
	private boolean clickAble = true;
	private int defaultIconRes = -1;

	private View rl_ic_layout;
	private ImageView iv_user_avatar;
	private ImageView iv_verified;

	private boolean isBaseVerified;
	
	private Activity mActivity;
	private int ic_size_small;
	private int ic_size_normal;
	private int ic_size_big;
	private int verify_ic_size_small;
	private int verify_ic_size_normal;
	private int verify_ic_size_big;
	
	/**
	 * Mode is one of IC_SIZE_SMALL, IC_SIZE_NOR or IC_SIZE_BIG; ic_width, ic_height and
	 * verify_ic_size are the sizes initView applies.
	 */
	protected int ic_size_mode;
	protected int ic_width;
	protected int ic_height;
	protected int verify_ic_size;
	
	public final static int IC_SIZE_SMALL = -1;
	public final static int IC_SIZE_NOR = 0;
	public final static int IC_SIZE_BIG = 1;
	
	private static final String TAG = "UserAvatar";
	
	public UserAvatar(Context context) {
		this(context, null);
	}

	public UserAvatar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void setExpertDefaultIcon(int resRid){
		defaultIconRes = resRid;
		iv_user_avatar.setImageResource(defaultIconRes);
	}
	
	public void setExpertDefaultIcon(){
		defaultIconRes = R.drawable.ta_lib_default_head_photo_expert;
		iv_user_avatar.setImageResource(defaultIconRes);
	}
	
	public void isExpertIcon(boolean isExpert){
		if(isExpert){
			defaultIconRes = R.drawable.ta_lib_default_head_photo_expert;
		}else{
			defaultIconRes = R.drawable.ta_lib_default_head_photo;
		}
		iv_user_avatar.setImageResource(defaultIconRes);
	}
	
	public UserAvatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The size table setUserAvatarSizeMode uses is read for every view; the rest comes only
		// from XML attributes, so a view built in code keeps its own size at 0 until a mode is set.
			ic_size_small = (int) context.getResources().getDimension(R.dimen.common_head_with_small);
		    ic_size_normal = (int) context.getResources().getDimension(R.dimen.common_head_with);
		    ic_size_big = (int) context.getResources().getDimension(R.dimen.common_head_with_big);
		    verify_ic_size_small = (int) context.getResources().getDimension(R.dimen.common_head_verify_small);
		    verify_ic_size_normal = (int) context.getResources().getDimension(R.dimen.common_head_verify_with);
		    verify_ic_size_big = (int) context.getResources().getDimension(R.dimen.common_head_verify_with_big);
		if(attrs != null){
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.userAvatar, defStyle, 0);
		    // default_icon sets the placeholder, and it falls back to the plain default head photo.
		    defaultIconRes = typedArray.getResourceId(R.styleable.userAvatar_default_icon, R.drawable.ta_lib_default_head_photo);
		    
			// A missing ic_size_mode reads as 0, which is IC_SIZE_NOR.
			ic_size_mode = typedArray.getInteger(R.styleable.userAvatar_ic_size_mode, 0);
			
			// Width and height both come from user_icon_width, so an explicit size is always square.
			int tempic_width = (int) typedArray.getDimension(R.styleable.userAvatar_user_icon_width, 0);
			int tempic_height = (int)typedArray.getDimension(R.styleable.userAvatar_user_icon_width, 0);
			
			// An explicit width wins over the mode and pairs with the normal badge size; for
			// example, user_icon_width 60dp gives a 60dp square photo with a
			// common_head_verify_with badge.
			if(tempic_width !=0  && tempic_height !=0){
				verify_ic_size = verify_ic_size_normal;
				
				this.ic_width = tempic_width;
				this.ic_height = tempic_height;
			}else{
				
				// A mode other than -1, 0 or 1 matches none of the three checks and leaves the
				// sizes at 0.
				if(IC_SIZE_SMALL == ic_size_mode){
					this.ic_width = ic_size_small;
					this.ic_height = ic_size_small;
					verify_ic_size = verify_ic_size_small;
				}
				
				if(IC_SIZE_BIG == ic_size_mode){
					this.ic_width = ic_size_big;
					this.ic_height = ic_size_big;
					verify_ic_size = verify_ic_size_big;
				}
				
				if(ic_size_mode == IC_SIZE_NOR){
					this.ic_width = ic_size_normal;
					this.ic_height = ic_size_normal;
					verify_ic_size = verify_ic_size_normal;
				}
				
			}
		}
		// Runs last because initView reads the sizes just computed.
		init(context);
	}
	
	private void init(Context context){
		// The inflater in initView is fetched from this application context.
		mContext = context.getApplicationContext();
		try {
            // Throws ClassCastException when the context is not an Activity; the catch prints it
            // and mActivity stays null.
            mActivity = (Activity) context;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initView();
		
	}
	
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ta_lib_user_avatar, this);
		rl_ic_layout = findViewById(R.id.rl_ic_layout);
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		iv_verified = (ImageView) findViewById(R.id.iv_verified);
		
		// The photo container takes the square size from the constructor, and the badge gets its
		// own square pinned to the right edge.
		RelativeLayout.LayoutParams icParams = new RelativeLayout.LayoutParams(ic_width, ic_height);
		rl_ic_layout.setLayoutParams(icParams);
		
		RelativeLayout.LayoutParams verifyParams = new RelativeLayout.LayoutParams(verify_ic_size, verify_ic_size);
		verifyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iv_verified.setLayoutParams(verifyParams);
		
		Logger.i(TAG , "layoutParams w:" + ic_width);
		Logger.i(TAG , "layoutParams h:" + ic_height);
		iv_verified.setVisibility(View.GONE);
		iv_user_avatar.setImageResource(defaultIconRes);
	}
	
	/**
	 * Replaces the photo and badge layout params with the table size for the mode. The badge rule
	 * must be added again because the params are new objects. A mode outside the three constants
	 * builds nothing and only invalidates.
	 */
	public void setUserAvatarSizeMode(int sizeMode){
		RelativeLayout.LayoutParams icParams = null;
		RelativeLayout.LayoutParams verifyParams = null;
		switch (sizeMode) {
		case IC_SIZE_SMALL:
			icParams = new RelativeLayout.LayoutParams(ic_size_small , ic_size_small);
			verifyParams = new RelativeLayout.LayoutParams(verify_ic_size_small, verify_ic_size_small);
			break;
		case IC_SIZE_NOR:
			icParams = new RelativeLayout.LayoutParams(ic_size_normal, ic_size_normal);
			verifyParams = new RelativeLayout.LayoutParams(verify_ic_size_normal, verify_ic_size_normal);
			break;
		case IC_SIZE_BIG:
			icParams = new RelativeLayout.LayoutParams(ic_size_big, ic_size_big);
			verifyParams = new RelativeLayout.LayoutParams(verify_ic_size_big, verify_ic_size_big);
			break;
		}
		if(icParams != null){
			rl_ic_layout.setLayoutParams(icParams);
			
			verifyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iv_verified.setLayoutParams(verifyParams);
			
		}
		
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The loader must exist before displayImage is called, and isExpertIcon resets the photo to
	 * the placeholder before the remote load replaces it. An empty or null url leaves the
	 * placeholder showing, and true selects the expert placeholder.
	 */
	public void setData(String cydalin_sn, String url,boolean isBaseVerified){
		initImageLoader();
		this.cydalin_sn = cydalin_sn;
		isExpertIcon(isBaseVerified);
		if(!TextUtils.isEmpty(url))
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(url) , iv_user_avatar , circleOptions);

		Logger.i(TAG, "setData:" + isBaseVerified);
	}

	public void setData(String url,boolean isBaseVerified){
		initImageLoader();
		// Assigns the field to itself, so cydalin_sn keeps its previous value.
		this.cydalin_sn = cydalin_sn;
		isExpertIcon(isBaseVerified);
		if(!TextUtils.isEmpty(url))
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(url) , iv_user_avatar , circleOptions);
		Logger.i(TAG, "setData:" + isBaseVerified);
		
	}

	/**
	 * A null userInfo changes nothing. Otherwise the serial comes from it and its head photo URL
	 * is loaded without an empty check; the placeholder is not reset.
	 */
	public void setData(IUserInfo userInfo){
		initImageLoader();
		if(userInfo != null){
			this.cydalin_sn = userInfo.getUserSN();
			if(iv_user_avatar != null)
			 	imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(userInfo.getUserHeardPicUrl()) , iv_user_avatar , circleOptions);
			iv_verified.setVisibility(View.GONE);
		}
	}
	
	public void setData(String cydalin_sn , String url, String isBaseVerified){
		initImageLoader();
		this.cydalin_sn = cydalin_sn;
		if(iv_verified != null){
			// Only the exact lowercase "true" picks the expert placeholder; null, "TRUE" or "1"
			// give the plain one.
			if("true".equals(isBaseVerified)){
				isExpertIcon(true);
			}else{
				isExpertIcon(false);
			}
		}else{
			isExpertIcon(false);
		}
		
		if(iv_user_avatar != null)
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(url) , iv_user_avatar , circleOptions);
		iv_verified.setVisibility(View.GONE);
	}

	/**
	 * Same as the variant above, but without touching cydalin_sn.
	 */
	public void setData(String url, String isBaseVerified){
		initImageLoader();
		if(iv_verified != null){
			if("true".equals(isBaseVerified)){
				isExpertIcon(true);
			}else{
				isExpertIcon(false);
			}
		}else{
			isExpertIcon(false);
		}
		
		if(iv_user_avatar != null)
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(url) , iv_user_avatar , circleOptions);
		iv_verified.setVisibility(View.GONE);
		
	}

	private DisplayImageOptions circleOptions;
	ImageLoader imageLoader;
	/**
	 * ImageLoader.getInstance returns the library's shared instance. The options are built once,
	 * from whatever defaultIconRes holds at the first setData call, before that call's
	 * isExpertIcon runs. Later placeholder changes do not rebuild them.
	 */
	private void initImageLoader(){
		if(imageLoader == null){
			 imageLoader = ImageLoader.getInstance();
		}
		if(circleOptions == null){
			circleOptions = ImageHelper.configDisplayHeadPhoto(defaultIconRes , mContext);
		}
	}
}
