/*
 * Loads bitmaps from app assets, raw resources and files, and reshapes them for display by scaling
 * through a Matrix, cropping to squares, drawing overlays and text, and rounding corners, with
 * some results wrapped in Drawables. Most asset helpers share one path: _getAssetsImg decodes the
 * image, a scale factor comes from Config.width, Config.Height or a caller's size, and
 * Bitmap.createBitmap applies it. The file readers fall back to the launcher icon through
 * GetBitmap when a file is missing or cannot be opened. saveMyBitmap chains getBitmap2 and
 * toRoundCorner and writes a PNG, and ImgDown copies a URL's bytes to a local file.
 */
package com.melnovio.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.garnerel.bt_shool_lite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImgAction {
	public static Drawable bitmap2Drawable2 (Bitmap bitmap) {
		return new BitmapDrawable(bitmap);     
	}
public static Drawable getDrawable(Context c,int id,float bl){
	
	return new BitmapDrawable(GetBitmap(c,id,bl));
	
}
public static Drawable _getDrawable(Context c,String url){
	
	return new BitmapDrawable(_getAssetsImg(c,url));
	
}
	/**
	 * Opens the path relative to the assets root and decodes it. The result is null if opening or
	 * reading throws, and also when decodeStream cannot decode the data, so every caller must
	 * handle null.
	 */
	public static Bitmap _getAssetsImg(Context c,String url){
		Bitmap image = null;
		
		AssetManager am = c.getResources().getAssets();
		try {  
	          InputStream is = am.open(url);  
	          image = BitmapFactory.decodeStream(is);  
	          is.close();  
	      } catch (IOException e) {  
	          e.printStackTrace();  
	      }
		return image; 
	}
	/**
	 * Scales both axes by Config.width / 640, so the asset keeps its share of a 640-wide layout.
	 * For example, with Config.width 1080 the factor is 1.6875, and a 320-pixel-wide asset becomes
	 * 540 wide. A missing asset gives null.
	 */
	public static Bitmap _getPlayMenu(Context c,String url){
		Matrix matrix;
		float bl;
	    Bitmap bitmap;
		Bitmap bit = _getAssetsImg(c,url);
		if(null!=bit){
			bl=(float)Config.width/640;
			matrix = new Matrix();
			matrix.postScale(bl, bl);
			bitmap=Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
		}else{
			bitmap = null;
		}
		return bitmap;
	}
	/**
	 * Returns the height the asset would have once scaled so its width equals Config.width, or 0
	 * if it cannot be loaded. It builds the scaled bitmap only to read that height. For example, a
	 * 400x300 asset with width 1080 has factor 2.7 and returns 810.
	 */
	public static int getHeight(Context c,String url){
		Matrix matrix;
		float bl;
	    Bitmap bitmap;
		Bitmap bit = _getAssetsImg(c,url);
		if(null!=bit){
			bl=(float) Config.width/bit.getWidth();
			matrix = new Matrix();
			matrix.postScale(bl, bl);
			bitmap=Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
		}else{
			bitmap = null;
		}
		if(bitmap==null){
			return 0;
		}else{
			return bitmap.getHeight();
		}
	}
	/**
	 * Fits the asset's width to Config.width and keeps the aspect ratio; gives null when the asset
	 * cannot be loaded.
	 */
	public static Bitmap _getCard(Context c,String url){
		Matrix matrix;
		float bl;
	    Bitmap bitmap;
		Bitmap bit = _getAssetsImg(c,url);
		if(null!=bit){
			bl=(float) Config.width/bit.getWidth();
			matrix = new Matrix();
			matrix.postScale(bl, bl);
			bitmap=Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
		}else{
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Decodes the raw resource at full resolution, because inSampleSize is 1, then scales both
	 * axes by bl. A bl of 1 keeps the size, which is how the file readers load their launcher-icon
	 * fallback.
	 */
	public static Bitmap GetBitmap(Context context,int id,float bl) 
		{        
		    InputStream is = context.getResources().openRawResource(id);
		    Matrix matrix;
		    BitmapFactory.Options opts = new BitmapFactory.Options();                
		    opts.inJustDecodeBounds = false;                
		    opts.inSampleSize = 1;        
		    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);  
		     matrix = new Matrix(); 
			
			matrix.postScale(bl,bl);
			bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	        return bitmap; 
		}
	

	/**
	 * Scales so the width becomes size. For example, size 200 on an 800-wide asset gives factor
	 * 0.25 and a 200-wide result.
	 */
	public static Bitmap _getCard2(Context c,String url,float size){
		Matrix matrix;
		float bl;
	    Bitmap bitmap;
		Bitmap bit = _getAssetsImg(c,url);
		if(null!=bit){
			bl=size/bit.getWidth();
			matrix = new Matrix();
			matrix.postScale(bl, bl);
			bitmap=Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
		}else{
			bitmap = null;
		}
		return bitmap;
	}
	/**
	 * Starts from the card already fitted to Config.width, then rescales it to one seventh of that
	 * width. The factor is computed against the fitted width, so with width 1050 the card ends 150
	 * wide. The copy is needed because a Canvas can only draw into a mutable bitmap. The overlay's
	 * bottom edge is aligned with the card's bottom at x 0. Returns null if either image is
	 * missing.
	 */
	public static Bitmap _getCard_(Context c,String url){
		Bitmap bit = _getCard(c, url);
		Bitmap bit2=_getAssetsImg(c, "letters/letters-selected.png");
		int w;
		int h;
		Matrix matrix;
		float bl;
	    Bitmap bitmap;
		if(null!=bit && null!=bit2){
			w=bit.getWidth();
			h=bit.getHeight();
			bl=(float) Config.width/7/bit.getWidth();
			matrix = new Matrix();
			matrix.postScale(bl, bl);
			bitmap=Bitmap.createBitmap(bit, 0, 0,w,h,matrix, true);
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(bit2, 0, bitmap.getHeight()-bit2.getHeight(), new Paint());
		}else{
			bitmap = null;
		}
		return bitmap;
	}
	public static Bitmap _getCard_1(Context c,String url){
		// The url argument plays no part here; the same overlay asset is always returned.
		return _getAssetsImg(c, "letters/letters-selected.png");
	}
	/**
	 * The result takes b's size. b2 is drawn over it from the origin, and any part of b2 outside
	 * b's bounds is clipped. A null b gives null; when b is non-null, b2 must be non-null too.
	 */
	public static Bitmap toConformBitmap(Bitmap b, Bitmap b2)
	{
		Bitmap bit3;
		if(b==null){
			bit3=null;
		}else{
		    int w = b.getWidth();
		    int h = b.getHeight();
		    int w2 = b2.getWidth();
		    int h2 = b2.getHeight();
		    bit3 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		    Canvas canvas = new Canvas(bit3);
		    canvas.drawBitmap(b, 0, 0, null); /* 在 0，0坐标开始画入bg */

		    canvas.drawBitmap(b2, 0, 0, null); /* 在 0，0坐标画入fg */
		}
		return bit3;
	}
	 public static String getUrl(String img){
		   String url=Config.db_url3+Config.db_url+"/ChildConfig/childimg/"+img;
		   File f=new File(url);
		   Boolean b=f.exists();
		   String url_1="story-images/"+img;
		   
		   if (!b){
			   url_1="file:///android_asset/"+url_1;
		   }else{
			   
			   url_1="file://"+url;
		   }
		   return url_1;
	   }
	/**
	 * First paints an opaque rounded rectangle the size of the bitmap, with radius pixels. It then
	 * draws the bitmap with SRC_IN, so source pixels survive only where that shape has alpha and
	 * the corners stay transparent. The grey fill colour itself never reaches the output.
	 */
	public static Bitmap toRoundCorner(Context c,Bitmap bitmap, int pixels) {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
					.getHeight(), Bitmap.Config.ARGB_8888);
			try {
				Canvas canvas = new Canvas(output);

				final int color = 0xff424242;
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
						.getHeight());
				final RectF rectF = new RectF(rect);
				final float roundPx = pixels;

				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(color);
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);

				return output;
			} finally {
				
			}
		}
	
	public static Bitmap toRoundCorner(Context c,String url, int pixels) {
		// Same rounding as the Bitmap overload; the source comes from getBitmap, so it is the
		// UsetTopImage file named url or the launcher icon.
		Bitmap bitmap = getBitmap(c,url);
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
					.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = pixels;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

			return output;
		} finally {
			
		}
	}

	public static Bitmap getBitmap(Context c,String name){
		FileInputStream fis=null;
		Bitmap bitmap;
		// The file is looked up by name under the UsetTopImage folder beneath external storage
		// plus Config.db_url.
		String Url = Environment.getExternalStorageDirectory().getAbsoluteFile()+ Config.db_url+"/UsetTopImage/" + name;
		File file = new File(Url);
        if (!file.exists()) {
           try {
			if (fis != null) {
				fis.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			
		} 
			
			
            // A missing file yields the launcher icon at its own size instead of null.
            bitmap=GetBitmap(c,R.mipmap.ic_launcher, 1);
        }else{
        try {
			 fis = new FileInputStream(Url);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			 bitmap=GetBitmap(c,R.mipmap.ic_launcher, 1);
			return bitmap;
		}
		try {
			// The stream is closed in the finally block whether or not decoding throws.
			bitmap = BitmapFactory.decodeStream(fis);
		}finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        }
		return bitmap;
}
	public static void saveMyBitmap(Context c,String fileName){
		
		// fileName must contain "/UsetTopImage/"; the part after it names the output, with ".jpg"
		// changed to ".png". For example, ".../UsetTopImage/a.jpg" is written as a.png with
		// corners of radius 10. Without that segment, str[1] throws
		// ArrayIndexOutOfBoundsException.
		Bitmap mBitmap=toRoundCorner(c,getBitmap2(c,fileName),10);
		String[] str=fileName.split("/UsetTopImage/");
		File f = new File(Config.db_url3+Config.db_url+"/UsetTopImage/"
		+str[1].replace(".jpg", ".png"));
		try {
			f.createNewFile();
		} catch (IOException e) {
			
		}
		FileOutputStream fOut = null;
		try {
			 // If the output file cannot be opened, the method returns without writing anything,
			 // and the input file is kept.
			 fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality of 100 has no effect on the output. saved records
		// whether compress reported success.
		boolean saved = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed flush counts as not saved, so the input file is kept.
			saved = false;
		}
		try {
			fOut.close();
			// The input file is deleted only once the copy is written and closed without an
			// exception, and never when the copy has taken its place.
			File file = new File(fileName);
			if (saved && !file.equals(f))
				file.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Streams the response body in 1 KB chunks to imgUrl + ImgName. The two strings are joined
	 * directly, so imgUrl must end with a path separator. Open, connect, read and write failures
	 * propagate as IOException.
	 */
	public static void ImgDown(String url,String ImgName,String imgUrl) throws IOException{
		  URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		// 取得输入流
		InputStream is = conn.getInputStream();
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		FileOutputStream fos = new FileOutputStream(imgUrl+ImgName);
		byte[] buf = new byte[1024];
		int numread;
		try {
			while ((numread = is.read(buf)) != -1) {
				fos.write(buf, 0, numread);
			}
		} finally {
			// Both streams are closed in finally, even if a read or write throws partway through.
			fos.close();
			is.close();
		}
		try {
			is.close();
		} catch (Exception ex) {
			File f = new File(imgUrl+ImgName);
			if (f.exists()) {
				f.delete();
			}
			is.close();
		}
	}
	/**
	 * Same as getBitmap, except that url is a full file path rather than a name under
	 * UsetTopImage.
	 */
	public static Bitmap getBitmap2(Context c,String url){
		FileInputStream fis=null;
		Bitmap bitmap;
		
		File file = new File(url);
        if (!file.exists()) {
           try {
			if (fis != null) {
				fis.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			
		} 
            bitmap=GetBitmap(c,R.mipmap.ic_launcher, 1);
        }else{
        try {
			 fis = new FileInputStream(url);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			 bitmap=GetBitmap(c,R.mipmap.ic_launcher, 1);
			return bitmap;
		}
		try {
			bitmap = BitmapFactory.decodeStream(fis);
		}finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        }
		return bitmap;
}

	public static Bitmap _getPlayImg(Context c,String name){
		Bitmap bit = _getAssetsImg(c,name);
		float bl;
		Matrix matrix;
		Bitmap bitmap;
		// The asset must load, since a null bitmap fails at getWidth. The result's width is fitted
		// to Config.width.
		bl=(float) Config.width/bit.getWidth();
		matrix = new Matrix();
		matrix.postScale(bl, bl);
		bitmap=Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
		return bitmap;
	}
public static Bitmap _getPlayImg_F(Context c,String name){
	Bitmap bit = _getAssetsImg(c,name);
	float bl;
	Matrix matrix;
	Bitmap bitmap;
	bl=(float) Config.width/bit.getWidth();
	matrix = new Matrix();
	matrix.postScale(bl, bl);
	int w=bit.getWidth();
	// Takes the centred square whose side is the shorter dimension, scaled by Config.width over
	// the full original width. For example, an 800x600 asset at width 1080 is cropped from x 100,
	// y 0, side 600, at factor 1.35, giving 810x810.
	if(bit.getWidth()>bit.getHeight()){
		w=bit.getHeight();
	}
	bitmap=Bitmap.createBitmap(bit, (bit.getWidth()-w)/2, (bit.getHeight()-w)/2, w, w,matrix, true);
	return bitmap;
}
public static Bitmap _getPlayImg5(Context c,String name){
	Bitmap bit = _getAssetsImg(c,name);
	float bl;
	Matrix matrix;
	Bitmap bitmap;
	// Takes the top-left square whose side is the shorter dimension, scaled by 70% of Config.width
	// over the original width. For example, a 400x500 asset at width 1000 gives factor 1.75 and a
	// 700x700 result.
	bl=Config.width*0.7F/bit.getWidth();
	matrix = new Matrix();
	matrix.postScale(bl, bl);
	int w;
	if(bit.getWidth()>bit.getHeight()){
		w=bit.getHeight();
	}else{
		w=bit.getWidth();
	}
	bitmap=Bitmap.createBitmap(bit, 0, 0, w, w,matrix, true);
	return bitmap;
}

	public static Bitmap _getPlayImg6(Context c,String name){
		Bitmap bit = _getAssetsImg(c,name);
		float bl;
		Matrix matrix;
		Bitmap bitmap;
		// Fits the height to Config.Height and keeps the aspect ratio; the asset must load.
		bl=(float) Config.Height/bit.getHeight();
		matrix = new Matrix();
		matrix.postScale(bl, bl);
		bitmap=Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
		return bitmap;
	}

	public static Bitmap _getPlayImg7(Context c,String name){
		Bitmap bit = _getAssetsImg(c,name);
		float bl;
		Matrix matrix;
		Bitmap bitmap;
		// Same square crop as _getPlayImg5, but at 30% of Config.width.
		bl=Config.width*0.3F/bit.getWidth();
		matrix = new Matrix();
		matrix.postScale(bl, bl);
		int w;
		
		if(bit.getWidth()>bit.getHeight()){
			w=bit.getHeight();
		}else{
			w=bit.getWidth();
		}
		bitmap=Bitmap.createBitmap(bit, 0, 0, w, w,matrix, true);
		return bitmap;
	}

	public static Drawable _getPlayImg8(Context c,String name){
		
		return new BitmapDrawable(_getAssetsImg(c,name));
		
	}
	public static Bitmap _getMenu(Context context,int id,String txt) 
	{        
	    InputStream is = context.getResources().openRawResource(id);
	    BitmapFactory.Options opts = new BitmapFactory.Options();                
	    opts.inJustDecodeBounds = false;                
	    opts.inSampleSize = 1;                 
	    Bitmap newBit=BitmapFactory.decodeStream(is, null, opts);
	    // 底部多留50像素用于绘制文字
	    Bitmap bit=Bitmap.createBitmap(newBit.getWidth(),newBit.getHeight()+50,Bitmap.Config.ARGB_8888);
		Canvas canvas =new Canvas(bit);
		Paint paint =new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		 Rect src = new Rect(0, 0, newBit.getWidth(), newBit.getHeight()+50);
		  Rect dst = new Rect(0, 0, newBit.getWidth(), newBit.getHeight()+50);
		  canvas.drawBitmap(newBit, src, dst, paint);
		  Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);//设置画笔
	        textPaint.setTextSize(30);
	        textPaint.setColor(Color.BLACK);
	        textPaint.setTextAlign(Paint.Align.CENTER);
	        // The label is centred horizontally with its baseline 25 pixels above the bottom,
	        // inside that strip. String.valueOf draws the text "null" for a null txt.
	        canvas.drawText(String.valueOf(txt), bit.getWidth() / 2, bit.getHeight() - 25, textPaint);
		return bit;
        
	}
	
	public static Bitmap GetBitmap2(Context context,int id,float bl) 
	{        
	    InputStream is = context.getResources().openRawResource(id);
	    Matrix matrix;
	    BitmapFactory.Options opts = new BitmapFactory.Options();                
	    opts.inJustDecodeBounds = false;                
	    // inSampleSize 2 decodes at half the width and height before bl is applied. For example, a
	    // 400x400 resource with bl 1.5 becomes 200x200, then 300x300.
	    opts.inSampleSize = 2;        
	    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);  
	     matrix = new Matrix(); 
		
		matrix.postScale(bl,bl);
		bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap; 
	}
	public static Drawable _getMenu2(Context c,float bl,int id){
	
	// Takes bl before id, the reverse of getDrawable's order.
	return new BitmapDrawable(GetBitmap2(c,id,bl));
}
	/**
	 * 读取文件并裁剪出左上角的正方形
	 */
	public static Bitmap _getArticleHead(Context c,String url){
		FileInputStream fis=null;
		Bitmap bitmap;
		
		
		File file = new File(url);
        // Missing or unopenable files give the launcher icon, without any square crop.
        if (!file.exists()) {
            
            try {
			if (fis != null) {
				fis.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			
		} 
            bitmap=GetBitmap(c,R.mipmap.ic_launcher, 1);
        }else{
        try {
			 fis = new FileInputStream(url);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			 bitmap=GetBitmap(c,R.mipmap.ic_launcher, 1);
			return bitmap;
		}
		try {
			bitmap = BitmapFactory.decodeStream(fis);
			float bl;
			Matrix matrix;
			 // The square's side is the shorter dimension, and the crop starts at the origin. With
			 // bl fixed at 1, the size is unchanged.
			 int w=bitmap.getWidth();
			 if(bitmap.getWidth()>bitmap.getHeight()){
				 w=bitmap.getHeight();
			 } 
			 bl=1;
			 matrix = new Matrix();
			matrix.postScale(bl, bl);
			bitmap=Bitmap.createBitmap(bitmap, 0, 0,w, w,matrix, true);
		}finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
       
        }
		return bitmap;
}
	public static Bitmap _getListenBg( Context c,String url) {
		return _getAssetsImg(c,url);
	}
	public static Bitmap _getPrickImg() {
		// Always returns null.
		return null;
	}
	public static Drawable getDrawable2(Context c,int id,float w) {

	    InputStream is = null; 
		Matrix matrix;
		Bitmap bitmap;
		float bl; 
	    
	    BitmapFactory.Options opts = new BitmapFactory.Options();                
	    opts.inJustDecodeBounds = false; 
	    opts.inSampleSize = 1;        
	    try {
	    	is = c.getResources().openRawResource(id); 
	    	bitmap = BitmapFactory.decodeStream(is, null, opts); 
	    	// Scales so the width becomes w and keeps the aspect ratio. For example, w 300 on a
	    	// 600-wide resource gives factor 0.5.
	    	bl=w/bitmap.getWidth();
			matrix = new Matrix();
			matrix.postScale(bl, bl);
	        Bitmap scaled=
	        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    	return new BitmapDrawable(scaled); 
		} finally {
		}
		}
public static BitmapDrawable getMainBg(Context c,int id) {
	InputStream is = null; 
	Matrix matrix;
	Bitmap bitmap;
	int h;
	int w;
	Bitmap bit_new;
	float bl;
	   BitmapFactory.Options opts = new BitmapFactory.Options();                
	    opts.inJustDecodeBounds = false;                
	    opts.inSampleSize = 1;        
	    try {
	    	is = c.getResources().openRawResource(id);   
			bitmap = BitmapFactory.decodeStream(is, null, opts);  
	    	w=bitmap.getWidth();
			h=bitmap.getHeight();
			// Cover fit: the first factor fits the width. If that leaves the height at or below
			// Config.Height, the height factor is used instead, so the image fills both
			// dimensions. For example, 720x1280 on a 1080x2340 screen gives factor 1.5, and 1920 ≤
			// 2340, so it becomes 2340/1280 ≈ 1.83, about 1316x2340.
			bl=(float) Config.width/w;
			if(h*bl<=Config.Height){
				bl=(float) Config.Height/h;
			}
			 matrix = new Matrix();
			matrix.postScale(bl, bl);
	        Bitmap scaled=
	        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	         // Keeps the top-left Config.width x Config.Height region of the scaled image, so any
	         // extra on the right or bottom is dropped.
	         bit_new = Bitmap.createBitmap(scaled, 0, 0,  Config.width,Config.Height);
	    	return new BitmapDrawable(bit_new);
		} finally {
		}
}
}
