/*
 * Draws a media-player panel in the top two thirds of the view: a seek bar in the first third and
 * a control row in the second. onSizeChanged derives all geometry (cell width, paddings, text
 * sizes, icon paths) from the view size. onDraw then paints either the player state (seek fill,
 * title, elapsed and total time) or, while loading is set, an accent-coloured bouncing block.
 * Touch-ups become seek positions or play/next/stop codes for the ProgressListener, which must be
 * set before touches arrive. Callers drive the display through the public setters, the select and
 * reset methods, and startLoading/stopLoading.
 */
package com.garviren.ecomposerlite.gh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.garviren.ecomposerlite.R;
import com.garviren.ecomposerlite.model.Rect4;
import com.garviren.ecomposerlite.midi.ProgressListener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MCC extends View {

    private ProgressListener listener;
    /**
     * Width in pixels of the loading block; the bounce moves it one width per frame.
     */
    private final int blockWidth = 50;
    /**
     * blockIndex and movingRight keep the bouncing block's position and direction between frames;
     * the block's left edge is blockIndex * blockWidth.
     */
    private int blockIndex = 1;
    private boolean movingRight = true;
    /**
     * Static, so every MCC shares one handler. attachHandler points it at the newest instance, so
     * applyIconColor messages posted by any instance reach only that one, or are dropped once its
     * weak reference is cleared.
     */
    private static UiHandler uiHandler = null;
    private String loadingText;
    private String timeMeasureText;
    private String songTitle;
    /**
     * Pads to at least two digits, so 5 prints as 05 and 100 stays 100.
     */
    private final NumberFormat timeFormat = new DecimalFormat("00");
    private Paint playPaint;
    private Paint nextPaint;
    private Paint stopPaint;
    private Paint seekBgPaint;
    private Paint seekFgPaint;
    private Paint dividerPaint;
    private Paint loadingPaint;
    private Paint timePaint;
    private CornerPathEffect cornerEffect;
    /**
     * cellWidth is one seventh of the control row; padding and verticalPadding inset the icons so
     * each icon area is square (see computeLayout).
     */
    private float cellWidth;
    private float padding;
    private float verticalPadding;
    /**
     * Measured from the top of the text's half of the control row; set by computeTextSizes.
     */
    private float loadingBaseline;
    private float timeBaseline;
    private Path stopPath;
    private Path nextPath;
    private Path playPath;
    /**
     * The code adds right to left and bottom to top, treating them as width and height;
     * onSizeChanged builds both boxes.
     */
    private Rect4 seekBounds;
    private Rect4 controlBounds;
    private int offColor;
    private int onColor;
    /**
     * Display density rounded up, used as the divider's stroke width.
     */
    private int density;
    private int seekFgColor;
    private int accentColor;
    private int textColor;
    /**
     * Milliseconds, as formatTime reads them.
     */
    private long timeNow = 0L;
    private long timeTotal = 0L;
    /**
     * Selects loading or player drawing in onDraw and keeps scheduleRedraw's chain alive.
     */
    private boolean loading = false;
    private Runnable refreshTask;

    public MCC(Context context) {
        super(context);
        initialize(context);
    }

    public MCC(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MCC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Holds its owner through a WeakReference, so pending messages do not keep the view reachable;
     * handleMessage does nothing once the view is gone.
     */
    private static class UiHandler extends Handler {
        private WeakReference<MCC> ownerRef;

        UiHandler(MCC owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        void attach(MCC owner) {
            // Clears the old reference before replacing it, so the previous view no longer
            // receives messages.
            this.ownerRef.clear();
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MCC view = this.ownerRef.get();
            if (view != null) {
                // msg.what carries the code given to postMessage.
                view.applyIconColor(msg.what);
            }
        }
    }

    private int resolveColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    private void postMessage(int color) {
        Message msg = uiHandler.obtainMessage(color);
        // The code travels in Message.what and is applied 150 ms later on the handler's thread.
        // selectStop uses this to switch the stop highlight off shortly after turning it on.
        uiHandler.sendMessageDelayed(msg, 150L);
    }

    private void notifySeek(int total, int position) {
        listener.onProgress(total, position);
    }

    private void initialize(Context context) {
        // Order matters: the handler must exist before any message or redraw is posted, density
        // feeds the divider stroke in initPaints, and loadingText must be set before onSizeChanged
        // measures it.
        attachHandler();
        setDensity(context);
        setTextRefMeasure(context);
        initPaints(context);
    }

    private void drawSeekFill(Canvas canvas, float currentX) {
        // Clamps the fill's right edge into the bar, so a position past the total (or Infinity
        // from seekOffset) draws a full bar and one before the start draws an empty one.
        if (currentX < seekBounds.left + padding) {
            currentX = seekBounds.left + padding;
        } else if (currentX > (seekBounds.left + seekBounds.right - padding)) {
            currentX = seekBounds.left + seekBounds.right - padding;
        }
        // The fill covers the middle 30% of the seek box's height, the same band as the background
        // drawn in onDraw.
        canvas.drawRect(0 + seekBounds.left + padding, 0 + seekBounds.top + seekBounds.bottom * 0.35f, currentX, seekBounds.top + seekBounds.bottom * 0.65f, seekFgPaint);
    }

    private void drawStopIcon(Canvas canvas, float offsetX, float offsetY) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        stopPaint.setPathEffect(cornerEffect);
        canvas.drawPath(stopPath, stopPaint);
        canvas.restore();
    }

    private void drawLoadingState(Canvas canvas, float loadingX, float loadingY, float timeX, float timeY) {
        // The shared paints switch to the accent colour here and drawPlayerState switches them
        // back, so whichever state draws sets the colours it needs.
        seekFgPaint.setColor(accentColor);
        timePaint.setColor(accentColor);
        loadingPaint.setColor(accentColor);
        // Loading text
        drawLoadingText(canvas, getLoadingText(), loadingX, loadingY);
        // Empty time text
        drawTimeText(canvas, "00:00", timeX, timeY);   // Start - Now
        drawTotalTimeText(canvas, "00:00", timeX, timeY);  //       - total
        // Bouncing seek block
        if (movingRight) {
            // Turns back when the block after the next step would pass the right inner edge. E.g.
            // width 700, padding 12: at index 12, 13*50 + 50 = 700 > 688, so the direction flips
            // and the next branch steps back to 11 in the same frame.
            if ((blockIndex + 1) * blockWidth + blockWidth > (seekBounds.right - padding)) {
                movingRight = false;
            } else {
                blockIndex += 1;
            }
        }
        if (!movingRight) {
            // At the left end the direction flips without moving. E.g. padding 12 at index 1: 0*50
            // < 12, so the block stays at x 50 for that frame.
            if (((blockIndex - 1) * blockWidth) < (seekBounds.left + padding)) {
                movingRight = true;
            } else {
                blockIndex -= 1;
            }
        }
        // The block's x is not offset by seekBounds.left, which onSizeChanged sets to 0.
        canvas.drawRect(blockIndex * blockWidth, 0 + seekBounds.top + seekBounds.bottom * 0.40f, (blockIndex * blockWidth) + blockWidth, seekBounds.top + seekBounds.bottom * 0.60f, seekFgPaint);
    }

    private void drawLoadingText(Canvas canvas, String text, float x, float y) {
        canvas.drawText(text, x, y, loadingPaint);
    }

    private void handleTouchUp(MotionEvent event) {
        float y = event.getY();
        // Only lifts are handled here: the top third seeks, the middle third triggers a control,
        // and lifts in the bottom third do nothing.
        if (y < seekBounds.bottom) {
            // Seek
            float x = event.getX();
            // maxSeek is the bar's inner length and seek is the touch offset from its inner left
            // edge, clamped to [0, maxSeek]. E.g. width 700, padding 12: maxSeek 676, x 112 gives
            // seek 100, and x 5 gives 0.
            int maxSeek = (int) (seekBounds.right - (padding * 2));
            int seek = 0;
            if (x < padding) {
                seek = 0;
            } else if (x > (seekBounds.right - padding)) {
                seek = maxSeek;
            } else {
                seek = (int) (x - padding);
            }
            notifySeek(maxSeek, seek);
        } else if (y < controlBounds.top + controlBounds.bottom) {
            // Controls:
            int status = 0;
            // Cells 0, 1 and 2 map to codes 1 (play), 2 (next) and 3 (stop); an x exactly on a
            // cell boundary, or in cells 3 to 6, sends nothing.
            if (event.getX() < cellWidth) {
                // Play.
                status = 1;
            } else if (event.getX() > cellWidth && event.getX() < cellWidth * 2) {
                // Next.
                status = 2;
            } else if (event.getX() > cellWidth * 2 && event.getX() < cellWidth * 3) {
                // Stop.
                status = 3;
            } else {
                return;
            }
            notifyAction(status);
        }
    }

    private void applyIconColor(int color) {
        // Codes 69 and 55 reset play or stop to the off colour and redraw. Code 28 resets play
        // without invalidating, so the change shows on the next redraw. Other codes are ignored.
        switch (color) {
            case 69:
                // Play
                this.playPaint.setColor(offColor);
                invalidate();
                break;
            case 28:
                this.playPaint.setColor(offColor);
                break;
            case 55:
                // Stop
                this.stopPaint.setColor(offColor);
                invalidate();
                break;
            default:
                break;
        }
    }

    private void initPaints(Context context) {
        Typeface typefaceBold = ResourcesCompat.getFont(context, R.font.inconsolata_bold);
        Typeface typefaceRegular = ResourcesCompat.getFont(context, R.font.inconsolata_regular);


        offColor = resolveColor(context, R.color.cs_mp_btn_bg_off);
        onColor = resolveColor(context, R.color.cs_mp_btn_bg_on);
        int seekBgColor = resolveColor(context, R.color.cs_mp_seek_bg);
        seekFgColor = resolveColor(context, R.color.cs_mp_seek_fg);
        accentColor = resolveColor(context, R.color.color_acento);
        textColor = resolveColor(context, R.color.cs_mp_texto);

        playPaint = new Paint();
        playPaint.setColor(offColor);
        playPaint.setAntiAlias(true);
        playPaint.setStyle(Paint.Style.FILL);

        nextPaint = new Paint();
        nextPaint.setColor(offColor);
        nextPaint.setAntiAlias(true);
        nextPaint.setStyle(Paint.Style.FILL);

        stopPaint = new Paint();
        stopPaint.setColor(offColor);
        stopPaint.setAntiAlias(true);
        stopPaint.setStyle(Paint.Style.FILL);

        seekBgPaint = new Paint();
        seekBgPaint.setColor(seekBgColor);
        seekBgPaint.setAntiAlias(true);
        seekBgPaint.setStyle(Paint.Style.FILL);

        seekFgPaint = new Paint();
        seekFgPaint.setColor(seekFgColor);
        seekFgPaint.setAntiAlias(true);
        seekFgPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setColor(textColor);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.STROKE);
        // density is already set, because initialize calls setDensity before initPaints.
        dividerPaint.setStrokeWidth(density);

        loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        loadingPaint.setStyle(Paint.Style.FILL);
        // Centred alignment means the x values passed to drawText are the centres of the text
        // areas.
        loadingPaint.setTextAlign(Paint.Align.CENTER);
        loadingPaint.setColor(textColor);
        loadingPaint.setTypeface(typefaceRegular);

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setColor(textColor);
        timePaint.setTypeface(typefaceBold);

    }

    private void drawPlayIcon(Canvas canvas, float offsetX, float offsetY) {
        playPaint.setPathEffect(cornerEffect);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.drawPath(playPath, playPaint);
        canvas.restore();
    }

    private void drawPlayerState(Canvas canvas, float loadingX, float loadingY, float timeX, float timeY) {
        seekFgPaint.setColor(seekFgColor);
        timePaint.setColor(textColor);
        loadingPaint.setColor(textColor);
        // Draw seek fill
        float currentX = seekBounds.left + padding + seekOffset(getTimeNow());
        drawSeekFill(canvas, currentX);
        // Draw song title
        drawLoadingText(canvas, getSongTitle(), loadingX, loadingY);
        // Draw time texts
        drawTimeText(canvas, formatTime(getTimeNow()), timeX, timeY);
        // The title is drawn with loadingPaint, whose size computeTextSizes fitted to the loading
        // text.
        drawTotalTimeText(canvas, formatTime(getTimeTotal()), timeX, timeY);
    }

    private void drawTimeText(Canvas canvas, String time, float x, float y) {
        canvas.drawText(time, x, y, timePaint);
    }

    private void notifyAction(int action) {
        listener.onStateChange(action);
    }

    private void drawNextIcon(Canvas canvas, float offsetX, float offsetY) {
        nextPaint.setPathEffect(cornerEffect);
        canvas.save();
        // The bar path is cellWidth/6 wide, and the two copies start 2/8 and 5/8 of a cell in.
        // E.g. cellWidth 96 puts the bars at 24..40 and 60..76.
        float increment = cellWidth / 8;
        offsetX += increment * 2;   // left padding;
        canvas.translate(offsetX, offsetY);
        canvas.drawPath(nextPath, nextPaint);
        canvas.translate(increment * 3, 0);
        canvas.drawPath(nextPath, nextPaint);
        canvas.restore();
    }

    private void drawTotalTimeText(Canvas canvas, String time, float x, float y) {
        // Elapsed time is centred on cell 4 and total time two cells further right, on cell 6.
        canvas.drawText(time, x + cellWidth * 2, y, timePaint);
    }

    private String formatTime(long time) {
        // Splits milliseconds into whole minutes and remaining seconds, dropping fractions; e.g.
        // 125999 ms gives 125 s, shown as 02:05.
        int sec = (int) (time / 1000);
        int min = sec / 60;
        sec = sec - min * 60;
        String mins = timeFormat.format(min);
        String secs = timeFormat.format(sec);
        return mins + ":" + secs;
    }

    private int seekOffset(long timeNow) {
        float seekTotal = seekBounds.right - (padding * 2);
        // Scales elapsed over total to the bar's inner length in float; e.g. inner length 676 and
        // 30000 of 120000 ms give 169. With timeTotal 0 the division yields Infinity (cast to
        // Integer.MAX_VALUE), or NaN (cast to 0) when timeNow is also 0, and drawSeekFill's clamp
        // then shows a full or empty bar.
        return (int) (timeNow * seekTotal / getTimeTotal());
    }

    private void attachHandler() {
        // The first MCC creates the handler on the constructing thread's looper; later instances
        // only retarget it.
        if (uiHandler == null) {
            uiHandler = new UiHandler(this);
        } else {
            uiHandler.attach(this);
        }
    }

    private String getSongTitle() {
        return songTitle;
    }

    private String getLoadingText() {
        return loadingText;
    }

    private long getTimeNow() {
        return timeNow;
    }

    private long getTimeTotal() {
        return timeTotal;
    }

    /**
     * Re-posts itself every 60 ms while loading. After stopLoading(), the pending task runs once
     * more, sees loading is false, and removes refreshTask. Each startLoading() call starts its own
     * chain, and refreshTask holds only the newest one.
     */
    private void scheduleRedraw() {
        invalidate();
        if (loading) {
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    scheduleRedraw();
                }
            };
            // Posted on the shared static handler, but the Runnable holds this view, so each chain
            // redraws its own instance.
            uiHandler.postDelayed(refreshTask, 60);
        } else {
            uiHandler.removeCallbacks(refreshTask);
        }
    }

    private void computeLayout() {
        // controlBounds.bottom is the row height, and cellWidth splits the row's width into seven.
        float boxHeight = controlBounds.bottom;
        cellWidth = controlBounds.right / 7;
        if (boxHeight != cellWidth) {
            // Cells taller than wide: cellWidth 100 and height 140 give padding 12 and
            // verticalPadding 12 + 20 = 32, leaving a 76 by 76 icon area centred in the cell.
            if (boxHeight > cellWidth) {    // Cells taller than wide.
                padding = cellWidth * 0.12f;
                verticalPadding = padding + ((boxHeight - cellWidth) / 2);
            } else {    // Cells wider than tall.
                // Cells wider than tall: cellWidth 100 and height 60 give verticalPadding 7.2 and
                // padding 7.2 + 20 = 27.2, a 45.6 by 45.6 area.
                verticalPadding = boxHeight * 0.12f;
                padding = verticalPadding + ((cellWidth - boxHeight) / 2);
            }
        } else {    // Square cells.
            padding = cellWidth * 0.12f;
            verticalPadding = padding;
        }
    }

    private void updateCornerEffect() {
        // The corner radius is 6% of the control row height; the icon draw methods attach it to
        // their paints on each draw.
        float corner = controlBounds.bottom * 0.06f;
        cornerEffect = new CornerPathEffect(corner);
    }

    private void buildAllPaths() {
        buildPlayPath();
        buildNextPath();
        buildStopPath();
    }

    private void computeTextSizes() {
        Rect textBounds = new Rect();
        // Measures at size 24, then scales linearly so the text fills a target width: 3.3 cells
        // for loadingText and 1.4 cells for timeMeasureText. E.g. cellWidth 100 and a loading text
        // 200 px wide at size 24 give 330 * 24 / 200 = 39.6. Needs cellWidth from computeLayout
        // and the strings from setTextRefMeasure.
        loadingPaint.setTextSize(24f);
        loadingPaint.getTextBounds(loadingText, 0, loadingText.length(), textBounds);
        float boundsWidth = loadingPaint.measureText(loadingText);
        float loadingTextWidth = cellWidth * 3.3f * 24f / boundsWidth;
        loadingPaint.setTextSize(loadingTextWidth);
        textBounds = new Rect();
        loadingPaint.getTextBounds(loadingText, 0, loadingText.length(), textBounds);
        int loadingTextHeight = textBounds.height();
        // Centres the text's height in the upper half of the row: half height 50 and text height
        // 20 give baseline 20 + 15 = 35.
        loadingBaseline = loadingTextHeight + ((controlBounds.bottom / 2) - loadingTextHeight) / 2;
        textBounds = new Rect();
        timePaint.setTextSize(24f);
        timePaint.getTextBounds(timeMeasureText, 0, timeMeasureText.length(), textBounds);
        float timeTextBounds = timePaint.measureText(timeMeasureText);
        float timeTextWidth = cellWidth * 1.4f * 24f / timeTextBounds;
        timePaint.setTextSize(timeTextWidth);
        textBounds = new Rect();
        timePaint.getTextBounds(timeMeasureText, 0, timeMeasureText.length(), textBounds);
        int timeTextHeight = textBounds.height();
        // The same centring; onDraw adds half the row height so the times sit in the lower half.
        timeBaseline = timeTextHeight + ((controlBounds.bottom / 2) - timeTextHeight) / 2;
    }

    private void buildNextPath() {
        float corner = padding * .5f;
        float pathWidth = cellWidth / 6;
        nextPath = new Path();
        // A single upright bar cellWidth/6 wide, inset vertically by verticalPadding plus half the
        // padding; drawNextIcon draws it twice.
        nextPath.moveTo(0, verticalPadding + corner);
        nextPath.lineTo(pathWidth, verticalPadding + corner);
        nextPath.lineTo(pathWidth, controlBounds.bottom - verticalPadding - corner);
        nextPath.lineTo(0, controlBounds.bottom - verticalPadding - corner);
        nextPath.close();
    }

    private void buildStopPath() {
        float corner = padding * .5f;
        stopPath = new Path();
        // A square inset by the padding plus half the padding on each side, so it sits inside the
        // play triangle's box.
        stopPath.moveTo(padding + corner, verticalPadding + corner);
        stopPath.lineTo(cellWidth - padding - corner, verticalPadding + corner);
        stopPath.lineTo(cellWidth - padding - corner, controlBounds.bottom - verticalPadding - corner);
        stopPath.lineTo(padding + corner, controlBounds.bottom - verticalPadding - corner);
        stopPath.close();
    }

    private void buildPlayPath() {
        playPath = new Path();
        // A right-pointing triangle from the inset top-left and bottom-left corners to the middle
        // of the inset right edge. Coordinates are local to the cell, since the draw method
        // translates to it.
        playPath.moveTo(padding, verticalPadding);
        playPath.lineTo(cellWidth - padding, controlBounds.bottom * 0.5f);
        playPath.lineTo(padding, controlBounds.bottom - verticalPadding);
        playPath.close();
    }

    private void setDensity(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int density = 1;
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Rounds density up, e.g. 2.625 gives 3; stays 1 if no WindowManager is returned.
            density = (int) Math.ceil((double) displayMetrics.density);
        }
        this.density = density;
    }

    private void setTextRefMeasure(Context context) {
        // timeMeasureText serves only as a width reference for computeTextSizes.
        timeMeasureText = context.getResources().getString(R.string.player_time_text_measure);
        setLoadingText(context.getResources().getString(R.string.dialog_composing_task_body));
    }

    private void setLoadingText(String text) {
        loadingText = text;
    }

    private void setTimeNow(long timeNow) {
        this.timeNow = timeNow;
    }

    private void setTimeTotal(long timeTotal) {
        this.timeTotal = timeTotal;
    }

    public void startLoading() {
        // Setting the flag before scheduleRedraw makes it start the 60 ms refresh chain.
        loading = true;
        scheduleRedraw();
    }

    public void setTotalTime(long total) {
        setTimeTotal(total);
        invalidate();
    }

    public void stopLoading() {
        loading = false;
        invalidate();
    }

    public void setPosition(long time) {
        setTimeNow(time);
        invalidate();
    }

    public void selectStop() {
        playPaint.setColor(offColor);
        nextPaint.setColor(offColor);
        stopPaint.setColor(onColor);
        // Stop also zeroes the elapsed time, and postMessage(55) turns the stop highlight off
        // again after 150 ms.
        setTimeNow(0L);
        invalidate();
        postMessage(55);
    }

    public void refreshPosition(long time) {
        setTimeNow(time);
        invalidate();
    }

    public void selectPlay() {
        // No message follows, so play stays highlighted until another select call or
        // resetControls.
        playPaint.setColor(onColor);
        nextPaint.setColor(offColor);
        stopPaint.setColor(offColor);
        invalidate();
    }

    public void selectNext() {
        playPaint.setColor(offColor);
        nextPaint.setColor(onColor);
        stopPaint.setColor(offColor);
        invalidate();
    }

    public void resetControls() {
        playPaint.setColor(offColor);
        nextPaint.setColor(offColor);
        stopPaint.setColor(offColor);
        setTimeNow(0L);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw seek background
        canvas.drawRect(0 + seekBounds.left + padding, 0 + seekBounds.top + seekBounds.bottom * 0.35f, seekBounds.left + seekBounds.right - padding, seekBounds.top + seekBounds.bottom * 0.65f, seekBgPaint);
        // Draw divider
        canvas.drawLine(controlBounds.left + (cellWidth * 3) + padding, controlBounds.top + controlBounds.bottom / 2f, controlBounds.right - padding, controlBounds.top + controlBounds.bottom / 2f, dividerPaint);
        // Draw play icon
        drawPlayIcon(canvas, 0 + controlBounds.left, 0 + controlBounds.top);
        // Draw next icon
        drawNextIcon(canvas, 0 + controlBounds.left + cellWidth, 0 + controlBounds.top);
        // Draw stop icon
        drawStopIcon(canvas, 0 + controlBounds.left + cellWidth * 2, 0 + controlBounds.top);
        // Draw text message
        float loadingTextOffsetX = 0 + controlBounds.left + (cellWidth * 3) + cellWidth * 2;
        // The title or loading text is centred on cell 5 (three control cells plus two), inside
        // cells 3 to 6.
        float loadingTextOffsetY = 0 + controlBounds.top + loadingBaseline;
        float timeTextOffsetX = 0 + controlBounds.left + (cellWidth * 3) + cellWidth;
        // The time row's baseline is shifted by half the row height into the lower half, below the
        // divider drawn at the row's middle.
        float timeTextOffsetY = 0 + controlBounds.top + controlBounds.bottom / 2 + timeBaseline;
        // While the loading flag is set, the accent colours and the bouncing block are shown.
        // Otherwise the song title, the times and the seek fill are shown.
        if (!loading) {
            drawPlayerState(canvas, loadingTextOffsetX, loadingTextOffsetY, timeTextOffsetX, timeTextOffsetY);
        } else {
            drawLoadingState(canvas, loadingTextOffsetX, loadingTextOffsetY, timeTextOffsetX, timeTextOffsetY);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before the float conversion: h 301 gives 100, the same as h
        // 300.
        float boxHeight = h / 3;
        // Seek bounds
        seekBounds = new Rect4(0, 0, w, boxHeight);
        controlBounds = new Rect4(0, boxHeight, w, boxHeight * 2);
        // computeLayout must run first, because computeTextSizes needs cellWidth and the paths
        // need the paddings.
        computeLayout();
        updateCornerEffect();
        computeTextSizes();
        buildAllPaths();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is handled; returning true for every event keeps the gesture coming to
        // this view so the up event arrives.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            handleTouchUp(event);
        }
        return true;
    }

    public void setMusicControllerListener(ProgressListener listener) {
        // Must be set before any touch, since handleTouchUp calls the listener directly.
        this.listener = listener;
    }

    public void setSongTitle(String songTitle) {
        // No invalidate here; the new title appears on the next redraw.
        this.songTitle = songTitle;
    }
}
