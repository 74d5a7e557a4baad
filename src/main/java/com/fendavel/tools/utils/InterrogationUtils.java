/*
 * Reads the channel dealer id from a bundled properties config through the SDK's context and
 * reports whether it is in a fixed list of ids, logging the id it read.
 */
package com.fendavel.tools.utils;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.TaldaLiaLog;

import java.util.Arrays;
import java.util.List;

public class InterrogationUtils {

    public static boolean isOppoChannel() {
        boolean result = true;
        //获取配置得渠道id
        String masterId = FIleUtils.getConfig(TaldaLiaSDK.getInstance().getContext(),"taldalia_channel_config.properties","TALDALIA_CHANNEL_DEALER_ID");
        TaldaLiaLog.d("masterId="+masterId);
        //渠道id在以下列表中时返回true
        List<String> notAllowDeaea= Arrays.asList("5","3","7","63","60","52","48","56");
        // Matching is exact string equality, so "05" or " 5" does not match "5"; a null id finds
        // no equal element and gives false.
        if(notAllowDeaea.contains(masterId)){
            TaldaLiaLog.d("masterId return true");
            result = true;
        }else{
            result = false;
        }
        return result;
    }
}
