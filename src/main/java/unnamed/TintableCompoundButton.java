/*
 * A tint list setter and getter for a compound button's button, and a setter for its tint mode.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableCompoundButton {
  void setSupportButtonTintList(ColorStateList tint);

  ColorStateList getSupportButtonTintList();

  void setSupportButtonTintMode(PorterDuff.Mode tintMode);
}
