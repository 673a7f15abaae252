/*
 * Lets a screen take a new avatar in steps. showPickDialog starts the camera or the gallery, and
 * onActivityResult passes each result on to the system crop screen and then to the upload.
 * notifyHttpFinished writes the avatar urls from the response into the shared account. The camera
 * photo and the cropped PNG share one directory on external storage. mIsUploading ties the toasts
 * to the upload this screen started.
 */
package tv.jaltetor.ui.activity.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.constants.Constants;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.user.UpdateAvatarRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.UpdateAvatarResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.JavaFileUtil;

/**
 * 上传头像的基类: 拍照或从相册选图, 裁剪成正方形, 保存后上传
 */
public class BaseUploadAvatarActivity extends BaseActivity {
	/**
	 * These request codes tell onActivityResult which step (camera, gallery or crop) just ended.
	 */
	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_PICK = 102;
	private static final int REQUEST_CROP = 103;
	/**
	 * The crop output is AVATAR_SIZE pixels on each side.
	 */
	private static final int AVATAR_SIZE = 200;

	/**
	 * True from the start of this screen's upload until a response arrives, and it decides whether
	 * toasts show.
	 */
	private boolean mIsUploading;

	/**
	 * Offers the camera or the gallery; the result comes back through onActivityResult.
	 */
	protected void showPickDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.upload_set_avater);
		String[] items = { getString(R.string.upload_camera), getString(R.string.upload_pick) };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the photo into this file instead of returning it, so the
					// camera branch below crops the same file.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(getAvatarFile(Constants.UPLOAD_AVATAR_NAME)));
					startActivityForResult(intent, REQUEST_CAMERA);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, REQUEST_PICK);
				}
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled step ends the flow, and nothing is uploaded.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			startPhotoZoom(Uri.fromFile(getAvatarFile(Constants.UPLOAD_AVATAR_NAME)));
			break;
		case REQUEST_PICK:
			// A gallery result without a uri is dropped without a message.
			if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case REQUEST_CROP:
			// The crop was asked for with return-data, so the bitmap arrives as the "data" extra
			// rather than as a file.
			Bundle extras = data == null ? null : data.getExtras();
			if (extras != null && extras.getParcelable("data") != null) {
				uploadAvatar((Bitmap) extras.getParcelable("data"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse response) {
		super.notifyHttpFinished(response);
		if (response instanceof UpdateAvatarResponse) {
			dismissProgressDialog();
			// Every live screen copies the new avatar into the account before its subclass redraws.
			if (response.getErrorId() == 0) {
				User user = ((UpdateAvatarResponse) response).getUser();
				User account = GlobalManager.getInstance().getAccount();
				account.setAvatar(user.getAvatar());
				account.setAvatarBig(user.getAvatarBig());
				// When mIsUploading is false, the account is still updated but no toast shows.
				if (mIsUploading) {
					AndroidViewUtil.showToast(this, R.string.upload_avatar_success);
				}
			} else if (mIsUploading) {
				AndroidViewUtil.showToast(this, response.getErrorMessage());
			}
			// It is reset on success and failure alike, so a later response does not toast again.
			mIsUploading = false;
		}
	}

	/**
	 * 裁剪成正方形
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop screen is asked to keep a 1:1 frame and scale to a square of AVATAR_SIZE, 200
		// by 200.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", AVATAR_SIZE);
		intent.putExtra("outputY", AVATAR_SIZE);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	private void uploadAvatar(Bitmap bitmap) {
		File file = getAvatarFile(Constants.UPLOAD_AVATAR_CROPPED_NAME);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			AndroidViewUtil.showToast(this, e.getMessage());
			return;
		}
		// The flag is set before the task starts, so the matching response finds it true.
		mIsUploading = true;
		showProgressDialog(getString(R.string.dialog_loading));
		UpdateAvatarRequest request = new UpdateAvatarRequest(file.getPath());
		UpdateAvatarResponse response = new UpdateAvatarResponse(this);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}

	private File getAvatarFile(String name) {
		// The camera photo and the cropped image both sit in UPLOAD_AVATAR_PATH under the external
		// storage root.
		String dir = Environment.getExternalStorageDirectory().getPath() + "/"
				+ Constants.UPLOAD_AVATAR_PATH;
		JavaFileUtil.createDirs(dir);
		return new File(dir, name);
	}
}
