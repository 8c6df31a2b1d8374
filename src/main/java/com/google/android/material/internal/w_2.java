package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Caches the width and ascent of text measured with its own paint; both are recomputed only while
 * the stale flag e is set.
 */
public class w_2 {

    // Cached text width.
    private float c;

    // Cached ascent.
    private float d;

    private TextAppearance g;

    private final TextPaint a = new TextPaint(1);

    /**
     * Font callbacks passed to the text appearance. A synchronously resolved typeface is skipped
     * here because j already marks the metrics stale after the same call.
     */
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {

        @Override
        public void onFontRetrievalFailed(int reason) {
            w_2.this.e = true;
            b_2 delegate = w_2.this.f.get();
            if (delegate != null) {
                delegate.a();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            if (!fontResolvedSynchronously) {
                w_2.this.e = true;
                b_2 delegate = w_2.this.f.get();
                if (delegate != null) {
                    delegate.a();
                }
            }
        }
    };

    // Whether the cached metrics have to be recomputed.
    private boolean e;

    /**
     * Held weakly so this object never keeps the delegate alive; every use checks for null.
     */
    private WeakReference<b_2> f;

    public interface b_2 {
        void a();

        int[] getState();

        boolean onStateChange(int[] state);
    }

    public w_2(b_2 delegate) {
        this.e = true;
        this.f = new WeakReference<>(null);
        i(delegate);
    }

    /**
     * The ascent is negative above the baseline, so abs gives a positive height. The text is only
     * checked for null; its content is not used.
     */
    private float c(String text) {
        if (text == null) {
            return 0.0f;
        }
        return Math.abs(this.a.getFontMetrics().ascent);
    }

    private float d(CharSequence text) {
        if (text == null) {
            return 0.0f;
        }
        return this.a.measureText(text, 0, text.length());
    }

    private void h(String text) {
        this.c = d(text);
        this.d = c(text);
        this.e = false;
    }

    public TextAppearance e() {
        return this.g;
    }

    public TextPaint f() {
        return this.a;
    }

    /**
     * Returns the cached width without looking at the text, so a different string gets the old
     * width until the metrics are marked stale.
     */
    public float g(String text) {
        if (!this.e) {
            return this.c;
        }
        h(text);
        return this.c;
    }

    public void l(Context context) {
        this.g.updateDrawState(context, this.a, this.b);
    }

    public void i(b_2 delegate) {
        this.f = new WeakReference<>(delegate);
    }

    /**
     * Skipped for the same instance. The paint's drawable state is copied from the delegate
     * between the two calls. The delegate is notified even when the new appearance is null.
     */
    public void j(TextAppearance textAppearance, Context context) {
        if (this.g != textAppearance) {
            this.g = textAppearance;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, this.a, this.b);
                b_2 delegate = this.f.get();
                if (delegate != null) {
                    this.a.drawableState = delegate.getState();
                }
                textAppearance.updateDrawState(context, this.a, this.b);
                this.e = true;
            }
            b_2 delegate2 = this.f.get();
            if (delegate2 != null) {
                delegate2.a();
                delegate2.onStateChange(delegate2.getState());
            }
        }
    }

    public void k(boolean staleFlag) {
        this.e = staleFlag;
    }
}
