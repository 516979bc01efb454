package unnamed;

import com.tool.baselib.http.model.BaseResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps a BaseResp: its result goes to onSuccess when the server reports success, its error
 * (or the transport failure) to onError; onComplete follows either.
 */
public abstract class ApiCallback<T> implements Callback<BaseResp<T>> {

    public abstract void onSuccess(T result);

    public abstract void onError(String errorMsg);

    public void onComplete() {
    }

    @Override
    public void onResponse(Call<BaseResp<T>> call, Response<BaseResp<T>> response) {
        BaseResp<T> body = response.body();
        // With no body (an error status or an empty answer), onError gets the HTTP code, for
        // example "HTTP 500".
        if (body == null) {
            onError("HTTP " + response.code());
        } else if (body.isSuccess()) {
            onSuccess(body.result);
        } else {
            // The server's error text is passed as it is and may be null.
            onError(body.error);
        }
        // This runs after whichever of onSuccess or onError was called.
        onComplete();
    }

    @Override
    public void onFailure(Call<BaseResp<T>> call, Throwable t) {
        // A null message becomes "null" instead of throwing.
        onError(String.valueOf(t.getMessage()));
        onComplete();
    }
}
