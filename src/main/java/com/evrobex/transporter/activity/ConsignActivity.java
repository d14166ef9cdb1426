/*
 * Runs the screen where a logged-in user fills in and submits a freight order: send date, start
 * and end address, cargo type, weight, receiver phone, description and an optional photo.
 * Addresses are picked by walking a nested district map held by the application in a popup,
 * appending each chosen name until a node with no children is reached. A photo comes from the
 * gallery or the camera, is cropped to a square bitmap and shown in the photo view. On submit the
 * fields are checked in a fixed order, an OrderEntity is built, the photo (if any) is uploaded in
 * the background, and the order is then created through OrderAction. Background results reach the
 * UI as Handler messages with codes 1 to 4, which update progress, report failure, relabel the
 * button or handle the server response.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.evrobex.transporter.R;
import com.evrobex.transporter.action.OrderAction;
import com.evrobex.transporter.application.TransporterApplication;
import com.evrobex.transporter.data.OrderEntity;
import com.evrobex.transporter.util.ImageUtil;
import com.evrobex.transporter.widget.MyImageZoom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsignActivity extends Activity {
	private RelativeLayout mainRelativeLayout;
	private TextView sendDateLabelTextView;
	private TextView originLabelTextView;
	private TextView destinationLabelTextView;
	private TextView cargoTypeLabelTextView;
	private TextView amountLabelTextView;
	private TextView receiverLabelTextView;
	private TextView sendDateTextView;

	private TextView districtTitleTextView;
	private ImageView deleteAddressImageView;
	private TextView previewAddressTextView;
	private ListView districtListView;
	/**
	 * Names shown in the district list, kept in step with districtMap's "subdistrict" entries so a
	 * list position indexes both.
	 */
	private List<String> districtList;
	/**
	 * Names picked so far in the district popup, in order; the preview text is their plain
	 * concatenation.
	 */
	private List<String> addressList;
	private ArrayAdapter<String>districtAdapter;
	private PopupWindow districtPopupWindow;
	/**
	 * District node currently shown in the popup; each node is read for "name", "code" and a
	 * "subdistrict" list of child nodes.
	 */
	private Map<String, Object> districtMap;
	/**
	 * Selects which field, start or end address, the district popup writes into; set by the click
	 * listener just before the popup opens.
	 */
	private int addressFlag = FLAG_START_ADDRESS;
	
	private static final int REQUEST_CODE_GALLERY = 0x1;// 请求码----图库选图
	private static final int REQUEST_CODE_CAMERA = 0x2;// 请求码----拍照
	private static final int REQUEST_CODE_CROP = 0x3;// 请求码-----裁剪
	/**
	 * One fixed file is reused for every camera shot; the camera writes into it and it is deleted
	 * once cropping succeeds.
	 */
	private File tempPhotoFile;				// 拍照后临时保存照片的文件
	private ImageView photoImageView;
	/**
	 * Object key for the uploaded photo, generated fresh on each submit that passes the login
	 * check and used in the photo URL stored on the order.
	 */
	private String photo = "";
	
	private EditText startAddressTextView;
	private EditText endAddressTextView;
	private EditText amountEditText;
	private EditText receiverEditText;
	private EditText descriptionEditText;
	
	private Spinner cargoTypeSpinner;
	/**
	 * Parallel lists: the spinner shows cargoTypeValueList, and the same position in
	 * cargoTypeKeyList gives the type id.
	 */
	List<Integer> cargoTypeKeyList;
	List<String> cargoTypeValueList;
	/**
	 * Stays -1 when no cargo types were loaded, which submit rejects as an invalid cargo type.
	 */
	private int cargoType = -1;
	
	private PopupWindow progressPopupWindow;
	private ProgressBar uploadProgressBar;
	private TextView uploadProgressTextView;
	
	private MyOnClickListener myOnClickListener;
	private MyOnDateSetListener myOnDateSetListener;
	/**
	 * Created in onCreate, so it runs on the main thread and lets upload callbacks and order
	 * responses touch views.
	 */
	private MyHandler myHandler;
	
	private OrderEntity orderEntity;
	
	/**
	 * Binds the views, marks each required label's last character red, sets the date to today and
	 * fills the cargo spinner. The start address is prefilled from the "startAddress" intent extra
	 * when the caller passes one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consign);
		myOnClickListener = new MyOnClickListener();
		myOnDateSetListener =new MyOnDateSetListener();
		myHandler = new MyHandler(this);
		
		mainRelativeLayout = (RelativeLayout)findViewById(R.id.consign_layout_main);
		sendDateLabelTextView = (TextView)findViewById(R.id.consign_label_sendDate);
		originLabelTextView = (TextView)findViewById(R.id.consign_label_origin);
		destinationLabelTextView = (TextView)findViewById(R.id.consign_label_destination);
		cargoTypeLabelTextView = (TextView)findViewById(R.id.consign_label_cargoType);
		amountLabelTextView = (TextView)findViewById(R.id.consign_label_amount);
		receiverLabelTextView = (TextView)findViewById(R.id.consign_label_receiver);
		sendDateTextView = (TextView)findViewById(R.id.consign_text_sendDate);
		startAddressTextView = (EditText)findViewById(R.id.consign_text_startAddress);
		endAddressTextView = (EditText)findViewById(R.id.consign_text_endAddress);
		cargoTypeSpinner = (Spinner)findViewById(R.id.consign_spinner_cargoType);
		amountEditText = (EditText)findViewById(R.id.consign_edit_amount);
		receiverEditText = (EditText)findViewById(R.id.consign_edit_receiver);
		descriptionEditText = (EditText)findViewById(R.id.consign_edit_description);
		photoImageView = (ImageView)findViewById(R.id.consign_image_photo);
		
		setLabelTextColor(sendDateLabelTextView);
		setLabelTextColor(originLabelTextView);
		setLabelTextColor(destinationLabelTextView);
		setLabelTextColor(cargoTypeLabelTextView);
		setLabelTextColor(amountLabelTextView);
		setLabelTextColor(receiverLabelTextView);
		initSendDateText();
		initCargoTypeSpinner();
		
		findViewById(R.id.consign_image_back).setOnClickListener(myOnClickListener);
		findViewById(R.id.consign_image_list).setOnClickListener(myOnClickListener);
		findViewById(R.id.consign_text_sendDate).setOnClickListener(myOnClickListener);
		findViewById(R.id.consign_image_startAddress).setOnClickListener(myOnClickListener);
		findViewById(R.id.consign_image_endAddress).setOnClickListener(myOnClickListener);
		photoImageView.setOnClickListener(myOnClickListener);
		findViewById(R.id.consign_button_submit).setOnClickListener(myOnClickListener);
		cargoTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cargoType = cargoTypeKeyList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		addressList = new ArrayList<String>();
		startAddressTextView.setText(getIntent().getStringExtra("startAddress"));
	}
	
	/**
	 * Only warns with a toast when no user is logged in; the screen stays usable, and submit and
	 * the order-list button each check the login again.
	 */
	@Override
	protected void onResume() {
		if (((TransporterApplication)getApplication()).getUser() == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
		}
		super.onResume();
	}

	/**
	 * Chains the photo flow: a gallery or camera result is passed on to cropping, and only the
	 * crop result sets the image. A cancelled step at any stage leaves the current photo
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_GALLERY:
			if (RESULT_OK == resultCode) {
				cropPhoto(data.getData());// 裁剪图片
			}
			break;
		case REQUEST_CODE_CAMERA:
			if (RESULT_OK == resultCode) {
				cropPhoto(Uri.fromFile(tempPhotoFile));
			}
			break;
		case REQUEST_CODE_CROP:
			if (RESULT_OK == resultCode) {
				Bitmap bitmap = data.getParcelableExtra("data");
				photoImageView.setImageBitmap(bitmap);
				deleteTempPortraitFile();
			}
			break;
		}
	}
	
	/**
	 * Turns only the final character of the label red, so the label must hold at least one
	 * character or the span range is invalid.
	 */
	private void setLabelTextColor(TextView textView) {
		CharSequence text = textView.getText();
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
		spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), text.length()-1, text.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
		textView.setText(spanBuilder);
	}
	
	/**
	 * Selected send date with a zero-based month, shared by initSendDateText, the date dialog
	 * listener and submit.
	 */
	int year;
	int month;
	int day;
	
	/**
	 * Shows the month plus one because Calendar months start at zero, e.g. a stored month 0 is
	 * shown as 1月.
	 */
	private void initSendDateText() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		sendDateTextView.setText(new StringBuilder().append(year).append("年").append(month+1).append("月").append(day).append("日"));
	}
	
	/**
	 * Copies the application's cargo type map into the two parallel lists, in the map's iteration
	 * order. When nothing is loaded, the spinner is left empty and cargoType keeps its previous
	 * value.
	 */
	private void initCargoTypeSpinner() {
		cargoTypeKeyList = new ArrayList<Integer>();
		cargoTypeValueList = new ArrayList<String>();
		if (((TransporterApplication)getApplication()).getCargoTypeMap() != null) {
			Iterator<Map.Entry<Integer, String>> iterator = ((TransporterApplication)getApplication()).getCargoTypeMap().entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, String> entry = iterator.next();  
				cargoTypeKeyList.add(entry.getKey());
				cargoTypeValueList.add(entry.getValue());
			}
			if (cargoTypeKeyList.size() != 0 && cargoTypeValueList.size() != 0 && cargoTypeKeyList.size() == cargoTypeValueList.size()) {
				// Moves the last entry to the front of both lists, so keys [1, 2, 3] become [3, 1,
				// 2], and makes it the default cargoType.
				cargoTypeKeyList.add(0, cargoTypeKeyList.remove(cargoTypeKeyList.size()-1));
				cargoTypeValueList.add(0, cargoTypeValueList.remove(cargoTypeValueList.size()-1));
				cargoType = cargoTypeKeyList.get(0);
			}
		}
		ArrayAdapter<String> cargoTypeArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cargoTypeValueList);
		cargoTypeSpinner.setAdapter(cargoTypeArrayAdapter);
	}
	
	/**
	 * The dialog opens on today's date, not on the date already chosen; a confirmed pick updates
	 * the stored fields through myOnDateSetListener.
	 */
	private void showDatePickerDialog() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, 
																 myOnDateSetListener, 
																 calendar.get(Calendar.YEAR), 
																 calendar.get(Calendar.MONTH), 
																 calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}
	
	/**
	 * Values for addressFlag: start address or end address.
	 */
	private static final int FLAG_START_ADDRESS = 1;
	private static final int FLAG_END_ADDRESS = 2;
	
	/**
	 * Built once and reused; the popup's delete, cancel, confirm and title views all route through
	 * the shared click listener, and tapping a list row descends into that district.
	 */
	private PopupWindow createDistrictPopupWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_district, mainRelativeLayout, false);
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		districtTitleTextView = (TextView)contentView.findViewById(R.id.popup_district_label_title);
		deleteAddressImageView = (ImageView)contentView.findViewById(R.id.popup_district_image_delete);
		previewAddressTextView = (TextView)contentView.findViewById(R.id.popup_district_text_address);
		districtListView = (ListView)contentView.findViewById(R.id.popup_district_list_district);
		deleteAddressImageView.setOnClickListener(myOnClickListener);
		contentView.findViewById(R.id.popup_district_option_left).setOnClickListener(myOnClickListener);
		contentView.findViewById(R.id.popup_district_option_right).setOnClickListener(myOnClickListener);
		
		districtList = new ArrayList<String>();
		districtAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, districtList);
		districtListView.setAdapter(districtAdapter);
		
		districtTitleTextView.setOnClickListener(myOnClickListener);
		districtListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectDistrictCallback(position);
			}
		});
		return popupWindow;
	}
	
	/**
	 * Makes map the current node and lists its children's names. A node with an empty
	 * "subdistrict" list counts as the final level, so the preview is written to the field and the
	 * popup closes without refreshing the list.
	 */
	private void updateDistrictList(Map<String, Object> map) {
		districtList.clear();
		districtMap = map;
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> subDistrictList = (List<Map<String, Object>>)map.get("subdistrict");
		if (subDistrictList.size() != 0) {
			for (int i = 0; i < subDistrictList.size(); i++) {
				districtList.add((String)subDistrictList.get(i).get("name"));
			}
			districtAdapter.notifyDataSetChanged();
		}
		else {
			editAddressCallback();
		}
	}
	
	/**
	 * Sets the title and preview for the field chosen by addressFlag, shows the popup and loads
	 * the root of the district tree.
	 */
	private void showDistrictPopupWindow() {
		if (districtPopupWindow == null) {
			districtPopupWindow = createDistrictPopupWindow();
		}
		if (FLAG_START_ADDRESS == addressFlag) {
			districtTitleTextView.setText("发货地点");
			previewAddressTextView.setText(startAddressTextView.getText());
		}
		else if (FLAG_END_ADDRESS == addressFlag) {
			districtTitleTextView.setText("送达地点");
			previewAddressTextView.setText(endAddressTextView.getText());
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the focused view's window token before the full-screen
		// popup appears.
		if (!imm.isActive(startAddressTextView) || !imm.isActive(endAddressTextView)){
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		districtPopupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
		updateDistrictList(((TransporterApplication)getApplication()).getDistrictMap());
		// The preview starts with the field's existing text, but the path list is emptied, so the
		// first pick replaces that text instead of adding to it.
		addressList.clear();
	}
	
	/**
	 * Appends the tapped district's name to the path, rebuilds the preview and descends into that
	 * node. Picking A and then B shows "AB", and if B has no children the field is filled and the
	 * popup closes.
	 */
	@SuppressWarnings("unchecked")
	private void selectDistrictCallback(int position) {
		String address = "";
		Map<String, Object> map = ((List<Map<String, Object>>)districtMap.get("subdistrict")).get(position);
		addressList.add((String)map.get("name"));
		for (int i = 0; i < addressList.size(); i++) {
			address += addressList.get(i);
		}
		previewAddressTextView.setText(address);
		updateDistrictList(map);
	}
	
	/**
	 * Removes the last picked name and rebuilds the preview, then picks the node to show from the
	 * current node's code. A code ending in "000000" or "0000", or one with no trailing "00", goes
	 * back to the root.
	 */
	@SuppressWarnings("unchecked")
	private void deleteAddressCallback() {
		if (addressList.size() != 0) {
			addressList.remove(addressList.size()-1);
			String address = "";
			for (int i = 0; i < addressList.size(); i++) {
				address += addressList.get(i);
			}
			previewAddressTextView.setText(address);
			String code = (String)districtMap.get("code");
			if (code.endsWith("000000")) {//全国级别
				districtMap = ((TransporterApplication)getApplication()).getDistrictMap();
			}
			else if (code.endsWith("0000")) {//省级别
				districtMap = ((TransporterApplication)getApplication()).getDistrictMap();
			}
			else if (code.endsWith("00")) {//市级别
				districtMap = ((TransporterApplication)getApplication()).getDistrictMap();
				List<Map<String, Object>> subDistrict = (List<Map<String, Object>>)districtMap.get("subdistrict");
				for (int i = 0; i < subDistrict.size(); i++) {
					String districtCode = (String)subDistrict.get(i).get("code");
					if (districtCode.substring(0, 2).endsWith(code.substring(0, 2))) {
						districtMap = subDistrict.get(i);
					}
				}
			}
			else {
				districtMap = ((TransporterApplication)getApplication()).getDistrictMap();
			}
		}
		else {
			previewAddressTextView.setText("");
		}
		updateDistrictList(districtMap);
	}
	
	/**
	 * Copies the preview into the start or end field according to addressFlag and closes the
	 * district popup; used by the confirm option and when a final-level district is reached.
	 */
	private void editAddressCallback() {
		if (FLAG_START_ADDRESS == addressFlag) {
			startAddressTextView.setText(previewAddressTextView.getText());
		}
		else if (FLAG_END_ADDRESS == addressFlag) {
			endAddressTextView.setText(previewAddressTextView.getText());
		}
		districtPopupWindow.dismiss();
	}
	
	/**
	 * Builds a new popup each time it is opened, offering zoom, camera, gallery or cancel; every
	 * option dismisses it after acting.
	 */
	private void showImageSourcePopupWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_image_source, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popup_image_source_text_zoom:
					ImageView imageView = (ImageView)findViewById(R.id.consign_image_photo);
					Drawable drawable = imageView.getDrawable();
					if (drawable == null) {
						Toast.makeText(ConsignActivity.this, "尚未设置货物图片", Toast.LENGTH_SHORT).show();
					}
					else {
						// Zoom shows the current photo enlarged, or a toast when the photo view
						// has no image.
						MyImageZoom.createImageZoomPopupWindow(ConsignActivity.this, mainRelativeLayout, drawable)
						.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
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
		
		contentView.findViewById(R.id.popup_image_source_text_zoom).setOnClickListener(l);
		contentView.findViewById(R.id.popup_image_source_text_camera).setOnClickListener(l);
		contentView.findViewById(R.id.popup_image_source_text_gallery).setOnClickListener(l);
		contentView.findViewById(R.id.popup_image_source_text_cancle).setOnClickListener(l);
		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * The picked image's URI comes back to onActivityResult under REQUEST_CODE_GALLERY and is then
	 * cropped.
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}
	
	/**
	 * The camera writes the shot into tempPhotoFile, since the result intent does not carry it,
	 * and onActivityResult crops from that file.
	 */
	private void openCamera() {
		if (tempPhotoFile == null) {
			tempPhotoFile = createTempPortraitFile();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempPhotoFile));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	
	/**
	 * Asks the system crop activity for a square 240 by 240 image returned inline as the "data"
	 * extra, which onActivityResult reads as a Bitmap.
	 */
	private void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 240);// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/**
	 * Creates the directory and an empty file at a fixed path on external storage. If creating the
	 * file throws, the error is only printed and the File object is still returned.
	 */
	private File createTempPortraitFile() {
		File file = null;
		try {
			file = new File(Environment.getExternalStorageDirectory() + "/didihc/image");
			if (!file.exists()) {
				file.mkdirs();            //新建目录
			}
			file = new File(file.getAbsolutePath() + "/orderPhoto.temp");
			file.createNewFile();		  //新建文件
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	/**
	 * Called after a successful crop; the field keeps the File, so the next camera shot reuses the
	 * same path.
	 */
	private void deleteTempPortraitFile() {
		if (tempPhotoFile != null && tempPhotoFile.exists()) {
			tempPhotoFile.delete();
		}
	}
	
	/**
	 * Shows a modal message popup built fresh on each call, closed by its confirm view.
	 */
	private void showMessagePopupWindow(String message) {
		View contentView = getLayoutInflater().inflate(R.layout.popup_message, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		TextView messageTextView = (TextView)contentView.findViewById(R.id.popup_message_text_message);
		messageTextView.setText(message);
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popup_message_text_confirm:
					popupWindow.dismiss();
					break;
				}
			}
		};
		
		contentView.findViewById(R.id.popup_message_text_confirm).setOnClickListener(l);
		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Uses a full-screen focusable popup, so the screen behind it cannot be used while an upload
	 * runs.
	 */
	private PopupWindow createProgressPopupWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_progress, mainRelativeLayout, false);
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		return popupWindow;
	}
	
	/**
	 * Reuses one progress popup and resets it on each upload. The bar's maximum is the byte count
	 * of the data being sent, so byteCount from the upload callback maps straight onto it.
	 */
	private void showUploadProgressPopupWindow(int progressSum) {
		if (progressPopupWindow == null) {
			progressPopupWindow = createProgressPopupWindow();
		}
		View contentView = progressPopupWindow.getContentView();
		TextView extraTextView = (TextView)contentView.findViewById(R.id.popup_progress_text_message_top);
		extraTextView.setText("正在上传图片资源");
		
		uploadProgressBar = (ProgressBar)contentView.findViewById(R.id.popup_progress_bar_progress);
		uploadProgressBar.setMax(progressSum);
		uploadProgressBar.setProgress(0);
		
		uploadProgressTextView = (TextView)contentView.findViewById(R.id.popup_progress_text_message_bottom);
		uploadProgressTextView.setText("0%");
		
		progressPopupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * With a photo, compresses the image, uploads it under the key made in submit, and creates the
	 * order only once the upload succeeds. Without a photo, it creates the order at once with an
	 * empty photo field.
	 */
	private void uploadPhoto() {
		if (photoImageView.getDrawable() != null) {
			Drawable portrait = photoImageView.getDrawable();
			Bitmap bitmap = ImageUtil.compress(ImageUtil.drawableToBitmap(portrait), 5);
			byte[] result = ImageUtil.Bitmap2Bytes(bitmap);
			OSSData ossData = new OSSData(((TransporterApplication)getApplication()).getOSSBucket(), photo);
			ossData.setData(result, "jpg");
			// Example: a 12000-byte upload sets the bar maximum to 12000; a progress report of
			// 3000 bytes then shows 25%.
			showUploadProgressPopupWindow(result.length);
			((Button)findViewById(R.id.consign_button_submit)).setText("正在上传图片");
			// The submit button stays disabled until submitCallback or a failure message enables
			// it again, so a second tap cannot start a parallel upload.
			findViewById(R.id.consign_button_submit).setEnabled(false);
			// Upload callbacks do not touch views themselves; each posts a message (1 progress, 2
			// failure, 3 submitting) to myHandler, which applies it on the main thread.
			ossData.uploadInBackground(new SaveCallback() {
			    @Override
			    public void onProgress(String objectKey, int byteCount, int totalSize) {
			    	//更新进度
			    	Message message = new Message();
					message.what = 1;
					message.arg1 = byteCount;
					message.arg2 = totalSize;
					myHandler.sendMessage(message);
			    }
			    @Override
			    public void onFailure(String objectKey, OSSException e) {
			        // 上传失败，返回OSSException
			    	myHandler.sendEmptyMessage(2);
			    }
			    @Override
			    public void onSuccess(String objectKey) {
			        // 上传成功，提交货单
			    	orderEntity.setPhoto("http://photos.oss.example/" + photo);
					// The order is created from inside the success callback, and its server
					// response comes back to myHandler as message 4.
					OrderAction.getInstance().create(myHandler, 4, orderEntity);
					myHandler.sendEmptyMessage(3);
			    }
			});
		}
		else {
			// Without a photo no progress popup is shown, and the button goes straight to the
			// submitting state.
			orderEntity.setPhoto("");
			//不上传图片，直接提交货单
			OrderAction.getInstance().create(myHandler, 4, orderEntity);
			((Button)findViewById(R.id.consign_button_submit)).setText("正在提交资料");
			findViewById(R.id.consign_button_submit).setEnabled(false);
		}
	}
	
	/**
	 * Checks login, builds a new photo key, reads the form and validates it in a fixed order,
	 * showing only the first failed check. Only when every check passes does it build a fresh
	 * OrderEntity and hand it to uploadPhoto.
	 */
	private void submit() {
		if (((TransporterApplication)getApplication()).getUser() == null) {
			showMessagePopupWindow("请先登录！");
		}
		else {
			// The key has the form userID-millis-number.jpg, where nextInt(999999)%100000+100000
			// falls between 100000 and 199999, e.g. a draw of 523456 gives 123456.
			photo = new StringBuilder().append(((TransporterApplication)getApplication()).getUser().getUserID())
									   .append("-")
									   .append(System.currentTimeMillis())
									   .append("-")
									   .append(new Random().nextInt(999999)%100000 + 100000)
								       .append(".jpg")
									   .toString();
			String startAddress = startAddressTextView.getText().toString();
			String endAddress = endAddressTextView.getText().toString();
			String receiver = receiverEditText.getText().toString();
			String description = descriptionEditText.getText().toString();
			
			// -0.1 marks an amount that could not be parsed, including an empty field, and the
			// validation below rejects it.
			double amount = -0.1;
			try {
				amount = Double.valueOf(amountEditText.getText().toString());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			Calendar todayCalendar = Calendar.getInstance();
			Calendar sendDateCalendar = Calendar.getInstance();
			// todayCalendar is today at 00:00:00. sendDateCalendar keeps the current time of day, so
			// choosing today's date is never "after" todayCalendar and is accepted, while any earlier
			// day is rejected.
			todayCalendar.set(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			// Only the date is replaced here, so startTime keeps the current time of day on the
			// chosen date.
			sendDateCalendar.set(year, month, day);
			long startTime = sendDateCalendar.getTimeInMillis();
			
			// Example: with yesterday selected, today at midnight is after the chosen moment and
			// the order is rejected.
			if (todayCalendar.after(sendDateCalendar)) {
				showMessagePopupWindow("发货日期不能为过去时间\n请重新设置发货日期");
			}
			else if (startAddress.isEmpty()) {
				showMessagePopupWindow("发货地点不能为空");
			}
			else if (endAddress.isEmpty()) {
				showMessagePopupWindow("送达地点不能为空");
			}
			else if (-1 == cargoType) {
				showMessagePopupWindow("货物类型错误");
			}
			else if (-0.1 == amount) {
				showMessagePopupWindow("重量(吨)输入错误");
			}
			else if (receiver.isEmpty()) {
				showMessagePopupWindow("收货电话不能为空");
			}
			else {
				orderEntity = new OrderEntity();
				orderEntity.setUserID(((TransporterApplication)getApplication()).getUser().getUserID());
				orderEntity.setStartTime(startTime);
				orderEntity.setStartAddr(startAddress);
				orderEntity.setEndAddr(endAddress);
				orderEntity.setCargoType(cargoType);
				orderEntity.setAmount(amount);
				orderEntity.setReceiver(receiver);
				orderEntity.setDescription(description);
				uploadPhoto();
			}
		}
	}
	
	/**
	 * Handles the order-creation response. A null body means a network error, and a body that is
	 * not JSON means an unknown error. When "code" is missing it reads as -9, so only an explicit
	 * 0 counts as success.
	 */
	private void submitCallback(String responseBody) {
		if (progressPopupWindow != null) {
			progressPopupWindow.dismiss();
		}
		if (responseBody == null) {
			showMessagePopupWindow("网络异常");
		}
		else {
			try {
				JSONObject jsonObject = new JSONObject(responseBody);
				int code = jsonObject.optInt("code", -9);
				if (code != 0) {
					showMessagePopupWindow("货单资料提交失败！");
				}
				else {
					showMessagePopupWindow("货单创建成功！");
					// On success the form is reset, and initSendDateText also resets the stored
					// year, month and day to today.
					initSendDateText();
					startAddressTextView.setText("");
					endAddressTextView.setText("");
					cargoTypeSpinner.setSelection(0);
					amountEditText.setText("");
					receiverEditText.setText("");
					descriptionEditText.setText("");
					photoImageView.setImageDrawable(null);
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
				showMessagePopupWindow("未知错误！");
			}
		}
		((Button)findViewById(R.id.consign_button_submit)).setText("提交");
		// Reached on each outcome handled above, so the submit button becomes usable again after
		// both success and failure.
		findViewById(R.id.consign_button_submit).setEnabled(true);
	}
	
	/**
	 * One listener serves the main screen's views and the district popup's controls, told apart by
	 * view id.
	 */
	private class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.consign_image_back:
				ConsignActivity.this.finish();
				break;
			case R.id.consign_image_list:
				if (((TransporterApplication)getApplication()).getUser() != null) {
					// Opens the order list for the logged-in user and closes this screen; without
					// a login it only shows a toast.
					startActivity(new Intent(ConsignActivity.this, OrderListActivity.class)
					.putExtra("userID", ((TransporterApplication)getApplication()).getUser().getUserID()));
					ConsignActivity.this.finish();
				}
				else {
					Toast.makeText(ConsignActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.consign_text_sendDate:
				showDatePickerDialog();
				break;
			case R.id.consign_image_startAddress:
				addressFlag = FLAG_START_ADDRESS;
				showDistrictPopupWindow();
				break;
			case R.id.consign_image_endAddress:
				addressFlag = FLAG_END_ADDRESS;
				showDistrictPopupWindow();
				break;
			case R.id.consign_image_photo:
				showImageSourcePopupWindow();
				break;
			case R.id.consign_button_submit:
				submit();
				break;
			// The delete, cancel and confirm controls belong to the district popup, whose views
			// are created in createDistrictPopupWindow.
			case R.id.popup_district_image_delete:
				deleteAddressCallback();
				break;
			case R.id.popup_district_option_left:
				districtPopupWindow.dismiss();
				break;
			case R.id.popup_district_option_right:
				editAddressCallback();
				break;
			case R.id.popup_photo_source_option_left://直接打开图库
				openGallery();
				break;
			case R.id.popup_photo_source_option_right://打开拍照
				openCamera();
				break;
			}
		}
	}
	
	/**
	 * Stores the picked date with the dialog's zero-based month and shows it one-based, e.g.
	 * picking the third month stores 2 and shows 3月.
	 */
	private class MyOnDateSetListener implements OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			sendDateTextView.setText(new StringBuilder().append(year).append("年").append(monthOfYear+1).append("月").append(dayOfMonth).append("日"));
			ConsignActivity.this.year = year;
			ConsignActivity.this.month = monthOfYear;
			ConsignActivity.this.day = dayOfMonth;
		}
	}
	
	/**
	 * Static handler that holds the activity and applies background results to it on the main
	 * thread.
	 */
	private static class MyHandler extends Handler {
		ConsignActivity consignActivity;
		public MyHandler(ConsignActivity consignActivity) {
			this.consignActivity = consignActivity;
		}
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has started finishing are dropped, so no
			// popup is opened on a closing window.
			if (consignActivity.isFinishing()) return;
			switch (msg.what) {
			case 1:
				consignActivity.uploadProgressBar.setProgress(msg.arg1);
				// The percent uses integer division, e.g. 3000 of 12000 bytes gives 3000*100/12000
				// = 25.
				consignActivity.uploadProgressTextView.setText(new StringBuilder().append( msg.arg1*100/msg.arg2 ).append("%"));
				break;
			case 2:
				consignActivity.showMessagePopupWindow("提交失败！");
				consignActivity.progressPopupWindow.dismiss();
				((Button)consignActivity.findViewById(R.id.consign_button_submit)).setText("提交");
				consignActivity.findViewById(R.id.consign_button_submit).setEnabled(true);
				break;
			case 3:
				((Button)consignActivity.findViewById(R.id.consign_button_submit)).setText("正在提交资料");
				consignActivity.findViewById(R.id.consign_button_submit).setEnabled(false);
				break;
			// The object is treated as the response body string passed back from
			// OrderAction.create.
			case 4:
				consignActivity.submitCallback((String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	}
}
