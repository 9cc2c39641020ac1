/*
 * Shows the start screen on a SurfaceView that a background thread redraws between onResume and
 * onPause. Each frame paints the scenery and Play button, a sound icon that follows the shared
 * music flag, a basket sliding between the screen edges, the last and best scores, and a fading
 * black overlay. A touch listener flags presses and changes rad, which the drawing thread reads.
 * Releasing on Play opens the game with the basket's centre. The best score is read from a private
 * file on create and written back on pause.
 */
package com.misatra.fallingapples;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class Menu extends HudbaAppActivity implements Runnable{
    private SurfaceView surface;
    private SurfaceHolder m_holder;
    private Thread m_thread;
    /**
     * True while the drawing thread should keep looping; run checks it on every pass and stop
     * clears it before joining.
     */
    private AtomicBoolean m_locker = new AtomicBoolean(false);

    /**
     * Play disc radius in pixels, set to y/6*2-20 on the first valid frame and 5 pixels smaller
     * while Play is held.
     */
    private int rad;

    private int m_skore = 0;
    private int m_HighSkore;
    private boolean stisk = false;
    private boolean stisknuto = false;
    /**
     * Stays true until the first pass with a valid surface, so sizes are taken from the laid-out
     * surface rather than in onCreate.
     */
    private boolean prvni = true;

    private boolean doPrava = true;

    /**
     * Each row holds the two x coordinates of one basket stroke; the y values are derived from the
     * surface height in Kosik, and all rows shift together.
     */
    private int [][] m_kosik = new int[6][2]; //6 radku, 2 sloupce

    /**
     * Opaque black whose alpha Zbelej lowers by 3 each frame; 255 = 3 × 85, so it reaches exactly
     * 0 after 85 frames and drawing stops.
     */
    private int cerna = 0xFF000000;
    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getSupportActionBar().hide();

        //nastaveni screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        surface = findViewById(R.id.surface);
        m_holder = surface.getHolder();

        // The finished game passes its score as a decimal string extra; without it the score stays
        // 0.
        if(getIntent().getStringExtra("Skore") != null) {
            m_skore = Integer.parseInt(getIntent().getStringExtra("Skore"));
        }


        //vypsani vsech skore/highskore
        m_HighSkore = ReadFileHighSkore();


        // The best shown and later saved is the larger of the stored value and this run's score.
        if(m_skore > m_HighSkore){
            m_HighSkore = m_skore;
        }
        Klik();

    }

    @Override
    public void onBackPressed() {
        //tlacitko zpet prepne na domovskou obrazovku

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }



    public void Klik(){
        surface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    int mx = (int) event.getX();
                    int my = (int) event.getY();

                    //získám si rozměry surface
                    int x = surface.getWidth();
                    int y = surface.getHeight();

                    //tady detekce na Play
                    if((mx >= x/2 - (y/6 * 2 - 20)) && (mx <= x/2 + (y/6 * 2 - 20)) && (my <= ((y/6 * 2) + (y/6 * 2 - 20))) && (my >= y/6 * 2 - (y/6 * 2 - 20))){
                        // Shrinking the disc by 5 gives visible pressed feedback until release.
                        rad = y/6 * 2 - 25;
                        stisknuto = true;
                    }

                    // Gap between the trunks at x/4 and x/2, which is x/4 up to rounding: 911 -
                    // 431 = 480 for 1920×1080.
                    int mezera = x/2 - y/11/2 - (x/4 - y/11/2);

                    //detekce na ikonu zvuku
                    if((mx >= 10) && (mx <= 82) && (my <= mezera / 4 + 20) && (my >= 10)){
                        stisk = true;
                    }

                }

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    int mx = (int) event.getX();
                    int my = (int) event.getY();

                    //získám si rozměry surface
                    int x = surface.getWidth();
                    int y = surface.getHeight();

                    // Sound toggles on release wherever the finger lifts, as long as the press
                    // began on the icon.
                    if(stisk){
                        stisk = false;
                        ZmnenZvuk(false); //false = vypnout/zapnout, true = smazat


                    }

                    if(stisknuto){
                        stisknuto = false;
                        //hra je vzdy pod Play
                        if ((mx >= x/2 - (y/6 * 2 - 20)) && (mx <= x/2 + (y/6 * 2 - 20)) && (my <= ((y/6 * 2) + (y/6 * 2 - 20))) && (my >= y/6 * 2 - (y/6 * 2 - 20))) {
                            //spusti se Hra

                            Hra();
                        } else{
                            rad = y/6 * 2 - 20;
                        }
                    }


                }
                // Consuming the down event is what lets this listener receive the matching up
                // event.
                return true;
            }

        });
    }


    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Drawing resumes whenever the activity returns to the foreground.
        start();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // The best score is saved before the thread stops, so leaving the screen in any way keeps
        // it.
        NapisHighSkoreDoHighSkore();
        stop();
    }


    void start(){
        // An already running thread is stopped first, so only one thread draws on the holder.
        if(m_locker.get() == true){
            stop();
        }

        m_locker.set(true);
        m_thread = new Thread(this);
        m_thread.start();
    }

    void stop(){
        if(m_locker.get() == true){
            m_locker.set(false);
            boolean retry = true;
            // Join is retried after interruption, so stop returns only after run has left its loop
            // and no longer uses the surface.
            while(retry){
                try {
                    m_thread.join();
                    retry = false;
                }
                catch(InterruptedException e){
                    //nothing
                }
            }
            m_thread = null;
        }

    }

    @Override
    public void run(){
        //tady bude cely pohyb
        while(m_locker.get() == true){

            // While the surface isn't valid the loop keeps polling without drawing.
            if(m_holder.getSurface().isValid() == true){


                if(prvni) {
                    //rad Kola Play
                    int y = surface.getHeight();
                    rad = y / 6 * 2 - 20;

                    //rada Kosiku
                    IndM_kosik();

                    prvni = false;
                }


                // Drawing order matters: the background clears the frame, and the fade overlay
                // goes last so it covers everything.
                Canvas canvas = m_holder.lockCanvas();
                //nakreslim pozadi
                Pozadi(canvas);

                if(getM_zap()){
                    NakresliZvuk(canvas, true);
                } else{
                    NakresliZvuk(canvas, false);
                }

                //nakresleni koseiku
                Kosik(canvas);

                //nakresleni - vypsani skore
                NakresliSkore(canvas);

                Zbelej(canvas);

                m_holder.unlockCanvasAndPost(canvas);
                try{
                    Thread.sleep(1);
                }
                catch (InterruptedException e){
                    //nothing
                }


            }
        }
    }

    public void Pozadi(Canvas canvas) {

        // Ground strip of height y/11, three trunks y/11 wide centred at x/4, x/2 and 3x/4, crowns
        // above them, then the Play disc at (x/2, y/6*2).
        canvas.drawColor(Color.parseColor("#fcfce8"));
        Paint paint = new Paint();

        // získám si šířku a výšku obrazovky
        int x = this.surface.getWidth();
        int y = this.surface.getHeight();

        // Tráva
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#007b23"));
        canvas.drawRect(0,y-(y/11),x,y,paint);

        // tři sloupy
        paint.setColor(Color.parseColor("#8b5600"));
        canvas.drawRect((x/2)-(y/11/2), y/11*2, (x/2)+(y/11/2), y-(y/11), paint);
        canvas.drawRect((x/4)-(y/11/2), y/11*2, (x/4)+(y/11/2), y-(y/11), paint);
        canvas.drawRect((x/2+x/4)-(y/11/2), y/11*2, (x/2+x/4)+(y/11/2), y-(y/11), paint);

        // Korunky nad sloupy
        int mezera = x/2 - y/11/2 - (x/4 - y/11/2);

        paint.setColor(Color.parseColor("#007b23"));
        // Crown radius mezera/2-10, centred mezera/2-20 above the trunk tops at y/11*2; for mezera
        // 480 that is 230 and 220.
        canvas.drawCircle(((x/2)), ((y/11*2))-(mezera/2-20),mezera/2-10, paint );
        canvas.drawCircle(((x/4)), ((y/11*2))-(mezera/2-20),mezera/2-10, paint );
        canvas.drawCircle(((x/2)+x/4), ((y/11*2))-(mezera/2-20),mezera/2-10, paint );

        // Kolo Play
        paint.setColor(Color.BLACK);
        canvas.drawCircle(x/2, y/6*2, rad+20, paint);

        paint.setColor(Color.parseColor("#d49f01"));
        canvas.drawCircle(x/2, y/6*2, rad, paint);

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(20);
        //leva cast
        canvas.drawLine((x/2 + rad) - rad/8*2, y/6*2, (x/2 - rad)+rad/8*5, (y/6*2 - rad)+rad/8*3, paint);
        //pravy blok
        canvas.drawLine((x/2 - rad)+rad/8*5, (y/6*2 + rad)-rad/8*3, (x/2 - rad)+rad/8*5, (y/6*2 - rad)+rad/8*3, paint);
        //pod
        canvas.drawLine((x/2 - rad)+rad/8*5, (y/6*2 + rad)-rad/8*3, (x/2 + rad)-rad/8*2, y/6*2, paint);


        paint.setColor(Color.WHITE);
        //leva
        Path path = new Path();
        path.moveTo((x/2 + rad) - rad/8*2, y/6*2);
        path.lineTo((x/2 - rad)+rad/8*5, (y/6*2 - rad)+rad/8*3);
        path.lineTo((x/2 - rad)+rad/8*5, (y/6*2 + rad)-rad/8*3);
        path.lineTo((x/2 + rad)-rad/8*2, y/6*2);
        path.close();
        canvas.drawPath(path, paint);

    }

    public void NakresliZvuk(Canvas canvas, boolean zap){
        Paint paint = new Paint();

        // získám si šířku a výšku obrazovky
        int x = this.surface.getWidth();
        int y = this.surface.getHeight();

        paint.setStyle(Paint.Style.FILL);

        // The speaker's height scales with mezera/4; its left edge and width are fixed pixel
        // values.
        int mezera = x/2 - y/11/2 - (x/4 - y/11/2);

        //Obrazek Reproduktoru
        paint.setColor(Color.BLACK);
        //Reproduktor
        canvas.drawRect(10, 10, 24, mezera / 4 , paint);
        //Zvuk
        Path path = new Path();
        path.moveTo(10, (mezera / 4 + 10) / 2);
        path.lineTo(38, 10);
        path.lineTo(38, mezera / 4);
        path.lineTo(10, (mezera / 4 + 10) / 2);
        path.close();
        canvas.drawPath(path, paint);

        //Vlny zvuku
        paint.setStrokeWidth(4);
        canvas.drawLine(62, 10 , 62, mezera / 4, paint);
        canvas.drawLine(54, 15 , 54, (mezera / 4) - 5, paint);
        canvas.drawLine(46, 20 , 46, (mezera / 4) - 10, paint);

        // A red cross over the whole icon marks muted music.
        if(!zap) {
            //Krizek
            paint.setColor(Color.RED);
            canvas.drawLine(10, 10, 62, mezera / 4, paint);
            canvas.drawLine(10, mezera / 4, 62, 10, paint);
        }
    }



    public void NakresliSkore(Canvas canvas){
        Paint paint = new Paint();

        // získám si šířku a výšku obrazovky
        int x = this.surface.getWidth();
        int y = this.surface.getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(50);
        paint.setStrokeWidth(1);

        String skore = "Skore : "  + Integer.toString(m_skore);
        // Both texts sit just above the ground strip at fixed pixel offsets from the centre, score
        // 50 pixels above high score.
        canvas.drawText(skore, x/2 - 150  , y - y/11 - 50 - 10, paint);

        String HighSkore = "High skore : "  + Integer.toString( m_HighSkore);
        canvas.drawText(HighSkore, x / 2 - 200, y - y / 11 - 10, paint);
    }

    public int ReadFileHighSkore(){
        ArrayList<Byte> pred = new ArrayList<>();
        int skorevys;

        // Any failure, including a missing file on first run, is swallowed and leaves the byte
        // list empty.
        try
        {
            //otvoreni souboru
            FileInputStream inputStream = openFileInput("HighSkore");
            //cteni souboru
            for(;;) {
                int value = inputStream.read();
                //dosli jsme na konec souboru
                if(value == -1) {
                    break;
                }
                pred.add((byte)value);
            }
            //uzavreni souboru
            inputStream.close();

        } catch (Exception ex) {}

        //prevod Listu na String
        byte[] pole = new byte[pred.size()];

        for(int i = 0; i < pred.size(); i++){
            pole[i] = pred.get(i);
        }

        // Bytes are decoded with the platform default charset, matching getBytes in the writer.
        String pam = new String(pole);

        // When nothing was read the high score is 0.
        if(!pam.equals("")){
            skorevys = Integer.parseInt(pam);
        }else {
            skorevys = 0;
        }
        return skorevys;
    }

    /**
     * The old file is deleted, then rewritten in private mode with the score as decimal text.
     */
    public void NapisHighSkoreDoHighSkore(){
        String vstup = String.valueOf(m_HighSkore);

        // Errors while writing are ignored.
        deleteFile("HighSkore");

        try
        {
            //otvoreni souboru
            FileOutputStream outputStream = openFileOutput("HighSkore",MODE_PRIVATE);
            //zapis do souboru
            outputStream.write(vstup.getBytes());
            //uzavreni souboru
            outputStream.close();
        } catch (Exception ex) {}
    }

    public void Kosik(Canvas canvas){

        Paint paint = new Paint();

        // získám si šířku a výšku obrazovky
        int x = this.surface.getWidth();
        int y = this.surface.getHeight();
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(Color.parseColor("#a16b00"));

        paint.setStrokeWidth(14);

        // Basket width, half the trunk gap: 240 for 1920×1080.
        int delka = (x/2 - y/11/2 - (x/4 - y/11/2))/2;

        //má šířku delka, ale střed je na X -> x/2
        //má vysku o šířce 7  , ale střed je na y -  y/11 = 7,   do -7....

        //leva
        canvas.drawLine(m_kosik[0][1], y-y/11-7, m_kosik[0][0], y-y/11-7, paint);
        //prava delka/4*3
        canvas.drawLine(m_kosik[1][0], y-y/11-7, m_kosik[1][1], y-y/11-(delka/4*3), paint);
        //prava delka/4*3
        canvas.drawLine(m_kosik[2][0], y-y/11-7, m_kosik[2][1], y-y/11-(delka/4*3), paint);

        //leva
        canvas.drawLine(m_kosik[3][0], y-y/11-7, m_kosik[3][1], y-y/11-(delka/4*3), paint);
        //prava
        canvas.drawLine(m_kosik[4][0], y-y/11-7, m_kosik[4][1], y-y/11-(delka/4*3), paint);
        //spod
        canvas.drawLine(m_kosik[5][0],y-y/11-(delka/4*3) + 3, m_kosik[5][1], y-y/11-(delka/4*3) + 3, paint);

        // && binds tighter than ||: the basket moves right while doPrava is set, or when the left
        // edge enters 1..7. A 4-pixel step can't jump over that 7-value window.
        if((m_kosik[1][0]) > 0 && (m_kosik[1][0] < 8) || doPrava){
            doPrava = true;
            m_kosikDoPrava();

        }
        // Reaching x-7..x-1 on the right edge flips the direction. That frame also ran the right
        // shift, so the basket holds still once before heading left.
        if((m_kosik[2][0]) < x && (m_kosik[2][0] > x-8) || !doPrava){
            doPrava = false;
            m_kosikDoLeva();
        }
    }

    /**
     * All six strokes move by the same 4 pixels, so the shape is kept.
     */
    private void m_kosikDoPrava(){
        m_kosik[0][0] += 4;
        m_kosik[0][1] += 4;

        m_kosik[1][0] += 4;
        m_kosik[1][1] += 4;

        m_kosik[2][0] += 4;
        m_kosik[2][1] += 4;

        m_kosik[3][0] += 4;
        m_kosik[3][1] += 4;

        m_kosik[4][0] += 4;
        m_kosik[4][1] += 4;

        m_kosik[5][0] += 4;
        m_kosik[5][1] += 4;
    }

    private void m_kosikDoLeva(){
        m_kosik[0][0] -= 4;
        m_kosik[0][1] -= 4;

        m_kosik[1][0] -= 4;
        m_kosik[1][1] -= 4;

        m_kosik[2][0] -= 4;
        m_kosik[2][1] -= 4;

        m_kosik[3][0] -= 4;
        m_kosik[3][1] -= 4;

        m_kosik[4][0] -= 4;
        m_kosik[4][1] -= 4;

        m_kosik[5][0] -= 4;
        m_kosik[5][1] -= 4;
    }

    private void IndM_kosik(){
        // získám si šířku a výšku obrazovky
        int x = this.surface.getWidth();
        int y = this.surface.getHeight();

        // For 1920×1080, delka 240 gives edges 840 and 1080 around x/2 = 960, with inner strokes
        // at 907 and 1013.
        int delka = (x/2 - y/11/2 - (x/4 - y/11/2))/2;

        // leva
        m_kosik[0][0] = x/2-delka/2;
        m_kosik[0][1] = x/2+delka/2;

        //prava
        m_kosik[1][0] = x/2-delka/2;
        m_kosik[1][1] = x/2-delka/2;

        m_kosik[2][0] = x/2+delka/2;
        m_kosik[2][1] = x/2+delka/2;

        //leva outer
        m_kosik[3][0] = x/2-delka/4+7;
        m_kosik[3][1] = x/2-delka/4+7;

        //prava outer
        m_kosik[4][0] = x/2+delka/4-7;
        m_kosik[4][1] = x/2+delka/4-7;

        //spodni
        m_kosik[5][0] = x/2-delka/2;
        m_kosik[5][1] = x/2+delka/2;
    }


    public void Zbelej(Canvas canvas){
        // Once alpha reaches 0 the overlay is no longer drawn, ending the fade-in.
        if(cerna != 0) {
            cerna-=0x03000000; // postupne zpruhledneni cerneho prekryvu
            canvas.drawColor(cerna);
        }

    }


    public void Hra(){

        Intent intent = new Intent(this, Hra.class);
        // Left edge plus half the width is the basket centre, e.g. 840 + 120 = 960 at start; it is
        // sent as a decimal string.
        intent.putExtra("Stred",Integer.toString(m_kosik[1][0] + (m_kosik[0][1]-m_kosik[0][0])/2));
        startActivity(intent);
    }


}
