package com.garviren.ecomposerlite.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garviren.ecomposerlite.R;
import com.garviren.ecomposerlite.model.NoteEvent;
import com.garviren.ecomposerlite.model.Settings;
import com.garviren.ecomposerlite.tables.MusicTables;

/**
   Vista que dibuja a mano las pantallas de teoria: la rejilla con las notas de la escala
   y una melodia de ejemplo generada con la configuracion actual.
   Tocar la mitad superior envia 1 al listener, la mitad inferior envia -1.
 */
public class CVC extends View {

    public interface ConfigVisualListener{
        //direction es 1 si se toco la mitad superior, -1 si se toco la mitad inferior
        public void onDirection(int direction);
    }

	/**
	 * Alpha for bars outside the configured octave range, so they show faded behind the ones
	 * inside it.
	 */
	private static final int alphaColorWhenNoteNotIsChild=75;
	
    /**
     * Octave that sits on baseY in pitchToY; lower octaves are drawn below it and higher ones
     * above.
     */
    private static final int cantidadTecladosPitchScreen=5;

    private Paint notePaint;
    private Paint backgroundPaint;
    private Paint gridPaint;
    private TextPaint textPaint;

    private RectF noteRect;

    private int textSize;
    
	private int primaryColor;
	private int accentColor;

    private MelodyGenerator melodyGenerator;
    private GraphMetrics metrics;
    private Settings config;

    private ConfigVisualListener onConfigVisualListener;

    /**
     * <p>Pantalla de teoria que se esta mostrando (10 a 14).
     * Es decir, esta Vista simula varias porque dibuja todo a mano
     */
    private int screenNow =10;

    /**
     *  Indica si la melodia de ejemplo ya se genero con la configuracion actual
     */
    private boolean graphDataActualizada;

    /**
     * Mapea cada semitono de una octava a su equivalente escalón diatónico.
     * Es para calcular donde se va a imprimir este tono.
     * Por ejemplo, si se tiene una DO (indice=0) retorna nota 0.
     * pero si se tiene una DO# (indice=1) retorna nota 0
     */
    private final int[] stepOfSemitone={0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6};

 
    private final int[] blackKeySemitones = {1, 3, 6, 8, 10};

    public CVC(Context context, AttributeSet attrs){
        super(context, attrs);
        // Only this constructor creates the paints and metrics, and onDraw, onSizeChanged and
        // setConfig all use them.
        initPaints(context);
    }

    public CVC(Context context) {
        super(context);
    }

    public CVC(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private  int getColor(Context c,int id) {

        return ContextCompat.getColor(c, id);
    }

    private void initPaints(Context c){
        melodyGenerator =new MelodyGenerator();
        metrics=new GraphMetrics();

        //pintado
		primaryColor =getColor(c,R.color.color_primario);
        int primaryDarkColor=getColor(c,R.color.color_primario_oscuro);
        int primaryLightColor=getColor(c,R.color.color_primario_claro);
        accentColor=getColor(c,R.color.color_acento);
        int textColor=getColor(c,R.color.color_texto);


        //pintar el fondo de hoja
        backgroundPaint=new Paint();
        backgroundPaint.setColor(primaryLightColor);
        backgroundPaint.setAntiAlias(true);//para que las lineas se vean suavizadas
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAlpha(50);

        //pintar las notas
        notePaint =new Paint();//instanciar
        notePaint.setColor(accentColor);//con un color
        notePaint.setAntiAlias(true);
        notePaint.setStyle(Paint.Style.FILL);

        //pintar la rejilla: las lineas horizontales de los pentagramas
        gridPaint=new Paint();
        gridPaint.setColor(primaryDarkColor);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);//las lineas solo dibujan su contorno
        gridPaint.setStrokeWidth(0f);

        textPaint=new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
    }

   

    /**
     * @brief convierte una nota en su altura en el eje de las Y's, relativa a baseY
     *
     * @param note se recibe en notas
     * @param baseY la altura de referencia
     * @return la coordenada Y de la nota
     */
    private int pitchToY(int note,int baseY){
        // Each diatonic step is stepHeight pixels and an octave is seven steps, with higher notes
        // at smaller Y. With stepHeight 10, note 62 gives baseY-10 and note 72 gives baseY-70. note
        // must not be negative, because note%12 indexes stepOfSemitone.
        return baseY-((note/12)-cantidadTecladosPitchScreen)*(metrics.getStepHeight()*7)-stepOfSemitone[note%12]*metrics.getStepHeight();
    }


    /**
     * @brief esta funcion dibuja las 5 lineas de un pentagrama
     * @param y la altura donde se comienza
     * @return la altura donde se quedo
     */
    private int drawStaffLines(Canvas canvas, int y) {
        for (int line = 0; line < 5; ++line) {
            canvas.drawLine(0, y, metrics.getPlotWidth(), y, gridPaint);
            // Each gap is two diatonic steps, a line and a space.
            y += metrics.getStepHeight() *2 ;
        }
        // The returned y is already one gap below the last line, so calls can be chained.
        return y;
    }
    /**
     * @brief corresponde a drawStaffLines pero con las lineas semitransparentes.
     * Se utiliza para las lineas adicionales fuera de los pentagramas
     *
     */
    private int drawFadedStaffLines(Canvas canvas, int y, int count) {
        gridPaint.setAlpha(100);
        for (int line = 0; line < count; ++line) {
            canvas.drawLine(0, y, metrics.getPlotWidth(), y, gridPaint);
            y += metrics.getStepHeight() * 2;

        }
        // gridPaint is shared with drawStaffLines, so full opacity is restored before returning.
        gridPaint.setAlpha(255);
        return y;
    }

    /**
     * @brief dibuja la hoja pentagramada con las notas de la escala,
     * resaltando las que quedan dentro del rango de octavas de la configuracion
     *
     * @param canvas la parte de la superficie sobre la que se quiere pintar
     */
    private void drawPitchScreen(Canvas canvas) {
        canvas.save();//para guardar el estado actual canvas y recuperarlo despues con restore

        int cnt = metrics.getColumnCount(config.getScale(), config.getTonic());
        // Must run before the translate below, because it recomputes marginX for one column per
        // bar.
        metrics.layoutColumns(cnt);

        canvas.translate(metrics.getMarginX(), metrics.getMarginY());
        drawStaffBackground(canvas);
        drawPitchGrid(canvas);

        canvas.restore();
    }
    /**
     * @brief dibuja un bloque de nota entre las lineas del pentagrama, con el ancho dado por su duracion
     *
     * @param canvas superficie para dibujar
     * @param x
     * @param baseY
     * @param duration
     * @param pitch
     * @param inChild
     */
    private void drawNoteBlock(Canvas canvas, int x, int baseY, int duration, int pitch, boolean inChild) {
        int note = pitchToY(pitch, baseY);
        // The rectangle is inset 2 px inside a two-step band, and the width minus 1 leaves a
        // one-pixel gap before the next note.
        noteRect = new RectF(x, note + 2, x + duration - 1, note + metrics.getStepHeight() * 2 - 2);

        // Inside the range, black keys use the accent colour and the rest the primary colour;
        // outside it everything is faded primary.
        if (inChild) {
            notePaint.setAlpha(255);
            if(!isBlackKey(pitch % 12))
                notePaint.setColor(primaryColor);
            else
                notePaint.setColor(accentColor);
        } else {
            notePaint.setColor(primaryColor);
            notePaint.setAlpha(alphaColorWhenNoteNotIsChild);
        }

        canvas.drawRoundRect(noteRect, metrics.getCornerRadius(), metrics.getCornerRadius(), notePaint);

        // notePaint is shared, so opacity goes back to full for the next caller.
        notePaint.setAlpha(255);
    }
    
    private void drawNoteBar(Canvas canvas, int x, int baseY, int pitch, boolean inChild) {
        int note = pitchToY(pitch, baseY);
        // A bar is exactly one column wide, columnWidth pixels minus the one-pixel gap.
        noteRect = new RectF(x, note + 2, x + metrics.getColumnWidth()- 1, note + metrics.getStepHeight() * 2 - 2);

        if (inChild) {
            notePaint.setAlpha(255);
            if(!isBlackKey(pitch % 12))
                notePaint.setColor(primaryColor);
            else
                notePaint.setColor(accentColor);
        } else {
            notePaint.setColor(primaryColor);
            notePaint.setAlpha(alphaColorWhenNoteNotIsChild);
        }

        canvas.drawRoundRect(noteRect, metrics.getCornerRadius(), metrics.getCornerRadius(), notePaint);

        notePaint.setAlpha(255);
    }
    /**
     * @brief Pinta un texto en la parte inferior de la pantalla
     *
     * @param canvas superficie a pintar
     * @param text texto a pintar
     */
    private void drawLabel(Canvas canvas, String text) {
        canvas.save();
        // metrics.getHeight() is the view height minus 30, so this puts the baseline textSize
        // pixels above the bottom of the view.
        canvas.translate(metrics.getMarginX(), metrics.getHeight() + 30 - textSize);
        canvas.drawText(text, 0, 0, textPaint);
        canvas.restore();
    }

    /**
     * @brief avisa al listener: si se toca la mitad inferior resta y si se toca la superior suma
     * @param e evento tactil
     */
    private void handleTouch(MotionEvent e) {
        int direction;
        // Half of the height without the 30 px label strip, not half of the view.
        if (e.getY() > metrics.getHeight() / 2)
            direction = -1;
        else
            direction = 1;
        // The listener has to be set before the first ACTION_DOWN reaches this view.
        onConfigVisualListener.onDirection(direction);
    }

    /**
     * Comprueba si la data esta actualizada.
     *
     * @return devuelve un boolean sobre la informacion actualizada o no
     */
    private boolean isDataUpToDate() {
        return graphDataActualizada;
    }

    /**
     * determina si el pitch{0-11}(absoluto entre las semintonos) corresponde a un semitono con accidente de bemol o sostenido
     *
     * @param pitch el semitono dentro de la octava
     * @return true si se encontró, false si no se enontró
     */
    private boolean isBlackKey(int pitch){
        // pitch must already be reduced to 0-11; other values never match.
        for(int blackKeySemitone:blackKeySemitones){
            if(blackKeySemitone==pitch)
                return true;
        }
        return false;
    }

    private boolean isInRange(int pitch, int minPitch, int maxPitch) {
        // Both limits are inclusive.
        return pitch >= minPitch && pitch <= maxPitch;
    }


    /**
     * @brief indexToPitch convierte el indice de un grado de la escala en una nota absoluta,
     * cada vuelta completa de la escala sube una octava
     * @param index representa el indice del grado sobre la tonica.
     * @param scaleLen es el numero de notas de la escala
     *
     * @return la nota correspondiente al grado.
     */
    private int indexToPitch(int index, int scaleLen) {
        int degree = index % scaleLen;
        // The extra 12 matches the offset in minpitch in drawPitchGrid, so indices and range share
        // a base. For a 7-note scale, index 9 is degree 2 one octave up: 12 + interval + 12 +
        // tonic.
        return index / scaleLen * 12 + MusicTables.scaleIntervals[config.getScale()][degree] + 12 + config.getTonic();
    }



    /**
     * @param screenNow la pantalla que se esta cursando en este momento
     *
     * @return devuelve el cadena string con el significado de esta pantalla, si no existe cadena devuelve una vacio
     */
    private String getInfoText(int screenNow) {
        switch (screenNow){
            case 10:
                return getResources().getString(R.string.text_info_teoria_tonica);
            case 11:
                return getResources().getString(R.string.text_info_teoria_octavas);
            case 12:
                return getResources().getString(R.string.text_info_teoria_densidad);
            case 13:
                return getResources().getString(R.string.text_info_teoria_up_down);
            case 14:
                return getResources().getString(R.string.text_info_teoria_caos_mel);
        }
        // Any other screen gets an empty label.
        return "";
    }


    /**
     * @brief dibuja la melodia de ejemplo, generandola de nuevo si la configuracion cambio
     *
     * @param canvas superficie sobre la que se pintará
     */
    private void drawNotesScreen(Canvas canvas) {
        // The melody screens always use 64 columns, each one time unit wide.
        metrics.applyDefaults();
        canvas.save();
        canvas.translate(metrics.getMarginX(), metrics.getMarginY());

        // The melody is regenerated only after setConfig or setGraphDataActualizada(false), so
        // plain redraws keep showing the same random melody.
        if(!isDataUpToDate()){
            melodyGenerator.regenerate(config);
            setGraphDataActualizada(true);
        }

        drawStaffBackground(canvas);
        drawMelodyNotes(canvas);
        canvas.restore();
    }

    /**
     * @brief pinta las notas de la melodia una tras otra
     * @param canvas superficie sobre la que se pinta
     */
    private void drawMelodyNotes(Canvas canvas) {
        // Same baseline as drawPitchGrid, so melody and scale bars line up on the staves.
        int baseY = (int) ((metrics.getPlotHeight() * .5f) - (metrics.getStepHeight() * 2));
        int x = 0;
        for (NoteEvent n: melodyGenerator.getNotes()) {
            // Width in pixels is the duration in time units times the column width; notes are laid
            // end to end.
            int duration = MusicTables.noteDurations[n.getDuration()] * metrics.getColumnWidth();
            drawNoteBlock(canvas, x, baseY, duration, n.getNote(), true);
            x += duration;
        }
    }
    /**
     * @brief dibuja una barra por cada grado de la escala
     * @param canvas
     */
    private void drawPitchGrid(Canvas canvas) {
        int cnt = metrics.getColumnCount(config.getScale(), config.getTonic());
        int len = metrics.getScaleSize(config.getScale());
        // The range starts one octave above the tonic, raised by the configured octave, and spans
        // 12 semitones per span step. Tonic 2, octave 3, span 2 gives 50 to 74.
        int minpitch = config.getTonic() + 12 + config.getOctave()*12;
        int maxpitch = minpitch + (12 * config.getSpan());

        int baseY = (int) ((metrics.getPlotHeight() * .5f) - (metrics.getStepHeight() * 2));


        // cnt is the same column count given to layoutColumns, so the bars fill plotWidth.
        for (int i = 0, x = 0; i < cnt; ++i, x += metrics.getColumnWidth()) {
            int pitch = indexToPitch(i, len);
            boolean within = isInRange(pitch, minpitch, maxpitch);
            drawNoteBar(canvas, x, baseY, pitch, within);
        }
    }

    private void drawStaffBackground(Canvas canvas) {
        // 29 lines (5+5+2+5+2+5+5) with gaps of 2*stepHeight span 56*stepHeight; starting
        // 28*stepHeight above the middle centres them. 29 lines times two steps is the 58 that
        // setSize divides the height by.
        int y = (int) (metrics.getPlotHeight() * 0.5f) - metrics.getStepHeight() * 7 * 4;
        y = drawFadedStaffLines(canvas, y, 5);
        y = drawStaffLines(canvas, y);
        y = drawFadedStaffLines(canvas, y, 2);
        y = drawStaffLines(canvas, y);
        y = drawFadedStaffLines(canvas, y, 2);
        y = drawStaffLines(canvas, y);
        y = drawFadedStaffLines(canvas, y, 5);
    }

    /**
     * Asignar la configuración actual y el tamaño de fuente.
     *
     * Esta configuración aqui es un contenedor unicamente para toda la información
     * @param c
     * @param sp
     */
    public void setConfig(Settings c, float sp) {
        config = c;
        // Font size in pixels is sp times 9.9; textPaint must already exist, so the two-argument
        // constructor must have run.
        textSize = (int)(sp * 9.900001F);
        textPaint.setTextSize(textSize);
        // Forces a new melody on the next draw of screens 12 to 14.
        setGraphDataActualizada(false);
    }


    public int getScreenNow() {
        return screenNow;
    }


    /**
     * @brief dibuja el fondo, la pantalla actual y su texto informativo
     *
     * @param canvas superficie sobre la que se pinta
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background goes first so each screen is drawn over it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

        // Screens other than 10-14 show only the background.
        switch (getScreenNow()) {
            case 10:
            case 11:
                drawPitchScreen(canvas);
                break;
            case 12:
            case 13:
            case 14:
                drawNotesScreen(canvas);
                break;
        }

        drawLabel(canvas,getInfoText(getScreenNow()));
    }

    /**
     * @brief se llama cuando cambia el tamaño de la vista; recalcula las medidas del dibujo
     *
     * @param canvasW
     * @param canvasH
     * @param oldCanvasW
     * @param oldCanvasH
     */
    @Override
    protected void onSizeChanged(int canvasW, int canvasH, int oldCanvasW, int oldCanvasH) {
        super.onSizeChanged(canvasW, canvasH, oldCanvasW, oldCanvasH);
        // Until this runs, all metrics are zero.
        metrics.setSize(canvasW, canvasH);
    }

    /**
     * @brief  Atiende solo ACTION_DOWN, excepto en la pantalla 15.
     *
     * @param event parámetro definifo TouchEvent Method 
     * @return siempre true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true for every event keeps this view receiving the gesture, while only the
        // down event changes direction, once per tap. Screen 15 ignores touches.
        if (getScreenNow() == 15 || event.getActionMasked() != MotionEvent.ACTION_DOWN)
            return true;

        handleTouch(event);

        return true;
    }

    /**
     * Asignar al grafo el valor data actualizado o no.
     *
     * Este metodo nos ayuda a ahorrar muchos recursos no necesitandense recalcular la data que ya se calculo
     * @param graphDataActualizada
     */
    public void setGraphDataActualizada(boolean graphDataActualizada) {
        this.graphDataActualizada = graphDataActualizada;
    }

    public void setOnConfigVisualListener(ConfigVisualListener listener) {
        this.onConfigVisualListener = listener;
    }


    public void setScreenNow(int screenNow) {
        // Does not redraw; the new screen appears only at the next onDraw.
        this.screenNow = screenNow;
    }

}
