/*
 * Measures one string with a private anti-aliased TextPaint and keeps the resulting width and
 * ascent until a change marks them stale. setTextAppearance and the font callback set up the
 * paint, set the stale flag and notify the delegate so its owner can measure again; getTextWidth
 * then recomputes on its next call. The delegate is held weakly, so each use reads it first and
 * does nothing if it was cleared or never set.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Caches the width and ascent of text measured with its own paint; both are recomputed only while
 * the stale flag textWidthDirty is set.
 */
public class TextMeasureHelper {

    // Cached text width.
    private float textWidth;

    // Cached ascent.
    private float textHeight;

    private TextAppearance textAppearance;

    /**
     * Callers reach this paint through getTextPaint; the text appearance writes its settings into
     * it, and every measurement uses whatever it holds at that moment.
     */
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    /**
     * Font callbacks passed to the text appearance. A synchronously resolved typeface is skipped
     * here because setTextAppearance already marks the metrics stale after the same call.
     */
    private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {

        @Override
        public void onFontRetrievalFailed(int reason) {
            TextMeasureHelper.this.textWidthDirty = true;
            TextDrawableDelegate delegate = TextMeasureHelper.this.delegate.get();
            if (delegate != null) {
                delegate.onTextSizeChange();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            // A font loaded asynchronously arrives after setTextAppearance has already measured
            // with the fallback, so the metrics are marked stale and the delegate is told the size
            // changed.
            if (!fontResolvedSynchronously) {
                TextMeasureHelper.this.textWidthDirty = true;
                TextDrawableDelegate delegate = TextMeasureHelper.this.delegate.get();
                if (delegate != null) {
                    delegate.onTextSizeChange();
                }
            }
        }
    };

    // Whether the cached metrics have to be recomputed.
    private boolean textWidthDirty;

    private WeakReference<TextDrawableDelegate> delegate;

    public interface TextDrawableDelegate {
        void onTextSizeChange();

        int[] getState();

        boolean onStateChange(int[] state);
    }

    public TextMeasureHelper(TextDrawableDelegate delegate) {
        this.textWidthDirty = true;
        // The field starts as an empty reference so delegate.get() never runs on null, even if
        // setDelegate is later given null.
        this.delegate = new WeakReference<>(null);
        setDelegate(delegate);
    }

    private float calculateTextHeight(String text) {
        if (text == null) {
            return 0.0f;
        }
        // Only the font's ascent is used, not ascent plus descent; the text itself decides only
        // whether the result is zero.
        return Math.abs(this.textPaint.getFontMetrics().ascent);
    }

    private float calculateTextWidth(CharSequence text) {
        if (text == null) {
            return 0.0f;
        }
        return this.textPaint.measureText(text, 0, text.length());
    }

    private void refreshTextDimens(String text) {
        this.textWidth = calculateTextWidth(text);
        this.textHeight = calculateTextHeight(text);
        this.textWidthDirty = false;
    }

    public TextAppearance getTextAppearance() {
        return this.textAppearance;
    }

    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    public float getTextWidth(String text) {
        // While the flag is clear, the cached width is returned whatever text is passed, so a
        // caller that changes the text must first call setTextWidthDirty(true).
        if (!this.textWidthDirty) {
            return this.textWidth;
        }
        refreshTextDimens(text);
        return this.textWidth;
    }

    public void updateTextPaintDrawState(Context context) {
        this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
    }

    public void setDelegate(TextDrawableDelegate delegate) {
        this.delegate = new WeakReference<>(delegate);
    }

    public void setTextAppearance(TextAppearance textAppearance, Context context) {
        // Passing the same instance again does nothing, not even a delegate notification.
        if (this.textAppearance != textAppearance) {
            this.textAppearance = textAppearance;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, this.textPaint, this.fontCallback);
                TextDrawableDelegate delegate = this.delegate.get();
                if (delegate != null) {
                    // The drawable state is copied in before updateDrawState, so state-dependent
                    // appearance values resolve for the delegate's current state.
                    this.textPaint.drawableState = delegate.getState();
                }
                textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
                // A null appearance leaves the paint and the stale flag as they were, but still
                // notifies the delegate below.
                this.textWidthDirty = true;
            }
            TextDrawableDelegate delegate2 = this.delegate.get();
            if (delegate2 != null) {
                delegate2.onTextSizeChange();
                delegate2.onStateChange(delegate2.getState());
            }
        }
    }

    public void setTextWidthDirty(boolean staleFlag) {
        this.textWidthDirty = staleFlag;
    }
}
