/*
 * Decides whether a span of text should be treated as right to left. Each heuristic pairs an
 * optional DirectionCheck scanner with a fallback direction. isRtlText checks the bounds, answers
 * from the fallback alone when there is no scanner, and otherwise takes the scanner's RTL or LTR
 * answer, falling back only when it reports UNKNOWN. FirstStrongHeuristic stops at the first
 * strongly directional character, while AnyStrongHeuristic looks for any character of its
 * preferred direction. ltr and rtl always give a fixed answer, and defaultLtr and defaultRtl scan
 * first-strong with an LTR or RTL fallback.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class BidiHeuristics {
    /**
     * Result codes returned by the scanners; RTL is 0 and LTR is 1, so they cannot be read as
     * booleans.
     */
    static final int LTR = 1;
    static final int RTL = 0;
    static final int UNKNOWN = 2;

    /**
     * Only plain L, R and AL count as strong here; embeddings, overrides, digits and neutrals all
     * give UNKNOWN.
     */
    public static int directionToResult(int direction){
        switch (direction) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return LTR;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return RTL;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Unlike directionToResult, this also counts the embedding and override codes as strong.
     */
    public static int strongDirectionToResult(int direction){
        switch (direction) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return LTR;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return RTL;
            default:
                return UNKNOWN;
        }
    }

    public static final TextDirectionHeuristic ltr = new ConstantHeuristic(null, false);
    public static final TextDirectionHeuristic rtl = new ConstantHeuristic(null, true);
    public static final TextDirectionHeuristic defaultLtr;
    public static final TextDirectionHeuristic defaultRtl;

    static {
        // Both defaults share one stateless first-strong scanner and differ only in the direction
        // they fall back to.
        DirectionCheck firstStrong = FirstStrongHeuristic.INSTANCE;
        defaultLtr = new ConstantHeuristic(firstStrong,false);
        defaultRtl = new ConstantHeuristic(firstStrong,true);
    }

    public interface DirectionCheck{
        int checkDirection(CharSequence text, int from, int length);
    }

    public static abstract class AbstractHeuristic implements TextDirectionHeuristic{
        public final DirectionCheck strategy;

        public AbstractHeuristic(DirectionCheck strategy){
            this.strategy = strategy;
        }

        @Override
        public boolean isRtlText(CharSequence text, int start, int length) {
            // Written as a subtraction so that start plus length cannot overflow; a span reaching
            // past the end of the text is rejected.
            if(text == null || start < 0 || length < 0 || text.length()-length < start){
                throw new IllegalArgumentException();
            }
            if(null==strategy){
                return isRtl();
            }
            return checkStrong(text,start,length);
        }

        public final boolean checkStrong(CharSequence text, int start, int length){
            // UNKNOWN means no strong character was found, which includes an empty span, so
            // isRtl() decides.
            int result = strategy.checkDirection(text,start,length);
            switch (result){
                case RTL: return true;
                case LTR: return false;
                default: return isRtl();
            }
        }

        public abstract boolean isRtl();
    }

    public static class DefaultLocaleHeuristic extends AbstractHeuristic{
        public static final DefaultLocaleHeuristic DEFAULT_LOCALE = new DefaultLocaleHeuristic();

        /**
         * With no scanner, isRtlText answers only from the default locale's layout direction, read
         * again on each call.
         */
        public DefaultLocaleHeuristic(){
            super(null);
        }

        @Override
        public boolean isRtl() {
            return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }
    }

    public static class ConstantHeuristic extends AbstractHeuristic{
        public final boolean rtl;

        public ConstantHeuristic(DirectionCheck strategy, boolean rtl){
            super(strategy);
            this.rtl = rtl;
        }
        @Override
        public boolean isRtl() {
            return rtl;
        }
    }

    public static class AnyStrongHeuristic implements DirectionCheck{
        public static final AnyStrongHeuristic ANY_RTL = new AnyStrongHeuristic(true);
        public final boolean preferRtl;
        public AnyStrongHeuristic(boolean preferRtl){
            this.preferRtl = preferRtl;
        }
        @Override
        public int checkDirection(CharSequence text, int from, int length) {
            int d;
            final int end = from + length;
            boolean hasStrong = false;
            // Returns at the first character of the preferred direction; characters of the other
            // direction only set hasStrong.
            for (int i = from; i < end; i++) {
                d = directionToResult(Character.getDirectionality(text.charAt(i)));
                switch (d) {
                    case LTR:
                        if (!preferRtl) {
                            return LTR;
                        }
                        hasStrong = true;
                        break;
                    case RTL:
                        if (preferRtl) {
                            return RTL;
                        }
                        hasStrong = true;
                        break;
                }
            }
            // Reached only when no preferred-direction character appeared. For example, with
            // preferRtl, "abc" gives LTR and "123" gives UNKNOWN.
            return hasStrong ? (preferRtl ? LTR : RTL) : UNKNOWN;
        }
    }

    public static class FirstStrongHeuristic implements DirectionCheck{
        public static final FirstStrongHeuristic INSTANCE = new FirstStrongHeuristic();
        @Override
        public int checkDirection(CharSequence text, int from, int length) {
            int d;
            int result;
            final int end = from+length;
            for (int i = from; i < end; i++) {
                d = Character.getDirectionality(text.charAt(i));
                result = strongDirectionToResult(d);
                // Example: for "1 abc" the digit and space give UNKNOWN, then 'a' returns LTR.
                if(result != UNKNOWN){
                    return result;
                }
            }
            return UNKNOWN;
        }
    }
}
