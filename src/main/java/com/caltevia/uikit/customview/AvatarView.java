/*
 * Draws a user avatar: a background coloured from a hash of the user's name, with the name's short
 * form in white text on top. It is shown directly, or as the placeholder while Picasso loads an
 * image URL. Callers construct the view and then call initView, which stores the URL and name and
 * runs bindAvatar to build the drawable. onMeasure records the view's size in bounds. onDraw
 * strokes a white ring and clips the image to a circle sized from that height.
 */
package com.caltevia.uikit.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.caltevia.uikit.R;
import com.caltevia.uikit.utils.Utils;
import com.squareup.picasso.Picasso;

public class AvatarView extends AppCompatImageView {

  protected static final int CIRCLE = 0;

  protected static final int RECTANGLE = 1;

  /**
   * Chooses between CIRCLE and RECTANGLE inside the avatar drawable; as an int field it starts at
   * 0, so a circle is drawn unless it is set otherwise.
   */
  int shape;

  Paint backgroundPaint;

  TextPaint textPaint;

  Path path;

  RectF bounds;

  int cornerRadius;

  Drawable avatarDrawable;

  String shortName;

  private String name;

  private String imageUrl;

  private Paint borderPaint;

  private int avatarHeight;

  public AvatarView(Context context) {
    super(context);
    init();
  }

  public AvatarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(attrs);
    init();
  }

  public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyAttributes(attrs);
    init();
  }

  protected void init() {
    // API levels 11 to 17 get a software layer because canvas.clipPath, used in onDraw, is not
    // supported on hardware-accelerated canvases there.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
      }
    }
    bounds = new RectF();
    path = new Path();
    avatarHeight = getResources().getDimensionPixelSize(R.dimen.channel_list_avatar_height);
    //use 2dp as the cornerRadius
    cornerRadius = Utils.dpToPx(2, getContext());
    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    // Multiplying 16 by scaledDensity makes the text size follow the user's font-size setting, as
    // sp units do.
    textPaint.setTextSize(16f * getResources().getDisplayMetrics().scaledDensity);
    //white as text color
    textPaint.setColor(Color.WHITE);
    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    borderPaint.setColor(ContextCompat.getColor(getContext(),R.color.white));
    borderPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.border_width));
  }

  /**
   * name must not be null, since bindAvatar reads its hashCode.
   */
  public void initView(String url, String userName) {
    imageUrl = url;
    name = userName;
    bindAvatar();
  }

  private void bindAvatar(){
    // Turns the name's hash into six hex digits: longer strings keep their first six and shorter
    // ones are padded with "3". A hash of 2123 gives "84b", padded to "#84b333"; a negative hash
    // gives eight digits starting with 8 to f, which are cut to six.
    String hexString = Integer.toHexString(name.hashCode());
    if (hexString.length() > 6) {
      hexString = hexString.substring(0, 6);
    } else if (hexString.length() < 6) {
      while (hexString.length() < 6) {
        hexString = hexString + "3";
      }
    }
    //use hashCode of name to generate different color for different member.
    hexString = "#" + hexString;
    backgroundPaint.setColor(Color.parseColor(hexString));
    //get the short form of the name as display text
    shortName = Utils.getShortName(name);
    // The drawable is built before the branch because both the Picasso placeholder and the direct
    // image use it.
    createAvatarDrawable();
    if (imageUrl!=null) {
     Picasso.with(getContext())
        .load(imageUrl)
        .placeholder(avatarDrawable)
        .into(this);
    }else{
      this.setImageDrawable(avatarDrawable);
      invalidate();
    }
  }

  private void createAvatarDrawable() {
    avatarDrawable = new Drawable() {
      @Override public void draw(@NonNull Canvas canvas) {
        int canvasCenterX = Math.round(canvas.getWidth() * 0.5f);
        int canvasCenterY = Math.round(canvas.getHeight() * 0.5f);
        if (shortName != null) {
          float halfTextWidth = textPaint.measureText(shortName) * 0.5f;
          // ascent is negative, so scaling it by -0.4 moves the baseline below the centre by 40%
          // of the ascent, roughly centring the glyphs vertically.
          float textYPosition = (textPaint.getFontMetrics().ascent * -0.4f);
          if (shape == RECTANGLE) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
          } else {
            // The radius is half the canvas height, unless a quarter of the text width is larger.
            canvas.drawCircle(canvasCenterX, canvasCenterY,
              Math.max(canvas.getHeight() / 2, halfTextWidth / 2), backgroundPaint);
          }
          // Starting the text half its measured width left of centre centres it horizontally.
          canvas.drawText(shortName, canvasCenterX - halfTextWidth, canvasCenterY + textYPosition,
            textPaint);
        }
      }

      @Override public void setAlpha(int alpha) {

      }

      @Override public void setColorFilter(ColorFilter colorFilter) {

      }

      @Override public int getOpacity() {
        return PixelFormat.UNKNOWN;
      }
    };
  }

  private void applyAttributes(AttributeSet attrs) {

  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    // bounds takes the sizes from the measure specs rather than the measured dimensions; onDraw
    // and the rectangle shape both depend on it.
    bounds.set(0.0f, 0.0f, widthSize, heightSize);
  }

  @Override protected void onDraw(Canvas canvas) {
    // The ring is stroked before the clip is applied, inset by the border width from the
    // half-height. The circular clip of full half-height then limits what super.onDraw paints.
    canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height()/2-getResources().getDimension(R.dimen.border_width), borderPaint);
    path.addCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2, Path.Direction.CW);

    //Add view clip
    canvas.clipPath(path);

    super.onDraw(canvas);
  }
}
