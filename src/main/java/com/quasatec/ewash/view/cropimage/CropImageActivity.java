/*
 * Loads the input picture once, bounded by the requested output size, and keeps the current bitmap
 * in a field that each rotation replaces with a turned copy. Saving cuts the largest centred
 * region of the requested aspect from that bitmap, may shrink it, writes it as PNG and returns its
 * path; a write error only shows a toast and keeps the screen open.
 */
package com.quasatec.ewash.view.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.duola.R;
import com.galrario.struct.util.ImageUtil;
import com.galrario.struct.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: shows the picture at input_image_path, turns it on rotateLeft/rotateRight, and on
 * txtSave crops its centre to aspectX:aspectY (scaled down to fit outputX x outputY when scale is
 * set), writes it to out_image_path (a new file of the app when that is empty) and returns that
 * path in the extra out_image_path. txtDiscard returns nothing.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private ImageView imageView;
	private Bitmap bitmap;
	/**
	 * Defaults are 1:1 and an output size of 0, which turns scaling off.
	 */
	private int aspectX, aspectY, outputX, outputY;
	private boolean scale;
	private String outPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_crop_image);
		Intent intent = getIntent();
		aspectX = intent.getIntExtra("aspectX", 1);
		aspectY = intent.getIntExtra("aspectY", 1);
		outputX = intent.getIntExtra("outputX", 0);
		outputY = intent.getIntExtra("outputY", 0);
		scale = intent.getBooleanExtra("scale", false);
		outPath = intent.getStringExtra("out_image_path");
		// The load bound is the larger output side, or 1 when no output size is given.
		int side = Math.max(1, Math.max(outputX, outputY));
		bitmap = ImageUtil.getSizedBitmap(side, side, intent.getStringExtra("input_image_path"));
		if (bitmap == null) {
			ToastUtils.showToastShort(this, "图片无法打开");
			finish();
			return;
		}
		imageView = (ImageView) findViewById(R.id.cropImageView);
		imageView.setImageBitmap(bitmap);
		findViewById(R.id.rotateLeft).setOnClickListener(this);
		findViewById(R.id.rotateRight).setOnClickListener(this);
		findViewById(R.id.txtSave).setOnClickListener(this);
		findViewById(R.id.txtDiscard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotateLeft:
			rotate(-90);
			break;
		case R.id.rotateRight:
			rotate(90);
			break;
		case R.id.txtSave:
			save();
			break;
		case R.id.txtDiscard:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	private void rotate(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A quarter turn swaps width and height, so a 400 by 300 picture becomes 300 by 400.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		imageView.setImageBitmap(bitmap);
	}

	private void save() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Compares the ratios by cross-multiplying: for 400 by 300 at 1:1, 400 > 300, so width
		// becomes 300 and a 300 by 300 square is taken from x 50, y 0.
		if (width * aspectY > height * aspectX) {
			width = height * aspectX / aspectY;
		} else {
			height = width * aspectY / aspectX;
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
				(bitmap.getHeight() - height) / 2, width, height);
		// Only shrinks and keeps the ratio: a 300 square with output 200 by 100 gives factor
		// min(0.67, 0.33) and a 100 by 100 result.
		if (scale && outputX > 0 && outputY > 0 && (width > outputX || height > outputY)) {
			float factor = Math.min((float) outputX / width, (float) outputY / height);
			cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * factor)),
					Math.max(1, Math.round(height * factor)), true);
		}
		// A missing or empty path writes a time-stamped PNG in the app's private files directory.
		File out = outPath == null || outPath.length() == 0
				? new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".png") : new File(outPath);
		try {
			FileOutputStream stream = new FileOutputStream(out);
			cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
		} catch (IOException e) {
			ToastUtils.showToastShort(this, "保存失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("out_image_path", out.getPath());
		setResult(RESULT_OK, data);
		finish();
	}
}
