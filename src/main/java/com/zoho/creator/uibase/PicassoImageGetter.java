/*
 * Works as an Html.ImageGetter that loads each img source through the shared Picasso instance and
 * returns a placeholder drawable at once. The source may be "url,width,height"; the numbers, when
 * both parse, resize the image. Creator live URLs are first rewritten to their image URL. When the
 * bitmap arrives, the placeholder takes it and resets the text of the TextView or
 * ProximaNovaEditText it was built for, so the layout is redone with the new bounds.
 */
package com.zoho.creator.uibase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class PicassoImageGetter implements Html.ImageGetter {


	private TextView textView = null;
	private ProximaNovaEditText editText = null;
	private Context context;

	public PicassoImageGetter(TextView textView,Context context) {
		this.textView = textView;
		this.context = context;
	}
	
	public PicassoImageGetter(ProximaNovaEditText editText,Context context) {
		this.editText = editText;
		this.context = context;
	}
	
	 /**
	  * Returns true only when ZOHOCreator.isCreatorLiveUrl accepts the URL.
	  */
	 private boolean isCreatorUrl(String url){
		 	boolean response = false;
		 	if (ZOHOCreator.isCreatorLiveUrl(url)) {
		 		response = true;
		 	}
			return response;
		}

	@Override
	public Drawable getDrawable(String source) {
		BitmapDrawablePlaceHolder result = new BitmapDrawablePlaceHolder();
		int intValueOne = 0;
		int intValueTwo = 0;
		// For "img.png,100,50" the source becomes "img.png" with width 100 and height 50; a source
		// without a comma keeps both at 0.
		if (source.contains(",")) {
			String[] urlAndIntValues = source.split(",");
			source = urlAndIntValues[0];
			try{
			intValueOne = Integer.parseInt(urlAndIntValues[1]);
			intValueTwo = Integer.parseInt(urlAndIntValues[2]);
			}catch(NumberFormatException | ArrayIndexOutOfBoundsException ex){
				intValueTwo = 0;
			}
		}
		if(isCreatorUrl(source)){
			source = JSONParserKt.INSTANCE.getUrlForCreatorImage(source);
		}
		// Both values zero means no size was given, so the image loads at its own size.
		if (intValueOne == 0 && intValueTwo == 0) {
		RequestCreator request = ZCBaseUtil.getPicassoInstance().load(
					source);
			request.placeholder(android.R.drawable.ic_menu_help);
			request.into(result);
		} else { // Load with a size specification
			RequestCreator request = ZCBaseUtil.getPicassoInstance().load(
					source);
			request.placeholder(android.R.drawable.ic_menu_help);
			request.resize(intValueOne, intValueTwo);
			request.into(result);
		}
		// Returned before loading finishes; it draws nothing and has empty bounds until
		// onBitmapLoaded calls setDrawable.
		return result;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target{

		protected Drawable drawable;

		@Override
		public void draw(final Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}

		@SuppressWarnings("deprecation")
		public void setDrawable(Drawable drawable) {
			this.drawable = drawable;
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();

			drawable.setBounds(0, 0, width, height);
			// Sets both the inner drawable and this wrapper to the bitmap's intrinsic size, since
			// the wrapper's bounds decide the space reserved in the text.
			setBounds(0, 0, width, height);
			if(textView != null){
			// Setting the same text again makes the view lay out its spans once more, so the image
			// takes its new size.
			textView.setText(textView.getText());
			}
			
			if(editText != null){
				editText.setText(editText.getText());
			}
		}
		
		/**
		 * On failure nothing is set, so the image spot stays empty with zero size.
		 */
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			
		}

		/**
		 * The placeholder drawable is ignored here, so nothing is shown before the bitmap arrives.
		 */
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			
			setDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}
}
