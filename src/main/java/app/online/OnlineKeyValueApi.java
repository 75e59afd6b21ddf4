/*
 * Retrofit endpoint that fetches every config key for an app by a GET with appId, appkey and sign
 * query parameters, decoded into an OnlineBean.
 */
package app.online;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OnlineKeyValueApi {

    @GET("OnlineKeyValueServer/onlineKV/getAppAllKeys.shtml")
    Call<OnlineBean> getAllKeys(@Query("appId") String appId, @Query("appkey") String appKey,
                                @Query("sign") String sign);
}
