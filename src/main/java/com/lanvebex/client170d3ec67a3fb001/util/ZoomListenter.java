/*
 * Pinch-zoom touch listener for an ImageView. mode roughly counts the fingers that are down, and a
 * second finger records the starting distance between the first two. On each move with two or more
 * fingers, a change of more than 1 px rescales the image by the ratio of new to old distance. The
 * stored width and height accumulate across zoom steps.
 */
package com.lanvebex.client170d3ec67a3fb001.util;

import android.graphics.Matrix;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ZoomListenter implements View.OnTouchListener {

	/**
	 * 0 with no finger down, 1 after the first down, raised by each extra pointer and lowered when
	 * one lifts.
	 */
	private int mode = 0;
	float oldDist;//定义第一个落点与第二个落点的距离
	ImageView view;
	int x;//定义第一次单点触屏时图片的宽
	int y;//定义第一次单点触屏时图片的高

	public boolean onTouch(View v, MotionEvent event) {
		
		view = (ImageView) v;
		// Captured once, on the first touch while both are still 0.
		if(x == 0 && y==0){
			x=view.getWidth();//首先获取到图片原有的宽与高
			y=view.getHeight();
		}

		/** Handle touch events here... */
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = 1;
				break;
			case MotionEvent.ACTION_UP:
				mode = 0;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode -= 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				mode += 1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode >= 2) {//证明有两个落点
					float newDist = spacing(event);//用来存放x,y坐标差的平方根
					// A 1 px dead band ignores jitter; e.g. oldDist 100 and newDist 150 gives a
					// scale of 1.5.
					if (newDist > oldDist + 1) {//判断是否是放大图片
						//防止误差，大于1即代表图片放大了
						zoom(newDist / oldDist);
						oldDist = newDist;//将本次触屏时的长度放入oldDist
					}
					if (newDist < oldDist - 1) {
						zoom(newDist / oldDist);
						oldDist = newDist;
					}

				}
				break;
		}
		// Consuming every event, including the first down, keeps later moves coming to this
		// listener.
		return true;
	}

	/**
	 * setScale replaces the matrix each time, so the cumulative x over view width gives the total
	 * zoom, e.g. 400 px scaled by 1.5 gives 600/400 = 1.5; x and y are truncated to int on each
	 * step.
	 */
	private void zoom(float scale) {
		Matrix matrix = new Matrix();
		//设置x,y
		
			matrix.setScale((x = (int)(x*scale)) / (float) view.getWidth(), (y =(int) (y*scale)) / (float) view.getHeight());
			view.setImageMatrix(matrix);
	
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);//获得x轴方向上的长度
		float y = event.getY(0) - event.getY(1);//获得y轴方向上的长度
		// Euclidean distance between the first two pointers.
		return FloatMath.sqrt(x * x + y * y);//利用勾股定理求斜边
	}
}
