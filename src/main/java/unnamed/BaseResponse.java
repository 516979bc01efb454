package unnamed;

/**
 * A server answer's outcome: whether the request went through and the server's result code.
 */
public class BaseResponse {
    public boolean requestOk;
    /**
     * requestOk covers only the transport; resultCode carries the server's own outcome.
     */
    public String resultCode;
}
