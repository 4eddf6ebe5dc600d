/*
 * Edit field that applies the font named by its XML font attribute and falls back to the default
 * fonts of IDTextView by style; the one-argument constructor applies no custom font.
 */
package velrolor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import dk.velrolor.R;

public class IDEditText extends EditText {

    public IDEditText(Context context) {
        super(context);
    }

    public IDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        IDTextView.setCustomFont(this, context, attrs, R.styleable.dk_velrolor_views_IDEditText, R.styleable.dk_velrolor_views_IDEditText_font);
    }

    public IDEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        IDTextView.setCustomFont(this, context, attrs, R.styleable.dk_velrolor_views_IDEditText, R.styleable.dk_velrolor_views_IDEditText_font);
    }
}
