/*
 * Runs the contact-support screen, where the user writes a question, gives an email and attaches
 * up to four cropped images before sending. Images come from the camera or the gallery through the
 * crop library, and each crop result is added to imgPaths and shown as a thumbnail in imgLayout.
 * The add button is kept as the last child of imgLayout. imgPaths is written to a private
 * SharedPreferences file named after the class in onDestroy and read back in onCreate, so unsent
 * attachments survive the screen closing. Sending encodes every image on a pool thread and posts
 * it with the question and email.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.request.SzFileCaChe;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzImgUpLay;
import com.draleza.sdk.core.ui.SzPhotoSelectActionSheet;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.soundcloud.android.crop.Crop;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzImageTools;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzThreadManage;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 联系客服
 */
public class SzServiceAct extends SzBaseFragmentActivity implements OnClickListener {

	private ImageButton navBackBtn;
	private ImageView addImg;
	private Button sendBtn;
	private EditText suguestEt;
	private EditText emailEt;
	private SzPhotoSelectActionSheet photoSelectActionSheet;
	private LinearLayout imgLayout;
	/**
	 * Holds the crop outputs in the order they were added. Thumbnails, upload order and the saved
	 * preference list all follow this order.
	 */
	private ArrayList<Uri> imgPaths = new ArrayList<Uri>();
	private static final int REQUEST_CAMER = 12;
	/**
	 * Holds the camera output file while the camera runs, because the capture result may carry no
	 * data Uri. It is null while the gallery picker is used.
	 */
	private Uri imgUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_service"));
		initView();
		// readData must run before reDrawView so that restored images get thumbnails.
		readData();
		reDrawView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 切换语言
		upDataLanguage();
	}

	@Override
	public void initView() {
		findViewById(findViewIdByName("act_sz_nav_back_view")).setBackgroundResource(findDrawableIdByName("bg_nav"));
		TextView titleView = (TextView) findViewById(findViewIdByName("act_sz_nav_title"));
		titleView.setText(getString(findStringIdByName("service_act_title")));
		// 输入内容
		suguestEt = (EditText) findViewById(findViewIdByName("act_service_et"));
		// 邮箱
		emailEt = (EditText) findViewById(findViewIdByName("act_service_email_et"));
		emailEt.setSingleLine();
		// 图片layout
		imgLayout = (LinearLayout) findViewById(findViewIdByName("act_service_img_lay"));
		// 上传图片pic
		addImg = (ImageView) findViewById(findViewIdByName("act_service_add_img"));
		// 发送按钮
		sendBtn = (Button) findViewById(findViewIdByName("act_service_sure_btn"));
		// 设置监听事件
		addImg.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		// 关闭按钮
		navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
		navBackBtn.setOnClickListener(this);
		// 绑定邮箱获取
		String bindMail = SzSettingDm.getBindEmail(this);
		// Pre-fills the email field only when an email is already bound; otherwise the field stays
		// empty for the user to type.
		if (!SzUtility.checkNull(bindMail)) {
			emailEt.setText(bindMail);
		}

		// 读写权限相关申请
		AndPermission.with(this).requestCode(100).permission("android.permission.WRITE_EXTERNAL_STORAGE").rationale(mRationaleListener).send();
	}

	@Override
	public void refreshData() {

	}

	@Override
	public void onClick(View v) {
		if (v == navBackBtn) {
			// Drops the unsent images before closing, so onDestroy's saveData keeps none.
			imgPaths.clear();
			cleanData();
			finish();
		} else if (v == addImg) {
			showPopView();
		} else if (v == sendBtn) {
			// The progress dialog is shown before validation, so each failed check below must
			// dismiss it again.
			showWaitProgress();
			final String question = suguestEt.getText().toString();
			final String email = emailEt.getText().toString();
			if (SzUtility.checkNull(question)) {
				showFailToast(getString(findStringIdByName("server_question_empty")));
				disWaitProgress();
			} else if (SzUtility.checkNull(email)) {
				showFailToast(getString(findStringIdByName("service_email_hint")));
				disWaitProgress();
			} else if (!SzError.checkMial(szTip, email)) {
				disWaitProgress();
			} else {

				// Thumbnail decoding and Base64 encoding run off the UI thread, because they can
				// be slow for several full images.
				SzThreadManage.getSomeThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						int size = imgPaths.size();
						JSONArray array = new JSONArray();
						for (int i = 0; i < size; i++) {
							// Each image is scaled to at most 960 px for upload, while the
							// thumbnails on screen use 100 px.
							Bitmap bitmap = SzImageTools.getThumbnail(SzServiceAct.this, imgPaths.get(i), 960);
							String base64Img = SzImageTools.bitmapToBase64(bitmap);
							array.put(base64Img);
							// 释放位图
							if (bitmap != null) {
								// Recycling each bitmap right after encoding means only one
								// decoded image is held at a time while the loop runs.
								bitmap.recycle();
							}
						}

						SzBaseApi api = new SzBaseApi();
						api.asyncontactService(question, email, array, new SzCallBack() {
							@Override
							public void onSuccess(SzResponse response) {
								disWaitProgress();
								showSucToast(getString(findStringIdByName("suggest_suc")));
								// On success only the question and the attachments are reset; the
								// email stays for the next message.
								suguestEt.setText("");
								imgPaths.clear();
								imgLayout.removeAllViews();
								imgLayout.addView(addImg);
								addImgBtnRefreshState();
							}

							@Override
							public void onError(SzResponse response) {
								disWaitProgress();
								showFailToast(getString(findStringIdByName("suggest_fail")));
							}
						});
					}
				});
			}
		}
	}

	/**
	 * 显示popView
	 */
	private void showPopView() {
		// Builds the action sheet once and reuses it; the nickname entry is hidden because this
		// screen only picks photos.
		if (photoSelectActionSheet == null) {
			photoSelectActionSheet = new SzPhotoSelectActionSheet(this);
			photoSelectActionSheet.modifyNick.setVisibility(View.GONE);
			photoSelectActionSheet.tackPic.setBackgroundResource(SzResourceManage.findDrawableIdByName("bg_phoot_select_top_btn"));
			// 拍照按钮处理
			photoSelectActionSheet.tackPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photoSelectActionSheet.disPop();
					// 拍照并保存到图片缓存目录
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// Gives each capture a unique cache file name made from the current time, so a
					// new photo never overwrites an earlier one.
					imgUri = Uri.fromFile(new File(SzFileCaChe.getImgCacheDir(), "headImg" + String.valueOf(System.currentTimeMillis()) + ".jpg"));

					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
					cameraIntent.putExtra("return-data", true);
					startActivityForResult(cameraIntent, REQUEST_CAMER);
				}
			});
			// 照片选择
			photoSelectActionSheet.chosePic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing imgUri stops onActivityResult from falling back to an old camera
					// file when the picker returns no data.
					imgUri = null;
					photoSelectActionSheet.disPop();
					Crop.pickImage(SzServiceAct.this);

				}
			});
			// 修改昵称
			photoSelectActionSheet.modifyNick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photoSelectActionSheet.disPop();
					Intent mIntent = new Intent(SzServiceAct.this, SzSetNickNameAct.class);
					startActivity(mIntent);
				}
			});
		}
		photoSelectActionSheet.showAct(this);
	}

	/**
	 * 重新绘制图片
	 */
	private void reDrawView() {
		// Rebuilds from scratch so that addImg ends up as the only child before the thumbnails are
		// inserted ahead of it.
		imgLayout.removeAllViews();
		imgLayout.addView(addImg);
		for (final Uri imgUri : imgPaths) {
			addImgView(imgUri);
		}

	}

	/**
	 * 添加图片
	 * 
	 * @param imgUri
	 */
	private void addImgView(final Uri imgUri) {
		// If the thumbnail cannot be decoded nothing is added to the layout, but the Uri is left
		// in imgPaths.
		Bitmap bitmap = SzImageTools.getThumbnail(this, imgUri, 100);
		if (bitmap != null) {
			final SzImgUpLay view = new SzImgUpLay(this);
			view.imageView.setImageBitmap(bitmap);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SzDevice.dip2px(48), LinearLayout.LayoutParams.MATCH_PARENT);
			params.rightMargin = SzDevice.dip2px(15);
			view.setLayoutParams(params);
			// Inserting at childCount - 1 puts the thumbnail just before addImg. With two
			// thumbnails and the button (3 children), the new view goes to index 2 and the button
			// moves to 3.
			int index = imgLayout.getChildCount() - 1;
			imgLayout.addView(view, index);
			view.setId(index);

			// 删除按钮
			view.closeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imgLayout.removeView(view);
					// The closure holds this thumbnail's own Uri, so removing one image does not
					// affect the others.
					imgPaths.remove(imgUri);
					addImgBtnRefreshState();
				}
			});

			addImgBtnRefreshState();
		}
	}

	/**
	 * 按钮状态处理
	 */
	protected void addImgBtnRefreshState() {
		// The count includes addImg, so 5 children means four images; the button is then hidden
		// but stays in the layout.
		if (imgLayout.getChildCount() >= 5) {
			addImg.setVisibility(View.INVISIBLE);
		} else {
			addImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imgUri != null) {
			// Saves a pending camera Uri so the capture is not lost if the activity is recreated
			// while the camera is open.
			outState.putParcelable("imgUri", imgUri);
		}
		saveViewSate(suguestEt, outState);
		saveViewSate(emailEt, outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreViewState(suguestEt, savedInstanceState);
		restoreViewState(emailEt, savedInstanceState);
		Uri imgUri = savedInstanceState.getParcelable("imgUri");
		if (imgUri != null) {
			// A restored camera Uri is sent straight to cropping.
			beginCrop(imgUri);
		}
	}

	/**
	 * 图片回调处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored for every request, so a cancelled crop adds nothing.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK || requestCode == REQUEST_CAMER && resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					// A data Uri from the picker or camera is preferred; otherwise the camera file
					// saved in imgUri is used.
					imgUri = data.getData();
				}
				if (imgUri != null) {
					beginCrop(imgUri);
					// Resetting imgUri after starting the crop keeps a later result or a saved
					// state from cropping the same file again.
					imgUri = null;
				}
			} else if (requestCode == Crop.REQUEST_CROP) {
				// Both success and error crop results go to handleCrop, which tells them apart.
				handleCrop(resultCode, data);
			}
		}
	}

	/**
	 * 开始裁剪
	 * 
	 * @param source
	 */
	private void beginCrop(Uri source) {
		// 获取数据目录
		Uri destination = Uri.fromFile(new File(SzDevice.getDataDir(), "" + System.currentTimeMillis()));
		// The crop output is limited to the screen width and height, and each output gets its own
		// file in the data directory named by the current time.
		Crop.of(source, destination).withMaxSize(SzDevice.getWwidth(this), SzDevice.getHight(this)).start(this);

	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			Uri imgUri = Crop.getOutput(result);
			// Only a successful crop adds to imgPaths; errors are logged and nothing is added.
			imgPaths.add(imgUri);
			addImgView(imgUri);
		} else if (resultCode == Crop.RESULT_ERROR) {
			SzException.saveLog("SzSettingAct::handleCrop:" + Crop.getError(result).getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, including the back button path after cleanData, so the stored
		// list always matches imgPaths at exit.
		saveData();
	}

	private void cleanData() {
		// Uses the same preference file as saveData and readData, which is named by the class
		// name.
		SharedPreferences user = this.getSharedPreferences(this.getClass().getName(), MODE_PRIVATE);
		Editor mEditor = user.edit();
		mEditor.clear().apply();
	}

	/**
	 * 本地存储
	 */
	private void saveData() {
		JSONArray array = new JSONArray();
		for (Uri imgPath : imgPaths) {
			// The JSON array writes each Uri as its string form, which readData casts back to
			// String and parses.
			array.put(imgPath);
		}
		SharedPreferences user = this.getSharedPreferences(this.getClass().getName(), MODE_PRIVATE);
		Editor mEditor = user.edit();
		mEditor.putString("img_path", array.toString()).apply();
	}

	/**
	 * 读取相关临时数据
	 */
	private void readData() {
		SharedPreferences user = this.getSharedPreferences(this.getClass().getName(), MODE_PRIVATE);
		String data = user.getString("img_path", "");
		// A blank or missing entry leaves imgPaths empty.
		if (!SzUtility.checkBlank(data)) {
			JSONArray array = null;
			try {
				// If the stored text does not parse, array stays null and no images are restored.
				array = new JSONArray(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (array != null && array.length() > 0) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					try {
						imgPaths.add(Uri.parse((String) array.get(i)));
					} catch (JSONException e) {
						// An entry that cannot be read is skipped, and the remaining entries still
						// load.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Shows a two-button dialog before the permission is asked again: the left button resumes the
	 * request and the right one cancels it.
	 */
	private RationaleListener mRationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {

			final SzTwoBtnDia upGradeDia = new SzTwoBtnDia(SzServiceAct.this);
			upGradeDia.leftBtn.setText(getString(findStringIdByName("sure")));
			upGradeDia.rightBtn.setText(getString(findStringIdByName("cancel")));
			upGradeDia.tipsTx.setText(getString(findStringIdByName("permission_tip")));
			upGradeDia.leftBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					upGradeDia.cancel();
					rationale.resume();
				}
			});
			upGradeDia.rightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					upGradeDia.cancel();
					rationale.cancel();
				}
			});
			// 隐藏关闭按钮
			upGradeDia.closeBtn.setVisibility(View.INVISIBLE);
			upGradeDia.show();
		}
	};
}
