package unnamed;

/**
 * The WeChat auth answer: the code to log in with on success, else a message for the user.
 */
public class LoginEvent {
    /**
     * Null when the two-argument constructor is used.
     */
    public String code;
    public boolean success;
    public String message;

    public LoginEvent(String code, boolean success, String message) {
        this.code = code;
        this.success = success;
        this.message = message;
    }

    /**
     * For answers that carry no code.
     */
    public LoginEvent(boolean success, String message) {
        this(null, success, message);
    }
}
