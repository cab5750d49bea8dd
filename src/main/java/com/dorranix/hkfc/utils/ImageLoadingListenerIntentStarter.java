package com.dorranix.hkfc.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.dorranix.hkfc.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ImageLoadingListenerIntentStarter implements ImageLoadingListener {

	private Context mContext;
	private Intent mIntent;
	private ProgressDialog mProgressDialog;
	
	public ImageLoadingListenerIntentStarter(Context c, Intent i) {
		mContext = c;
		mIntent = i;
		
		// The dialog is created here but shown only in onLoadingStarted. Every ending callback
		// dismisses it before starting the activity.
		mProgressDialog = new ProgressDialog(c);
		mProgressDialog.setMessage(mContext.getString(R.string.please_wait));
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
		mProgressDialog.show();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
		mProgressDialog.dismiss();
		mContext.startActivity(mIntent);
	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap bitmap) {
		
		try 
        {
            // The file name is the URL's base name plus .jpg; for example, a URL ending in
            // photo.png is saved as photo.jpg. Any existing file with that name is deleted first.
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+FilenameUtils.getBaseName(url)+".jpg");
            
            FileUtils.deleteQuietly(path);
            FileOutputStream outputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

            outputStream.close();
            
            // The stream extra and image type are set only after the file is closed. If writing
            // throws, the intent keeps its earlier form.
            mIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(path));
            mIntent.setType("image/*");

        } 
        catch (FileNotFoundException e) 
        {
        	e.printStackTrace();
        }
        catch (IOException e) 
        {
        	e.printStackTrace();
        }

		mProgressDialog.dismiss();
		mContext.startActivity(mIntent);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

		mProgressDialog.dismiss();
		mContext.startActivity(mIntent);
	}

}
