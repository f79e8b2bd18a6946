/*
 * Mutable UI style defaults shared through AppContext.options(): a mask color, drop-down menu
 * geometry and paints, and popup item separator settings. The inner classes are non-static and are
 * created by the outer field initializers. Each color setter builds a new anti-aliased Paint, so a
 * Paint fetched earlier keeps its old color.
 */
package com.prilevex;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class AppOptions {	
	private DropDownMenuOptions dropdownMenu = new DropDownMenuOptions();
	private PopupItemsOptions popupItems = new PopupItemsOptions();	
	/**
	 * Set by the constructor to black at alpha 150 of 255, about 59% opaque.
	 */
	private int maskColor;
	
	public DropDownMenuOptions dropdownMenu(){
		return dropdownMenu;
	}
	
	public PopupItemsOptions popupItems(){
		return popupItems;
	}
	   
	public int getMaskColor() {
		return maskColor;
	}
	public void setMaskColor(int maskColor) {
		this.maskColor = maskColor;
	}
    public class DropDownMenuOptions{
    	/**
    	 * Both geometry ints default to 0 until set.
    	 */
    	private int shadeOffset;
    	private int roundedRadius;    	
    	private Paint borderPaint;
    	private Paint backgroundPaint;
    	private Paint shadePaint;
    	    	
		public int getShadeOffset() {
			return shadeOffset;
		}
		public void setShadeOffset(int shadeOffset) {
			this.shadeOffset = shadeOffset;
		}
		
		public int getRoundedRadius() {
			return roundedRadius;
		}
		public void setRoundedRadius(int roundedRadius) {
			this.roundedRadius = roundedRadius;
		}
		public Paint getBorderPaint() {
			return borderPaint;
		}
		/**
		 * Builds a stroke-only paint, so the border is outlined rather than filled.
		 */
		public void setBorderColor(int color) {
			borderPaint = new Paint();
 		    borderPaint.setStyle(Paint.Style.STROKE);
 		    borderPaint.setColor(color);
 		    borderPaint.setAntiAlias(true);			
		}
		public Paint getBackgroundPaint() {
			return backgroundPaint;
		}
		/**
		 * Builds a fill paint for the menu body.
		 */
		public void setBackgroundColor(int color) {
			backgroundPaint = new Paint();
 		    backgroundPaint.setStyle(Paint.Style.FILL);
 		    backgroundPaint.setColor(color);
 		    backgroundPaint.setAntiAlias(true);
		}
		public Paint getShadePaint() {
			return shadePaint;
		}
		/**
		 * Takes a color, not a Paint, and builds a fill paint from it.
		 */
		public void setShadePaint(int color) {
			shadePaint = new Paint();
		    shadePaint.setStyle(Paint.Style.FILL);
		    shadePaint.setColor(color);
		    shadePaint.setAntiAlias(true);
		}
		
		/**
		 * Defaults are a black border, a white background and a dark gray shade.
		 */
		public DropDownMenuOptions(){
			setBorderColor(Color.BLACK);
			setBackgroundColor(Color.WHITE);
			setShadePaint(Color.DKGRAY);			
		}
    }
    
    public class PopupItemsOptions{
    	/**
    	 * Defaults to 1; lineDrawable stays null until set.
    	 */
    	private int lineHeight = 1;
    	private Drawable lineDrawable;
    	
		public int getLineHeight() {
			return lineHeight;
		}
		public void setLineHeight(int lineHeight) {
			this.lineHeight = lineHeight;
		}
		public Drawable getLineDrawable() {
			return lineDrawable;
		}
		public void setLineDrawable(Drawable lineDrawable) {
			this.lineDrawable = lineDrawable;
		}
    }
    
    public AppOptions(){
    	// Color.argb packs alpha 150 with zero red, green and blue into one ARGB int.
    	setMaskColor(Color.argb(150, 0, 0, 0));
    }
}
