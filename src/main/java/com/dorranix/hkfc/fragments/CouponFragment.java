/*
 * Shows a titled page of three coupon images. Each image is sized to the full screen width and
 * loaded asynchronously from a fixed URL. onCreateView inflates the layout and looks up the three
 * ImageViews, then sizes them, then starts the loads. Sizing and loading both need the image
 * fields set first.
 */
package com.dorranix.hkfc.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CouponFragment extends Fragment {
	private static final String TAG = "coupon Fragment";

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private View mView;
	
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_coupon, container, false);
		TextView mTitle = (TextView) mView.findViewById(R.id.coupon_title);
		mTitle.setTypeface(HKFCApp.futurama);

		image1 = ((ImageView) mView.findViewById(R.id.imageView1));
		image2 = ((ImageView) mView.findViewById(R.id.imageView2));
		image3 = ((ImageView) mView.findViewById(R.id.imageView3));
		// Must run after the three ImageView fields are assigned, or it dereferences null.
		resizeView();
		loadImages();
		return mView;
	}

	public void resizeView() {


		// Each image gets its own LayoutParams: width HKFCApp.Screen.WIDTH in pixels, height
		// matching the parent.
		LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(HKFCApp.Screen.WIDTH, LinearLayout.LayoutParams.MATCH_PARENT); 
		image1.setLayoutParams(linearLayoutParam);
		LinearLayout.LayoutParams linearLayoutParam1 = new LinearLayout.LayoutParams(HKFCApp.Screen.WIDTH, LinearLayout.LayoutParams.MATCH_PARENT); 
		image2.setLayoutParams(linearLayoutParam1);
		LinearLayout.LayoutParams linearLayoutParam2 = new LinearLayout.LayoutParams(HKFCApp.Screen.WIDTH, LinearLayout.LayoutParams.MATCH_PARENT); 
		image3.setLayoutParams(linearLayoutParam2);
	}
	

	private void loadImages() {
		// displayImage returns at once; the images arrive later, using the shared app options and
		// listener.
		mImageLoader.displayImage("https://coupons.example/01.jpg", image1, 
				HKFCApp.INSTANT_DISPLAY_IMAGE_OPTIONS, HKFCApp.IMAGE_LOADING_LISTENER); 
		mImageLoader.displayImage("https://coupons.example/02.jpg", image2, 
				HKFCApp.INSTANT_DISPLAY_IMAGE_OPTIONS, HKFCApp.IMAGE_LOADING_LISTENER); 
		mImageLoader.displayImage("https://coupons.example/03.jpg", image3, 
				HKFCApp.INSTANT_DISPLAY_IMAGE_OPTIONS, HKFCApp.IMAGE_LOADING_LISTENER); 
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// System.gc only asks the runtime to collect garbage; it does not force it.
		System.gc();
	}

}
