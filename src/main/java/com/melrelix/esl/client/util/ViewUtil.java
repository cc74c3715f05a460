package com.melrelix.esl.client.util;

import android.content.Context;

public class ViewUtil {

    private ViewUtil(){

    }

    /**
     * Shrinks by the overflow ratio: width 1296 on a 1080 phone gives 0.8.
     */
    public static float calculateScale(Context context, float screenWidth){
        float phoneWidth = DensityUtil.getRealWidth(context);
        if(screenWidth < phoneWidth){
            return 1;
        }
        return  1 - (screenWidth - phoneWidth) * 1f /phoneWidth;
    }
}
