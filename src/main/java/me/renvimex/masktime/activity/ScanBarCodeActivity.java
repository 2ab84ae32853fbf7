package me.renvimex.masktime.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.umeng.analytics.MobclickAgent;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.MaskInfoResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Reads a mask's barcode with the camera, or opens manual entry. A code read goes the way of
 * InputBarCodeAcitvity's. Without a camera only manual entry works.
 */
@EActivity(R.layout.activity_scan_bar_code)
public class ScanBarCodeActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/** The open scanner, closed by the screens it leads to. */
	public static ScanBarCodeActivity instance;

	@Extra("fromWhere")
	int fromWhere;// 249: use a mask, 241: upload a mask
	@ViewById(R.id.preview_view)
	SurfaceView previewView;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private boolean hasSurface;
	/** True from a frame's request until its code is handled, so one code is read at a time. */
	private boolean scanning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
		previewView.getHolder().addCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (hasSurface) {
			openCamera(previewView.getHolder());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		closeCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	/**
	 * Shows the camera's preview and starts reading frames, where the device has a camera.
	 */
	private void openCamera(SurfaceHolder holder) {
		if (camera != null || Camera.getNumberOfCameras() == 0) {
			return;
		}
		try {
			camera = Camera.open(0);
			// The screen is upright, the camera's frames lie on their side.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// Busy or refused: manual entry stays.
			closeCamera();
			MainApp.toast("无法打开相机，请手动输入条形码！");
			return;
		}
		requestFrame();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		scanning = false;
	}

	private void requestFrame() {
		if (camera != null && !scanning) {
			scanning = true;
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		Camera.Size size = previewCamera.getParameters().getPreviewSize();
		decodeBg(data, size.width, size.height);
	}

	/**
	 * Looks for a barcode in one preview frame (its luminance plane, turned upright).
	 */
	@Background
	void decodeBg(byte[] data, int width, int height) {
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
				0, 0, height, width, false);
		String barCode = null;
		try {
			barCode = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No code in this frame.
		} finally {
			reader.reset();
		}
		handleDecode(barCode);
	}

	@UiThread
	void handleDecode(String barCode) {
		if (barCode == null) {
			scanning = false;
			requestFrame();
		} else {
			getMaskInfo(barCode);
		}
	}

	@Background
	void getMaskInfo(String barCode) {
		MaskInfoResult result = mNetHandler.getMaskInfo(mUtils.getUserSign(), barCode);
		handleResult(result, barCode);
	}

	@UiThread
	void handleResult(MaskInfoResult result, String barCode) {
		InputBarCodeAcitvity.handleResult(this, fromWhere, result, barCode);
		if (!isFinishing()) {
			scanning = false;
			scanAgain();
		}
	}

	/**
	 * Reads on once the code's answer has been seen; a dialog over this screen holds it until
	 * it is closed.
	 */
	@UiThread(delay = 2000)
	void scanAgain() {
		if (hasWindowFocus()) {
			requestFrame();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			requestFrame();
		}
	}

	// 手动输入条形码
	@Click(R.id.btnSubmit)
	void toInputBarCode() {
		InputBarCodeAcitvity_.intent(this).fromWhere(fromWhere).start();
		aUtils.popInAnimation(this);
	}

	@Click({ R.id.tv_back_to_main, R.id.iv_close })
	void back() {
		finish();
		aUtils.popOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.popOutAnimation(this);
	}
}
