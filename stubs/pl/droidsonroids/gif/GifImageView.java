package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifImageView, whose served build needs its native decoder
 * (libpl_droidsonroids_gif.so), which can't be loaded here: a plain ImageView, so an image resource
 * (a GIF shows its first frame) is decoded by the platform as in any ImageView; a GIF given as the
 * layout's android:src becomes a {@link GifDrawable}, as in the library.
 */
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGifSource(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGifSource(attrs);
    }

    /**
     * Only android:src is read here, unlike the library, which also turns a GIF given as
     * android:background or through setImageResource into a GifDrawable.
     */
    private void setGifSource(AttributeSet attrs) {
        int id = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (id == 0 || isInEditMode()) {
            return;
        }
        TypedValue value = new TypedValue();
        getResources().getValue(id, value, true);
        if (value.string != null && value.string.toString().endsWith(".gif")) {
            try {
                setImageDrawable(new GifDrawable(getResources(), id));
            } catch (IOException e) {
                // not readable: the platform's drawable stays, as the library keeps it
            }
        }
    }
}
