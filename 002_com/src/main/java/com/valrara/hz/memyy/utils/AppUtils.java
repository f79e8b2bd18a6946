/*
 * Static helpers shared by the screens: a phone number check, dropdown menus that write the choice
 * into a TextView, lookup in paired comma lists, URL builders on AppStore prefixes, dialogs sized
 * to 5/7 of the screen width, MD5 hex strings, bitmap decoding and a tap-through guide dialog. The
 * guide dialog keeps its position in the static indexId, so all guide dialogs share one position.
 */
package com.valrara.hz.memyy.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.AppContext;
import com.prilevex.controls.ImageBox;
import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.viewlistener.OnXiaLaXuanZhongListener;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	/**
	 * Holds the position in the guide image array; all guide dialogs share it.
	 */
	private static int indexId = 0;
	/**
	 * 判断电话号码是否正确
	 * @param mobiles
	 * @return
	 */
	public static boolean isPhone(String mobiles) {

		boolean flag = false;
		try {
			// 新建一个可以解析的正则表达式的对象
			Pattern p = Pattern.compile("^[1][3578]\\d{9}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	public static void showPopupWindow(final TextView belowView, ArrayList<String> list){
		L.dialog.popupDropdownMenu(belowView, list, null, new ItemsDialogListener() {
			public void onItemSelected(Object item) {
				belowView.setText(item.toString());
			}
			@Override
			public void onNothingSelected() {
			}
		});
	}
	public  static void showPopupWindow(final int flag,final OnXiaLaXuanZhongListener listener,final TextView belowView, ArrayList<String> list){
			L.dialog.popupDropdownMenu(belowView, list, null, new ItemsDialogListener() {
				public void onItemSelected(Object item) {
					// isEq is computed before setText, so it tells the listener whether the chosen
					// item equals the trimmed text already shown.
					boolean isEq = item.toString().equals(belowView.getText().toString().trim());
					belowView.setText(item.toString());
					if (listener!=null) {
						listener.onXiaLa(flag, item.toString(),isEq);
					}
				}

				@Override
				public void onNothingSelected() {
				}
			});
	}
	/**
	 * Finds name in nameList and returns the id at the same position in idList. For example, ids
	 * "4,7,9", names "a,b,c" and name "b" give 7; no match gives -1.
	 */
	public static int getId(String idList,String nameList,String name){
		int id = -1;
		String[] names = nameList.split(",");
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				id = Integer.valueOf(idList.split(",")[i]);
				return id;
			}
		}
		return id;
	}

	
	public static String getImgUrl(String imgUrl){
		return AppStore.servicePath+imgUrl;
	}
	public static String getTieshiUrl(int tishiID){
		return AppStore.xiaotieShiPath+tishiID;
	}

	/**
	 * Returns a cancelable dialog holding view, 5/7 of the screen width (e.g. 771 px on a 1080 px
	 * screen), already shown.
	 */
	public static AlertDialog tanKuang(View view){
    	AlertDialog dialog = new AlertDialog.Builder(AppContext.getContext()).setCancelable(true).create();
    	dialog.show();
    	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	param.leftMargin = 0;
    	param.rightMargin = 0;
    	param.bottomMargin = 0;
    	param.topMargin = 0;
    	param.width = ScreenInfo.get().widthPixel*5/7;
    	dialog.addContentView(view, param);
    	return dialog;
    }
	/**
	 * Works like tanKuang, except that isSelect decides whether back and outside taps can close
	 * the dialog.
	 */
	public static AlertDialog tanKuangYangshi(View view,boolean isSelect){
    	AlertDialog dialog = new AlertDialog.Builder(AppContext.getContext()).setCancelable(isSelect).create();
    	dialog.show();
    	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	param.leftMargin = 0;
    	param.rightMargin = 0;
    	param.bottomMargin = 0;
    	param.topMargin = 0;
    	param.width = ScreenInfo.get().widthPixel*5/7;
    	dialog.addContentView(view, param);
    	return dialog;
    }
	/**
	 * Returns the hex of the MD5 digest of the UTF-8 bytes, with each byte padded to two digits
	 * (0x0a gives "0a"), so the result is 32 lower-case characters. If the MD5 algorithm is
	 * missing, the process ends.
	 */
	public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.toString().toLowerCase();

	}
    @SuppressWarnings("deprecation")
	public static Bitmap convertIconToBitmap(String path) {
        // Sample size 2 decodes at half the width and height, e.g. 400x300 becomes 200x150.
        return BitmapFactory.decodeFile(path, getBitmapOption(2));
    }

    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }
    /**
	 * 新手引导
	 */
	public static AlertDialog xinshouYindao(final int[] yindao){
		// Shows a dialog whose view matches its parent's size; each tap moves the image one step,
		// and the dialog closes after the last image. With three images, taps one and two show the
		// second and third, and tap three closes the dialog and resets indexId to 0. A null array
		// closes the dialog and returns null.
		View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.dialog_yindao, null);
    	AlertDialog dialog = new AlertDialog.Builder(AppContext.getContext()).setCancelable(true).create();
    	final AlertDialog dialog1 = dialog;
    	dialog.show();
    	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
    	dialog.addContentView(view, param);
    	param.leftMargin = 0;
    	param.rightMargin = 0;
    	final ImageBox yindaoImageBox = (ImageBox) view.findViewById(R.id.yindao_ImageBox);
    	if (yindao == null) {
			dialog.dismiss();
			dialog = null;
		}else{
			indexId = 0;
			yindaoImageBox.getSource().setImageResourceID(yindao[0]);
			yindaoImageBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (indexId == yindao.length-1) {
						dialog1.dismiss();
						indexId = 0;
					}else{
						indexId++;
						yindaoImageBox.getSource().setImageResourceID(yindao[indexId]);
					}
				}
			});
		}
		return dialog;
    }
	public static Bitmap readBitMap(Context context, int resId){
		        BitmapFactory.Options opt = new BitmapFactory.Options();
		        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and keeps no alpha.
		        opt.inPreferredConfig = Bitmap.Config.RGB_565;
		        opt.inPurgeable = true;
		        opt.inInputShareable = true;
		        //资源文件读取流
		        InputStream is = context.getResources().openRawResource(resId);
		        return BitmapFactory.decodeStream(is, null, opt);
	}
}
