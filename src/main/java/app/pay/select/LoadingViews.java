/*
 * Holds a loading indicator's dialog, image view and frame animation as public fields, with no
 * behaviour of its own.
 */
package app.pay.select;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class LoadingViews {
    public Dialog dialog;
    public ImageView imageView;
    public String tag = "LoadingDialog";
    public AnimationDrawable animation;
}
