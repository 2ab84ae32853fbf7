/*
 * Tests the mask upload screen under Robolectric. A ContentProvider registered under
 * MediaStore.AUTHORITY answers the media store call made when a camera is handed an output file.
 * photograph answers the camera and crop requests the screen starts by writing a one-colour JPEG
 * to each requested output file. The main test steps through the cover and back photos, submits
 * them, and compares the bytes the image host stored with the files it wrote. The other test
 * checks that closing the not-logged-in tip opens the login, and that the tip stays up until a
 * sign is saved.
 */
package me.renvimex.masktime.activity;

import static me.renvimex.masktime.activity.FindScreens.signIn;
import static me.renvimex.masktime.activity.FindScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MaskInfoUploadActivityTest extends AppTestBase {

	/**
	 * The device's media store as far as Android asks it when a camera is given a file to write
	 * to: it answers for the file itself.
	 */
	public static class MediaStoreHost extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true reports the provider as loaded; the remaining members do nothing, and
		 * their null or 0 results are never checked by these tests.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void mediaStore() {
		// Before each test, registers MediaStoreHost under the media store authority so that calls
		// to that authority reach it.
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
	}

	/** The camera and then the crop answer the screen's requests with a photo of one colour. */
	private static File photograph(Activity screen, int color) throws Exception {
		File crop = null;
		// The requests must come in the order 177 and then 179, the camera and then the crop, as
		// the Javadoc gives them; the crop's file is the one returned.
		for (int request : new int[] { 177, 179 }) {
			IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(request, asked.requestCode);
			// The path comes from the request's EXTRA_OUTPUT Uri, so the photo is written where
			// the screen will read it.
			crop = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			Bitmap photo = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
			photo.eraseColor(color);
			FileOutputStream out = new FileOutputStream(crop);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// The result carries no data intent, so the photo reaches the screen only through the
			// file it named.
			shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
		}
		return crop;
	}

	@Test
	public void anUnknownMaskReachesTheBackEndWithBothCovers() throws Exception {
		// An account of this device only, as the start screen makes one: not logged in.
		String sign = signIn(app);
		// Saving the loaded user again with NONE keeps its sign but marks it as not logged in.
		MaskTimeUtil_.getInstance_(app).saveUserInfo(MaskTimeUtil_.getInstance_(app).loadUserInfo(), LoginType.NONE);
		// The pending-upload flag is set so the test can see that opening the screen clears it.
		MaskTimeUtil_.getInstance_(app).saveUploadMaskInfoState(true);
		final MaskInfoUploadActivity_ screen = Robolectric.buildActivity(MaskInfoUploadActivity_.class,
				MaskInfoUploadActivity_.intent(app).barCode("1234567890123").get()).setup().get();
		assertFalse(MaskTimeUtil_.getInstance_(app).getUploadMaskInfoState());
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("您还没有登录，登录后提交面膜可获得积分", ((android.widget.TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
		tip.findViewById(R.id.tv_start_right_now).performClick();

		screen.findViewById(R.id.iv_to_upload).performClick();
		File front = photograph(screen, 0xffff0000);
		screen.findViewById(R.id.btn_ok).performClick();
		assertEquals("提交面膜封底", text(screen, R.id.tv_upload_cover_title_bar));
		screen.findViewById(R.id.iv_to_upload).performClick();
		File back = photograph(screen, 0xff0000ff);
		// btn_back returns to the cover step; btn_ok then moves forward again, and on the back
		// step its label changes to finish before the final tap submits.
		screen.findViewById(R.id.btn_back).performClick();
		assertEquals("提交面膜封面", text(screen, R.id.tv_upload_cover_title_bar));
		screen.findViewById(R.id.btn_ok).performClick();
		assertEquals("完成", text(screen, R.id.btn_ok));
		screen.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> screen.isFinishing());
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		BackendServer.Request submitted = last("/commitMaskDetail");
		// Exactly two image uploads were made, one for each cover.
		assertEquals(2, requests("/masktime-images").size());
		assertEquals(sign, submitted.params.get("sign"));
		assertEquals("1234567890123", submitted.params.get("barcode"));
		// The commit's positive and counter params hold the paths the image host saved the front
		// and back under, and fetching those paths gives back the exact bytes that were written.
		assertArrayEquals(Files.readAllBytes(front.toPath()), stored(submitted.params.get("positive")));
		assertArrayEquals(Files.readAllBytes(back.toPath()), stored(submitted.params.get("counter")));
	}

	/** The file at the image host under the path UpYun gave. */
	private static byte[] stored(String path) throws Exception {
		InputStream in = new URL("http://img.app.example" + path).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1 at the end of the stream.
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void loggingInFromTheTipComesBackToThePhotos() throws Exception {
		org.robolectric.android.controller.ActivityController<MaskInfoUploadActivity_> controller = Robolectric
				.buildActivity(MaskInfoUploadActivity_.class, MaskInfoUploadActivity_.intent(app).barCode("1").get())
				.setup();
		Dialog tip = ShadowDialog.getLatestDialog();
		// Closing the tip with tv_close_dialog starts LoginActivity_ with from 244.
		tip.findViewById(R.id.tv_close_dialog).performClick();
		Intent login = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
		assertEquals(244, login.getIntExtra("from", 0));

		// While no sign is saved, resuming leaves the tip up; after signIn, the next resume
		// dismisses it and shows the cover step.
		controller.pause().resume();
		assertTrue(tip.isShowing());
		signIn(app);
		controller.pause().resume();
		assertFalse(tip.isShowing());
		assertEquals("提交面膜封面", text(controller.get(), R.id.tv_upload_cover_title_bar));
	}
}
