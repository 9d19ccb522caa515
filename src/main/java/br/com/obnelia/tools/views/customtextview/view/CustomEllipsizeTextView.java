package br.com.obnelia.tools.views.customtextview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.obnelia.old.batepapo.view.room.CustomTypefaceSpan;
import br.com.obnelia.tools.views.R;

import java.util.Locale;

/**
 * This class represents the Custom Ellipsize Text View.
 */
public class CustomEllipsizeTextView extends AppCompatTextView {
    /** The symbol constant for the ellipsis. */
    public static final String ELLIPSIS = "...";
    /** The font space span for the text. */
    public CustomTypefaceSpan mTypefaceSpan;

    /** The number of last chars to keep in the Text View. */
    public int mNumberOflastCharsToKeep;

    /** The Max Lines allowed for the Text View. */
    public int mMaxLines;
    /** The width of the Text View. */
    public int mWidth;
    /** The line spacing multiplier. */
    public float mLineSpacingMultiplier = 1.0f;
    /** The additional vertical padding. */
    public float mLineAdditionalVerticalPadding = 0.0f;

    /** Determine if the text is being set by this view itself. */
    public boolean mProgrammaticChange;
    /** Determine if the text is ellipsized. */
    public boolean mIsEllipsized;
    /** The truncate of the point at which to ellipsize the text. */
    public TextUtils.TruncateAt mEllipsize;
    /** Determine if is it needed to update the text. */
    public boolean mIsStale;

    /** The starting position in the text. */
    public int mStartPosition;
    /** The ending position in the text. */
    public int mEndPosition;

    /**
     * Instantiates a new Custom Text View.
     *
     * @param context the context.
     */
    public CustomEllipsizeTextView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Instantiates a new Custom Text View.
     *
     * @param context  the context.
     * @param attrs    the attributes.
     */
    public CustomEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();

        // Read after initialize(), so XML values override the defaults set there.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // -1 means no line limit, and no truncation by this view happens while it stays -1.
        mMaxLines = a.getInt(R.styleable.CustomTextView_maxLines, -1);
        if (mMaxLines != -1) {
            setMaxLines(mMaxLines);
        }
        String textEllipsize = a.getString(R.styleable.CustomTextView_ellipsize);
        if (textEllipsize != null) {
            // The attribute must name a TruncateAt constant in any case, e.g. "middle" becomes
            // MIDDLE; any other value makes valueOf throw IllegalArgumentException.
            TextUtils.TruncateAt truncate = TextUtils.TruncateAt.valueOf(textEllipsize.toUpperCase(Locale.ROOT));
            setEllipsize(truncate);
        }

        // The tail length must not exceed the text length when end truncation runs, or the tail
        // subSequence gets a negative start.
        mNumberOflastCharsToKeep = a.getInt(R.styleable.CustomTextView_numberOfLastCharsToKeep, 0);
        a.recycle();
    }

    /**
     * Instantiates a new Custom Text View.
     *
     * @param context  the context.
     * @param attrs    the attributes.
     * @param defStyle the definitions of the style.
     */
    public CustomEllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Create the layout, if it is possible.
     *
     * @param source The text represented by the CharSequence.
     * @return An instance of {@link Layout}.
     */
    private Layout createWorkingLayout(final CharSequence source) {
        // Before the first layout getWidth() is 0, so width minus padding can be negative; the
        // width recorded in onLayout is used instead.
        int workingWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        if (workingWidth < 0) {
            workingWidth = mWidth;
        }

        TextPaint paint = getPaint();
        return new StaticLayout(source, paint, workingWidth, Layout.Alignment.ALIGN_NORMAL, mLineSpacingMultiplier, mLineAdditionalVerticalPadding, false);
    }

    /**
     * Initialize the attributes of the Custom Ellipsize Text View.
     */
    private void initialize() {
        // A start or end position of -1 means no typeface span is applied by insertText.
        mMaxLines = -1;
        mWidth = 0;
        mLineSpacingMultiplier = 1.0f;
        mLineAdditionalVerticalPadding = 0.0f;
        mEllipsize = TextUtils.TruncateAt.END;
        mStartPosition = -1;
        mEndPosition = -1;
    }

    /**
     * Insert the text at the correct position.
     *
     * @param source The text represented by the CharSequence.
     * @param bufferType The buffer which backs the text.
     */
    private void insertText(CharSequence source, BufferType bufferType) {
        // The span is applied only when both positions and the span are set; the end is clamped to
        // the text length, and the start to the end.
        if (mStartPosition != -1 && mEndPosition != -1 && mTypefaceSpan != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder(source);
            int endPosition = mEndPosition;
            if (endPosition > source.length()) {
                endPosition = source.length();
            }
            sb.setSpan(mTypefaceSpan, Math.min(mStartPosition, endPosition), endPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            super.setText(sb, bufferType);
        } else {
            super.setText(source, bufferType);
        }
    }

    /**
     * Called from layout when this view should assign a size and position to each of its children.
     * Derived classes with children should override this method and call layout on each of their
     * children.
     *
     * @param changed This is a new size or position for this view.
     * @param left    Left position, relative to parent.
     * @param top     Top position, relative to parent.
     * @param right   Right position, relative to parent.
     * @param bottom  Bottom position, relative to parent.
     */
    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            if (mMaxLines != -1) {
                // The width is recorded only when a line limit exists, since only truncation needs
                // it; text set before the width was known is re-processed here.
                mWidth = right - left;
                if (mIsStale) {
                    setText(getText());
                }
            }
        }
    }

    /**
     * Called when the text changes; marks the text as stale unless the change came from this view.
     *
     * @param text The text that the parent to represent.
     * @param start The start position.
     * @param lengthBefore The length before.
     * @param lengthAfter The length after the text changed.
     */
    @Override
    public void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text inserted by this view itself must not mark the text stale, or each layout change
        // would re-truncate already truncated text.
        if (!mProgrammaticChange) {
            mIsStale = true;
        }
    }

    /**
     * Set the point at which to ellipsize the text to a value specified.
     *
     * @param ellipsize The truncate to be set.
     */
    @Override
    public void setEllipsize(final TextUtils.TruncateAt ellipsize) {
        super.setEllipsize(ellipsize);
        mEllipsize = ellipsize;
    }

    /**
     * Set the max lines to a value specified.
     *
     * @param maxlines Max lines to be set.
     */
    @Override
    public void setMaxLines(final int maxlines) {
        super.setMaxLines(maxlines);
        this.mMaxLines = maxlines;
        // Marks the text stale so the next changed layout re-applies truncation with the new
        // limit.
        mIsStale = true;
    }

    /**
     * Set the value with the number of last chars to keep in the Text View.
     *
     * @param numberOfLastCharsToKeep The number of last chars to keep in the Text View.
     */
    public void setNumberOflastCharsToKeep(final int numberOfLastCharsToKeep) {
        this.mNumberOflastCharsToKeep = numberOfLastCharsToKeep;
        // Re-runs setText so the new tail length takes effect at once.
        setText(getText());
    }

    /**
     * Set the style to a value specified.
     *
     * @param startSpan The starting position.
     * @param endSpan The ending position.
     * @param typefaceSpan The font space span for the text.
     */
    public void setStyle(final int startSpan, final int endSpan, final CustomTypefaceSpan typefaceSpan) {
        // The span is not applied here; it takes effect on the next setText.
        mStartPosition = startSpan;
        mEndPosition = endSpan;
        mTypefaceSpan = typefaceSpan;
    }

    /**
     * Set the display text to a value specified.
     *
     * @param source The text that you want to represent.
     * @param bufferType The buffer which backs the text.
     */
    @Override
    public void setText(final CharSequence source, final BufferType bufferType) {
        boolean isChanged = false;
        // Truncation needs a known width and non-null text; otherwise the text is passed through
        // unchanged.
        if (mWidth > 0 && source != null) {
            SpannableString originalSourceText = SpannableString.valueOf(source);
            SpannableString modifiedSourceText = SpannableString.valueOf(source);
            if (mMaxLines != -1) {
                Layout layout = createWorkingLayout(modifiedSourceText);
                // Middle mode keeps every line before the last allowed one, half of that line, the
                // ellipsis and the end of the whole text; getLineEnd(mMaxLines - 2) needs a limit
                // of at least 2.
                if (mEllipsize == TextUtils.TruncateAt.MIDDLE) {
                    if (layout.getLineCount() > mMaxLines) {
                        int lastLineStart = layout.getLineStart(mMaxLines - 1);
                        int lastLineEnd = layout.getLineEnd(mMaxLines - 1);

                        SpannableString subSource = SpannableString.valueOf(source.toString().substring(lastLineStart, lastLineEnd));
                        // A last visible line of 22 chars gives 10 chars kept from its start.
                        int subSourceEnd = (subSource.length() - 2) / 2;

                        SpannableStringBuilder finalLine = new SpannableStringBuilder();
                        finalLine.append(modifiedSourceText.subSequence(0, layout.getLineEnd(mMaxLines - 2)));
                        finalLine.append(subSource.subSequence(0, subSourceEnd));
                        finalLine.append(ELLIPSIS);
                        String originalSourceFormatted = modifiedSourceText.toString();
                        // Takes subSourceEnd + 1 chars from the end of the whole text: 11 chars
                        // when subSourceEnd is 10.
                        finalLine.append(originalSourceFormatted.substring(modifiedSourceText.length() - 1 - subSourceEnd, modifiedSourceText.length()));
                        modifiedSourceText = SpannableString.valueOf(finalLine);
                    }
                } else {
                    // Other modes cut after the last allowed line, then append the ellipsis and
                    // the last mNumberOflastCharsToKeep chars of the original text.
                    if (layout.getLineCount() > mMaxLines) {
                        /* This is the code added for the difference between the standard
                        Android/Java TextView ellipsize. */
                        SpannableString subOriginalSourceText = (SpannableString) originalSourceText
                                .subSequence(originalSourceText.length() - mNumberOflastCharsToKeep, originalSourceText.length());
                        SpannableString subSourceText = SpannableString.valueOf(modifiedSourceText.subSequence(0, layout.getLineEnd(mMaxLines - 1)));

                        SpannableStringBuilder finalLine = new SpannableStringBuilder();
                        finalLine.append(subSourceText).append(ELLIPSIS).append(subOriginalSourceText);
                        layout = createWorkingLayout(SpannableString.valueOf(finalLine));

                        // One char at a time is dropped from the head until the result fits; if
                        // the head empties first, the result can still exceed the line limit.
                        while (layout.getLineCount() > mMaxLines && subSourceText.length() > 0) {
                            subSourceText = SpannableString.valueOf(subSourceText.subSequence(0, subSourceText.length() - 1));
                            finalLine = new SpannableStringBuilder();
                            finalLine.append(subSourceText).append(ELLIPSIS).append(subOriginalSourceText);
                            layout = createWorkingLayout(SpannableString.valueOf(finalLine));
                        }
                        finalLine = new SpannableStringBuilder();
                        finalLine.append(subSourceText).append(ELLIPSIS).append(subOriginalSourceText);
                        modifiedSourceText = SpannableString.valueOf(finalLine);
                        // Only this branch sets isChanged, so middle truncation leaves
                        // mIsEllipsized false.
                        isChanged = true;
                    }
                }
            }
            // Identical text is not set again, which avoids another onTextChanged round.
            if (!modifiedSourceText.equals(getText())) {
                // The flag is reset in finally, so an exception during insertion cannot leave
                // later external changes unmarked.
                mProgrammaticChange = true;
                try {
                    insertText(modifiedSourceText, bufferType);
                } finally {
                    mProgrammaticChange = false;
                }
            }

            mIsStale = false;
            if (isChanged != mIsEllipsized) {
                mIsEllipsized = isChanged;
            }
        } else {
            // With no known width the raw text is shown; onTextChanged has already marked it
            // stale, so onLayout truncates it once a width exists.
            insertText(source, bufferType);
        }
    }
}
