package com.melrelix.esl.client.util;

import android.content.Context;

public class ViewUtil {

    private ViewUtil(){

    }

    /**
     * Shrinks to fit the phone's width: width 1296 on a 1080 phone gives 1080 / 1296.
     */
    public static float calculateScale(Context context, float screenWidth){
        float phoneWidth = DensityUtil.getRealWidth(context);
        if(screenWidth < phoneWidth){
            return 1;
        }
        return  phoneWidth / screenWidth;
    }
}
