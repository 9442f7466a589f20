/*
 * Builds the app's dialogs as static helpers, sizing them against a 640-pixel-wide design by
 * scaling with Config.width. LoadingDialog and DialogWaiting inflate a layout, start a frame
 * animation and return a non-cancelable Dialog without showing it, so the caller must show and
 * dismiss it. MegChang, MegSubmit and MegOut instead show an AlertDialog at once and swap in a
 * custom layout. In those, each button plays the same click sound before acting. Back-press cannot
 * close any of them; only their buttons can.
 */
package com.melnovio.myview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.bt_shool_lite.R;
import com.melnovio.config.Config;
import com.melnovio.config.ImgAction;
import com.melnovio.config.SysApplication;

public class LogDialog {
	/*LoadingDialog 加载框*/
	public static Dialog LoadingDialog(Context context) {
		// k maps design pixels to screen pixels, and hmp is half the screen width. For example, a
		// width of 1280 gives k = 2 and a 640×640 box, so the 50-unit icon below becomes 100×100.
		float k = (float) Config.width / 640;
		int hmp = (int) (0.5 * Config.width);
		// 得到加载view
		View v = LayoutInflater.from(context)
				.inflate(R.layout.dialog, null);	
		// 加载布局
		LinearLayout layout = v.findViewById(R.id.dialog_view);	
		layout.setLayoutParams(new LinearLayout.LayoutParams(hmp, hmp));//修改线性布局 并改变大小
		layout.setBackgroundDrawable(ImgAction.getDrawable(context,
				R.drawable.bk, (float) Config.width / 640));// 缩放图片
		
		ImageView img = v.findViewById(R.id.img);//加载图标
		img.setImageBitmap(ImgAction.GetBitmap(context, R.drawable.log_1, 0.5f));
		// The cast assumes the icon's parent in R.layout.dialog is a RelativeLayout; any other
		// parent throws ClassCastException.
		RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) img.getLayoutParams();
		linearParams3.width =(int)(50*k);
		linearParams3.height = (int)(50*k);
		img.setLayoutParams(linearParams3);
		img.setImageResource(R.anim.load_rotate);
	   
		AnimationDrawable animation = (AnimationDrawable) img.getDrawable();
		animation.start();

		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
		loadingDialog.setCancelable(false);// 点击空白Dialog不消失
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(hmp,
				hmp));
		return loadingDialog;

	}

	public static void MegChang(final Context context, String str) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show() runs first because AlertDialog installs its own content when shown; setting the
		// window's content afterwards replaces it with the custom layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_meg);
		TextView meg = window.findViewById(R.id.DialogMeg);
		meg.setText(str);
		dlg.setCancelable(false);
		window.findViewById(R.id.DialogOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Config.playMusic(context, R.raw.blister);
						dlg.dismiss();
					}
				});
	}

	/**
	 * Both buttons only play the sound and dismiss, so callers receive no signal of which one was
	 * chosen.
	 */
	public static void MegSubmit(final Context context, String str) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_submit);
		TextView meg = window.findViewById(R.id.DialogMeg);
		meg.setText(str);
		dlg.setCancelable(false);
		window.findViewById(R.id.DialogOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Config.playMusic(context, R.raw.blister);
						dlg.dismiss();
					}
				});
		window.findViewById(R.id.DialogExit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Config.playMusic(context, R.raw.blister);
						dlg.dismiss();
					}
				});
	}

	/**
	 * Same scaling as LoadingDialog, plus a caption. With Config.width 640, k is 1, giving a 320
	 * box, a 350×350 inner view and a 200×60 image.
	 */
	public static Dialog DialogWaiting(Context context, String meg) {
		float k = (float) Config.width / 640;
		int hmp = (int) (0.5 * Config.width);
		// 得到加载view
		View v = LayoutInflater.from(context).inflate(R.layout.dailog_play,
				null);	

		// 加载布局
		LinearLayout layout = v.findViewById(R.id.dialog_view);	
		layout.setLayoutParams(new LinearLayout.LayoutParams(hmp, hmp));//修改线性布局 并改变大小
		layout.setBackgroundDrawable(ImgAction.getDrawable(context,
				R.drawable.bk, (float) Config.width / 640));// 缩放图片
		
		RelativeLayout myView = v.findViewById(R.id.dialogView);
		LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams)myView.getLayoutParams();
		
		linearParams3.width =(int)(350*k);
		linearParams3.height = (int)(350*k);
		myView.setLayoutParams(linearParams3);
		
		ImageView DialogImg = v.findViewById(R.id.DialogImg);//加载图标
		LinearLayout.LayoutParams linearImg = (LinearLayout.LayoutParams)DialogImg.getLayoutParams();
		linearImg.width = (int)(k*200);
		linearImg.height = (int)(k*60);
		DialogImg.setLayoutParams(linearImg);
		DialogImg.setImageResource(R.anim.load2);
		
		TextView  DialogMeg = v.findViewById(R.id.DialogMeg);
		DialogMeg.setText(meg);
		
		AnimationDrawable animation = (AnimationDrawable) DialogImg.getDrawable();
		animation.start();
		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
		loadingDialog.setCancelable(false);// 点击空白Dialog不消失
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(hmp,
				hmp));
		return loadingDialog;

	}

	/**
	 * Offers three choices: close the prompt, open the download address from R.string.AppDown, or
	 * end the app.
	 */
	public static void MegOut(final Context context) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_out);
		dlg.setCancelable(false);
		window.findViewById(R.id.DialogOut1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Config.playMusic(context, R.raw.blister);
						dlg.dismiss();
					}
				});
		window.findViewById(R.id.DialogOut2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Config.playMusic(context, R.raw.blister);
						Intent it = new Intent(Intent.ACTION_VIEW,
								Uri.parse(context.getString(R.string.AppDown)));
						// Names the stock browser component first; where that is absent, any
						// browser takes it.
						it.setClassName("com.android.browser",
								"com.android.browser.BrowserActivity");
						try {
							context.startActivity(it);
						} catch (ActivityNotFoundException e) {
							it.setComponent(null);
							context.startActivity(it);
						}
						dlg.dismiss();
					}
				});
		window.findViewById(R.id.DialogOut3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Config.playMusic(context, R.raw.blister);
						// Exit runs before dismiss, so the dialog is closed only after that call
						// returns.
						SysApplication.getinstance().Exit();
						dlg.dismiss();
					}
				});
	}

}
