package unnamed;

import java.util.regex.Pattern;

/**
 * Phone number checks.
 */
public class PhoneUtils {
    /**
     * Anchored: a 1, one of 3 to 9, then nine more digits, so exactly 11 digits with no spaces or
     * country code.
     */
    private static final Pattern MAINLAND_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland China mobile number: 11 digits starting with 13 to 19. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && MAINLAND_MOBILE.matcher(phone).matches();
    }
}
