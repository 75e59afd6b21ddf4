package business;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

/** The TV's own HTTP server, at the port and path its device information gives. */
public interface BusinessApi {
    @GET
    Observable<ResponseBody> connectInit(@Url String url);
}
