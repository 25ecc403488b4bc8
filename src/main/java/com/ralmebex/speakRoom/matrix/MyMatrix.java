/*
 * Wraps an Android Matrix with a reusable nine-float buffer. setMatrix(scale, tx, ty) writes a
 * uniform scale plus translation into the matrix, and getCurrentMatrixSet copies the matrix's
 * current values into the buffer.
 */
package com.ralmebex.speakRoom.matrix;

import android.graphics.Matrix;

public class MyMatrix{
	//存储matrix矩阵
	float[] values = new float[9];
	public Matrix matrix;
	public MyMatrix(){
		matrix = new Matrix();
	}
	//获取转换对象
	public MyMatrix(Matrix matrix){
		values = new float[9];
		this.matrix = matrix;
	}
	//将矩阵设置到矩阵对象中,mScaleRadio:缩放值;translateX:平移值;translateY:平移值
	public void setMatrix(float mScaleRadio,float translateX,float translateY){
		//初始化矩阵
		for(int i = 0; i < 9; i++){
			values[i] = 0;
		}
		values[0] = 1.0f;
		values[4] = 1.0f;
		values[8] = 1.0f;
		// Scale overwrites the identity diagonal. For example, setMatrix(1.0f,0f,0f) gives [1,0,0,
		// 0,1,0, 0,0,1], which is the identity.
		values[0] = mScaleRadio;
		values[4] = mScaleRadio;
		values[2] = translateX;
		values[5] = translateY;
		matrix.setValues(values);
	}
	//获取当前矩阵的值
	public float[] getCurrentMatrixSet(){
			//初始化矩阵
			for(int i = 0; i < 9; i++){
				values[i] = 0;
			}
			values[0] = 1.0f;
			values[4] = 1.0f;
			values[8] = 1.0f;
			// The returned array is the shared buffer itself, so the next setMatrix or
			// getCurrentMatrixSet call overwrites it.
			matrix.getValues(values);
			return values;
	}
	//获取矩阵对象
	public Matrix getMatrix(){
		return matrix;
	}
	//将矩阵赋值到矩阵对象中
	public void setMatrix(Matrix matrix){
		this.matrix = matrix;
	}
}
