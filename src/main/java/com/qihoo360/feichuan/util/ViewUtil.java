/*
 * Maps a stored avatar key to a bundled drawable: "d1" through "d7" select their matching default
 * header, and any other string, including an empty one, falls back to default_header_d0.
 */
package com.qihoo360.feichuan.util;

import com.qihoo360.transfer.R;

public class ViewUtil {
	/**
	 * A null userImage throws NullPointerException, because equals is called on the argument
	 * rather than on the literal.
	 */
	public static int getUserImageResId(String userImage){
		if(userImage.equals("d1")){
			return R.drawable.default_header_d1;
		}else if(userImage.equals("d2")){
			return R.drawable.default_header_d2;
		}else if(userImage.equals("d3")){
			return R.drawable.default_header_d3;
		}else if(userImage.equals("d4")){
			return R.drawable.default_header_d4;
		}else if(userImage.equals("d5")){
			return R.drawable.default_header_d5;
		}else if(userImage.equals("d6")){
			return R.drawable.default_header_d6;
		}else if(userImage.equals("d7")){
			return R.drawable.default_header_d7;
		}else{
			return R.drawable.default_header_d0;
		}
		
	}
	
}
