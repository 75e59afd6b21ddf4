package app.online;

import http.GET;
import http.Param;

import network.Call;

public interface OnlineKeyValueApi {

    @GET("OnlineKeyValueServer/onlineKV/getAppAllKeys.shtml")
    Call<OnlineBean> getAllKeys(@Param("appId") String appId, @Param("appkey") String appKey,
                                @Param("sign") String sign);
}
