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

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class Hra extends HudbaAppActivity implements Runnable {
	/**
	 * Run flag read by the render thread and set from the UI thread.
	 */
	private AtomicBoolean m_locker = new AtomicBoolean(false);
	private SurfaceView surface;
    private SurfaceHolder m_holder;
    private Thread m_thread;

    private int stred = 0;
    private int skore = 0;
    private volatile String strana = null;
    private boolean prvni = true;
    private boolean konec = false;
    private int jabkoKonecX = 0, KonecY = 0;
    private int radcerny;
    private int pockat = 0; 
    
    /**
     * Six basket lines stored as x pairs, with y values computed in Kosik. Row 0 is the bottom,
     * rows 1-2 the outer walls, rows 3-4 the inner walls, row 5 the top.
     */
    private int[][] m_kosik = new int[6][2];
    /**
     * The four apple lists are parallel: index i in each describes the same apple, so every add
     * and remove must touch all four.
     */
    private ArrayList<Integer> m_jabkaX = new ArrayList<>();
    private ArrayList<Integer> m_jabkaY = new ArrayList<>();
    private ArrayList<Integer> m_jabkaBarva = new ArrayList<>();
    private ArrayList<Boolean> m_jabkaSkore = new ArrayList<>();
    private int cas = 200;
	/**
	 * Also the tolerance of the y band checks.
	 */
	private int rychlost = 2; //rychlost co se padaji jablka
	/**
	 * Frames between apple spawns.
	 */
	private int rychlost2 = 200;
	private volatile boolean jede = true, stisk = false;
    /**
     * Missed apples; 21 ends the game.
     */
    private int spadlaj = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_hra);
        
        this.getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        //udeláme Fullscreen
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        surface = this.findViewById(R.id.surface);
        m_holder = surface.getHolder();
                               
        //Hodnota kam se dá dát osa X kosíku nastavit ze strany
    	if(getIntent().getStringExtra("Stred") != null){
    		stred = Integer.parseInt(getIntent().getStringExtra("Stred"));
    	}
    }
    
    /**
     * Goes to the home screen instead of finishing. onPause stops the thread and onResume restarts
     * it with the game state kept.
     */
    public void onBackPressed(){
    	Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {	
		int h = surface.getHeight();
		int radkulicky = (h / 11 + h / 11) / 3;

		// The end circle starts at the ground band where apples blacken, at y 934 for h = 1100.
		KonecY = h - h / 11 - radkulicky;
	}
	
	public void Stisknuto() {
        surface.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int x, y;
            	if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    x = (int) event.getX();
                    y = (int) event.getY();
                    int w = surface.getWidth();
                    int h = surface.getHeight();
                   
                    int sirka = h / 11 + h / 11 / 2;
                    
                    // With h = 1100, sirka is 150, so the left arrow covers x 0..300. Both
                    // arrow zones need y >= 900.
                    if (x >= 0 && x <= (sirka*2) && y <= h && y >= h - h / 11 - (h / 11 / 2)*2) {
                    	strana = "levo";
                    }else{                    	
                       	if (x <= w && x >= w - (sirka*2) && y <= h && y >= h - h / 11 - (h / 11)) {
                        	strana = "pravo";                        	
                       	}
                    }
                    
                    int radButtonu = (w / 2 - h / 11 / 2 - (w / 4 - h / 11 / 2))/4;
                    // With w = 2000, radButtonu = 125, matching the icon's 10..125 height in
                    // StopStart plus 20 pixels of slack.
                    if (x >= 10 && x <= 68 && y <= radButtonu + 20 && y >= 10){
                    	stisk = true;
                    }
                }
            	
                //kliknul
                if(event.getAction() == MotionEvent.ACTION_UP){
                	strana = null;              
                    // The toggle happens on release, and only if the finger was on the pause
                    // button during the press.
                    if(stisk){
                    	stisk = false;
                    	jede = !jede;
						
						// zap2 remembers that pausing called ZmnenZvuk(true), so resuming calls
						// ZmnenZvuk(false) only in that case.
						if(!jede && getM_zap()){//znemrvý hudbu a nastavíme i globální proměnnou
							ZmnenZvuk(true);
							zap2 = true;
						}else if(jede && zap2){
							ZmnenZvuk(false);
							zap2 = false;
						}
                    }                  
                } 
                return true;
            }
        });
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		stop();
	}

	/**
	 * Stops a running render thread first, so only one thread draws to the surface.
	 */
	void start()
	{
		if (m_locker.get())
			stop();
		m_locker.set(true);
		m_thread = new Thread(this);
		m_thread.start();
	}
	
    void stop() {
        if (m_locker.get()) {
            m_locker.set(false);
            // Retries join after an interrupt, so stop returns only once run has left its loop.
            while (true) {
                try {
                    m_thread.join();
                }
                catch (InterruptedException e) {
                    continue;
                }
                m_thread = null;
                break;
            }
        }
    }
    
	@Override
	public void run() {
		while (m_locker.get()) {
			if (m_holder.getSurface().isValid()) {
				// The basket layout needs the surface size, so it is built on the first frame with
				// a valid surface rather than in onCreate.
				if(prvni){
					IndM_kosik();
					prvni = false;
				}
				
				Canvas canvas = m_holder.lockCanvas();

				// Installs a new touch listener every frame; each call replaces the previous one.
				Stisknuto();
				
				if(!konec){
					BilePozadi(canvas);
					NakresliPozadi(canvas);					
					Jabka(canvas);
					NakresliSpadalaJ(canvas);
					Kosik(canvas);
					Sipky(canvas);
					NakresliSkore(canvas);	
					Zcernej();
				}else {
					Konec(canvas);
				}
				
				// Drawn in both states, so the button stays visible after the game ends.
				StopStart(canvas);
				
				m_holder.unlockCanvasAndPost(canvas);

				try
				{
					Thread.sleep(1);
				}
				catch (InterruptedException e) {
				}
			}
		}
	}
	
	public void BilePozadi(Canvas canvas){
		canvas.drawColor(Color.parseColor("#fcfce8"));
	}
	
	public void Zcernej(){
		if(jede){
			int h = surface.getHeight();
		    int radkulicky = (h / 11 + h / 11) / 3;
		    // pockat is 0 only on the first call; after that it is reset to 0 and raised back to 1
		    // on each call, so darkening runs every frame while jede is true.
		    if(pockat == 1){
		    	pockat = 0;
		    	for(int i = 0; i < m_jabkaX.size(); i++){	
		    		// Only apples whose centre is at or below h - h/11 - radkulicky darken, i.e.
		    		// ones lying on the ground; with h = 1100 that is y >= 934. Apples resting in
		    		// the basket sit at 920 and keep their colour.
		    		if(m_jabkaY.get(i) >= h - h / 11 - radkulicky){
		    			m_jabkaBarva.set(i, m_jabkaBarva.get(i)-65536);
		    		}	
		    		// Apple colours are ARGB ints, so subtracting 65536 lowers only the red byte
		    		// by one. Reaching exactly Color.BLACK (red 0) ends the game at
		    		// that apple's x.
		    		if(m_jabkaBarva.get(i) == Color.BLACK){		    			
		    			konec = true;
		    			jabkoKonecX = m_jabkaX.get(i);	        		
		    		}
		        } 
		    }
		    pockat++;
		}
	}
	
	public void Kosik(Canvas canvas){
		Paint paint = new Paint();
        int w = surface.getWidth();
        int h = surface.getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#a16b00"));
        paint.setStrokeWidth(14);

        if (strana != null && jede){
        	// The guards keep the basket on screen. The right end moves only while below w-7, so
        	// after the 8-pixel step it ends at most at w. The left end moves only from 8 up, so
        	// it ends at 0 or more.
        	if("pravo".equals(strana) && m_kosik[0][1] < w-7){ //doprava
        		// Order matters: apples hit by a wall are pushed using the wall positions before
        		// the move. Then the basket moves, then apples resting inside move with it.
        		OdrazeniDoPrava();
        		m_kosikDoPrava();
        		VKosikuDoPrava();
        	}else if("levo".equals(strana) && m_kosik[0][0] > 7){ //doleva
        		OdrazeniDoLeva();
        		m_kosikDoLeva();
        		VKosikuDoLeva();
        	}  	                   
                
            //pokud je jablko na hraně kosika pojede stejně jako kosik
            for(int i = 0; i < m_jabkaX.size(); i++){
                JabkoNaHraneK(i);
            }	
        }
        
        int polovina = (w/2 - h/11/2 - (w/4 -  h/11/2))/2;              
        canvas.drawLine(m_kosik[0][1], h - h/11 -7, m_kosik[0][0], h - h/11 -7, paint); //dolni cara
        canvas.drawLine(m_kosik[1][0], h - h/11 -7, m_kosik[1][1], h - h/11 -((polovina/4)*3), paint); //čára k prostňnímu z lěva
        canvas.drawLine(m_kosik[2][0], h - h/11 -7, m_kosik[2][1], h - h/11 -((polovina/4)*3), paint); //čára k prostňnímu z prava
        canvas.drawLine(m_kosik[3][0], h - h/11 -7, m_kosik[3][1], h - h/11 -((polovina/4)*3), paint); //čára k prostňnímu nahoru z leva
        canvas.drawLine(m_kosik[4][0], h - h/11 -7, m_kosik[4][1], h - h/11 -((polovina/4)*3), paint); //čára k prostňnímu nahoru z prava
        canvas.drawLine(m_kosik[5][0], h - h/11 -(polovina/4)*3+3, m_kosik[5][1], h - h/11 -(polovina/4)*3+3, paint); //horni cara
	}
	
	private void IndM_kosik(){
        int w = surface.getWidth();
        int h = surface.getHeight();
        // The h/11/2 terms cancel except for rounding, so polovina is about w/8.
        int polovina = (w/2 - h/11/2 - (w/4 -  h/11/2))/2;
        radcerny  = (h / 11 + h / 11) / 3;
        
        if(stred == 0) stred = w/2; //doprostřed
		m_kosik[0][0] = stred + (-1*polovina/2); //dolni cara
        m_kosik[0][1] = stred + polovina/2; //dolni cara
        m_kosik[1][0] = stred + (-1*polovina/2); //čára k prostňnímu z lěva
        m_kosik[1][1] = stred + (-1*polovina/2); //čára k prostňnímu z lěva
        m_kosik[2][0] = stred + polovina/2; //čára k prostňnímu z prava
        m_kosik[2][1] = stred + polovina/2; //čára k prostňnímu z prava  
        m_kosik[3][0] = stred + (-1*polovina/4)+7; //čára k prostňnímu nahoru z leva
        m_kosik[3][1] = stred + (-1*polovina/4)+7; //čára k prostňnímu nahoru z leva
        m_kosik[4][0] = stred + polovina/4-7; //čára k prostňnímu nahoru z prava
        m_kosik[4][1] = stred + polovina/4-7; //čára k prostňnímu nahoru z prava
        m_kosik[5][0] = stred + (-1*polovina/2); //horni cara
        m_kosik[5][1] = stred + polovina/2; //horni cara
	}
	
	private void m_kosikDoPrava() {
		if(jede){
			// All twelve x values move by the same 8 so the basket keeps its shape.
			m_kosik[0][0] += 8;
			m_kosik[0][1] += 8;
			m_kosik[1][0] += 8;
			m_kosik[1][1] += 8;
			m_kosik[2][0] += 8;
			m_kosik[2][1] += 8;
			m_kosik[3][0] += 8;
			m_kosik[3][1] += 8;
			m_kosik[4][0] += 8;
			m_kosik[4][1] += 8;
			m_kosik[5][0] += 8;
			m_kosik[5][1] += 8;
		}
    }
    
    private void m_kosikDoLeva() {
    	if(jede){
	        m_kosik[0][0] -= 8;
	        m_kosik[0][1] -= 8;
	        m_kosik[1][0] -= 8;
	        m_kosik[1][1] -= 8;
	        m_kosik[2][0] -= 8;
	        m_kosik[2][1] -= 8;
	        m_kosik[3][0] -= 8;
	        m_kosik[3][1] -= 8;
	        m_kosik[4][0] -= 8;
	        m_kosik[4][1] -= 8;
	        m_kosik[5][0] -= 8;
	        m_kosik[5][1] -= 8;
    	}
    }
    
    //pokud jsou jablka na homě odrazí se při doprava do strany
    private void OdrazeniDoPrava() {
        int w = surface.getWidth();
        int h = surface.getHeight();
        int radkulicky = (h / 11 + h / 11) / 3;
        int polovina = (w/2 - h/11/2 - (w/4 -  h/11/2))/2;

        for (int i = 0; i < m_jabkaX.size(); i++) { //pokud je jablko ve výšce hnědých čar
        	if (m_jabkaY.get(i) >= h - h / 11 - (polovina / 4) * 3) {
                // Apples at or below wall-top height whose left edge lies 7..14 px right of a wall
                // are pushed 8 ahead of it. Apples resting in the basket are skipped because
                // VKosikuDoPrava moves them.
                if (m_jabkaX.get(i) - radkulicky >= m_kosik[2][0] + 7 && m_jabkaX.get(i) - radkulicky <= m_kosik[2][0] + 14) { //pokud najede na spodní část kosíku
                	if(m_jabkaY.get(i) != h - h / 11 - 14 - radkulicky){ //pokud není vyše koše        		
	                    m_jabkaX.set(i, m_jabkaX.get(i) + 8);
	                }
                } else if (m_jabkaX.get(i) - radkulicky >= m_kosik[1][0] + 7 && m_jabkaX.get(i) - radkulicky <= m_kosik[1][0] + 14) { //pokud najede na spodní část kosíku
                	if(m_jabkaY.get(i) != h - h / 11 - 14 - radkulicky){ //pokud není vyše koše        		
                		m_jabkaX.set(i, m_jabkaX.get(i) + 8);
                	}
                }
            }
        }
    }
    
    //pokud jsou jablka na homě odrazí se při doleva do strany
    private void OdrazeniDoLeva() {
        int w = surface.getWidth();
        int h = surface.getHeight();
        int radkulicky = (h / 11 + h / 11) / 3;
        int polovina = (w/2 - h/11/2 - (w/4 -  h/11/2))/2;

        for (int i = 0; i < m_jabkaX.size(); i++) {            
            if (m_jabkaY.get(i) >= h - h / 11 - (polovina / 4) * 3) {
                // Mirror of OdrazeniDoPrava: apples whose right edge lies 7..14 px left of a wall
                // are pushed 8 ahead of it.
                if (m_jabkaX.get(i) + radkulicky <= m_kosik[1][0] - 7 && m_jabkaX.get(i) + radkulicky >= m_kosik[1][0] - 14) { //pokud najede na spodní část kosíku
                	if(m_jabkaY.get(i) != h - h / 11 - 14 - radkulicky){ //pokud není vyše koše
                		m_jabkaX.set(i, m_jabkaX.get(i) - 8);
                	}
                } else if (m_jabkaX.get(i) + radkulicky <= m_kosik[2][0] - 7 && m_jabkaX.get(i) + radkulicky >= m_kosik[2][0] - 14) { //pokud najede na spodní část kosíku
                	if(m_jabkaY.get(i) != h - h / 11 - 14 - radkulicky){ //pokud není vyše koše        		
                		m_jabkaX.set(i, m_jabkaX.get(i) - 8);
                	}
                }
            }
        }
    }
    
    //pokud je jablko na hraně kosika pojede stejně jako kosik
    private void JabkoNaHraneK(int i) {
        int w = surface.getWidth();
        int h = surface.getHeight();
        int radkulicky = (h / 11 + h / 11) / 3;
        int polovina = (w/2 - h/11/2 - (w/4 -  h/11/2))/2;	
		
        // Same test as JabkoNaHraneJ, but the nudge is the basket step of 8, so a moving wall
        // pushes the apple along.
        if (m_kosik[2][0] + 7 >= m_jabkaX.get(i) - radkulicky && m_kosik[2][0] + 7 <= m_jabkaX.get(i)) { //pokud je na hraně leve strane kosika
        	if(h - h/11 - ((polovina/4)*3) >= m_jabkaY.get(i) && h - h/11 - ((polovina/4)*3) <= m_jabkaY.get(i) + radkulicky){ //jestli je v ose kosíku          	
        		m_jabkaX.set(i, m_jabkaX.get(i) + 8);
            }
        } else { //pokud je na hraně pravé strane kosika
        	if (m_kosik[2][0] - 7 <= m_jabkaX.get(i) + radkulicky && m_kosik[2][0] - 7 >= m_jabkaX.get(i)) {
                if(h - h/11 - ((polovina/4)*3) >= m_jabkaY.get(i) && h - h/11 - ((polovina/4)*3) <= m_jabkaY.get(i) + radkulicky){ //jestli je v ose kosíku        		
                	m_jabkaX.set(i, m_jabkaX.get(i) - 8);
                }
            }else if (m_kosik[1][0] - 7 <= m_jabkaX.get(i) + radkulicky && m_kosik[1][0] - 7 >= m_jabkaX.get(i)) {
                if(h - h/11 - ((polovina/4)*3) >= m_jabkaY.get(i) && h - h/11 - ((polovina/4)*3) <= m_jabkaY.get(i) + radkulicky){            		 	
                	m_jabkaX.set(i, m_jabkaX.get(i) - 8);
                }
            } else if(m_kosik[1][0] + 7 >= m_jabkaX.get(i) - radkulicky && m_kosik[1][0] + 7 <= m_jabkaX.get(i)) {
        		if(h - h/11 - ((polovina/4)*3) >= m_jabkaY.get(i) && h - h/11 - ((polovina/4)*3) <= m_jabkaY.get(i) + radkulicky){            		 	
                	m_jabkaX.set(i, m_jabkaX.get(i) + 8 + 1);
                }
        	}
        }
    }

    public void Jabka(Canvas canvas) {
        int w = surface.getWidth();
        int h = surface.getHeight();
        Random rn = new Random();

        int mezera = (w/2 - h/11/2 - (w/4 -  h/11/2));
        int radkulicky = (h / 11 + h / 11) / 3;
        // nextInt needs a positive bound, so (mezera/2-10)*2 must exceed radkulicky. With w =
        // 2000 and h = 1100: mezera = 500, radkulicky = 66, bound 414. A tree-0 apple then
        // spawns at x 306..719, inside the crown drawn at 500 ± 240.
        int kde = rn.nextInt((mezera/2-10)*2 - radkulicky); //doč už je 0 je random a přidá se navíc k pevnému
        // cas counts frames since the last spawn and starts at 200, so the first apple appears on
        // the first frame. Each spawn shortens the interval by 2, down to 10 after 95 spawns.
        if(cas == rychlost2) { //rychlost, co se objevují jablka
            cas = 0;
            //generátor číselného čísla a přidání jablka
            switch (rn.nextInt(3)) {
                case 0:
                    m_jabkaX.add(w/4 - mezera/2 - 10 + radkulicky + kde);
                    m_jabkaY.add(0);
                    break;
                case 1:
                    m_jabkaX.add(w/2 - mezera/2 - 10 + radkulicky + kde);
                    m_jabkaY.add(0);
                    break;
                case 2:
                    m_jabkaX.add(w/2 + w/4 - mezera/2 - 10 + radkulicky + kde);
                    m_jabkaY.add(0);
                    break;
            }
            
            int n = rn.nextInt(88);
            int pam = 0;
            for(int i = 0; i < n; i++)	{
            	pam = pam + 65536;
            }           

            // The red byte starts at 255 - n, so n in 0..87 gives 168..255. A darker apple needs
            // fewer frames on the ground to turn black.
            int barva = Color.RED - pam; //red 
    		m_jabkaBarva.add(barva);
    		m_jabkaSkore.add(false);
    		
    		if(rychlost2 > 10){ //zrychluje se zukázující
	        	rychlost2 = rychlost2 - 2;
	        }
        }

        int polovina = (w/2 - h/11/2 - (w/4 -  h/11/2))/2;
        for (int i = 0; i < m_jabkaX.size(); i++) {
            boolean KoPe = true; //pokud nemá kosík pod sebou nebude padat
            //pokud je na zemi (dolů) nebo v koši přestane padat
            if (m_jabkaY.get(i) == h - h / 11 || m_jabkaY.get(i) == h - h / 11 -14 ||
            	    m_jabkaX.get(i) >= m_kosik[2][0]-7 && m_jabkaX.get(i) <= m_kosik[2][0]+7 && 
            	    m_jabkaY.get(i) + radkulicky >= h - h/11 - ((polovina/4)*3)-rychlost && m_jabkaY.get(i) + radkulicky <= h - h/11 - ((polovina/4)*3)+rychlost ||
            	    m_jabkaX.get(i) >= m_kosik[1][0]-7 && m_jabkaX.get(i) <= m_kosik[1][0]+7 && 
            	    m_jabkaY.get(i) + radkulicky >= h - h/11 - ((polovina/4)*3)-rychlost && m_jabkaY.get(i) + radkulicky <= h - h/11 - ((polovina/4)*3)+rychlost) {
            	KoPe = false;
            }
                       
            // While the game runs, this comes before JabkaPohyb, so an apple balanced on a wall top
            // is nudged sideways before its fall is decided.
            if(jede) JabkoNaHraneJ(i);
            int pocet = m_jabkaX.size();
            JabkaPohyb(canvas, i, KoPe);
            if(m_jabkaX.size() < pocet) i--; //smazane jablko, dalsi je ted na i
        }

        if(jede) cas++; //moc rychle to nejde
    }

	private void JabkaPohyb(Canvas canvas, int i, boolean KoPe) {
		Paint paint = new Paint();
        int w = surface.getWidth();
        int h = surface.getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(m_jabkaBarva.get(i));
        int radkulicky = (h / 11 + h / 11) / 3;
        
        //pokud padá nahoru v ose košíku            
        if(m_jabkaY.get(i) <= h - (h / 11) - 14 - radkulicky && m_jabkaY.get(i) >= h - (h / 11) - 14 - radkulicky - rychlost)	{          	
            canvas.drawCircle(m_jabkaX.get(i), m_jabkaY.get(i), radkulicky, paint);
            if(m_jabkaX.get(i) > m_kosik[0][0] && m_jabkaX.get(i) < m_kosik[0][1]) {//pokud je nad kosíkem nepadá a změní směr na dolů
               	// Snaps the apple exactly to the resting y, which VKosikuDoPrava, VKosikuDoLeva
               	// and the push checks compare with ==.
               	m_jabkaY.set(i, h - (h / 11) - 14 - radkulicky);
               	
               	// m_jabkaSkore makes each apple score only once, even though it stays in this band
               	// on every later frame.
               	if(!m_jabkaSkore.get(i))	{
               		skore++;
               	}
               	m_jabkaSkore.set(i, true);
            }else {
           		m_jabkaY.set(i, m_jabkaY.get(i)+rychlost);
           		// A miss is counted once, on the step that takes the apple below the basket.
           		if(m_jabkaY.get(i) > h - (h / 11) - 14 - radkulicky) spadlaj++; //kolik jablek spadlo
               	}
            }else if(m_jabkaX.get(i) < w + radkulicky && m_jabkaX.get(i) > 0 - radkulicky) { //máme x > 0 řešíme plave jabka
                canvas.drawCircle(m_jabkaX.get(i), m_jabkaY.get(i), radkulicky, paint);

				//padají dolů pokud je kosik v jejich ose
				if(KoPe){ 
	                if(m_jabkaY.get(i) < h - h / 11 - radkulicky && jede) {
	                    m_jabkaY.set(i, m_jabkaY.get(i) + rychlost);
	                }
				}
	        }else { //mazání padajících jabek
        		// Apples that leave the screen sideways by more than their radius are dropped from
        		// all four lists.
        		m_jabkaY.remove(i);
	        	m_jabkaX.remove(i);
	        	m_jabkaBarva.remove(i);
	        	m_jabkaSkore.remove(i);
	        }
	}
	
	private void VKosikuDoPrava() {
		if(jede){
			int h = surface.getHeight();
			int radkulicky = (h / 11 + h / 11) / 3;

			for(int i = 0; i < m_jabkaX.size(); i++){
				//jablko v koši jede s košíkem
				if(m_jabkaY.get(i) == h - (h / 11) - 14 - radkulicky){
					m_jabkaX.set(i,  m_jabkaX.get(i)+8);
				}
			}
		}
	}
	
	private void VKosikuDoLeva(){
		if(jede){
			int h = surface.getHeight();
			int radkulicky = (h / 11 + h / 11) / 3;

			for(int i = 0; i < m_jabkaX.size(); i++){
				//jablko v koši jede s košíkem
				if(m_jabkaY.get(i) == h - (h / 11) - 14 - radkulicky){
					m_jabkaX.set(i,  m_jabkaX.get(i)-8);
				}
			}
		}
	}
		
    //pokud je jablko na hraně kosika pojede stejně jako kosik
    private void JabkoNaHraneJ(int i) {
        int w = surface.getWidth();
        int h = surface.getHeight();
        int radkulicky = (h / 11 + h / 11) / 3;
        int polovina = (w/2 - h/11/2 - (w/4 -  h/11/2))/2;	
		
        // An apple whose edge overlaps a wall top (wall x ± 7) at wall-top height is nudged by
        // rychlost toward the side its centre is on.
        if (m_kosik[2][0] + 7 >= m_jabkaX.get(i) - radkulicky && m_kosik[2][0] + 7 <= m_jabkaX.get(i)) { //pokud je na hraně leve strane kosika
        	if(h - h/11 - ((polovina/4)*3) >= m_jabkaY.get(i) && h - h/11 - ((polovina/4)*3) <= m_jabkaY.get(i) + radkulicky){ //jestli je v ose kosíku
                m_jabkaX.set(i, m_jabkaX.get(i)+rychlost);
            }
        } else {//pokud je na hraně pravé strane kosika
        	if (m_kosik[2][0] - 7 <= m_jabkaX.get(i) + radkulicky && m_kosik[2][0] - 7 >= m_jabkaX.get(i)) {
                if(h - h/11 - ((polovina/4)*3) >= m_jabkaY.get(i) && h - h/11 - ((polovina/4)*3) <= m_jabkaY.get(i) + radkulicky){ //jestli je v ose kosíku
                	m_jabkaX.set(i, m_jabkaX.get(i)-rychlost);
                }
            }else if (m_kosik[1][0] - 7 <= m_jabkaX.get(i) + radkulicky && m_kosik[1][0] - 7 >= m_jabkaX.get(i)) {
                if(h - h/11 - ((polovina/4)*3) >= m_jabkaY.get(i) && h - h/11 - ((polovina/4)*3) <= m_jabkaY.get(i) + radkulicky){ //jestli je v ose kosíku
                	m_jabkaX.set(i, m_jabkaX.get(i)-rychlost);
                }
            } else if(m_kosik[1][0] + 7 >= m_jabkaX.get(i) - radkulicky && m_kosik[1][0] + 7 <= m_jabkaX.get(i)) {
        		if(h - h/11 - ((polovina/4)*3) >= m_jabkaY.get(i) && h - h/11 - ((polovina/4)*3) <= m_jabkaY.get(i) + radkulicky){            		 	
                	m_jabkaX.set(i, m_jabkaX.get(i)+rychlost);
                }
        	}
        }
    }

 //------------NAKRESLIT PRVKY--------//
    
    public void NakresliPozadi(Canvas canvas) {
        Paint paint = new Paint(); 
        int w = surface.getWidth();
        int h = surface.getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#007b23"));
        canvas.drawRect(0, h-h/11, w, h, paint);        
        paint.setColor(Color.parseColor("#8b5600"));
        canvas.drawRect(w/2 - h/11/2, h/11*2, w/2 + h/11/2, h-h/11, paint);
        canvas.drawRect(w/4 - h/11/2, h/11*2, w/4 + h/11/2, h-h/11, paint);
        canvas.drawRect(w/2 + w/4 - h/11/2, h/11*2, w/2 + w/4 + h/11/2, h-h/11, paint);
        
        int mezera = (w/2 - h/11/2 - (w/4 -  h/11/2));
        
        //kolibka mezi lesy
        paint.setColor(Color.parseColor("#007b23"));
        canvas.drawCircle(w/2, h/11*2 - (mezera/2-20), mezera/2-10, paint);
        canvas.drawCircle(w/4, h/11*2 - (mezera/2-20), mezera/2-10, paint);
        canvas.drawCircle(w/2 + w/4, h/11*2 - (mezera/2-20), mezera/2-10, paint);
        
        //tlacitka na zpet po topkmi
        paint.setColor(Color.parseColor("#7fd5d0bf"));
        int sirka = h/11+h/11/2;
        canvas.drawCircle(sirka, h-h/11-h/11/2, sirka-10, paint);
        canvas.drawCircle(w-sirka, h-h/11-h/11/2, sirka-10, paint);
    }
    
    public void Sipky(Canvas canvas) {
        Paint paint = new Paint();
        int w = surface.getWidth();
        int h = surface.getHeight();
        paint.setStyle(Paint.Style.FILL);
        //šipky
        int sirka = h/11+h/11/2;
        paint.setColor(Color.parseColor("#e73d3d3d"));
        canvas.drawLine(sirka*2-25, h-sirka, 25, h-sirka, paint);//šipka rovně
        canvas.drawLine(25, h-sirka, sirka, h-(sirka/2)*3, paint);//šipka dolů
        canvas.drawLine(25, h-sirka, sirka, h-(sirka/2), paint);//šipka nahoru
        
        canvas.drawLine(w-sirka*2+25, h-sirka, w-25, h-sirka, paint);//šipka rovně
        canvas.drawLine(w-25, h-sirka, w-sirka, h-(sirka/2)*3, paint);//šipka dolů
        canvas.drawLine(w-25, h-sirka, w-sirka, h-(sirka/2), paint);//šipka nahoru
    }
    
    public void StopStart(Canvas canvas){
    	Paint paint = new Paint();
        int w = surface.getWidth();
        int h = surface.getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);  
        
        int mezera = (w/2 - h/11/2 - (w/4 -  h/11/2));
        // Two bars while running, a play triangle while paused.
        if(jede){
        	canvas.drawRect(10, 10, 24, mezera/4, paint);    	   
        	canvas.drawRect(34, 10, 48, mezera/4, paint);//druhý obdelník
        }else{
            Path path = new Path();
            path.moveTo(48, (mezera/4+10)/2);  // Tip
            path.lineTo(10, 10); // Top left
            path.lineTo(10, mezera/4); // Bottom left
            path.lineTo(48, (mezera/4)/2 +7);  // back to Tip
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public void NakresliSkore(Canvas canvas) {
        Paint paint = new Paint();
        int w = surface.getWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(50);
        paint.setStrokeWidth(1);
        canvas.drawText(Integer.toString(skore), w-100, 50, paint);
    }
    
    public void NakresliSpadalaJ(Canvas canvas){
    	Paint paint = new Paint();
        int w = surface.getWidth();
        int h = surface.getHeight();
        paint.setStyle(Paint.Style.FILL);
        
        paint.setStrokeWidth(6);
        paint.setColor(0x95000000);
        canvas.drawLine(w/4, 20, w/2+w/4, 20, paint); //horni cara       
        canvas.drawLine(w/4, 40, w/2+w/4, 40, paint); //dolni cara
        canvas.drawLine(w/4, 20, w/4, 40, paint); //leva cara
        canvas.drawLine(w/2+w/4, 20, w/2+w/4, 40, paint); //prava cara
        
        paint.setColor(0x95ffffff);
        canvas.drawRect(w/4+3, 23, w/2+w/4-3, 37, paint); //vnitrek
        
        int sirka = 21; //počet dílků ukazatele
        // With w = 2000, each of the 21 segments is 1000/21 = 47 px, and each miss shortens the
        // fill by one segment.
        int prubezna = (w/2+w/4 - (w/4))/sirka;
        
        String barva = null;
        if(spadlaj >= 0) barva = "#954ba700";
        if(spadlaj >= 7) barva = "#95ffd000";
        // From 14 misses the colour follows the parity of spadlaj, so the bar blinks as misses
        // keep coming.
        if(spadlaj >= 14) {
        	if(spadlaj%2==0){
        		barva = "#ffff0000";
        	}else {
        		barva = "#95ff0000";
        	}
        }
        
        if(barva != null) paint.setColor(Color.parseColor(barva));
        
        if(spadlaj < sirka) //pokud ještě nespadlo příliš jablek
        	canvas.drawRect(w/4+3, 23, w/2+w/4-3-spadlaj*prubezna, 37, paint); //vnitrek
        else{ //pokud je toho moc
        	paint.setColor(0x95ffffff);
            canvas.drawRect(w/4+3, 23, w/2+w/4-3, 37, paint); //vnitrek
            jede = false;
            konec = true;
            KonecY = h / 2;
        }       
    }
    
    public void Konec(Canvas canvas) {
        Paint paint = new Paint();
        int w = surface.getWidth();
        int h = surface.getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        
        // The circle must exceed w/5 plus both w and h before the menu opens. With w = 2000 and h
        // = 1100 that is radius 2401, about 117 frames at 20 px from 66.
        if(radcerny > w/5 + w && radcerny > w/5 + h && !isFinishing()){
	        Intent intent = new Intent(Hra.this,Menu.class);
	        // The score is passed to Menu as a decimal string under "Skore".
	        intent.putExtra("Skore", Integer.toString(skore));
	    	startActivity(intent);
	    	finish(); //menu jen jednou, hra uz se nevrati
	    }
	    radcerny = radcerny + 20; //20 znaci rychlost roztecu
         
        canvas.drawCircle(jabkoKonecX, KonecY, radcerny, paint);
    }
}
