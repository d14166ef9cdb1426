/*
 * Shows an edit form for the current user's profile, filled from the application's user object,
 * and lets the user pick a new portrait and build an address with a drill-down region picker. A
 * portrait comes from the gallery or camera, goes through the system crop activity and is shown as
 * a bitmap. On submit, a shown portrait is compressed and uploaded to the OSS bucket, with
 * progress sent through MyHandler to a progress popup. After a successful upload, or at once when
 * no portrait is shown, the form fields are copied into the user object and sent with UserAction.
 * Its reply comes back to MyHandler and ends in submitUpdateCallback, which sets the flag that
 * decides whether leaving returns RESULT_OK or RESULT_CANCELED.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.evrobex.transporter.R;
import com.evrobex.transporter.action.UserAction;
import com.evrobex.transporter.application.TransporterApplication;
import com.evrobex.transporter.data.User;
import com.evrobex.transporter.util.ImageUtil;
import com.evrobex.transporter.widget.MyImageZoom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfomationActivity extends Activity {
	
	/**
	 * One handler instance; the image loader thread, the upload progress and failure callbacks and
	 * UserAction all report back to the views through it.
	 */
	private MyHandler myHandler;
	/**
	 * A single listener serves both the main screen's buttons and the district popup's buttons,
	 * switching on the clicked view's id.
	 */
	private MyViewOnClickListener myViewOnClickListener;
	private RelativeLayout mainRelativeLayout;
	
	private User user;	//应用中的用户对象
	/**
	 * Set only in submitUpdateCallback when the reply code is 0 and never reset, so one successful
	 * save makes leaving return RESULT_OK.
	 */
	private boolean updateFlag = false;	//是否已经修改资料标志
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; gallery and
	 * camera results both lead on to the crop request.
	 */
	private static final int REQUEST_CODE_GALLERY = 1;
	private static final int REQUEST_CODE_CAMERA = 2;
	private static final int REQUEST_CODE_CROP = 3;
	
	/**
	 * Appended to the user id to form the OSS object key, e.g. id "42" gives "42-icon.jpg".
	 */
	private static final String PORTRAIT_SUFFIX = "-icon.jpg";
	/**
	 * Stays empty unless a portrait upload succeeds, so a submit without a portrait stores an
	 * empty portrait path on the user.
	 */
	private String portraitPath = "";
	/**
	 * Created lazily by openCamera as the camera's output target and deleted in onDestroy.
	 */
	private File tempPortraitFile;
	
	private ListView districtListView;
	private ImageView deleteAddressImageView;
	private TextView previewAddressTextView;
	/**
	 * Names picked so far in the district picker, one per level, concatenated to form the preview
	 * address.
	 */
	private List<String> addressList;
	/**
	 * Backing list of districtAdapter; it is cleared and refilled in place, and the adapter shows
	 * the change after notifyDataSetChanged.
	 */
	private List<String> districtList;
	private ArrayAdapter<String> districtAdapter;
	private PopupWindow districtPopupWindow;
	/**
	 * Level currently listed in the picker; its "subdistrict" list lines up index for index with
	 * districtList.
	 */
	private Map<String, Object> districtMap;
	
	private PopupWindow progressPopupWindow;
	private ProgressBar uploadProgressBar;
	private TextView uploadProgressTextView;
	
	/**
	 * Message what codes for MyHandler; arg1 and arg2 carry byte counts for progress, and obj
	 * carries a Drawable or the server reply string.
	 */
	private static final int MESSAGE_USER_UPDATE_ACTION = 1;
	private static final int MESSAGE_LOAD_PORTRAIT_ACTION = 2;
	private static final int MESSAGE_UPLOAD_PROGRESS_ACTION = 3;
	private static final int MESSAGE_UPLOAD_ERROR_ACTION = 4;
	private static final int MESSAGE_UPDATE_ERROR_ACTION = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_infomation);
		myViewOnClickListener = new MyViewOnClickListener();
		myHandler = new MyHandler(this);
		addressList = new ArrayList<>();
		
		mainRelativeLayout = (RelativeLayout) findViewById(R.id.update_infomation_layout_main);
		((EditText) findViewById(R.id.update_infomation_edit_name)).setSelectAllOnFocus(true);	//文本框全选
		((EditText) findViewById(R.id.update_infomation_edit_address)).setSelectAllOnFocus(true);
		((EditText) findViewById(R.id.update_infomation_edit_fax)).setSelectAllOnFocus(true);
		((EditText) findViewById(R.id.update_infomation_edit_mail)).setSelectAllOnFocus(true);
		
		// Only the four main-screen controls are wired here; the district popup's controls are
		// wired when that popup is first created.
		findViewById(R.id.update_infomation_image_goback).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.update_infomation_image_submit).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.update_infomation_layout_portrait).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.update_infomation_layout_address).setOnClickListener(myViewOnClickListener);
		
		// Runs after setContentView and the lookups above because it writes the user's values into
		// these views.
		setUserInfomation();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery returns a content uri in the result intent, while the camera writes into
		// tempPortraitFile, whose uri was given in openCamera; either one is then cropped. Results
		// other than RESULT_OK are ignored, so the shown portrait stays as it was.
		switch (requestCode) {
			case REQUEST_CODE_GALLERY:
				if (RESULT_OK == resultCode) cropPhoto(data.getData());
				break;
			case REQUEST_CODE_CAMERA:
				if (RESULT_OK == resultCode) cropPhoto(Uri.fromFile(tempPortraitFile));
				break;
			case REQUEST_CODE_CROP:
				if (RESULT_OK == resultCode) {
					// Because cropPhoto asks for return-data, the cropped bitmap arrives inline as
					// the "data" extra; it only replaces the ImageView, and nothing is uploaded
					// until submit.
					Bitmap mBitmap = data.getParcelableExtra("data");
					((ImageView) findViewById(R.id.update_infomation_image_portrait)).setImageBitmap(mBitmap);
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (updateFlag) setResult(RESULT_OK);	//若已修改资料，返回RESULT_OK
		else setResult(RESULT_CANCELED);	//若未修改资料，返回RESULT_CANCELED
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the camera's temp image so a captured photo does not stay in external storage
		// after the screen closes.
		deleteTempPortraitFile();
		super.onDestroy();
	}
	
	/**
	 * Static, so it reaches the activity only through this field; handleMessage drops messages
	 * once the activity is finishing, so late replies do not touch its views.
	 */
	private static class MyHandler extends Handler {
		
		UpdateInfomationActivity updateInfomationActivity;
		
		public MyHandler(UpdateInfomationActivity updateInfomationActivity) {
			this.updateInfomationActivity = updateInfomationActivity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (updateInfomationActivity.isFinishing()) return;
			switch (msg.what) {
				case MESSAGE_LOAD_PORTRAIT_ACTION:
					((ImageView) updateInfomationActivity.findViewById(R.id.update_infomation_image_portrait))
							.setImageDrawable((Drawable) msg.obj);
					break;
				case MESSAGE_UPLOAD_PROGRESS_ACTION:
					updateInfomationActivity.uploadProgressBar.setProgress(msg.arg1);	//更新进度条
					// The percentage uses the callback's own total, e.g. 512 of 2048 bytes gives
					// 512 * 100 / 2048 = 25%, while the bar is scaled to the buffer length set in
					// showUploadProgressPopupWindow.
					updateInfomationActivity.uploadProgressTextView.setText(msg.arg1 * 100 / msg.arg2 + "%");
					break;
				case MESSAGE_UPLOAD_ERROR_ACTION:
					// On upload failure, a message is shown and the progress popup closes;
					// submitUpdate is not reached, so the form is not sent.
					updateInfomationActivity.showMessagePopupWindow("提示", "头像资源上传失败！", "确定");
					updateInfomationActivity.progressPopupWindow.dismiss();
					break;
				case MESSAGE_USER_UPDATE_ACTION:
					// obj is UserAction's reply string, possibly null, which submitUpdateCallback
					// treats as a network error.
					updateInfomationActivity.submitUpdateCallback((String) msg.obj);
					break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	private class MyViewOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.popup_photo_source_option_left:
					openGallery();
					break;
				case R.id.popup_photo_source_option_right:
					openCamera();
					break;
				// The back arrow mirrors onBackPressed: the same result-code rule, then finish
				// with the same slide animation.
				case R.id.update_infomation_image_goback:
					if (updateFlag) setResult(RESULT_OK);	//若已修改资料，返回RESULT_OK
					else setResult(RESULT_CANCELED);	//若未修改资料，返回RESULT_CANCELED
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					break;
				// Submit always goes through uploadPortrait, which decides whether an upload comes
				// first.
				case R.id.update_infomation_image_submit:
					uploadPortrait();
					break;
				case R.id.update_infomation_layout_portrait:
					showImagePopupWindow();
					break;
				case R.id.update_infomation_layout_address:
					showDistrictPopupWindow();
					break;
				case R.id.popup_district_image_delete:
					deleteAddressCallback();
					break;
				case R.id.popup_district_option_left:
					districtPopupWindow.dismiss();
					break;
				case R.id.popup_district_option_right:
					editAddressCallback();
					break;
			}
		}
		
	}
	
	/**
	 * 在后台线程中加载图片资源，加载成功后通过Handler显示为头像
	 * 
	 * @param photoPath 图片资源的URL地址
	 */
	private void loadImage(final String photoPath) {
		// A null or empty path loads nothing, and the portrait view keeps its current content.
		if (null == photoPath || photoPath.isEmpty()) return;
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				try {
					URL url = new URL(photoPath);
					connection = (HttpURLConnection) url.openConnection();
					inputStream = connection.getInputStream();
					// A failure to connect or decode ends the thread quietly, and a null drawable
					// sends no message, so in both cases the view is left unchanged.
					Drawable mDrawable = BitmapDrawable.createFromStream(inputStream, null);
					if (null != mDrawable) {
						Message message = new Message();
						message.what = MESSAGE_LOAD_PORTRAIT_ACTION;
						message.obj = mDrawable;
						myHandler.sendMessage(message);
					}
				} catch (Exception e) {
					return;
				} finally {
					try {
						if (null != inputStream) inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The stream and connection are released in finally whether the load succeeded
					// or not.
					if (null != connection) connection.disconnect();
				}
			}
		}.start();	// 一定要调用Thread的start方法才会执行
	}
	
	private void setUserInfomation() {
		user = ((TransporterApplication) getApplication()).getUser();	//获取应用中的用户对象
		// With no logged-in user, an empty User is used so a later submit still has an object to
		// fill, and the form stays blank.
		if (user == null) {	//用户未登录
			Toast.makeText(this, "尚未登录", Toast.LENGTH_SHORT).show();
			user = new User();
		} else {	//用户已登录
			((EditText) findViewById(R.id.update_infomation_edit_name)).setText(user.getName());
			((EditText) findViewById(R.id.update_infomation_edit_address)).setText(user.getAddress());
			((EditText) findViewById(R.id.update_infomation_edit_mail)).setText(user.getMail());
			((EditText) findViewById(R.id.update_infomation_edit_fax)).setText(user.getFax());
			// A drawable already cached on the user is shown directly; the portrait URL is fetched
			// in the background only when there is none.
			if (null != user.getPortraitDrawable()) {
				((ImageView) findViewById(R.id.update_infomation_image_portrait))
						.setImageDrawable(user.getPortraitDrawable());
			} else if (null != user.getPortrait() && !user.getPortrait().isEmpty()) {
				loadImage(user.getPortrait());
			}
		}
	}
	
	private void showImagePopupWindow() {
		final View popupView = getLayoutInflater().inflate(R.layout.popup_image_source, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());	//这一句和上一句一起才能实现点击弹出窗口外关闭弹出窗口
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// Zoom opens the current portrait in a MyImageZoom popup, or warns when none
					// is set; every option closes this chooser after acting.
					case R.id.popup_image_source_text_zoom:
						Drawable portraitDrawable = ((ImageView) findViewById(R.id.update_infomation_image_portrait))
								.getDrawable();
						if (null == portraitDrawable) {
							Toast.makeText(UpdateInfomationActivity.this, "尚未设置头像图片", Toast.LENGTH_SHORT).show();
						} else {
							PopupWindow imageZoomPopupWindow = MyImageZoom.createImageZoomPopupWindow(
									UpdateInfomationActivity.this, mainRelativeLayout, portraitDrawable);
							imageZoomPopupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
						}
						popupWindow.dismiss();
						break;
					case R.id.popup_image_source_text_camera:
						openCamera();
						popupWindow.dismiss();
						break;
					case R.id.popup_image_source_text_gallery:
						openGallery();
						popupWindow.dismiss();
						break;
					case R.id.popup_image_source_text_cancle:
						popupWindow.dismiss();
						break;
				}
			}
		};
		popupView.findViewById(R.id.popup_image_source_text_zoom).setOnClickListener(listener);
		popupView.findViewById(R.id.popup_image_source_text_camera).setOnClickListener(listener);
		popupView.findViewById(R.id.popup_image_source_text_gallery).setOnClickListener(listener);
		popupView.findViewById(R.id.popup_image_source_text_cancle).setOnClickListener(listener);
		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}
	
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");	//类型设置为图片类型
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}
	
	private void openCamera() {
		// The same temp file is reused for every capture during this activity's lifetime.
		if (null == tempPortraitFile) tempPortraitFile = createTempPortraitFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPortraitFile));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	
	private void cropPhoto(Uri uri) {
		// Asks for a square crop frame, output scaled to 240 by 240, and return-data so the bitmap
		// comes back in the result intent rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");	// 设置数据来源和数据类型
		intent.putExtra("crop", "true");	// 是否可裁剪
		intent.putExtra("aspectX", 1);	// 裁剪框宽高比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 240);	// 裁剪后输出的图片大小
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}
	
	/**
	 * create portrait file
	 * 
	 * @return file
	 * */
	private File createTempPortraitFile() {
		File tempPortraitFile = null;
		try {
			// The directory is created when missing; an IOException from createNewFile is only
			// printed, and the File object for the intended path is still returned.
			tempPortraitFile = new File(Environment.getExternalStorageDirectory() + "/didihc/image");
			if (!tempPortraitFile.exists()) tempPortraitFile.mkdirs();
			tempPortraitFile = new File(tempPortraitFile.getAbsolutePath() + "/userPortrait.temp");
			tempPortraitFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tempPortraitFile;
	}
	
	private void deleteTempPortraitFile() {
		if (null != tempPortraitFile && tempPortraitFile.exists()) tempPortraitFile.delete();
	}
	
	/**
	 * Besides the cached popup, this creates districtList and districtAdapter, which
	 * updateDistrictList needs, so it must run before any list update.
	 */
	private PopupWindow createDistrictPopupWindow() {
		final View popup = getLayoutInflater().inflate(R.layout.popup_district, mainRelativeLayout, false);
		// The popup and its adapter are built once and reused by showDistrictPopupWindow.
		final PopupWindow popupWindow = new PopupWindow(popup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		deleteAddressImageView = (ImageView) popup.findViewById(R.id.popup_district_image_delete);
		previewAddressTextView = (TextView) popup.findViewById(R.id.popup_district_text_address);
		districtListView = (ListView) popup.findViewById(R.id.popup_district_list_district);
		deleteAddressImageView.setOnClickListener(myViewOnClickListener);
		popup.findViewById(R.id.popup_district_option_left).setOnClickListener(myViewOnClickListener);
		popup.findViewById(R.id.popup_district_option_right).setOnClickListener(myViewOnClickListener);
		districtList = new ArrayList<>();
		districtAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, districtList);
		districtListView.setAdapter(districtAdapter);
		districtListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectDistrictCallback(position);
			}
		});
		return popupWindow;
	}
	
	/**
	 * 根据行政区域记录更新行政区列表
	 * 
	 * @param district 省、市、区县等行政区域
	 * */
	private void updateDistrictList(Map<String, Object> district) {
		// The map is expected to hold a "subdistrict" list of maps with "name" and "code" keys;
		// the current level is remembered in districtMap for selectDistrictCallback and
		// deleteAddressCallback.
		districtList.clear();
		districtMap = district;
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> subDistrictList = (List<Map<String, Object>>) district.get("subdistrict");
		if (subDistrictList.size() != 0) {	// 当前正处于省、市、区县等行政区域中
			for (int i = 0; i < subDistrictList.size(); i++) {
				districtList.add((String) subDistrictList.get(i).get("name"));
			}
			districtAdapter.notifyDataSetChanged();
		} else {	// 当前正处于乡镇或村庄街道等层次，subDistrict为空
			// A level with no children ends the drill-down: the preview address is copied into the
			// address field and the popup closes.
			editAddressCallback();
		}
	}
	
	private void showDistrictPopupWindow() {
		// Order matters: the popup must exist before updateDistrictList fills its adapter. The
		// preview starts as the current address text, the root level is listed, and addressList is
		// emptied so the next pick starts a new address from the top.
		if (null == districtPopupWindow) districtPopupWindow = createDistrictPopupWindow();
		previewAddressTextView.setText(((EditText) findViewById(R.id.update_infomation_edit_address)).getText());
		districtPopupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
		updateDistrictList(((TransporterApplication) getApplication()).getDistrictMap());
		addressList.clear();
	}
	
	/**
	 * 行政区选择完成的回调方法
	 * 
	 * @param position 行政区的索引
	 */
	private void selectDistrictCallback(int position) {
		@SuppressWarnings("unchecked")
		Map<String, Object> subDistrictMap = ((List<Map<String, Object>>) districtMap.get("subdistrict")).get(position);
		// 当前正处于省、市、区县等行政区域中
		addressList.add((String) subDistrictMap.get("name"));
		// The preview is rebuilt from all picked levels, e.g. picks "A" then "B" give "AB"; after
		// that the picker descends into the picked entry.
		String address = "";
		for (int i = 0; i < addressList.size(); i++) {
			address += addressList.get(i);
		}
		previewAddressTextView.setText(address);
		updateDistrictList(subDistrictMap);
	}
	
	/**
	 * 删除当前地址中最后输入的一级
	 */
	private void deleteAddressCallback() {
		// With nothing picked, nothing is removed and the current level is just listed again.
		if (addressList.size() != 0) {
			addressList.remove(addressList.size() - 1);
			String address = "";
			for (int i = 0; i < addressList.size(); i++) {
				address += addressList.get(i);
			}
			previewAddressTextView.setText(address);
			// The code of the shown level decides where to go back to. Codes ending in "000000" or
			// "0000" go to the root list. Other codes ending in "00", e.g. "123400", go to the
			// root entry whose code starts with "12", keeping the last such match. Any other code
			// also goes to the root.
			String currentCode = (String) districtMap.get("code");
			if (currentCode.endsWith("000000")) {
				// 当前位于省级行政区，需要显示全国所有省级行政区列表
				districtMap = ((TransporterApplication) getApplication()).getDistrictMap();
			} else if (currentCode.endsWith("0000")) {
				// 当前位于市级行政区，需要显示全国所有省级行政区列表
				districtMap = ((TransporterApplication) getApplication()).getDistrictMap();
			} else if (currentCode.endsWith("00")) {
				// 当前位于区县级行政区，需要显示该省的所有市级行政区列表
				districtMap = ((TransporterApplication) getApplication()).getDistrictMap();
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> subDistrictList = (List<Map<String, Object>>) districtMap.get("subdistrict");
				for (int i = 0; i < subDistrictList.size(); i++) {
					String code = (String) subDistrictList.get(i).get("code");
					if (code.substring(0, 2).endsWith(currentCode.substring(0, 2))) {
						districtMap = subDistrictList.get(i);
					}
				}
			} else {
				// 当前位于乡镇级及以下行政区，回到全国所有省级行政区列表
				districtMap = ((TransporterApplication) getApplication()).getDistrictMap();
			}
		}
		// Runs on every path, so the list always shows the children of the level chosen above.
		updateDistrictList(districtMap);
	}
	
	private void editAddressCallback() {
		((EditText) findViewById(R.id.update_infomation_edit_address)).setText(previewAddressTextView.getText());
		districtPopupWindow.dismiss();
	}
	
	/**
	 * Created once and reused for each upload by showUploadProgressPopupWindow.
	 */
	private PopupWindow createProgressPopupWindow() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_progress, mainRelativeLayout, false);
		PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());	//这一句和上一句一起才能实现点击弹出窗口外关闭弹出窗口
		return popupWindow;
	}
	
	/**
	 * Each call resets the bar's max to the upload size in bytes and its progress to zero, so a
	 * second upload starts again from 0%.
	 */
	private void showUploadProgressPopupWindow(int totalSize) {
		if (null == progressPopupWindow) progressPopupWindow = createProgressPopupWindow();
		View popupView = progressPopupWindow.getContentView();
		((TextView) popupView.findViewById(R.id.popup_progress_text_message_top)).setText("正在上传头像资源");
		uploadProgressBar = (ProgressBar) popupView.findViewById(R.id.popup_progress_bar_progress);
		uploadProgressBar.setMax(totalSize);
		uploadProgressBar.setProgress(0);
		uploadProgressTextView = (TextView) popupView.findViewById(R.id.popup_progress_text_message_bottom);
		uploadProgressTextView.setText("0%");
		progressPopupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * A new popup is inflated for every message, and its single confirm control only dismisses it.
	 */
	private void showMessagePopupWindow(String title, String message, String operate) {
		View popupView = getLayoutInflater().inflate(R.layout.popup_message, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());	//这一句和上一句一起才能实现点击弹出窗口外关闭弹出窗口
		((TextView) popupView.findViewById(R.id.popup_message_text_titile)).setText(title);
		((TextView) popupView.findViewById(R.id.popup_message_text_message)).setText(message);
		((TextView) popupView.findViewById(R.id.popup_message_text_confirm)).setText(operate);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.popup_message_text_confirm:
						popupWindow.dismiss();
						break;
				}
			}
		};
		popupView.findViewById(R.id.popup_message_text_confirm).setOnClickListener(listener);
		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 上传头像资源，上传成功后提交用户资料
	 */
	private void uploadPortrait() {
		// The user id forms the OSS object key, so every upload for one user uses the same key.
		final String userID = user.getUserID();
		// With no portrait image, nothing is uploaded and the profile is submitted at once.
		Drawable portraitDrawable = ((ImageView) findViewById(R.id.update_infomation_image_portrait)).getDrawable();
		if (null != portraitDrawable) {
			// The shown bitmap is compressed with ImageUtil and turned into bytes. The same buffer
			// is uploaded and later decoded into the cached drawable, so the cache matches what
			// was sent. The cast expects the portrait view to hold a BitmapDrawable.
			final byte[] bitmapBuffer = ImageUtil.Bitmap2Bytes(
					ImageUtil.compress(((BitmapDrawable) portraitDrawable).getBitmap(), 5));
			OSSData data = new OSSData(((TransporterApplication) getApplication()).getOSSBucket(),
					userID + PORTRAIT_SUFFIX);
			data.setData(bitmapBuffer, "jpg");
			// The progress popup is opened before the upload starts, so the first onProgress
			// message has a bar to update.
			showUploadProgressPopupWindow(bitmapBuffer.length);
			data.uploadInBackground(new SaveCallback() {
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {	//上传过程中的回调
					// 根据上传的字节进行进度显示
					Message msg = new Message();
					msg.what = MESSAGE_UPLOAD_PROGRESS_ACTION;
					msg.arg1 = byteCount;
					msg.arg2 = totalSize;
					myHandler.sendMessage(msg);
				}
				@Override
				public void onSuccess(String objectKey) {	//上传成功的回调
					// On success, the uploaded bytes become the user's cached portrait and
					// portraitPath is built from the object key before the form is submitted.
					BitmapDrawable drawable = new BitmapDrawable(getResources(),
							BitmapFactory.decodeByteArray(bitmapBuffer, 0, bitmapBuffer.length));
					user.setPortraitDrawable(drawable);
					portraitPath = "http://portrait-bucket.oss.example/" + userID + PORTRAIT_SUFFIX;
					submitUpdate();
				}
				@Override
				public void onFailure(String objectKey, OSSException ossException) {	//上传失败的回调
					myHandler.sendEmptyMessage(MESSAGE_UPLOAD_ERROR_ACTION);
				}
			});
		} else {
			// portraitDrawable is null here, so the user's cached portrait is cleared as well.
			user.setPortraitDrawable(portraitDrawable);
			submitUpdate();
		}
	}
	
	/**
	 * Reads the four fields at submit time and copies them, with portraitPath, onto the shared
	 * user object before the server answers. UserAction then replies to MyHandler with
	 * MESSAGE_USER_UPDATE_ACTION.
	 */
	private void submitUpdate() {
		String userName = ((EditText) findViewById(R.id.update_infomation_edit_name)).getText().toString();
		String userAddress = ((EditText) findViewById(R.id.update_infomation_edit_address)).getText().toString();
		String userMail = ((EditText) findViewById(R.id.update_infomation_edit_mail)).getText().toString();
		String userFax = ((EditText) findViewById(R.id.update_infomation_edit_fax)).getText().toString();
		user.setName(userName);
		user.setAddress(userAddress);
		user.setMail(userMail);
		user.setFax(userFax);
		user.setPortrait(portraitPath);
		UserAction.getInstance().update(myHandler, MESSAGE_USER_UPDATE_ACTION, user);
	}
	
	private void submitUpdateCallback(String content) {
		// The progress window, open when a portrait was uploaded, closes whatever the outcome,
		// because this is the final step of the upload-and-submit chain.
		if (null != progressPopupWindow) progressPopupWindow.dismiss();
		// A null reply means no content came back. A reply without a code gets the default -1 from
		// optInt and counts as failure, and unparsable JSON shows an unknown error.
		if (null == content) {
			showMessagePopupWindow("提示", "网络异常", "确定");
		} else {
			try {
				JSONObject jsonContent = new JSONObject(content);
				int resultCode = jsonContent.optInt("code", -1);
				if (resultCode == 0) {	//成功上传资料
					showMessagePopupWindow("提示", "资料修改成功！", "确定");
					updateFlag = true;
				} else {	//返回码不为0表明出现异常
					showMessagePopupWindow("提示", "资料提交失败！", "确定");
				}
			} catch (JSONException e ) {
				e.printStackTrace();
				showMessagePopupWindow("提示", "未知错误！", "确定");
			}
		}
	}
	
}
