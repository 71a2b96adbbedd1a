package com.fennovel.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fennovel.android.text.style.IconExpanderSpan;
import com.fennovel.android.text.style.RmImageSpan;
import com.fennovel.android.text.style.TwitterSpan;
import com.fennovel.android.util.BitmapUtils;
import com.fennovel.android.util.ImageHelper;
import com.fennovel.android.util.RMHtml;
import com.fennovel.android.util.Utils;

import java.io.IOException;
import java.util.EnumSet;

/**
 * Post body editor. Bold, italic, underline and strikethrough are switched on and off with
 * toggleEffect: on a selection they change the selected text, at the cursor they apply to what is
 * typed next. Moving the cursor reports the formatting found there to the
 * OnUpdateFormattingListener, so the toolbar toggles follow the text. It also holds inline images
 * and tweet cards, and writes its content as HTML.
 */
public class RichEditText extends EditText {

    /**
     * The formatting effects of the toolbar.
     */
    public enum RmSpan {
        BOLD, ITALIC, UNDERLINE, STRIKETHROUGH;

        /**
         * True if span is a span of this effect.
         */
        boolean matches(Object span) {
            switch (this) {
            case BOLD:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
            case ITALIC:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
            case UNDERLINE:
                return span instanceof UnderlineSpan;
            default:
                return span instanceof StrikethroughSpan;
            }
        }

        Object newSpan() {
            switch (this) {
            case BOLD:
                return new StyleSpan(Typeface.BOLD);
            case ITALIC:
                return new StyleSpan(Typeface.ITALIC);
            case UNDERLINE:
                return new UnderlineSpan();
            default:
                return new StrikethroughSpan();
            }
        }
    }

    /**
     * Told, on each cursor move, whether each effect is on at the new position.
     */
    public interface OnUpdateFormattingListener {
        void updateToggle(RmSpan span, boolean active);
    }

    /**
     * While false, text changes keep their spans as they are (set it around setText of formatted
     * text) and cursor moves are not reported.
     */
    public boolean isToggleEnabled = true;

    /**
     * Effects applied to typed text. Null until the constructor has run (EditText's constructor
     * already moves the cursor).
     */
    private EnumSet<RmSpan> activeEffects;
    private OnUpdateFormattingListener formattingListener;
    /**
     * True while the listener is told the state at the cursor: the toggles it sets call
     * toggleEffect back, which must then not change the text.
     */
    private boolean updatingToggles;
    /**
     * True between beforeTextChanged and afterTextChanged, when cursor moves come from the edit
     * and the new text has no effects yet.
     */
    private boolean textChanging;
    private int changeStart;
    private int changeEnd;

    public RichEditText(Context context) {
        super(context);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        activeEffects = EnumSet.noneOf(RmSpan.class);
        addTextChangedListener(new EffectWatcher());
    }

    public void setOnUpdateFormattingListener(OnUpdateFormattingListener listener) {
        this.formattingListener = listener;
    }

    /**
     * Turns an effect on or off for typing and, when text is selected, for the selection.
     */
    public void toggleEffect(RmSpan effect, boolean active) {
        if (active) {
            activeEffects.add(effect);
        } else {
            activeEffects.remove(effect);
        }
        if (updatingToggles) {
            return;
        }
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start >= 0 && start < end) {
            if (active) {
                applyEffect(effect, start, end);
            } else {
                removeEffect(effect, start, end);
            }
        }
    }

    /**
     * Removes all four effects from the selection and turns them off.
     */
    public void clearSelectedSpan() {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        for (RmSpan effect : RmSpan.values()) {
            if (start >= 0 && start < end) {
                removeEffect(effect, start, end);
            }
            activeEffects.remove(effect);
            if (formattingListener != null) {
                updatingToggles = true;
                formattingListener.updateToggle(effect, false);
                updatingToggles = false;
            }
        }
    }

    /**
     * The content as HTML, see RMHtml.toHtml.
     */
    public String toHtml() {
        return RMHtml.toHtml(getText());
    }

    /**
     * Inserts the image in place of the selection.
     */
    public void handleImageIntoSpan(Uri imageUri) {
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        handleImageIntoSpan(imageUri, start, end, false);
    }

    /**
     * Shows the image at imageUri, scaled to the editor width, as an RmImageSpan. With replace, the
     * image span starting at start gets the new image in its place; otherwise the text from start to
     * end is replaced by the image and a line break. Returns the position after what was put in
     * (start if the image cannot be read).
     */
    public int handleImageIntoSpan(Uri imageUri, int start, int end, boolean replace) {
        int width = getContentWidth();
        Bitmap bitmap;
        try {
            bitmap = BitmapUtils.rotateBitmapFromStream(getContext().getContentResolver().openInputStream(imageUri),
                    imageUri.toString(), width, width, true, false).bitmap;
        } catch (IOException e) {
            Utils.printOrSendException(e);
            return start;
        }
        bitmap = ImageHelper.resizeBitmapAdjusting(bitmap, width);
        RmImageSpan span = new RmImageSpan(getContext(), bitmap, imageUri);
        Editable text = getText();
        if (replace) {
            for (RmImageSpan old : text.getSpans(start, end, RmImageSpan.class)) {
                if (text.getSpanStart(old) == start) {
                    end = text.getSpanEnd(old);
                    text.removeSpan(old);
                    text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return end;
                }
            }
            return start;
        }
        text.replace(start, end, "\ufffc\n");
        text.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return start + 2;
    }

    /**
     * Appends a tweet card (as EmbedTagHandler draws it) on its own line at the end of the text.
     */
    public void handleTweetIntoSpan(String authorName, String screenName, String tweetText, String shortcode) {
        Editable text = getText();
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
            text.append("\n");
        }
        int start = text.length();
        Bitmap card = Bitmap.createBitmap(getContentWidth(), 280, Bitmap.Config.ARGB_4444);
        text.append("\ufffc\n");
        text.setSpan(new TwitterSpan(getContext(), card, authorName, "@" + screenName, tweetText, shortcode), start,
                start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Width for inline pictures: the laid out text width, or the screen width before layout.
     */
    private int getContentWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Reports each effect's state at the new cursor: on if the character before it has the effect,
     * or for a selection if all of it does.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (activeEffects == null || !isToggleEnabled || textChanging) {
            return;
        }
        int start = Math.min(selStart, selEnd);
        int end = Math.max(selStart, selEnd);
        if (start == end) {
            start = start - 1;
        }
        updatingToggles = true;
        for (RmSpan effect : RmSpan.values()) {
            boolean active = start >= 0 && hasEffect(effect, start, end);
            if (active) {
                activeEffects.add(effect);
            } else {
                activeEffects.remove(effect);
            }
            if (formattingListener != null) {
                formattingListener.updateToggle(effect, active);
            }
        }
        updatingToggles = false;
    }

    /**
     * Restored text keeps its own spans, like text set with isToggleEnabled off.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        boolean toggleEnabled = isToggleEnabled;
        isToggleEnabled = false;
        super.onRestoreInstanceState(state);
        isToggleEnabled = toggleEnabled;
    }

    /**
     * A tap on the link icon next to a link opens its shortcode dialog, as IconExpanderSpan asks
     * of its view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            IconExpanderSpan[] icons = getText().getSpans(offset, offset, IconExpanderSpan.class);
            if (icons.length > 0) {
                icons[0].onClick(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * True if every character from start to end has the effect.
     */
    private boolean hasEffect(RmSpan effect, int start, int end) {
        Editable text = getText();
        Object[] spans = text.getSpans(start, end, Object.class);
        for (int i = start; i < end; i++) {
            boolean covered = false;
            for (Object span : spans) {
                if (effect.matches(span) && text.getSpanStart(span) <= i && text.getSpanEnd(span) > i) {
                    covered = true;
                    break;
                }
            }
            if (!covered) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the effect on start..end as one span, merged with the spans of the effect it overlaps
     * or touches.
     */
    private void applyEffect(RmSpan effect, int start, int end) {
        Editable text = getText();
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (effect.matches(span)) {
                start = Math.min(start, text.getSpanStart(span));
                end = Math.max(end, text.getSpanEnd(span));
                text.removeSpan(span);
            }
        }
        text.setSpan(effect.newSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Takes the effect off start..end, keeping it on the parts of its spans outside that range.
     */
    private void removeEffect(RmSpan effect, int start, int end) {
        Editable text = getText();
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (effect.matches(span)) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                text.removeSpan(span);
                if (spanStart < start) {
                    text.setSpan(effect.newSpan(), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEnd > end) {
                    text.setSpan(effect.newSpan(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Gives newly typed text exactly the active effects.
     */
    private class EffectWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textChanging = true;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeEnd = start + count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isToggleEnabled && changeEnd > changeStart) {
                for (RmSpan effect : RmSpan.values()) {
                    if (activeEffects.contains(effect)) {
                        applyEffect(effect, changeStart, changeEnd);
                    } else {
                        removeEffect(effect, changeStart, changeEnd);
                    }
                }
            }
            textChanging = false;
        }
    }
}
