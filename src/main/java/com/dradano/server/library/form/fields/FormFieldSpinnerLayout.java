/*
 * Wraps a spinner (id input) and a helper TextView (id summary) and draws an outlined box around
 * the spinner, with a label placed over a gap in the box's top edge. The constructor reads the
 * stroke, the corner radii, the text appearances, the hint color and the dropdown item style.
 * onFinishInflate must run before the other members, because it finds both children, styles the
 * helper text, sizes the label paint and pushes the spinner down by half the label height.
 * onLayout then derives the box rectangle, the label baseline and the gap from the laid-out
 * spinner, and draw paints the box first, then the children, then the label.
 */
package com.dradano.server.library.form.fields;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.dradano.server.library.R;
import com.dradano.server.library.service.Utils;

public class FormFieldSpinnerLayout extends LinearLayout {

	/**
	 * The outline box; its bounds and label gap are recomputed on every layout pass.
	 */
	private final FormFieldSpinnerCutoutDrawable drawable = new FormFieldSpinnerCutoutDrawable();
	/**
	 * Paints the label; its color is set in the constructor, and its size and typeface are set in
	 * onFinishInflate.
	 */
	private final TextPaint textPaint = new TextPaint(
			Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);

	/**
	 * While the label is null or empty, nothing is drawn and its measured width is 0, so the gap
	 * spans only the padding.
	 */
	private String label = null;
	/**
	 * Baseline point of the label; the x value equals the helper text's left compound padding, so
	 * both texts start at the same column.
	 */
	private Point textPosition = new Point();
	private final Rect rectTemp = new Rect();

	/**
	 * The stroke is drawn centered on the rectangle's edges, so insetting by half the width keeps
	 * it inside the spinner; an odd width of 3 gives 1.
	 */
	private final int boxStrokeHalf;
	private final int boxCutoutPadding;

	@StyleRes private final int helperTextAppearance;
	@StyleRes private final int labelTextAppearance;

	/**
	 * Padding, size and color taken from the theme's editTextStyle; they are applied to the helper
	 * text's sides and to each spinner item view.
	 */
	private final ItemStyle itemStyle;

	/**
	 * Null until onFinishInflate; setHelperText, onLayout and draw dereference these, so calling
	 * them earlier throws NullPointerException.
	 */
	private Spinner input;
	private TextView helperText;

	public FormFieldSpinnerLayout(Context context) {
		this(context, null);
	}

	public FormFieldSpinnerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FormFieldSpinnerLayout(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		int boxStrokeWidth = getResources().getDimensionPixelSize(R.dimen.mtrl_textinput_box_stroke_width_default);
		boxStrokeHalf = boxStrokeWidth / 2;
		boxCutoutPadding = getResources().getDimensionPixelOffset(R.dimen.mtrl_textinput_box_label_cutout_padding);

		// ViewGroups skip their own drawing by default; clearing the flag lets the overridden draw
		// run and paint the box.
		setWillNotDraw(false);
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.FormFieldSpinnerLayout, defStyleAttr, 0);

		// The stroke color comes from a fixed color resource and is not affected by any attribute.
		drawable.setStroke(boxStrokeWidth, ContextCompat.getColor(
				context, R.color.mtrl_textinput_default_box_stroke_color));
		// Radii arrive as start/end values and are mapped to physical corners for the current
		// layout direction.
		drawable.setCornerRadii(getDrawableCornerRadius(
				a.getDimension(R.styleable.FormFieldSpinnerLayout_boxCornerRadiusTopStart, 0),
				a.getDimension(R.styleable.FormFieldSpinnerLayout_boxCornerRadiusTopEnd, 0),
				a.getDimension(R.styleable.FormFieldSpinnerLayout_boxCornerRadiusBottomStart, 0),
				a.getDimension(R.styleable.FormFieldSpinnerLayout_boxCornerRadiusBottomEnd, 0)
		));

		// Both IDs are 0 when the attribute is absent; a 0 helper appearance is skipped, while the
		// label size then falls back to its default.
		helperTextAppearance = a.getResourceId(R.styleable.FormFieldSpinnerLayout_helperTextTextAppearance, 0);
		labelTextAppearance = a.getResourceId(R.styleable.FormFieldSpinnerLayout_hintTextAppearance, 0);

		ColorStateList textColorHint = a.getColorStateList(R.styleable.FormFieldSpinnerLayout_android_textColorHint);
		// Only the default state of the hint color list is used; with no hint color the label is
		// black.
		textPaint.setColor(textColorHint == null ? Color.BLACK : textColorHint.getDefaultColor());
		itemStyle = createItemStyle(context, a.getResourceId(R.styleable.FormFieldSpinnerLayout_android_theme, 0));

		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		input = findViewById(R.id.input);
		helperText = findViewById(R.id.summary);

		helperText.setPadding(
			itemStyle.padding.left,
			helperText.getPaddingTop(),
			itemStyle.padding.right,
			helperText.getPaddingBottom()
		);
		helperText.setBackground(null);
		if (helperTextAppearance != 0) {
			helperText.setTextAppearance(getContext(), helperTextAppearance);
		}
		// readTextSizePx returns pixels, so the fallback is 15 px, not 15 sp.
		textPaint.setTextSize(readTextSizePx(labelTextAppearance, 15));
		// The fallback typeface is read after the helper appearance has been applied, so the label
		// matches the helper text unless a fontFamily is set.
		textPaint.setTypeface(readTypeface(labelTextAppearance, helperText.getTypeface()));

		// The spinner must be a direct child, because the cast needs LinearLayout params. A label
		// ascent of 20 px gives a 10 px top margin, so the label straddles the box's top edge.
		LayoutParams layoutParams = (LayoutParams) input.getLayoutParams();
		layoutParams.topMargin = getLabelTextSize().y / 2;
		input.setLayoutParams(layoutParams);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Measured again on each layout because setLabel can change the width.
		Point size = getLabelTextSize();

		// The box follows the spinner, whose top margin is half the label height, and is inset by
		// half the stroke on every side.
		rectTemp.set(
			input.getLeft() + boxStrokeHalf,
			input.getTop() + boxStrokeHalf,
			input.getRight() - boxStrokeHalf,
			input.getBottom() - boxStrokeHalf
		);

		// Because -ascent equals the label height, the baseline is top + h/2, and the glyphs are
		// centered on the top edge. With top 11 and h 20, the baseline is 11 - 10 + 20 = 21, and
		// the glyphs span 1 to 21.
		textPosition.set(helperText.getCompoundPaddingLeft(), rectTemp.top - size.y / 2 - (int) textPaint.ascent());

		drawable.setBounds(rectTemp);
		// The gap covers the label width plus the padding on each side. With x 16, width 40 and
		// padding 4, it runs from 12 to 60.
		drawable.setCutout(
			textPosition.x - boxCutoutPadding,
			rectTemp.top - boxCutoutPadding,
			textPosition.x + size.x + boxCutoutPadding,
			rectTemp.top + size.y + boxCutoutPadding
		);

	}

	@Override
	public void draw(Canvas canvas) {
		// The order matters: the box goes under the children, and the label is drawn last so that
		// nothing covers it.
		drawable.draw(canvas);
		super.draw(canvas);
		if (label != null && !label.isEmpty()) {
			canvas.drawText(label, textPosition.x, textPosition.y, textPaint);
		}
	}

	public void setHelperText(CharSequence text) {
		// A layout pass follows the text change.
		helperText.setText(text);
		requestLayout();
	}

	public void setLabel(CharSequence text) {
		// The text must not be null. The following layout pass resizes the gap to the new label
		// width.
		label = text.toString();
		requestLayout();
	}

	/**
	 * Only getView is overridden, so the closed spinner's view gets the item style while dropdown
	 * rows from getDropDownView keep the layout's defaults.
	 */
	public ArrayAdapter<CharSequence> createListAdapter() {
		return new ArrayAdapter<CharSequence>(getContext(), R.layout.form_field_spinner_item) {
			@Override
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				v.setPadding(
						itemStyle.padding.left,
						itemStyle.padding.top,
						itemStyle.padding.right,
						itemStyle.padding.bottom
				);
				v.setTextColor(itemStyle.textColor);
				// The size is already in pixels, so the pixel unit avoids scaling it a second
				// time.
				v.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemStyle.textSize);
				return v;
			}
		};
	}

	/**
	 * On API 16 and above, reads fontFamily from the appearance and creates a normal-style
	 * typeface from it. A missing or empty family returns the given fallback.
	 */
	private Typeface readTypeface(@StyleRes int textAppearance, Typeface typeface) {
		String fontFamily = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			TypedArray attributes = getContext().obtainStyledAttributes(
					textAppearance, new int[] {android.R.attr.fontFamily});
			if (attributes.hasValue(0)) {
				fontFamily = attributes.getString(0);
			}
			attributes.recycle();
		}
		return (fontFamily != null && !fontFamily.isEmpty() ? Typeface.create(fontFamily, Typeface.NORMAL) : typeface);
	}


	/**
	 * Follows theme to editTextStyle, then to that style's padding, text appearance size and text
	 * color. The defaults are zero padding, 16 px and black. When editTextStyle is found, the
	 * first array is recycled before a is reassigned, and the final recycle then frees the second
	 * array.
	 */
	private ItemStyle createItemStyle(Context context, @StyleRes int theme) {
		Rect padding = new Rect();
		int textSize = 16;
		int textColor = Color.BLACK;
		if (theme != 0) {
			TypedArray a = context.obtainStyledAttributes(theme, new int[] {R.attr.editTextStyle});
			if (a.hasValue(0)) {
				int styleResourceId = a.getResourceId(0, 0);
				a.recycle();

				a = context.obtainStyledAttributes(styleResourceId,
						R.styleable.FormFieldSpinnerLayout);
				padding.set(
						a.getDimensionPixelSize(R.styleable.FormFieldSpinnerLayout_android_paddingLeft, 0),
						a.getDimensionPixelSize(R.styleable.FormFieldSpinnerLayout_android_paddingTop, 0),
						a.getDimensionPixelSize(R.styleable.FormFieldSpinnerLayout_android_paddingRight, 0),
						a.getDimensionPixelSize(R.styleable.FormFieldSpinnerLayout_android_paddingBottom, 0)
				);
				textSize = readTextSizePx(a.getResourceId(R.styleable.FormFieldSpinnerLayout_android_textAppearance, 0), textSize);
				textColor = a.getColor(R.styleable.FormFieldSpinnerLayout_android_textColor, textColor);
			}
			a.recycle();
		}
		return new ItemStyle(padding, textSize, textColor);
	}

	/**
	 * The attribute is rounded to whole pixels; the default is returned unchanged when the
	 * appearance lacks textSize.
	 */
	private int readTextSizePx(@StyleRes int textAppearance, int defaultSize) {
		TypedArray array = getContext().obtainStyledAttributes(textAppearance, new int[]{android.R.attr.textSize});
		try {
			return array.getDimensionPixelSize(0, defaultSize);
		} finally {
			array.recycle();
		}
	}

	/**
	 * Returns x/y pairs per corner, clockwise from top-left, as the left-to-right branch shows. In
	 * right-to-left layouts the start side is the right, so topEnd goes to the top-left corner.
	 */
	private float[] getDrawableCornerRadius(float topStart, float topEnd, float bottomStart, float bottomEnd) {
		if (Utils.isRtl(getContext())) {
			return new float[]{
				topEnd, topEnd,
				topStart, topStart,
				bottomStart, bottomStart,
				bottomEnd, bottomEnd
			};
		}
		return new float[]{
			topStart, topStart,
			topEnd, topEnd,
			bottomEnd, bottomEnd,
			bottomStart, bottomStart
		};
	}

	/**
	 * The width is rounded up to whole pixels and is 0 for no label. The height is the ascent
	 * only, with the descent excluded, so an ascent of -20.4 gives a height of 20.
	 */
	private Point getLabelTextSize() {
		int width = label == null || label.isEmpty() ? 0 :
			(int) Math.ceil(textPaint.measureText(label, 0, label.length()));
		int height = (int) -textPaint.ascent();
		return new Point(width, height);
	}

	/**
	 * Immutable bundle built once in the constructor and read by onFinishInflate and each item
	 * view.
	 */
	private static class ItemStyle {
		private final Rect padding;
		private final Integer textSize;
		private final int textColor;

		private ItemStyle(Rect padding, Integer textSize, @ColorInt int textColor) {
			this.padding = padding;
			this.textSize = textSize;
			this.textColor = textColor;
		}
	}
}
