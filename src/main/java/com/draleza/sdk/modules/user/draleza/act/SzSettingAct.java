/*
 * Shows the signed-in user's account settings screen and sends each tap to the matching follow-up
 * screen or dialog. initView binds the views once, and loadData fills them from the values
 * SzSettingDm returns; onResume repeats this through refreshData, which loads again after a
 * user-info request succeeds. The head image changes in a chain: the action sheet starts the
 * camera or picker, onActivityResult passes the image to the crop screen, handleCrop scales it,
 * and upImg uploads it before the screen refreshes. The stored platform string decides which
 * actions open directly and which show the upgrade dialog. Dialog visibility and the pending image
 * Uri are saved and restored when the activity is recreated.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.request.SzFileCaChe;
import com.draleza.sdk.core.request.SzImageLoader;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.RoundAngleImageView;
import com.draleza.sdk.core.ui.SettingFuntionView;
import com.draleza.sdk.core.ui.SzPhotoSelectActionSheet;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.soundcloud.android.crop.Crop;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzImageTools;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzThreadManage;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;

/**
 * This activity is the click listener for every bound control, so onClick tells them apart by
 * comparing the view against the fields.
 */
public class SzSettingAct extends SzBaseFragmentActivity implements View.OnClickListener{

	private ImageButton navBackBtn;
	private ImageButton logoutBtn;
	private SettingFuntionView mobileSafeView;
	private SettingFuntionView emailSafeView;
	private SettingFuntionView questionSafeView;
	private SettingFuntionView changePwdView;
	private SettingFuntionView platformView;
	private SettingFuntionView languageView;
	/**
	 * Built on first use by showUpGradeDialog and reused after that, so its tip text matches the
	 * platform that was stored when it was first built.
	 */
	private SzTwoBtnDia upGradeDia;
	private Button upgreadBtn;
	private View editInfoBtn;

	private RoundAngleImageView imageView;

	/**
	 * Created on the first showPopView and reused; its three buttons keep the listeners set at
	 * that time.
	 */
	private SzPhotoSelectActionSheet photoSelectActionSheet;
	/**
	 * Image waiting to be cropped. It is set to the camera output file before capture, or taken
	 * from the picker result, and cleared once cropping starts.
	 */
	private Uri imgUri;
	private TextView nickTx;
	private TextView szIdTx;
	private TextView userNameTx;
	/**
	 * Request code that marks a camera result in onActivityResult, kept apart from the crop
	 * library's own request codes.
	 */
	private static final int REQUEST_CAMER = 12;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_setting"));
		initView();
	}

  
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns, so edits made on screens opened from here show up.
		upDataLanguage();
		refreshData();
		
		
	}


	@Override
	public void initView() {
		navBackBtn = (ImageButton)findViewById(findViewIdByName("act_sz_nav_back_btn"));
		navBackBtn.setOnClickListener(this);

		findViewById(findViewIdByName("act_sz_nav_back_view")).setBackgroundResource(findDrawableIdByName("bg_nav"));
		TextView titleView = (TextView) findViewById(findViewIdByName("act_sz_nav_title"));
		titleView.setText(getString(findStringIdByName("setting")));
		
		editInfoBtn = findViewById(findViewIdByName("act_setting_click_edit_tx"));
		editInfoBtn.setOnClickListener(this);
		
		logoutBtn = (ImageButton)findViewById(findViewIdByName("act_setting_log_out_btn"));
		logoutBtn.setOnClickListener(this);
		imageView = (RoundAngleImageView)findViewById(findViewIdByName("act_setting_user_img"));
		imageView.setOnClickListener(this);
		nickTx= (TextView)findViewById(findViewIdByName("act_setting_nick_name_tx"));
		szIdTx= (TextView)findViewById(findViewIdByName("act_setting_sz_id_tx"));
		userNameTx= (TextView)findViewById(findViewIdByName("act_setting_user_name_tx"));
		
		upgreadBtn = (Button)findViewById(findViewIdByName("act_setting_upgrade_id_btn"));
		upgreadBtn.setOnClickListener(this);

		mobileSafeView = (SettingFuntionView)findViewById(findViewIdByName("act_setting_mobile_safe_view"));
		emailSafeView = (SettingFuntionView)findViewById(findViewIdByName("act_setting_email_safe_view"));

		questionSafeView = (SettingFuntionView)findViewById(findViewIdByName("act_setting_question_safe_view"));
		changePwdView = (SettingFuntionView)findViewById(findViewIdByName("act_setting_pwd_safe_view"));
		platformView = (SettingFuntionView)findViewById(findViewIdByName("act_setting_platform_safe_view"));
		languageView = (SettingFuntionView)findViewById(findViewIdByName("act_setting_language_view"));
		
		mobileSafeView.setOnClickListener(this);
		emailSafeView.setOnClickListener(this);
		questionSafeView.setOnClickListener(this);
		changePwdView.setOnClickListener(this);
		platformView.setOnClickListener(this);
		languageView.setOnClickListener(this);
		// Fills the views from stored values right away; onResume loads them again. The storage
		// permission request below uses request code 100 and shows mRationaleListener's dialog
		// when a rationale is needed.
		loadData();
		/*
		 * 申请权限
		 */
		AndPermission.with(this).requestCode(100).permission("android.permission.WRITE_EXTERNAL_STORAGE").rationale(mRationaleListener).send();
	}
	/**
	 * Explains the storage permission with its own local dialog, separate from the upgrade dialog
	 * field. Confirming resumes the permission request and cancelling drops it. The close button
	 * is hidden, so these two buttons are the only ways out.
	 */
	private RationaleListener mRationaleListener = new RationaleListener() {

		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			final SzTwoBtnDia upGradeDia = new SzTwoBtnDia(SzSettingAct.this);
			upGradeDia.leftBtn.setText(getString(findStringIdByName("sure")));
			upGradeDia.rightBtn.setText(getString(findStringIdByName("cancel")));
			upGradeDia.tipsTx.setText(getString(findStringIdByName("permission_tip")));
			upGradeDia.leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upGradeDia.cancel();
					rationale.resume();
				}
			});
			upGradeDia.rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upGradeDia.cancel();
					rationale.cancel();
				}
			});
			upGradeDia.closeBtn.setVisibility(View.INVISIBLE);
			upGradeDia.show();

		}
	};
	/**
	 * Rebuilds every displayed value from stored settings and keeps no other state, so it can run
	 * repeatedly. The nickname is first measured with CJK ideographs (the regex's Unicode range)
	 * counting 2 and all other characters counting 1.
	 */
	private void loadData(){

		 boolean isChina=false;
		   String s=SzSettingDm.getNickName(this);
		    String regex = "[\u4e00-\u9fa5]";
		    String temp;
		    int valueLength = 0;
		    for(int i=0;i<s.length();i++){
		    	temp=s.substring(i, i+1);
		    	   
		    	   if(temp.matches(regex)){
		    		   isChina=true;
		    		   valueLength+=2;
		    	   }else{
		    		   valueLength+=1;
		    	   }
		    }
		    // Portrait allows 12 units and other orientations allow 16. Only names containing an
		    // ideograph are cut; a longer name in other characters is shown whole. The limit goes
		    // to substring, which counts encoded bytes instead: in UTF-8 an ideograph is 3 bytes,
		    // so a seven-ideograph name (14 units) is cut to four ideographs, reaching exactly 12
		    // bytes, plus "...".
		    if(isScreenOriatationPortrait()){
		 	  if(valueLength>12){
			   valueLength=12;
			   if(isChina){
			   s=substring(s, valueLength, "...");
			   }
		    }}else{
			   	  if(valueLength>16){
						   valueLength=16;
						   if(isChina){
						   s=substring(s, valueLength, "...");
						   }
					   }
			   
		    }
	
		nickTx.setText(s);
		// An account on the SDK's own platform shows its user name and hides the upgrade button;
		// any other platform gets the reverse.
		if(SzSettingDm.getPlatform(this).equalsIgnoreCase("Draleza")){
			upgreadBtn.setVisibility(View.GONE);
			userNameTx.setVisibility(View.VISIBLE);
			
		} else {
			userNameTx.setVisibility(View.GONE);
			upgreadBtn.setVisibility(View.VISIBLE);
			
		}
		// Strips the prefix for display, so a stored id of "sz_1234" appears as "1234" after the
		// label.
		String szID=SzSettingDm.getSzId(SzSettingAct.this).replace("sz_", "");
		szIdTx.setText(getString(findStringIdByName("sz_id"))+szID);
	
		userNameTx.setText(getString(findStringIdByName("account"))+SzSettingDm.getUserName(this));

		TextView lanTx = (TextView)findViewById(findViewIdByName("act_setting_language_curent_lan_tx"));

		// When the chosen language has no display name, the label is left blank rather than
		// showing a bare prefix.
		String lanStr = SzLanguageManage.getUserLanguage(this).chinaLanguageName;
		if(SzUtility.checkNull(lanStr)){
			lanTx.setText("");
		}else{
			lanTx.setText(getString(findStringIdByName("curent_lan"))+":"+lanStr);
		}



		String url=SzSettingDm.getImgUrl(this);
		SzImageLoader szImageLoader=new SzImageLoader();

		// The "pic_user" drawable name is also passed to the loader, and the failure path falls
		// back to that same default image.
		szImageLoader.asynDownloadImg(url, imageView,"pic_user",new SzImageLoader.SzImageLoaderLis() {

			@Override
			public void onSuccess(ImageView imgView, Bitmap bimMap,
					String requestUrl) {
				imgView.setImageBitmap(bimMap);
			}

			@Override
			public void onFailure(ImageView imgView, String requestUrl) {
				imgView.setImageResource(findDrawableIdByName("pic_user"));
			}
		});
	}
	/**
	 * Shows stored values first, then requests fresh user info and loads again on success. On
	 * error, a toast appears only when SzError.checkResponseCode does not handle the response code
	 * itself.
	 */
	@Override
	public void refreshData() {
		loadData();
		SzBaseApi szBaseApi = new SzBaseApi();
		szBaseApi.asynGetUserInfo(SzSettingDm.getSzId(this), new SzCallBack() {
			@Override
			public void onSuccess(SzResponse response) {
				loadData();
			}

			@Override
			public void onError(SzResponse r) {
				if(!SzError.checkResponseCode( szTip, r)){
					szTip.showFailToast(SzResourceManage.findStringByName("login_fail_try_late"),r);
				}
				
			}
		});
	}

	/**
	 * Branch order matters: back, logout, upgrade, language and the profile controls work for any
	 * platform. After those, Facebook or Twitter accounts get the upgrade dialog for every
	 * remaining control, and guests get it for every control except platform binding. Only other
	 * platforms reach the security and password screens directly.
	 */
	@Override
	public void onClick(View v) {
		if(v==navBackBtn){
			finish();
		}else if (v==logoutBtn) {
			SzSDK.logOut();
		}else if (v==upgreadBtn) {
			Intent mIntent = new Intent(this, SzRegisterAct.class);
			mIntent.putExtra("upgrade", true);
			startActivity(mIntent);
		}else if (v==languageView) {

			Intent mIntent = new Intent(this, SzLanguageSelectAct.class);
			// Started for a result so that LAN_CHANGE_RESULT can be handled in onActivityResult.
			startActivityForResult(mIntent, 0);
		}else if(v==editInfoBtn||v==imageView){
			// Only the SDK's own platform can edit the picture or nickname; other platforms are
			// offered an upgrade first.
			if(SzSettingDm.getPlatform(this).equalsIgnoreCase("Draleza")){
				 showPopView();
				}else{
					 showUpGradeDialog();
				}
		}else if((SzSettingDm.getPlatform(this).equalsIgnoreCase("Facebook")||(SzSettingDm.getPlatform(this).equalsIgnoreCase("Twitter")))){
		  showUpGradeDialog();
		 }else if((SzSettingDm.getPlatform(this).equalsIgnoreCase("Guest"))&&(v!=platformView)){

			showUpGradeDialog();
		}else if(v==mobileSafeView){
			Intent mIntent = new Intent(this, SzSafeBindAct.class);
			mIntent.putExtra("mode_key", SzSafeBindAct.BIND_MOBILE_MODE);
			startActivity(mIntent);
		}else if(v==emailSafeView){
			Intent mIntent = new Intent(this, SzSafeBindAct.class);
			mIntent.putExtra("mode_key", SzSafeBindAct.BIND_EMAIL_MODE);
			startActivity(mIntent);
		}else if(v==questionSafeView){
			Intent mIntent = new Intent(this, SzSafeBindAct.class);
			mIntent.putExtra("mode_key", SzSafeBindAct.BIND_QUESTION_MODE);
			startActivity(mIntent);
		}else if(v==changePwdView){
			Intent mIntent = new Intent(this, SzModifyPwdAct.class);
			startActivity(mIntent);
		}else if(v==platformView){
			Intent mIntent = new Intent(this, ThreePlatformBindAct.class);
			startActivity(mIntent);
		}
	}

	/**
	 * The tip text is chosen only when the dialog is first built, and a platform outside the three
	 * checked leaves it unset. Upgrading opens the register screen with the "upgrade" flag, just
	 * as the upgrade button does.
	 */
	private void showUpGradeDialog() {
		
		if(upGradeDia==null){
			upGradeDia = new SzTwoBtnDia(this);
			upGradeDia.leftBtn.setText(getString(findStringIdByName("upgrade")));
			upGradeDia.rightBtn.setText(getString(findStringIdByName("cancel")));
			if ((SzSettingDm.getPlatform(this).equalsIgnoreCase("Facebook"))) {
				
				upGradeDia.tipsTx.setText(getString(findStringIdByName("face_book_upgrade_tip")));
			}else if ((SzSettingDm.getPlatform(this).equalsIgnoreCase("Twitter"))) {
				
				upGradeDia.tipsTx.setText(getString(findStringIdByName("twitter_upgrade_tip")));
			}else if ((SzSettingDm.getPlatform(this).equalsIgnoreCase("Guest"))) {
				
				upGradeDia.tipsTx.setText(getString(findStringIdByName("guest_upgrade_tip")));
			}
			
			upGradeDia.leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upGradeDia.cancel();
					Intent mIntent = new Intent(SzSettingAct.this, SzRegisterAct.class);
					mIntent.putExtra("upgrade", true);
					startActivity(mIntent);
				}
			});
			upGradeDia.rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upGradeDia.cancel();
				}
			});
			upGradeDia.closeBtn.setVisibility(View.INVISIBLE);
		}
		
		upGradeDia.show();
	}
	
	/**
	 * The sheet is built once and only shown again after that.
	 */
	private void showPopView() {
		if(photoSelectActionSheet!=null){
			
		}else{
			photoSelectActionSheet=new SzPhotoSelectActionSheet(this);
			photoSelectActionSheet.tackPic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					photoSelectActionSheet.disPop();
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// A timestamp in the file name gives each capture its own file in the image
					// cache. The Uri is kept in imgUri because the camera writes there and the
					// result Intent may not carry it.
					imgUri = Uri.fromFile(new File(SzFileCaChe.getImgCacheDir(), "headImg" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
					cameraIntent.putExtra("return-data", true);
					startActivityForResult(cameraIntent, REQUEST_CAMER);
				}
			});
			photoSelectActionSheet.chosePic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cleared so that an earlier camera path is not cropped if the picker returns
					// no Uri.
					imgUri = null;
					photoSelectActionSheet.disPop();
					Crop.pickImage(SzSettingAct.this);
				}
			});
			photoSelectActionSheet.modifyNick.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					photoSelectActionSheet.disPop();
					Intent mIntent = new Intent(SzSettingAct.this,
							SzSetNickNameAct.class);
					startActivity(mIntent);
				}
			});
		}
		photoSelectActionSheet.showAct(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels an upgrade dialog that is still visible so it does not outlive the activity
		// window.
		if(upGradeDia!=null&&upGradeDia.isShowing()){
			upGradeDia.cancel();
		}
	}
	
	/**
	 * Result codes are checked before request codes. A cancel from any screen, including the crop
	 * screen, stops at the first branch, so handleCrop never sees it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_CANCELED){
		}else  if(resultCode==VerificationMenthodAct.RESULT_ID){
				// Expects the verification screen to return an Intent with "mode"; each mode opens
				// its matching verification step. A successful step returns one of the RESULT_ID
				// codes below, which leads to the password screen.
				int mode=data.getIntExtra("mode", 0);
				if(mode==VerificationMenthodAct.VER_EMAIL){
					Intent mIntent = new Intent(this, SzSafeBindVerCodeAct.class);
					
					mIntent.putExtra("bindId",SzSettingDm.getBindEmail(this));
					mIntent.putExtra("mode_key", SzSafeBindVerCodeAct.EMAIL_BIND_MODE);
					startActivityForResult(mIntent, 0);
				}else if(mode==VerificationMenthodAct.VER_MOBILE){
					Intent mIntent = new Intent(this, SzSafeBindVerCodeAct.class);
					mIntent.putExtra("bindId",SzSettingDm.getShowMobilel(this));
					mIntent.putExtra("mode_key", SzSafeBindVerCodeAct.MOBILE_BIND_MODE);
					startActivityForResult(mIntent, 0);
				}
				else if(mode==VerificationMenthodAct.VER_QUESTION){
					 Intent intent = new Intent(SzSettingAct.this, SzSafeQuestionVerAct.class);
					
					startActivityForResult(intent, 0);
				}
		}else if((resultCode==SzSafeBindVerCodeAct.RESULT_ID)||(resultCode==SzSafeQuestionVerAct.RESULT_ID)){
			 Intent mIntent = new Intent(this, SzModifyPwdAct.class);
				startActivity(mIntent);
		}else  if(resultCode==SzLanguageSelectAct.LAN_CHANGE_RESULT){
			// After a language change, the floating view reloads its text if one is loaded. This
			// screen then restarts itself so every string resolves again in the new language.
			SzAbsFloatViewLoader szAbsFloatViewLoader=SzModulesManage.getSzAbsFloatViewLoader();
			if(szAbsFloatViewLoader!=null){
			szAbsFloatViewLoader.reloadLanguage();
			}
			finish();
			 Intent mIntent = new Intent(this, SzSettingAct.class);
				startActivity(mIntent);
			}else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK|| requestCode == REQUEST_CAMER && resultCode == RESULT_OK) {

			// A picker result carries the image Uri; a camera result may not, and then the saved
			// output file is used. imgUri is cleared once the crop starts so it is not reused.
			if (data != null && data.getData() != null) {
				imgUri = data.getData();
			}
			if (imgUri != null) {

				beginCrop(imgUri);
				imgUri = null;
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			/*
			 * 裁剪完成
			 */
			handleCrop(resultCode, data);
		}
	}
	 /**
	  * Shows the wait indicator, then encodes the bitmap to Base64 on a pool thread and uploads
	  * it. On success it notifies the SDK's listeners and refreshes the screen; on failure it
	  * notifies them and shows a toast unless SzError handles the code.
	  */
	 public void upImg(final Bitmap bitmap) {
		 showWaitProgress();
		 final SzBaseApi api = new SzBaseApi();
		 SzThreadManage.getSomeThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				String base64Img= SzImageTools.bitmapToBase64(bitmap);
				api.asynUpLoadHeadImg(base64Img, new SzCallBack() {
					
					@Override
					public void onSuccess(SzResponse response) {
						showSucToast(getString(findStringIdByName("head_img_up_suc")));
						SzCallBackManage.callModifyUserInfoSuccessful(response);
						refreshData();
					}
					
					@Override
					public void onError(SzResponse response) {
						SzCallBackManage.callModifyUserInfoFail(response);
						if(!SzError.checkResponseCode( szTip, response)){
						 showFailToast(getString(findStringIdByName("response_err")),response);
						}
					}
				});
			}
		});
	   
	  }
	 
	 /**
	  * Any orientation other than portrait, including undefined, gets the wider nickname limit.
	  */
	 public boolean isScreenOriatationPortrait() {
	    	return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	    	}
	 /**
	 * @param str 需要进行匹配的字符串
	 * @param toCount 截取的字节数
	 * @param more 截断后追加的信息
	 * @return 截取后的字符串
	 */
	public String substring(String str, int toCount, String more) {
			// Appends whole characters while the byte total is below toCount, so the result can
			// pass it by up to one character's bytes. The suffix is added only when the total
			// lands on toCount or one past it. For example, with toCount 12, "ab" followed by
			// ideographs reaches 1, 2, 5, 8, 11, 14, so no "..." is added.
			int reInt = 0;
			String reStr = "";
			// Null input returns an empty string without the suffix.
			if (str == null)
					return "";
			char[] tempChar = str.toCharArray();
			for (int kk = 0; (kk < tempChar.length && toCount > reInt); kk++) {
				String s1 = String.valueOf(tempChar[kk]);
				// getBytes uses the platform default charset, UTF-8 on Android, so the count is
				// encoded bytes rather than display width.
				byte[] b = s1.getBytes();
				reInt += b.length;
				reStr += tempChar[kk];
			}
			if (toCount == reInt || (toCount == reInt - 1)){
				reStr += more;
			}
		return reStr;
		}
	 
	 private void beginCrop(Uri source) {
			// Every crop writes to the same "cropped" file in the data directory, replacing the
			// previous one; asSquare fixes the crop to a square.
			Uri destination = Uri.fromFile(new File(SzDevice.getDataDir(), "cropped"));
			Crop.of(source, destination).asSquare().start(this);
		}

		private void handleCrop(int resultCode, Intent result) {
			if (resultCode == RESULT_OK) {
				Uri imgUri = Crop.getOutput(result);
				// Makes a thumbnail of the cropped image with 200 passed as the size, and uploads
				// only when decoding produced a bitmap.
				Bitmap bitmap = SzImageTools.getThumbnail(this, imgUri, 200);
				if(bitmap!=null){
				upImg(bitmap);
				}
			} else if (resultCode == Crop.RESULT_ERROR) {
				// Crop errors are only logged; the user sees no message.
				SzException.saveLog("SzSettingAct::handleCrop:" + Crop.getError(result).getMessage());
			}
		}
	
		/**
		 * Records whether each dialog was showing and dismisses it before the window goes away;
		 * onRestoreInstanceState reads these flags to show it again.
		 */
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			if(upGradeDia!=null){
				outState.putBoolean("upGradeDia", upGradeDia.isShowing());
				upGradeDia.dismiss();
			}
		if(photoSelectActionSheet!=null){
			outState.putBoolean("photoSelectActionSheet", photoSelectActionSheet.isShow());
			photoSelectActionSheet.disPop();
		} 
		 if(imgUri!=null){
			 outState.putParcelable("imgUri", imgUri);
		 }
	 }
		
	 @Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			// A saved image Uri is the camera's output file, cropped once the camera's result
			// arrives.
			imgUri = savedInstanceState.getParcelable("imgUri");
			// The upgrade dialog takes precedence; the photo sheet is restored only when that
			// dialog was not showing.
			boolean upGradeDia= savedInstanceState.getBoolean("upGradeDia");
			if(upGradeDia){
				showUpGradeDialog();
			}else{
				boolean photoSelectActionSheet= savedInstanceState.getBoolean("photoSelectActionSheet");
				if(photoSelectActionSheet){
					// Showing the sheet waits until the view is about to draw, after layout, and
					// happens once. Returning true lets drawing continue.
					editInfoBtn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						
						@Override
						public boolean onPreDraw() {
							editInfoBtn.getViewTreeObserver().removeOnPreDrawListener(this);
							showPopView();
							return true;
						}
					});
				}
			}
		}
}
